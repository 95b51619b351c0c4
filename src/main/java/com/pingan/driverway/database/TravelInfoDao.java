/*
 * Keeps per-travel summary rows in travel_info and maps them to TravelInfo objects. Lookups by
 * user and travel, optionally with terminal type, use queryFirst, which returns the first match or
 * null. insertIfAbsent and updateOrInsert pair such a lookup with insert or update so a key does
 * not get a second row. init must create the static instance before any other call.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.driverway.database.model.TravelInfo;
import com.pingan.driverway.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class TravelInfoDao {
	private static TravelInfoDao instance;
	private SQLiteDatabase database;

	private TravelInfoDao(Context context) {
		this.database = DatabaseHelper.getDatabase(context);
	}

	private static TravelInfo fromCursor(Cursor cursor) {
		TravelInfo travelInfo = new TravelInfo();
		travelInfo.setId(cursor.getLong(cursor.getColumnIndex("id")));
		travelInfo.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		travelInfo.setTravelId(cursor.getLong(cursor.getColumnIndex("travel_id")));
		travelInfo.setDistance(cursor.getLong(cursor.getColumnIndex("distance")));
		travelInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
		travelInfo.setSpeed(cursor.getDouble(cursor.getColumnIndex("speed")));
		travelInfo.setScore(cursor.getDouble(cursor.getColumnIndex("score")));
		travelInfo.setFuelScore(cursor.getDouble(cursor.getColumnIndex("fuel_score")));
		travelInfo.setFuelSpeed(cursor.getDouble(cursor.getColumnIndex("fuel_speed")));
		travelInfo.setRefuel(cursor.getDouble(cursor.getColumnIndex("refuel")));
		travelInfo.setTerminalType(cursor.getInt(cursor.getColumnIndex("terminal_type")));
		return travelInfo;
	}
	
	public static void init(Context context) {
		if (instance == null) {
			instance = new TravelInfoDao(context);
		}
	}

	public static TravelInfo findByUserTerminalAndTravel(String userId, Integer terminalType, Long travelId){
		// The query uses limit 1 with no order by, so when several rows match, which one is
		// returned is not fixed by the query.
		return queryFirst("select * from travel_info where user_id = ? and terminal_type = ? and travel_id = ? limit 1", new String[] { userId, terminalType.toString(), travelId.toString()});
	}

	public static TravelInfo findByUserAndTravel(String userId, Long travelId){
		return queryFirst("select * from travel_info where user_id = ? and travel_id = ? limit 1", new String[] { userId, travelId.toString()});
	}
	
	private static TravelInfo queryFirst(String sql, String[] params){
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
	
	/**
	 * Returns the rows of every user and terminal type with this travel id, or an empty list when
	 * none match.
	 */
	public static List<TravelInfo> findByTravelId(Long travelId){
		return queryList("select * from travel_info where travel_id = ? ", new String[] { travelId.toString()});
	}

	public static void deleteAll() {
		instance.database.execSQL("delete from travel_info");
	}

	public static void insertIfAbsent(TravelInfo targetTravelInfo) {
		// The existence check ignores terminal type, so a row for the same travel and user under
		// any terminal type blocks the insert.
		TravelInfo travelInfo = queryFirst("select * from travel_info where travel_id = ? and user_id = ? limit 1", 
				new String[] { targetTravelInfo.getTravelId().toString(), targetTravelInfo.getUserId()});
		if (travelInfo == null) {
			insert(targetTravelInfo);
		}
	}
	
	public static void updateOrInsert(String userId, int terminalType, TravelInfo targetTravelInfo) {
		// The lookup includes the terminal type; update below writes back only the row found.
		TravelInfo travelInfo = findByUserTerminalAndTravel(userId, terminalType, targetTravelInfo.getTravelId());
		// Fields are copied onto the stored object so that it keeps its id for update. Fuel speed
		// and refuel are not copied, so they keep the values read from the stored row.
		if(travelInfo != null){
			travelInfo.setTravelId(targetTravelInfo.getTravelId());
			travelInfo.setUserId(targetTravelInfo.getUserId());
			travelInfo.setTime(targetTravelInfo.getTime());
			travelInfo.setDistance(targetTravelInfo.getDistance());
			travelInfo.setSpeed(targetTravelInfo.getSpeed());
			travelInfo.setScore(targetTravelInfo.getScore());
			travelInfo.setFuelScore(targetTravelInfo.getFuelScore());
			// The terminal type written comes from targetTravelInfo, not from the terminalType
			// argument used for the lookup, so the two can differ.
			travelInfo.setTerminalType(targetTravelInfo.getTerminalType());
			update(travelInfo);
		}else{
			// No row exists for this user, terminal type and travel, so the target is inserted as
			// given.
			Logger.info("TravelInfoDBHelper", "updateOrInsert null");
			insert(targetTravelInfo);
		}
	}
	
	private static List<TravelInfo> queryList(String sql, String[] params){
		List<TravelInfo> lstTravelInfo = new ArrayList<TravelInfo>();
		Cursor cursor = instance.database.rawQuery(sql, params);
		try{
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				TravelInfo travelInfo = fromCursor(cursor);
				lstTravelInfo.add(travelInfo);
			}
		}finally{
			cursor.close();
		}
		return lstTravelInfo;
	}

	public static void update(TravelInfo targetTravelInfo) {
		// The update matches on the primary key, so only objects read from the table, with getId
		// set, can be updated. getId must be non-null.
		instance.database.update("travel_info", targetTravelInfo.toContentValues(), "id = ? ", new String[] { targetTravelInfo.getId().toString()});
	}

	public static void insert(TravelInfo targetTravelInfo) {
		// A null argument is skipped silently rather than inserted.
		if (targetTravelInfo != null)
			instance.database.insert("travel_info", null, targetTravelInfo.toContentValues());
	}
}
