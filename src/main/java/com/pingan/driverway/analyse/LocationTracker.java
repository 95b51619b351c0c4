/*
 * Records GPS fixes as rows of gps_record. start registers this object with GpsFaker, takes a
 * baseline of SMS times, listens for call state and asks LocationManager for GPS updates. Each
 * onLocationChanged then builds a GpsRecord from the fix plus the current call state, SMS state
 * and battery level, and inserts it through GpsRecordDao. callState is written by the telephony
 * callback and read when a fix is recorded; the two SMS dates carry over from one fix to the next.
 * stop removes both listeners.
 */
package com.pingan.driverway.analyse;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.pingan.driverway.database.GpsRecordDao;
import com.pingan.driverway.database.model.GpsRecord;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.GpsFaker;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Prefs;
import com.pingan.driverway.utils.Tools;

/**
 * 定位采集: 接收 GPS 定位点 (模拟时为 GpsFaker 回放的点), 连同通话、短信、电量状态写入 gps_record.
 * callState: 0 无, 1 打电话, 2 接电话; smsState: 0 无, 1 发短信, 2 读短信 (与上一点相比).
 */
public class LocationTracker implements LocationListener {
    private static final String TAG = "LocationTracker";

    /** GPS 定位间隔, 毫秒 */
    private static final long MIN_TIME = 1000;

    private Context context;
    private LocationManager locationManager;
    private TelephonyManager telephonyManager;

    /**
     * Keeps its value for the whole call, so every fix recorded during the call carries it.
     */
    private volatile int callState = 0;
    /**
     * Set on RINGING and cleared only on IDLE, so it is still true when OFFHOOK follows a ring.
     */
    private volatile boolean ringing = false;
    /**
     * Newest SMS dates seen so far; readSmsState compares against them and then replaces them, so
     * each new message is reported on one fix only.
     */
    private long lastSentSmsDate;
    private long lastReadSmsDate;

    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // 先响铃再摘机为接电话, 直接摘机为打电话
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                ringing = true;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // Trace: RINGING then OFFHOOK gives 2; OFFHOOK with no ring gives 1; IDLE resets
                // both fields, so the next call starts fresh.
                callState = ringing ? 2 : 1;
            } else {
                ringing = false;
                callState = 0;
            }
        }
    };

    public LocationTracker(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public void start() {
        Logger.info(TAG, "start");
        // PaxService.startMocking 回放的点也交给本对象
        GpsFaker.init(context, this);
        // 记下当前最近的短信时间, 之后只有新的发送/阅读才算
        readSmsState();
        try {
            // Without the permission only the call listener is lost; location tracking still
            // starts and callState stays 0.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            Logger.error(TAG, "no phone state permission -> " + e.getMessage());
        }
        requestUpdates();
    }

    /** 每次启动服务都重新注册定位 (同一监听只保留最后一次注册), 之前缺权限失败时可补上 */
    public void handleStartCommand() {
        requestUpdates();
    }

    public void stop() {
        Logger.info(TAG, "stop");
        locationManager.removeUpdates(this);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    private void requestUpdates() {
        try {
            // A minimum distance of 0 means updates are limited by time alone, so fixes keep
            // coming even when standing still.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, 0, this);
        } catch (SecurityException e) {
            Logger.error(TAG, "no location permission -> " + e.getMessage());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        GpsRecord record = new GpsRecord();
        record.setUserId(Prefs.getString("APPS_ID"));
        // The travel id is computed from the fix time by DateUtils.toDateInt, not from any trip
        // state kept in this class.
        record.setTravelId(DateUtils.toDateInt(location.getTime()));
        record.setTime(location.getTime());
        record.setLongitude(location.getLongitude());
        record.setLatitude(location.getLatitude());
        record.setAltitude(location.getAltitude());
        record.setAccuracy((double) location.getAccuracy());
        record.setBearing((double) location.getBearing());
        record.setSpeed((double) location.getSpeed());
        record.setProvider(location.getProvider());
        record.setCallState(callState);
        // Calling readSmsState advances the baseline, so a new message marks only this fix.
        record.setSmsState(readSmsState());
        record.setBatteryLevel(readBatteryLevel());
        record.setStep(false);
        GpsRecordDao.insert(record);
        Logger.verbose(TAG, "gps -> " + location.getTime() + " speed " + location.getSpeed());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Logger.info(TAG, provider + " status -> " + status);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Logger.info(TAG, provider + " enabled");
    }

    @Override
    public void onProviderDisabled(String provider) {
        Logger.warn(TAG, provider + " disabled");
    }

    /** 上次以来有新发出的短信为 1, 否则有新读过的短信为 2, 否则 0 */
    private int readSmsState() {
        long sent;
        long read;
        try {
            sent = Tools.getLastSentSmsDate(context);
            read = Tools.getLastInboxSmsDate(context);
        } catch (SecurityException e) {
            // Neither baseline changes when access is denied, so a later allowed read compares
            // against the last dates seen.
            return 0;
        }
        // A new sent message wins over a new read one and both baselines move on, so a read that
        // happens at the same time is never reported. Example: baselines sent 100, read 50; now
        // sent 120, read 80 gives 1, baselines become 120 and 80, and the next call with no change
        // gives 0.
        int smsState = sent > lastSentSmsDate ? 1 : (read > lastReadSmsDate ? 2 : 0);
        lastSentSmsDate = sent;
        lastReadSmsDate = read;
        return smsState;
    }

    /** 电量百分比, 取不到时为 -1 */
    private int readBatteryLevel() {
        // Registering a null receiver for this sticky broadcast returns its last intent without
        // registering anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        // Multiplying before dividing keeps integer precision: level 3, scale 5 gives 300 / 5 =
        // 60; level 45, scale 100 gives 45.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }
}
