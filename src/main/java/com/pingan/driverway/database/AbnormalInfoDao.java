/*
 * Stores and reads abnormal_info rows as AbnormalInfo objects through one database handle obtained
 * from DatabaseHelper. init must run once before any other static method, because every method
 * reaches the database through the static instance and would throw NullPointerException while it
 * is null. Reads go through queryList or queryFirst, which run raw SQL and map each row with
 * fromCursor. Writes use the ContentValues built by the model.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.driverway.database.model.AbnormalInfo;

import java.util.ArrayList;
import java.util.List;

public class AbnormalInfoDao {
	private static AbnormalInfoDao instance;
	private SQLiteDatabase database;

	private AbnormalInfoDao(Context context) {
		this.database = DatabaseHelper.getDatabase(context);
	}

	/**
	 * Maps the cursor's current row by column name, so the query must return all ten columns. It
	 * does not move the cursor.
	 */
	private static AbnormalInfo fromCursor(Cursor cursor) {
		AbnormalInfo abnormalInfo = new AbnormalInfo();
		abnormalInfo.setId(cursor.getLong(cursor
				.getColumnIndex("id")));
		abnormalInfo.setUserId(cursor.getString(cursor
				.getColumnIndex("user_id")));
		abnormalInfo.setTravelId(cursor.getLong(cursor
				.getColumnIndex("travel_id")));
		abnormalInfo.setRoadwayId(cursor.getLong(cursor
				.getColumnIndex("roadway_id")));
		abnormalInfo.setRecordId(cursor.getLong(cursor
				.getColumnIndex("record_id")));
		abnormalInfo.setTime(cursor.getLong(cursor
				.getColumnIndex("time")));
		abnormalInfo.setType(cursor.getInt(cursor
				.getColumnIndex("type")));
		abnormalInfo.setLongitude(cursor.getDouble(cursor
				.getColumnIndex("longitude")));
		abnormalInfo.setLatitude(cursor.getDouble(cursor
				.getColumnIndex("latitude")));
		abnormalInfo.setTerminalType(cursor.getInt(cursor
				.getColumnIndex("terminal_type")));
		return abnormalInfo;
	}

	
	/**
	 * Later calls keep the first instance and ignore the context they pass.
	 */
	public static void init(Context context) {
		if (instance == null) {
			instance = new AbnormalInfoDao(context);
		}
	}


	public static void deleteAll() {
		instance.database.execSQL("delete from abnormal_info");
	}

	/**
	 * A row counts as present when any stored row has the same record_id. Other fields are not
	 * compared, and an existing row is never replaced. getRecordId must be non-null.
	 */
	public static void insertIfAbsent(AbnormalInfo abnormalInfo) {
		AbnormalInfo query = queryFirst("select * from abnormal_info where record_id = ? limit 1",
		        new String[] { abnormalInfo.getRecordId().toString() });
		if (query == null) {
			instance.database.insert("abnormal_info", null, abnormalInfo.toContentValues());
		}
	}

	public static void insertAll(List<AbnormalInfo> lstAbnormalInfo) {
		if (lstAbnormalInfo != null && !lstAbnormalInfo.isEmpty()) {
			// The whole list shares one transaction: if an insert throws, endTransaction runs
			// without success being marked, and none of the rows are kept.
			instance.database.beginTransaction();
			try {
				for (AbnormalInfo abnormalInfo : lstAbnormalInfo) {
					instance.database.insert("abnormal_info", null,
					        abnormalInfo.toContentValues());
				}
				instance.database.setTransactionSuccessful();
			} finally {
				instance.database.endTransaction();
			}
		}
	}

	public static List<AbnormalInfo> findByRoadwayId(Long roadwayId){
		return queryList("select * from abnormal_info where roadway_id = ? ",new String[]{roadwayId.toString()});
	}
	
	private static List<AbnormalInfo> queryList(String sql, String[] params) {
		List<AbnormalInfo> lstAbnormalInfo = new ArrayList<AbnormalInfo>();
		Cursor cursor = instance.database.rawQuery(sql, params);
		try {
			// On an empty result moveToFirst fails and isAfterLast is already true, so an empty
			// list is returned rather than null.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
			        .moveToNext()) {
				AbnormalInfo abnormalInfo = fromCursor(cursor);
				lstAbnormalInfo.add(abnormalInfo);
			}
		} finally {
			cursor.close();
		}
		return lstAbnormalInfo;
	}

	private static AbnormalInfo queryFirst(String sql, String[] params) {
		Cursor cursor = instance.database.rawQuery(sql, params);
		try {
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
