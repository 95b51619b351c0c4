/*
 * Checks that LocationService, started in the foreground, stores one gps_record row per GPS fix,
 * with the call state current when the fix arrived. The test feeds a synthetic track in batches
 * and changes the shadow phone's call state between them, so each batch is marked by the state set
 * just before it. It then reads the user's rows through GpsRecordDao and checks time, travel day,
 * position, speed, bearing, provider and SMS/call state. Fixes fed after the service is destroyed
 * must add no row.
 */
package com.pingan.driverway;

import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;

import com.pingan.driverway.database.GpsRecordDao;
import com.pingan.driverway.database.model.GpsRecord;
import com.pingan.driverway.service.LocationService;
import com.pingan.driverway.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J37: LocationService in the foreground, LocationTracker writing gps_record rows. */
@RunWith(RobolectricTestRunner.class)
public class GpsCollectTest extends SdkTestSupport {

    @Test
    public void locationServiceRecordsFixesWithCallState() throws Exception {
        loginAndInit("13800000037");
        ServiceController<LocationService> service = startLocation();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        // Whole seconds, so the stored time can be compared exactly with the first fix's time.
        long start = secondsAgo(10);
        // One segment of 10 m/s east for 6 s gives six fixes a second apart: fixes 0 and 1 are fed
        // with no call, 2 and 3 during the answered call, 4 during the outgoing call, and 5 after
        // destroy.
        List<Location> fixes = track(start, new double[]{10, 90, 6});
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        feed(fixes.subList(0, 2));
        // Ringing and then off-hook is an answered incoming call, so the rows for fixes 2 and 3
        // expect state 2.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        feed(fixes.subList(2, 4));
        // Off-hook straight from idle, with no ringing, is an outgoing call, so row 4 expects
        // state 1.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
        feed(fixes.subList(4, 5));

        // Rows are indexed as the fixes were fed, so rows.get(n) is fixes.get(n).
        List<GpsRecord> rows = GpsRecordDao.findByUserId(appsId);
        assertEquals(5, rows.size());
        GpsRecord first = rows.get(0);
        assertEquals(Long.valueOf(start), first.getTime());
        assertEquals(Long.valueOf(DateUtils.toDateInt(start)), first.getTravelId());
        assertEquals(fixes.get(0).getLatitude(), first.getLatitude(), 0);
        assertEquals(10, first.getSpeed(), 0);
        assertEquals(90, first.getBearing(), 0);
        assertEquals("gps", first.getProvider());
        assertEquals(Integer.valueOf(0), first.getSmsState());
        // 0 no call, 2 answering (rang first), 1 calling out
        assertEquals(Integer.valueOf(0), first.getCallState());
        assertEquals(Integer.valueOf(2), rows.get(2).getCallState());
        assertEquals(Integer.valueOf(1), rows.get(4).getCallState());

        // Once the service is destroyed, the sixth fix must not be stored, so the count stays at
        // 5.
        service.destroy();
        feed(fixes.subList(5, 6));
        assertEquals(5, GpsRecordDao.findByUserId(appsId).size());
    }
}
