/*
 * Feeds generated GPS tracks into LocationService and checks what the analysis stores: trips as
 * RoadwayInfo, each trip's event types, per-day travel totals and the validity of each fix. Every
 * case runs loginAndInit, startLocation, track, feed and analyse in that order, or drive for the
 * whole sequence. A track is built from segments; the third number of each segment is how many
 * fixes it has, as the 40-fix track split at 10 shows. Each single-rule case expects exactly one
 * trip whose event types are one number, paired with its rule by the test names. SmsProvider
 * answers the query for the last sent message.
 */
package com.pingan.driverway;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.pingan.driverway.analyse.TravelCalc;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.database.TravelRecordStore;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.service.LocationService;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J38: GPS records into travel records, trips and abnormal events; one track made for each rule. */
@RunWith(RobolectricTestRunner.class)
public class AnalyseTest extends SdkTestSupport {
    /**
     * Every track begins twenty minutes back; the trips and totals are looked up by the date of
     * this start.
     */
    private final long start = secondsAgo(20 * 60);

    @Test
    public void shortJsonTrackBecomesTripWithItsEvents() throws Exception {
        loginAndInit("13800000038");
        RoadwayInfo trip = drive(shortJson(start));
        assertTrue(trip.getDistance() > 1000);
        assertEquals(149, trip.getTime().longValue());
        assertEquals(new TreeSet<>(Arrays.asList(1, 2, 3)), eventTypes(trip.getRoadwayId()));
        long day = DateUtils.toDateInt(start);
        // The day's total distance equals the trip's distance within 1.
        assertEquals(trip.getDistance(), TravelInfoDao.findByUserAndTravel(appsId, day).getDistance(), 1);
    }

    @Test
    public void hardBrake() throws Exception {
        // The first value falls by 3 between single fixes, from 14 to 5, which gives only type 1.
        assertEquals(types(1), events(new double[]{14, 90, 20}, new double[]{11, 90, 1}, new double[]{8, 90, 1},
                new double[]{5, 90, 20}));
    }

    @Test
    public void hardAcceleration() throws Exception {
        // The first value rises by 2.5 between single fixes, from 5 to 12.5, which gives only type
        // 2.
        assertEquals(types(2), events(new double[]{5, 90, 20}, new double[]{7.5, 90, 1}, new double[]{10, 90, 1},
                new double[]{12.5, 90, 20}));
    }

    @Test
    public void sharpLeftTurn() throws Exception {
        // With the first value held at 11, the heading drops from 90 to 0 in steps of 15 or 20,
        // which gives type 3.
        assertEquals(types(3), events(new double[]{11, 90, 15}, new double[]{11, 75, 1}, new double[]{11, 55, 1},
                new double[]{11, 35, 1}, new double[]{11, 15, 1}, new double[]{11, 0, 15}));
    }

    @Test
    public void sharpRightTurnHeadingWest() throws Exception {
        // The heading rises from 200 to 290, which gives type 4.
        assertEquals(types(4), events(new double[]{11, 200, 15}, new double[]{11, 220, 1}, new double[]{11, 240, 1},
                new double[]{11, 260, 1}, new double[]{11, 280, 1}, new double[]{11, 290, 15}));
    }

    @Test
    public void overspeed() throws Exception {
        // The first value climbs to 30 and holds there for 12 fixes, which gives type 5.
        assertEquals(types(5), events(new double[]{20, 90, 5}, new double[]{25, 90, 1}, new double[]{30, 90, 12}));
    }

    @Test
    public void phoneCallWhileDriving() throws Exception {
        loginAndInit("13800000381");
        List<Location> fixes = track(start, new double[]{10, 90, 40});
        startLocation();
        feed(fixes.subList(0, 10));
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The call goes off-hook after the first ten fixes are fed, so it happens during the trip.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        assertEquals(types(6), eventsAfter(fixes.subList(10, 40)));
    }

    @Test
    public void smsSentWhileDriving() throws Exception {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        loginAndInit("13800000382");
        List<Location> fixes = track(start, new double[]{10, 90, 40});
        startLocation();
        feed(fixes.subList(0, 10));
        // The send time is set only after the first ten fixes are fed.
        SmsProvider.sent = start + 10500;
        assertEquals(types(8), eventsAfter(fixes.subList(10, 40)));
    }

    @Test
    public void fatigueAfterTireDriveLimit() throws Exception {
        loginAndInit("13800000383");
        // The limit is set to 20 before the service starts, and the 40-fix track goes past it.
        Prefs.putInt("PARAM_TIRE_DRIVE", 20);
        startLocation();
        assertEquals(types(11), eventsAfter(track(start, new double[]{10, 90, 40})));
    }

    @Test
    public void trackShorterThan300mIsNoTrip() throws Exception {
        loginAndInit("13800000384");
        startLocation();
        // By the test's name, 20 fixes of this segment stay under the 300 m a trip needs, so no
        // trip is stored.
        feed(track(start, new double[]{10, 90, 20}));
        analyse();
        assertEquals(Collections.emptyList(), trips(DateUtils.toDateInt(start)));
    }

    @Test
    public void slowStretchBetweenDrivesCountsOnce() throws Exception {
        loginAndInit("13800000385");
        // The trip's distance must equal the path length of only its valid records within 1, so
        // the slow stretch is counted once.
        RoadwayInfo trip = drive(track(start, new double[]{10, 90, 40}, new double[]{2, 90, 60},
                new double[]{10, 90, 40}));
        assertEquals(TravelCalc.totalPathLength(TravelRecordStore.findValidInRange(trip.getBeginTime(),
                trip.getEndTime())), trip.getDistance(), 1);
    }

    @Test
    public void jumpInSpeedOrPositionIsInvalidPoint() throws Exception {
        loginAndInit("13800000386");
        List<Location> fixes = track(start, new double[]{10, 90, 30});
        // Fix 10 jumps to a speed of 25 inside a run at 10. Removing fix 19 leaves a one-fix gap
        // in time before the fix now at index 19, which is also moved 4 degrees south. Both are
        // stored as invalid, and a record's id is its fix time divided by 1000.
        fixes.get(10).setSpeed(25);
        fixes.remove(19);
        fixes.get(19).setLatitude(fixes.get(19).getLatitude() - 4);
        startLocation();
        feed(fixes);
        analyse();
        assertEquals(0, TravelRecordStore.findByRecordId(fixes.get(10).getTime() / 1000).getValid().intValue());
        assertEquals(0, TravelRecordStore.findByRecordId(fixes.get(19).getTime() / 1000).getValid().intValue());
    }

    @Test
    public void secondUserOnTheSameDayKeepsFirstUsersTotals() throws Exception {
        loginAndInit("13800000387");
        ServiceController<LocationService> location = startLocation();
        feed(shortJson(start));
        analyse();
        // The first user's service is destroyed before the second login; the second user's drive
        // then uses a service of its own.
        location.destroy();
        // appsId is replaced by the next loginAndInit, so the first user's id is kept here.
        String first = appsId;
        RoadwayInfo trip = trips(DateUtils.toDateInt(start)).get(0);
        loginAndInit("13800000388");
        drive(shortJson(secondsAgo(10 * 60)));
        // The first user's total for that travel is unchanged by the second user's drive.
        assertEquals(trip.getDistance(), TravelInfoDao.findByUserAndTravel(first, trip.getTravelId()).getDistance(), 1);
    }

    private TreeSet<Integer> types(Integer... types) {
        return new TreeSet<>(Arrays.asList(types));
    }

    private Object events(double[]... segments) throws Exception {
        loginAndInit("13800000380");
        startLocation();
        return eventsAfter(track(start, segments));
    }

    /**
     * Fails unless exactly one trip is stored for the start's day. The result is returned as
     * Object so assertEquals compares it with the expected TreeSet by equals.
     */
    private Object eventsAfter(List<Location> fixes) throws Exception {
        feed(fixes);
        analyse();
        List<RoadwayInfo> trips = trips(DateUtils.toDateInt(start));
        assertEquals(1, trips.size());
        return eventTypes(trips.get(0).getRoadwayId());
    }

    /** content://sms as Tools reads it: the date of the last sent message. */
    public static class SmsProvider extends QueryProvider {
        /**
         * Static so that tests can set it without the provider instance Robolectric creates;
         * onCreate resets it to 0.
         */
        static long sent;

        @Override
        public boolean onCreate() {
            sent = 0;
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"date"});
            // Only a path under /sent with a positive send time gets a row; any other query gets
            // an empty cursor, read as no sent message.
            if (uri.getPath().startsWith("/sent") && sent > 0) {
                cursor.addRow(new Object[]{sent});
            }
            return cursor;
        }
    }
}
