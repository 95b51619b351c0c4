/*
 * Maps roadway_info rows to RoadwayInfo objects and back, answering the app's lookups: valid
 * visible segments of a travel, the newest trip, and rows still waiting to be uploaded. All
 * methods are static and go through the instance created by init, so init must run first. Reads
 * share queryList, queryFirst and fromCursor. Writes pass the model's ContentValues to insert or
 * update, and insertAll batches them in one transaction.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.driverway.database.model.RoadwayInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoadwayInfoDao {

	private static RoadwayInfoDao instance;
	private SQLiteDatabase database;

	private RoadwayInfoDao(Context context) {
		this.database = DatabaseHelper.getDatabase(context);
	}

	/**
	 * Reads every column by name, so the SQL behind it must select all of the roadway_info
	 * columns.
	 */
	private static RoadwayInfo fromCursor(Cursor cursor) {
		RoadwayInfo roadwayInfo = new RoadwayInfo();
		roadwayInfo.setId(cursor.getLong(cursor.getColumnIndex("id")));
		roadwayInfo.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		roadwayInfo.setRoadwayId(cursor.getLong(cursor.getColumnIndex("roadway_id")));
		roadwayInfo.setTravelId(cursor.getLong(cursor.getColumnIndex("travel_id")));
		roadwayInfo.setUploadCount(cursor.getInt(cursor.getColumnIndex("upload_count")));
		roadwayInfo.setDistance(cursor.getDouble(cursor.getColumnIndex("distance")));
		roadwayInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
		roadwayInfo.setStartLongitude(cursor.getDouble(cursor.getColumnIndex("start_longitude")));
		roadwayInfo.setStartLatitude(cursor.getDouble(cursor.getColumnIndex("start_latitude")));
		roadwayInfo.setEndLongitude(cursor.getDouble(cursor.getColumnIndex("end_longitude")));
		roadwayInfo.setEndLatitude(cursor.getDouble(cursor.getColumnIndex("end_latitude")));
		roadwayInfo.setAverageSpeed(cursor.getDouble(cursor.getColumnIndex("average_speed")));
		roadwayInfo.setBeginTime(cursor.getLong(cursor.getColumnIndex("begin_time")));
		roadwayInfo.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
		roadwayInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
		roadwayInfo.setTripValue(cursor.getInt(cursor.getColumnIndex("trip_value")));
		roadwayInfo.setIsUpload(cursor.getInt(cursor.getColumnIndex("is_upload")));
		roadwayInfo.setIsDownload(cursor.getInt(cursor.getColumnIndex("is_download")));
		roadwayInfo.setSource(cursor.getInt(cursor.getColumnIndex("source")));
		roadwayInfo.setValid(cursor.getInt(cursor.getColumnIndex("valid")));
		roadwayInfo.setIsSecret(cursor.getInt(cursor.getColumnIndex("is_secret")));
		roadwayInfo.setVisible(cursor.getInt(cursor.getColumnIndex("visible")));
		roadwayInfo.setDriverType(cursor.getInt(cursor.getColumnIndex("driver_type")));
		roadwayInfo.setTimeTag(cursor.getLong(cursor.getColumnIndex("time_tag")));
		roadwayInfo.setTerminalType(cursor.getInt(cursor.getColumnIndex("terminal_type")));
		return roadwayInfo;
	}
	private static List<RoadwayInfo> queryList(String sql, String[] params){
		List<RoadwayInfo> lstRoadwayInfo = new ArrayList<RoadwayInfo>();
		Cursor cursor = instance.database.rawQuery(sql, params);
		try{
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				RoadwayInfo roadwayInfo = fromCursor(cursor);
				lstRoadwayInfo.add(roadwayInfo);
			}
		}finally{
			cursor.close();
		}
		return lstRoadwayInfo;
	}

	/**
	 * Returns null when no row matches; otherwise only the first row in the query's order is
	 * mapped.
	 */
	private static RoadwayInfo queryFirst(String sql, String[] params){
		Cursor cursor = instance.database.rawQuery(sql, params);
		try{
			if(cursor.moveToFirst()){
				return fromCursor(cursor);
			}else{
				return null;
			}
		}finally{
			cursor.close();
		}
	}
	
	public static List<RoadwayInfo> findByUserAndTravel(String userId, Long travelId){
		// Only rows with valid = 1 and visible = 1 are returned. There is no ordering clause, so
		// the list comes back in whatever order SQLite yields.
		return queryList("select * from roadway_info where user_id = ? and travel_id = ? and valid = 1 and visible = 1 ", new String[] { userId, travelId.toString() });
	}

	// Latest trip recorded by this device (source = 1); null when it has already been uploaded
	public static RoadwayInfo findLatestTrip(String userId, Long travelId){
		RoadwayInfo roadwayInfo = queryFirst("select * from roadway_info where travel_id = ? and user_id = ? and source = 1 order by end_time desc limit 1" , new String[] { travelId.toString(), userId });
		if(roadwayInfo == null){
			return null;
		}
		// Only the newest row by end_time is checked. If rows with end_time 100 (is_upload 0) and
		// 200 (is_upload 1) exist, the 200 row is chosen and null is returned, even though the
		// older row is not uploaded.
		return (roadwayInfo.getIsUpload().intValue() == 1)?null:roadwayInfo;
	}

	public static RoadwayInfo findLatestUnuploaded(String userId, Long travelId){
		// Rows are ordered by roadway_id rather than time, so "latest" means the highest
		// roadway_id among type 2 rows with is_upload = 0.
		return queryFirst("select * from roadway_info where user_id = ? and travel_id = ? and type = 2 and is_upload = 0 order by roadway_id desc limit 1", new String[] { userId, travelId.toString() });
	}
	
	public static List<RoadwayInfo> findByTravelAndTerminal(String userId, 
			Integer terminalType, Long travelId) {
		// The parameters follow the placeholder order: travel id, user id, the fixed type "2",
		// then the terminal type.
		return queryList("select * from roadway_info where travel_id = ? and user_id = ? and type = ?  and terminal_type = ? ",
		        new String[] { travelId.toString(), userId, "2", terminalType.toString(),});
	}

	public static List<RoadwayInfo> findNotUploadedByUserId(String userId) {
		// Oldest roadway_id comes first, limited to valid type 2 rows not yet uploaded.
		List<RoadwayInfo> lstRoadwayInfo = queryList("select * from roadway_info where is_upload = 0 and valid = 1 and type = 2 and user_id = ? order by roadway_id asc", new String[] { userId });
		return lstRoadwayInfo != null ? lstRoadwayInfo : Collections.<RoadwayInfo> emptyList();
	}

	public static void deleteAll() {
		instance.database.execSQL("delete from roadway_info");
	}
	
	public static void init(Context context) {
		if (instance == null) {
			instance = new RoadwayInfoDao(context);
		}
	}

	public static void insert(RoadwayInfo targetRoadwayInfo) {
		instance.database.insert("roadway_info",  null, targetRoadwayInfo.toContentValues());
	}
	
	public static void update(RoadwayInfo targetRoadwayInfo) {
		// The update matches on roadway_id alone, so every row sharing that roadway_id, across
		// users and travels, gets the same values. getRoadwayId must be non-null.
		instance.database.update("roadway_info", targetRoadwayInfo
		        .toContentValues(), "roadway_id = ?", new String[] { targetRoadwayInfo.getRoadwayId()
		        .toString() });
	}

	public static void insertAll(List<RoadwayInfo> lstRoadwayInfo) {
		if (lstRoadwayInfo != null && !lstRoadwayInfo.isEmpty()) {
			// All inserts commit together, or none are kept if one throws. A null or empty list
			// does nothing.
			instance.database.beginTransaction();
			try {
				for (RoadwayInfo roadwayInfo : lstRoadwayInfo) {
					instance.database.insert("roadway_info",
					        null, roadwayInfo.toContentValues());
				}
				instance.database.setTransactionSuccessful();
			} finally {
				instance.database.endTransaction();
			}
		}
	}
}
