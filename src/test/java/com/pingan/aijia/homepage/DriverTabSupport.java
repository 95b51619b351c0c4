package com.pingan.aijia.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pingan.aijia.TestApp;
import com.pingan.driverway.SdkTestSupport;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the driver tab's tests share: trips put on the stand-in as the SDK uploads them, friends
 * made on the stand-in, and opening the screens the app starts.
 */
abstract class DriverTabSupport extends SdkTestSupport {
    /** The SDK's map types (marker codes) of a trip's points: 6 driving, 7.. abnormal events. */
    static final int DRIVE = 6, BRAKE = 7, ACCEL = 8, LEFT = 9, RIGHT = 10, CALL = 12, SMS = 14, TIRED = 17;

    /**
     * Uploads one driving trip for the user as UploadPackageThread sends it (one gzip JSON package to
     * messageService): a point every 10 s from 22.54N 114.05E, east and north then east and south,
     * one per map type.
     */
    void trip(String userToken, String userId, long roadwayId, long beginSeconds, int... mapTypes) throws Exception {
        StringBuilder gps = new StringBuilder();
        for (int i = 0; i < mapTypes.length; i++) {
            gps.append(beginSeconds + i * 10).append(',').append(roadwayId).append(',').append(114.05 + i * 0.001)
                    .append(',').append(22.54 + Math.min(i, mapTypes.length - 1 - i) * 0.001).append(",6.0,45,").append(i == 0 ? 0 : 14.5).append(',')
                    .append(mapTypes[i]).append(',').append(i).append(",6.0,1,0,0,0;");
        }
        long end = beginSeconds + (mapTypes.length - 1) * 10;
        JSONObject body = new JSONObject()
                .put("header", "1," + userId + "," + roadwayId + ",1,1,1.0,android,0,AJS_mobile")
                .put("gps", gps.toString())
                .put("tripInfo", roadwayId + "," + 150.0 * (mapTypes.length - 1) + "," + beginSeconds + "," + end + ","
                        + (end - beginSeconds) + ",2,0,0");
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/tocfrontsdk/messageService?").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("token", userToken);
        c.setRequestProperty("Content-Type", "application/x-gzip-compressed");
        try (OutputStream out = new GZIPOutputStream(c.getOutputStream())) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("1", new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("code"));
    }

    /** My trip of today that began the given minutes ago. */
    void myTrip(int minutesAgo, int... mapTypes) throws Exception {
        long begin = secondsAgo(minutesAgo * 60) / 1000;
        trip(token, appsId, begin, begin, mapTypes);
    }

    /** A friend: registered on the stand-in with the phone, followed by me; returns {appId, token}. */
    String[] friend(String phone) throws Exception {
        JSONObject f = serverLogin(phone);
        get("/toc-tcs/do/app/follow/addFollowed?appsId=" + appsId + "&appsIdF=" + f.getString("appId"));
        return new String[]{f.getString("appId"), f.getString("token")};
    }

    /** The phone's GPS, switched on. */
    LocationManager gps() {
        LocationManager gps = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return gps;
    }

    /** The GPS gives fixes at 22.54N 114.05E until the condition holds. */
    static void fixUntil(LocationManager gps, Callable<Boolean> condition) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        TestApp.waitFor(() -> {
            shadowOf(gps).simulateLocation(fix);
            return condition.call();
        });
    }

    /** Opens the activity as Android does for the intent the screen started last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Row i of a list, laid out. */
    static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger drags over the list by dy pixels (down at the top: refresh, up at the end: load more). */
    static void drag(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = 600;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
            y += action == MotionEvent.ACTION_UP ? 0 : dy / 3;
        }
        ShadowLooper.idleMainLooper();
    }
}
