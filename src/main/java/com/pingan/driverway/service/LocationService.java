/*
 * Keeps location collection alive as a foreground service. onCreate builds and starts a
 * LocationTracker and shows the foreground notification. Each start command forwards to
 * tracker.handleStartCommand and returns START_STICKY, so the system recreates the service after
 * killing it. onDestroy stops the tracker and removes the notification.
 */
package com.pingan.driverway.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.pingan.driverway.analyse.LocationTracker;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Prefs;

public class LocationService extends Service {
    private LocationTracker tracker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("LocationService", "onStartCommand");
        // Creates and starts a tracker only when none exists, so repeated start commands reuse the
        // one made in onCreate.
        if (tracker == null) {
            tracker = new LocationTracker(this);
            tracker.start();
        }
        tracker.handleStartCommand();
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Logger.info("LocationService", "OnCreate");
        tracker = new LocationTracker(this);
        tracker.start();
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        Logger.error("LocationService", "onDestroy");
        if (tracker != null) {
            tracker.stop();
        }
        hideForegroundNotification();
    }

    @Override
    public void onLowMemory() {
        Logger.info("LocationService", "onLowMemory");
        if (tracker == null) {
            // Only creates a tracker when the field is null and does not call start on it.
            tracker = new LocationTracker(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (tracker == null) {
            tracker = new LocationTracker(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showForegroundNotification() {
        // Notification id 1, with icon, title and text read from the APP_ICON_ID, APP_NAME and
        // APP_HINT preferences; setSmallIcon needs a valid drawable id.
        startForeground(1, new Notification.Builder(this)
                .setSmallIcon(Prefs.getInt("APP_ICON_ID"))
                .setContentTitle(Prefs.getString("APP_NAME"))
                .setContentText(Prefs.getString("APP_HINT")).build());
    }

    private void hideForegroundNotification() {
        // Passing true also removes the notification shown by showForegroundNotification.
        stopForeground(true);
    }
}
