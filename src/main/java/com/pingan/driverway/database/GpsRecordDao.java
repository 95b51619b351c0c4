/*
 * Writes GPS points to gps_record one at a time and reads them back as GpsRecord lists filtered by
 * user, travel or time. Like the other DAOs, it works through a static instance that init must
 * create first. Every read runs through queryList and fromCursor.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.driverway.database.model.GpsRecord;

import java.util.ArrayList;
import java.util.List;

public class GpsRecordDao {
	
	private static GpsRecordDao instance;
	private SQLiteDatabase database;
	
	private GpsRecordDao(Context context) {
		this.database = DatabaseHelper.getDatabase(context);
	}    
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
	 */
	public static long insert(GpsRecord record){
		return instance.database.insert("gps_record", null, record.toContentValues());
	}
	
	private static GpsRecord fromCursor(Cursor cursor) {
		GpsRecord gps = new GpsRecord();
		gps.setId(cursor.getLong(cursor.getColumnIndex("id")));
		gps.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		gps.setTravelId(cursor.getLong(cursor.getColumnIndex("travel_id")));
		gps.setTime(cursor.getLong(cursor.getColumnIndex("time")));
		gps.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
		gps.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
		gps.setAltitude(cursor.getDouble(cursor.getColumnIndex("altitude")));
		gps.setAccuracy(cursor.getDouble(cursor.getColumnIndex("accuracy")));
		gps.setBearing(cursor.getDouble(cursor.getColumnIndex("bearing")));
		gps.setProvider(cursor.getString(cursor.getColumnIndex("provider")));
		gps.setSpeed(cursor.getDouble(cursor.getColumnIndex("speed")));
		gps.setCallState(cursor.getInt(cursor.getColumnIndex("call_state")));
		gps.setSmsState(cursor.getInt(cursor.getColumnIndex("sms_state")));
		gps.setBatteryLevel(cursor.getInt(cursor.getColumnIndex("battery_level")));
		// is_step is stored as an integer, and any non-zero value reads back as true.
		gps.setStep((cursor.getInt(cursor.getColumnIndex("is_step")) != 0));
		return gps;
	}
	
	private static List<GpsRecord> queryList(String sql, String[] params){
		List<GpsRecord> lstGps = new ArrayList<GpsRecord>();
		Cursor cursor = instance.database.rawQuery(sql, params);
		try{
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				GpsRecord gps = fromCursor(cursor);
				lstGps.add(gps);
			}
		}finally{
			cursor.close();
		}
		return lstGps;
	}
	
	public static List<GpsRecord> findRecentByTravelAndUser(Long travelId, String userId){
		// Results are newest first by id, and "limit 0,3" means skip none and take three. With ids
		// 5, 8, 12 and 20 for this travel and user, the list is 20, 12, 8; fewer matches give a
		// shorter list.
		return queryList("select * from gps_record where travel_id = ?  and user_id = ? order by id desc limit 0,3" , new String[] { travelId.toString(), userId });
	}
	
	public static List<GpsRecord> findByUserId(String userId){
		return queryList("select * from gps_record where user_id = ? ", new String[] { userId });
	}

	public static List<GpsRecord> findByUserIdAfterTime(String userId, Long time){
		// The time argument is bound as text, but because the column is declared integer, SQLite
		// compares it as a number. The comparison is strict, so a point at exactly that time is
		// left out.
		return queryList("select * from gps_record where user_id = ? and time > ? ", new String[] { userId, time.toString() });
	}

	public static void deleteAll() {
		instance.database.execSQL("delete from gps_record");
	}
	
	public static void init(Context context) {
		if (instance == null) {
			instance = new GpsRecordDao(context);
		}
	}
}
