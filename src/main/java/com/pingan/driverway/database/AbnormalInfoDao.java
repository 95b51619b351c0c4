package com.pingan.driverway.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.driverway.database.model.AbnormalInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Static facade over the abnormal_info table; every public method reads the single instance, so
 * init must run first or the calls throw a NullPointerException.
 */
public class AbnormalInfoDao {
	private static AbnormalInfoDao instance;
	private SQLiteDatabase database;

	private AbnormalInfoDao(Context context) {
		this.database = DatabaseHelper.getDatabase(context);
	}

	/**
	 * Reads columns by name, so it works with "select *" whatever the column order is.
	 */
	private static AbnormalInfo fromCursor(Cursor cursor) {
		AbnormalInfo abnormalDate = new AbnormalInfo();
		abnormalDate.setId(cursor.getLong(cursor
				.getColumnIndex("id")));
		abnormalDate.setUserId(cursor.getString(cursor
				.getColumnIndex("user_id")));
		abnormalDate.setTravelId(cursor.getLong(cursor
				.getColumnIndex("travel_id")));
		abnormalDate.setRoadwayId(cursor.getLong(cursor
				.getColumnIndex("roadway_id")));
		abnormalDate.setRecordId(cursor.getLong(cursor
				.getColumnIndex("record_id")));
		abnormalDate.setTime(cursor.getLong(cursor
				.getColumnIndex("time")));
		abnormalDate.setType(cursor.getInt(cursor
				.getColumnIndex("type")));
		abnormalDate.setLongitude(cursor.getDouble(cursor
				.getColumnIndex("longitude")));
		abnormalDate.setLatitude(cursor.getDouble(cursor
				.getColumnIndex("latitude")));
		abnormalDate.setTerminalType(cursor.getInt(cursor
				.getColumnIndex("terminal_type")));
		return abnormalDate;
	}

	
	public static void init(Context context) {
		// Only the first context is kept; later calls with another context are ignored.
		if (instance == null) {
			instance = new AbnormalInfoDao(context);
		}
	}


	public static void deleteAll() {
		// Removes every row but keeps the table, so autoincrement ids carry on from where they
		// were.
		instance.database.execSQL("delete from abnormal_info");
	}

	public static void insertIfAbsent(AbnormalInfo abnormalDate) {
		// Duplicates are detected by record_id alone, so two records with the same record_id for
		// different users or trips keep only the first.
		AbnormalInfo query = queryFirst("select * from abnormal_info where record_id = ? limit 1",
		        new String[] { abnormalDate.getRecordId().toString() });
		if (query == null) {
			instance.database.insert("abnormal_info", null, abnormalDate.toContentValues());
		}
	}

	/**
	 * A null or empty list does nothing; otherwise all rows are inserted inside one transaction.
	 */
	public static void insertAll(List<AbnormalInfo> lstAbnormalDate) {
		if (lstAbnormalDate != null && !lstAbnormalDate.isEmpty()) {
			instance.database.beginTransaction();
			try {
				for (AbnormalInfo Date : lstAbnormalDate) {
					instance.database.insert("abnormal_info", null,
					        Date.toContentValues());
				}
				// Rows are committed only if this line is reached; if the loop throws,
				// endTransaction rolls back every insert in the batch.
				instance.database.setTransactionSuccessful();
			} finally {
				instance.database.endTransaction();
			}
		}
	}

	public static List<AbnormalInfo> findByRoadwayId(Long roadwayId){
		List<AbnormalInfo> rtn = queryList("select * from abnormal_info where roadway_id = ? ",new String[]{roadwayId.toString()});
		return rtn;
	}
	
	private static List<AbnormalInfo> queryList(String sql, String[] params) {
		List<AbnormalInfo> lstAbnormalDate = new ArrayList<AbnormalInfo>();
		Cursor cursor = instance.database.rawQuery(sql, params);
		try {
			// An empty cursor is already after last on moveToFirst, so the loop adds nothing and
			// an empty list is returned.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
			        .moveToNext()) {
				AbnormalInfo Date = fromCursor(cursor);
				lstAbnormalDate.add(Date);
			}
		} finally {
			// Closed in finally so the cursor is released even when fromCursor throws on a missing
			// column.
			cursor.close();
		}
		return lstAbnormalDate;
	}

	private static AbnormalInfo queryFirst(String sql, String[] params) {
		Cursor cursor = instance.database.rawQuery(sql, params);
		try {
			// Returns only the first row; extra matches are ignored and none gives null.
			if (cursor.moveToFirst()) {
				return fromCursor(cursor);
			} else {
				return null;
			}
		} finally {
			cursor.close();
		}
	}
}
