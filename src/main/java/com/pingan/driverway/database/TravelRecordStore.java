/*
 * Static data-access layer over the travel_record table of the SQLite database that DatabaseHelper
 * returns. init builds the single instance once, and every other method reaches the database
 * through that instance. So init must run before any query or write, or the first access to
 * instance.database throws NullPointerException. Reads bind their arguments as strings and pass
 * the cursor to querySingle, queryList or queryCount, each of which closes it in a finally block.
 * Rows are mapped by readRecord, and writes take a TravelRecord's ContentValues.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.driverway.database.model.TravelRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程数据管理
 * 
 */
public class TravelRecordStore {

	/**
	 * Shared by all static methods; it is null until init runs and is never reassigned after that.
	 */
	private static TravelRecordStore instance = null;

	private SQLiteDatabase database;

	private TravelRecordStore(Context context) {
		database = DatabaseHelper.getDatabase(context);
	}

	/**
	 * Counts one user's rows whose map_type is above 0 and whose record_id lies in the inclusive
	 * range: start 10 and end 20 counts ids 10 through 20, and a start above the end counts 0. A
	 * null id argument throws NullPointerException at toString.
	 */
	public static long countRecordsInRange(Long startRecordId, Long endRecordId, String userId) {
		String sql = "select count(*) from travel_record where map_type > 0 and record_id between ? and ? and user_id = ? ";
		return queryCount(sql, new String[] { startRecordId.toString(), endRecordId.toString(), userId });
	}

	private static TravelRecord readRecord(Cursor cursor) {
		// Each column is read by name, so the query must select every listed column, as the select
		// * queries here do.
		TravelRecord record = new TravelRecord();
		record.setId(cursor.getLong(cursor.getColumnIndex("id")));
		record.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		record.setRoadwayId(cursor.getLong(cursor.getColumnIndex("roadway_id")));
		record.setTravelId(cursor.getLong(cursor.getColumnIndex("travel_id")));
		record.setRecordId(cursor.getLong(cursor.getColumnIndex("record_id")));
		record.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
		record.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
		record.setAltitude(cursor.getDouble(cursor.getColumnIndex("altitude")));
		record.setAccuracy(cursor.getDouble(cursor.getColumnIndex("accuracy")));
		record.setSpeed(cursor.getDouble(cursor.getColumnIndex("speed")));
		record.setOrientation(cursor.getInt(cursor.getColumnIndex("orientation")));
		record.setValid(cursor.getInt(cursor.getColumnIndex("valid")));
		record.setMapType(cursor.getInt(cursor.getColumnIndex("map_type")));
		record.setRecordType(cursor.getInt(cursor.getColumnIndex("record_type")));
		record.setTime(cursor.getLong(cursor.getColumnIndex("time")));
		record.setRecordIndex(cursor.getInt(cursor.getColumnIndex("record_index")));
		record.setBatteryLevel(cursor.getInt(cursor.getColumnIndex("battery_level")));
		record.setCallState(cursor.getInt(cursor.getColumnIndex("call_state")));
		record.setSmsState(cursor.getInt(cursor.getColumnIndex("sms_state")));
		record.setIsSecret(cursor.getInt(cursor.getColumnIndex("is_secret")));
		record.setTerminalType(cursor.getInt(cursor.getColumnIndex("terminal_type")));
		return record;
	}

	public static TravelRecord findLatestByMapType(Integer mapType) {
		// Among rows of the given map type with a positive time, returns the one with the highest
		// record_id, or null if none match; limit 0,1 skips 0 rows and takes 1.
		String sql = "select * from travel_record where map_type = ? and time > 0 order by record_id desc limit 0,1 ";
		return querySingle(sql, new String[] { mapType.toString() });
	}

	public static TravelRecord findByRecordId(Long recordId) {
		String sql = "select * from travel_record where record_id = ? limit 1";
		return querySingle(sql, new String[] { recordId.toString() });
	}

	public static TravelRecord findLatestByUserId(String userId) {
		String sql = "select * from travel_record where time > 0 and user_id = ? order by record_id desc limit 1";
		return querySingle(sql, new String[] { userId });
	}

	/**
	 * Returns the first row mapped through readRecord, or null when the result is empty; the
	 * cursor is closed even if mapping throws.
	 */
	private static TravelRecord querySingle(String sql, String[] args) {
		TravelRecord travelRecord = null;
		Cursor cursor = instance.database.rawQuery(sql, args);
		try {
			if (cursor.moveToFirst()) {
				travelRecord = readRecord(cursor);
			}
		} finally {
			cursor.close();
		}
		return travelRecord;
	}

	public static List<TravelRecord> findValidInRange(Long startRecordId, Long endRecordId) {
		String sql = "select * from travel_record where record_id  >= ? and record_id  <= ? and valid = 1 order by record_id asc";
		return queryList(sql, new String[] { startRecordId.toString(), endRecordId.toString() });
	}

	public static List<TravelRecord> findByRangeAndMapType(Long startRecordId, Long endRecordId, Integer mapType) {
		String sql = "select * from travel_record where record_id >= ? and record_id <= ? and map_type = ?";
		return queryList(sql, new String[] { startRecordId.toString(), endRecordId.toString(), mapType.toString() });
	}

	public static List<TravelRecord> findPageInRange(Long startRecordId, Long endRecordId, String userId, Integer limit,
			Integer offset) {
		// Selects the same rows that countRecordsInRange counts, a page at a time: with limit 20
		// and offset 40 it returns the 41st to 60th rows of the result.
		String sql = "select * from travel_record where record_id between ? and ? and map_type > 0 and user_id = ? limit ? offset ?";
		return queryList(sql,
				new String[] { startRecordId.toString(), endRecordId.toString(), userId, limit.toString(), offset.toString() });
	}

	public static List<TravelRecord> findRecentByTravelAndType(String userId, Long travelId, Integer recordType) {
		// Returns at most 5 valid rows of the given record type for one travel and user, highest
		// record_id first. The argument array follows the placeholder order travel_id,
		// record_type, user_id, not the parameter order.
		String sql = "select * from travel_record where travel_id = ? and valid = 1 and record_type = ? and user_id = ? order by record_id desc limit 0,5";
		return queryList(sql, new String[] { travelId.toString(), recordType.toString(), userId });
	}

	public static List<TravelRecord> findByUserAndTimeRange(String userId, Long startTime, Long endTime) {
		String sql = "select * from travel_record where user_id = ? and time between ? and ? and valid = 1 order by record_id asc";
		return queryList(sql, new String[] { userId, startTime.toString(), endTime.toString() });
	}

	public static void deleteAll() {
		instance.database.execSQL("delete from travel_record");
	}

	public static void init(Context context) {
		// Later calls keep the first instance and ignore the new context.
		if (instance == null) {
			instance = new TravelRecordStore(context);
		}
	}

	public static void insert(TravelRecord record) {
		instance.database.insert("travel_record", null, record.toContentValues());
	}

	public static void insertAll(List<TravelRecord> records) {
		// A null or empty list does nothing and opens no transaction.
		if (records != null && !records.isEmpty()) {
			instance.database.beginTransaction();
			try {
				for (TravelRecord record : records) {
					insert(record);
				}
				// The transaction is marked successful only after every insert returns. If
				// anything throws inside the loop, endTransaction in finally runs unmarked and the
				// whole batch is rolled back.
				instance.database.setTransactionSuccessful();
			} finally {
				instance.database.endTransaction();
			}
		}
	}

	public static List<TravelRecord> findRecentValidByUserId(String userId) {
		String sql = "select * from travel_record where valid = 1 and time > 0 and user_id = ? order by record_id desc limit 0,5";
		return queryList(sql, new String[] { userId });
	}

	public static List<TravelRecord> findAfterRecordInTravel(String userId, Long travelId, Long recordId) {
		// A recordId of -1 selects every matching row of the travel, and any other value keeps
		// only rows after it, oldest first. Both variants require roadway_id 0, valid 1 and a time
		// above 0, and a null recordId throws NullPointerException when it is unboxed for the
		// comparison.
		String sql = "select * from travel_record where travel_id = ? and user_id = ? and roadway_id = 0  and valid = 1 and time > 0 order by record_id asc ";
		if (recordId != -1) {
			sql = "select * from travel_record where travel_id = ? and record_id > ? and user_id = ? and roadway_id = 0  and valid = 1 and time > 0 order by record_id asc ";
			return queryList(sql, new String[] { travelId.toString(), recordId.toString(), userId });
		} else {
			return queryList(sql, new String[] { travelId.toString(), userId });
		}
	}

	private static List<TravelRecord> queryList(String sql, String[] args) {
		List<TravelRecord> records = new ArrayList<TravelRecord>();
		Cursor cursor = instance.database.rawQuery(sql, args);
		try {
			// On an empty result moveToFirst leaves the cursor past the last row, so the loop body
			// never runs and an empty list, not null, is returned.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				records.add(readRecord(cursor));
			}
		} finally {
			cursor.close();
		}
		return records;
	}

	public static void update(TravelRecord record) {
		// Matches on id and rewrites every column from toContentValues, id included; a null id
		// throws NullPointerException at toString.
		instance.database.update("travel_record", record.toContentValues(), "id = ? ", new String[] { record.getId().toString() });
	}

	private static long queryCount(String sql, String[] args) {
		long count = 0l;
		Cursor cursor = instance.database.rawQuery(sql, args);
		try {
			// count(*) returns one row, so the value is read from column 0 of that row; the 0
			// default covers a cursor with no row.
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}
		return count;
	}
}
