package com.pingan.driverway;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.pingan.aijia.BaseApplication;
import com.pingan.aijia.TestApp;
import com.pingan.aijia.TestBaseApplication;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.sdk.OuterAbnormal;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.service.AnalyseService;
import com.pingan.driverway.service.LocationService;
import com.pingan.driverway.service.UploadService;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's tests share this: the server stand-in (pa.server), a user logged in on it and the SDK
 * set up as the app does (BaseApplication.initPA), tracks handed to LocationService as GPS fixes,
 * and the analyse / upload services run as the SDK starts them.
 */
public abstract class SdkTestSupport {
    protected StubServer server;
    protected Application app;
    protected String appsId;
    protected String token;

    @Before
    public void setUpSdk() {
        resetSdk();
        server = TestApp.server();
        app = RuntimeEnvironment.getApplication();
        PreferenceHelper.initPreference(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_SMS);
    }

    @After
    public void tearDownSdk() {
        resetSdk();
    }

    /** The SDK and the app keep their set-up in statics; each test starts from a new install. */
    private static void resetSdk() {
        TestBaseApplication.newProcess();
    }

    /** Logs in on the stand-in and sets the SDK up as LoginActivity does (BaseApplication.initPA). */
    protected void loginAndInit(String phone) throws Exception {
        JSONObject user = serverLogin(phone);
        PreferenceHelper.put(PreferenceHelper.PreferenceKey.APPID, user.getString("appId"));
        PreferenceHelper.put(PreferenceHelper.PreferenceKey.TOKEN, user.getString("token"));
        BaseApplication.initPA();
        paramsSynced();
    }

    /** The user the app stored, once SyncParamThread has stored the server's params (PARAM_SPEED_UP_695 last). */
    protected void paramsSynced() throws Exception {
        appsId = PreferenceHelper.get(PreferenceHelper.PreferenceKey.APPID);
        token = PreferenceHelper.get(PreferenceHelper.PreferenceKey.TOKEN);
        waitFor(() -> Prefs.getFloat("PARAM_SPEED_UP_695", 0) == 1.95f);
    }

    /** A new session on the stand-in (the phone's earlier session ends): {appId, token, ...}. */
    protected JSONObject serverLogin(String phone) throws Exception {
        get("/toc-tcs/do/app/regist/getDynamicCode?mobilePhone=" + phone);
        return new JSONObject(get("/toc-tcs/do/app/regist/registerAndLogin?mobilePhone=" + phone
                + "&validateCode=" + server.dynamicCode(phone)));
    }

    protected String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestProperty("token", token == null ? "" : token);
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A fix time in whole seconds, as GPS fixes have. */
    protected static long secondsAgo(int seconds) {
        return (System.currentTimeMillis() / 1000 - seconds) * 1000;
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected ServiceController<LocationService> startLocation() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
    }

    /** Hands the fixes to the location manager one by one, as the GPS does. */
    protected void feed(List<Location> fixes) {
        for (Location fix : fixes) {
            shadowOf(locationManager()).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Runs AnalyseService (as PaxService.startAnalyse does) and waits for it to finish today. */
    protected void analyse() throws Exception {
        Prefs.putLong("LAST_ANALYSE_TIME", DateUtils.getYesterday());
        final AnalyseService service = Robolectric.buildService(AnalyseService.class).create().startCommand(0, 1).get();
        waitFor(() -> Prefs.getLong("LAST_ANALYSE_TIME", 0) == DateUtils.getToday()
                && !ReflectionHelpers.<Boolean>getField(service, "running"));
    }

    protected ServiceController<UploadService> upload() {
        return Robolectric.buildService(UploadService.class).create().startCommand(0, 1);
    }

    /** The driving trips (type 2) of the day, as the app's cache query sees them. */
    protected List<RoadwayInfo> trips(long day) {
        return RoadwayInfoDao.findByTravelAndTerminal(appsId, 0, day);
    }

    /** Starts LocationService, feeds the track, analyses; returns the one driving trip it gives. */
    protected RoadwayInfo drive(List<Location> fixes) throws Exception {
        startLocation();
        feed(fixes);
        analyse();
        List<RoadwayInfo> trips = trips(DateUtils.toDateInt(fixes.get(0).getTime()));
        assertEquals(1, trips.size());
        return trips.get(0);
    }

    protected static Set<Integer> eventTypes(long roadwayId) {
        Set<Integer> types = new TreeSet<>();
        for (OuterAbnormal event : PaxService.getAbnormalPoint(roadwayId)) {
            types.add(event.getType());
        }
        return types;
    }

    /** res/raw/short_json (the SDK's mock track) as fixes from startMillis, at its own 1 s steps. */
    protected List<Location> shortJson(long startMillis) throws Exception {
        InputStream in = app.getResources().openRawResource(R.raw.short_json);
        JSONArray points = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        long t0 = points.getJSONObject(0).getLong("time");
        List<Location> fixes = new ArrayList<>();
        for (int i = 0; i < points.length(); i++) {
            JSONObject p = points.getJSONObject(i);
            fixes.add(fix(p.getDouble("latitude"), p.getDouble("longitude"), p.getDouble("speed"),
                    p.getInt("direction"), startMillis + (p.getLong("time") - t0) * 1000));
        }
        return fixes;
    }

    /**
     * A track made for one rule, one fix a second from 22.54N 114.05E: each segment is
     * {speed m/s, heading degrees, seconds}; the position moves by the mean of two speeds.
     */
    protected static List<Location> track(long startMillis, double[]... segments) {
        List<Location> fixes = new ArrayList<>();
        double lat = 22.54, lon = 114.05, speed = -1;
        for (double[] s : segments) {
            for (int i = 0; i < s[2]; i++) {
                if (speed >= 0) {
                    double metres = (speed + s[0]) / 2, heading = Math.toRadians(s[1]);
                    lat += Math.toDegrees(metres * Math.cos(heading) / 6371000);
                    lon += Math.toDegrees(metres * Math.sin(heading) / (6371000 * Math.cos(Math.toRadians(lat))));
                }
                speed = s[0];
                fixes.add(fix(lat, lon, speed, (float) s[1], startMillis + fixes.size() * 1000L));
            }
        }
        return fixes;
    }

    private static Location fix(double lat, double lon, double speed, float bearing, long time) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed((float) speed);
        l.setBearing(bearing);
        l.setAccuracy(6);
        l.setTime(time);
        l.setElapsedRealtimeNanos(time * 1000000L);
        return l;
    }

    /** A content provider of the phone's (SMS, contacts) that tests fill through query alone. */
    public abstract static class QueryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
