/*
 * Creates and versions the SQLite file DriverWay.db that the DAOs share. getDatabase lazily builds
 * a single helper and hands out its writable database. On first open, onCreate builds six tables;
 * raising the version runs onUpgrade, which drops them all and recreates them empty. Each table
 * has an autoincrement integer id as primary key plus a user_id text column. The DAOs read and
 * query by these column names, so renaming a column here means changing the matching fromCursor
 * code and SQL as well.
 */
package com.pingan.driverway.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Process-wide helper, set by the first getDatabase call and holding that call's context.
     */
    private static DatabaseHelper instance;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * The database is opened on the first call, which is when onCreate or onUpgrade runs, and the
     * call can throw if the file cannot be opened for writing. SQLiteOpenHelper caches the open
     * connection, so repeated calls from each DAO's constructor share one handle. The 1 passed
     * here is the schema version, and raising it triggers onUpgrade.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context, "DriverWay.db", null, 1);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // In this table time is stored as text, unlike the integer time columns of the other
        // tables.
        db.execSQL("create table travel_record "
                + "(id integer primary key autoincrement, "
                + "user_id text, "
                + "record_id integer, "
                + "travel_id integer, "
                + "roadway_id integer, "
                + "longitude real, "
                + "latitude real, "
                + "altitude real, "
                + "accuracy real, "
                + "speed real, "
                + "orientation integer, "
                + "valid integer, "
                + "map_type integer, "
                + "record_type integer, "
                + "time text, "
                + "record_index integer, "
                + "battery_level integer, "
                + "call_state integer, "
                + "sms_state integer, "
                + "is_secret integer, "
                + "terminal_type integer" + ")");

        // upload_count defaults to 0 when an insert leaves it out. The is_upload, valid, visible,
        // type and source columns that RoadwayInfoDao filters on have no defaults.
        db.execSQL("create table roadway_info "
                + "(id integer primary key autoincrement, "
                + "user_id text, "
                + "travel_id integer, "
                + "roadway_id integer, "
                + "upload_count integer default 0, "
                + "distance real, "
                + "time integer, "
                + "start_longitude real, "
                + "start_latitude real, "
                + "end_longitude real, "
                + "end_latitude real, "
                + "average_speed real, "
                + "begin_time integer, "
                + "end_time integer, "
                + "type integer, "
                + "trip_value integer, "
                + "is_upload integer, "
                + "is_download integer, "
                + "source integer, "
                + "valid integer, "
                + "is_secret integer, "
                + "visible integer, "
                + "driver_type integer, "
                + "time_tag integer, "
                + "terminal_type integer, "
                + "upload_time text" + ")");

        db.execSQL("create table gps_record "
                + "(id integer primary key autoincrement, "
                + "user_id text, "
                + "travel_id integer, "
                + " time integer, "
                + "longitude real, "
                + "latitude real, "
                + "altitude real, "
                + "speed real, "
                + "accuracy real, "
                + "bearing real, "
                + "provider text, "
                + "call_state integer, "
                + "sms_state integer, "
                + "battery_level integer, "
                + "is_step integer)");

        db.execSQL("create table travel_info "
                + "(id integer primary key autoincrement, "
                + "user_id text, "
                + "travel_id integer, "
                + " time integer, "
                + "distance real, "
                + "speed real, "
                + "score integer, "
                + "fuel_score real, "
                + "fuel_speed real, "
                + "refuel real, "
                + "terminal_type integer"
                + ")");
        
        db.execSQL("create table abnormal_info"
                + "(id integer primary key autoincrement, "
                + "user_id text, "
                + "record_id integer, "
                + "roadway_id integer, "
                + "travel_id integer, "
                + "type integer, "
                + "time integer, "
                + "longitude real, "
                + "latitude real, "
                + "terminal_type integer"
                + ")");
        
        db.execSQL("create table power_event"
                + "(id integer primary key autoincrement, "
                + "user_id text, "
                + "travel_id integer, "
                + "type integer, "
                + "value integer, "
                + "description text, "
                + "time integer"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped whatever oldVersion and newVersion are, so an upgrade discards
        // all stored records before onCreate rebuilds the empty schema.
        db.execSQL("drop table if exists travel_record");
        db.execSQL("drop table if exists roadway_info");
        db.execSQL("drop table if exists gps_record");
        db.execSQL("drop table if exists travel_info");
        db.execSQL("drop table if exists abnormal_info");
        db.execSQL("drop table if exists power_event");
        onCreate(db);
    }

}
