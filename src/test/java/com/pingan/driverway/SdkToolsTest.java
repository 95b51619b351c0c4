/*
 * Exercises PaxService's utility calls for a logged-in user: the current trip after a drive,
 * clearing every local store, replaying the bundled mock track through a running LocationService,
 * opening a vendor power-management screen, and the daily file log. drive() starts location
 * collection, feeds the short_json fixes and runs analysis before it returns the day's single
 * trip. The mock-replay test stops the replay thread before it ends, so it does not run into later
 * tests.
 */
package com.pingan.driverway;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Environment;

import com.pingan.driverway.database.GpsRecordDao;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.database.TravelRecordStore;
import com.pingan.driverway.database.model.GpsRecord;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.GpsFaker;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41: current trip; clear local data; mock GPS replaying res/raw short_json; keepPax; the file log. */
@RunWith(RobolectricTestRunner.class)
public class SdkToolsTest extends SdkTestSupport {

    @Test
    public void currentTripIsTheOneJustDriven() throws Exception {
        loginAndInit("13800000041");
        // The track starts 160 s ago, so its fixes lie in the past, and getCurrentRoadWay must
        // give the trip that analysis just made.
        RoadwayInfo trip = drive(shortJson(secondsAgo(160)));
        RoadwayInfo current = PaxService.getCurrentRoadWay();
        assertNotNull(current);
        assertEquals(trip.getRoadwayId(), current.getRoadwayId());
    }

    @Test
    public void clearDatabasesEmptiesLocalData() throws Exception {
        loginAndInit("13800000411");
        long start = secondsAgo(20 * 60);
        RoadwayInfo trip = drive(shortJson(start));
        // Each check below covers a different store: GPS rows, travel records over the full time
        // range, the day's trips, the day's travel info and the trip's abnormal points.
        PaxService.clearDatabases();
        assertTrue(GpsRecordDao.findByUserId(appsId).isEmpty());
        assertTrue(TravelRecordStore.findByUserAndTimeRange(appsId, 0L, Long.MAX_VALUE).isEmpty());
        assertTrue(trips(trip.getTravelId()).isEmpty());
        assertTrue(TravelInfoDao.findByTravelId(trip.getTravelId()).isEmpty());
        assertTrue(PaxService.getAbnormalPoint(trip.getRoadwayId()).isEmpty());
    }

    @Test
    public void mockGpsReplaysShortJsonIntoTracker() throws Exception {
        loginAndInit("13800000412");
        startLocation();
        long before = System.currentTimeMillis();
        // Replays the mock track through the running location service. Waiting for two rows shows
        // that fixes are being stored. The first row sits at the track's start, with a time at or
        // after `before`, so replayed fixes carry the time of the replay.
        PaxService.startMocking();
        waitFor(() -> GpsRecordDao.findByUserId(appsId).size() >= 2);
        GpsRecord first = GpsRecordDao.findByUserId(appsId).get(0);
        assertEquals(22.54, first.getLatitude(), 1e-6);
        assertEquals(114.05, first.getLongitude(), 1e-6);
        assertTrue(first.getTime() >= before);
        // ends the replay thread (it stops at its next point)
        ReflectionHelpers.setStaticField(GpsFaker.class, "fake", null);
        ReflectionHelpers.<Thread>getStaticField(GpsFaker.class, "fakeThread").join(3000);
    }

    @Test
    public void keepPaxOpensTheVendorPowerScreenThatExists() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ComponentName huawei = new ComponentName("com.huawei.systemmanager",
                "com.huawei.systemmanager.optimize.process.ProtectActivity");
        // Only this component is made resolvable, so keepPax must start it. The null check that
        // follows shows no second screen was started.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(huawei);
        PaxService.keepPax(activity);
        assertEquals(huawei, shadowOf(activity).getNextStartedActivity().getComponent());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fileLogAppendsToTodaysFile() throws Exception {
        loginAndInit("13800000413");
        Logger.warn("SdkToolsTest", "file log line");
        // The log file is named pa.<yyyyMMdd>.log in the app data path. Its line holds the level
        // letter, the tag and the message joined by slashes.
        File log = new File(Tools.getAppDataPath(), "pa." + DateUtils.formatNow("yyyyMMdd") + ".log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("W/SdkToolsTest/file log line"));
    }

    @Test
    public void fileLogKeepsNoFileOpenAndSkipsUnmountedStorage() throws Exception {
        loginAndInit("13800000414");
        Logger.info("SdkToolsTest", "file log line");
        File log = new File(Tools.getAppDataPath(), "pa." + DateUtils.formatNow("yyyyMMdd") + ".log");
        // /proc/self/fd lists the process's open descriptors. If none resolves to the log file,
        // Logger closed it after writing.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(log.getCanonicalPath(), fd.getCanonicalPath());
        }
        // With storage unmounted, the error call must return without throwing; the test asserts
        // nothing more.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Logger.error("SdkToolsTest", "no storage");
    }
}
