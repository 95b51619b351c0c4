/*
 * Lets the app empty the power_event table. init must create the static instance before deleteAll
 * is called, or that call throws NullPointerException.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class PowerEventDao{

	private static PowerEventDao instance;
	private SQLiteDatabase database;
	
	private PowerEventDao(Context context) {
		this.database = DatabaseHelper.getDatabase(context);
	}
	
	public static void deleteAll() {
		instance.database.execSQL("delete from power_event");
	}
	
	public static void init(Context context) {
		if (instance == null) {
			instance = new PowerEventDao(context);
		}
	}
}
