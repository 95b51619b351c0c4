/*
 * Replays recorded positions from a bundled JSON resource to a location listener, standing in for
 * live GPS. init stores the context and listener in a single static instance. start launches one
 * static thread that parses the resource and hands each point to the listener at one-second
 * intervals. init must run before start, since the thread uses that instance without a check, and
 * the thread can be started only once per process.
 */
package com.pingan.driverway.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;

import com.pingan.driverway.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsFaker {

    private GpsFaker(Context context, LocationListener listener){
        this.context = context;
        this.listener = listener;
    }

    private Context context;
    private LocationListener listener;
    /**
     * Singleton set by the first init call; later calls keep the first context and listener.
     */
    private static GpsFaker fake;
    private static Thread fakeThread = new Thread(new Runnable() {
        @Override
        public void run() {
            List<Location> locations = readLocationsFromFile();
            for (int i = 0; i < locations.size(); i++) {
                Location location = locations.get(i);
                // Recorded times are replaced by the current clock, so each point looks fresh to
                // the listener.
                location.setTime(System.currentTimeMillis());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                }
                notifyLocation(location);
                // An interrupt only cuts the current pause short; the replay keeps going.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Logger.warn("GpsFaker", "fake end");
        }
    });

    public static void start() {
        fakeThread.start();
    }

    public static void init(Context context, LocationListener listener) {
        if (fake == null) {
            fake = new GpsFaker(context, listener);
        }
    }

    public static void notifyLocation(Location location) {
        // Runs the callback on the calling thread, which during replay is the fake thread, not the
        // main thread.
        fake.listener.onLocationChanged(location);
    }

    private static List<Location> readLocationsFromFile() {
        Logger.warn("GpsFaker", "getFromFile start");
        StringBuilder sb = new StringBuilder();
        InputStream in = fake.context.getResources().openRawResource(R.raw.short_json);
        List<Location> locations = null;
        try {
            // The buffer is sized from available() and is reused for each read until end of
            // stream.
            int length = in.available();
            byte[] buffer = new byte[length];
            int read;
            while ((read = in.read(buffer)) != -1){
                sb.append(new String(buffer, 0, read));
            }
            locations = new ArrayList<>();
            JSONArray array = new JSONArray(sb.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject jObject = (JSONObject) array.get(i);
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setAccuracy((float)jObject.getDouble("accuracy"));
                location.setLatitude(jObject.getDouble("latitude"));
                location.setLongitude(jObject.getDouble("longitude"));
                location.setBearing(jObject.getInt("direction"));
                location.setSpeed((float)jObject.getDouble("speed"));
                // The file holds seconds and Location expects milliseconds, so a stored 5 becomes
                // 5000.
                location.setTime(jObject.getLong("time")*1000);
                locations.add(location);
            }
            Logger.warn("GpsFaker", "getFromFile end");
        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse or read failure discards the partial list and returns null.
            locations = null;
        } catch (IOException e) {
            e.printStackTrace();
            locations = null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return locations;
    }
}
