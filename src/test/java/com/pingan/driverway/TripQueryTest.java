/*
 * Checks PaxService's trip queries: daily trips, trip points and abnormal event types. They are
 * answered from the local cache after a drive, or from the server after an upload and a full local
 * clear, and the server's answer is then cached. The helpers turn each asynchronous listener call
 * into a return value: they hold the first callback's list and wait for it. A failing server
 * endpoint must reach onFail, which the helpers map to an empty list.
 */
package com.pingan.driverway;

import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.sdk.OuterPoint;
import com.pingan.driverway.sdk.OuterRoad;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.sdk.listener.DailyTripListener;
import com.pingan.driverway.sdk.listener.TripPointListener;
import com.pingan.driverway.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

/** J40: daily trips, trip points and a trip's abnormal points for the app (local cache, else the server). */
@RunWith(RobolectricTestRunner.class)
public class TripQueryTest extends SdkTestSupport {
    /**
     * Each test instance starts its track 20 minutes ago.
     */
    private final long start = secondsAgo(20 * 60);

    @Test
    public void dayDrivenHereComesFromLocalCache() throws Exception {
        loginAndInit("13800000040");
        RoadwayInfo trip = drive(shortJson(start));

        List<OuterRoad> roads = dailyTrips(trip.getTravelId());
        assertEquals(1, roads.size());
        OuterRoad road = roads.get(0);
        assertEquals(trip.getRoadwayId().longValue(), road.getRoadwayId());
        assertEquals(trip.getDistance(), road.getDistance(), 0);
        List<OuterPoint> points = tripPoints(road);
        // The bundled short_json trip gives 150 points.
        assertEquals(150, points.size());
        assertEquals(22.54, points.get(0).getLatitude(), 1e-6);
        assertEquals(new TreeSet<>(Arrays.asList(1, 2, 3)), eventTypes(road.getRoadwayId()));
    }

    @Test
    public void dayNotCachedIsFetchedFromServerThenCached() throws Exception {
        loginAndInit("13800000401");
        RoadwayInfo trip = drive(shortJson(start));
        // Waiting until the trip is marked uploaded before clearing means the next dailyTrips call
        // can only be answered by the server.
        upload();
        waitFor(() -> trips(trip.getTravelId()).get(0).getIsUpload() == 1);
        PaxService.clearDatabases();

        List<OuterRoad> roads = dailyTrips(trip.getTravelId());
        assertEquals(1, roads.size());
        OuterRoad road = roads.get(0);
        // A server trip's roadway id is the travel id times ten plus one; for example, travel id 7
        // gives 71.
        assertEquals(trip.getTravelId() * 10 + 1, road.getRoadwayId());
        // The distance makes a round trip through the server, so it is compared within 0.01 rather
        // than exactly.
        assertEquals(trip.getDistance(), road.getDistance(), 0.01);
        assertEquals(trip.getBeginTime().longValue(), road.getBeginTime());
        assertEquals(new TreeSet<>(Arrays.asList(1, 2, 3)), eventTypes(road.getRoadwayId()));
        assertEquals(150, tripPoints(road).size());
        // cached: the day's trip is now served locally, as a server (source 2) row
        assertEquals(2, trips(trip.getTravelId()).get(0).getSource().intValue());
        // A second query still gives one trip and the table holds one row, so caching the server's
        // answer does not duplicate the day.
        assertEquals(1, dailyTrips(trip.getTravelId()).size());
        assertEquals(1, trips(trip.getTravelId()).size());
    }

    @Test
    public void serverDownIsReportedAsFailure() throws Exception {
        loginAndInit("13800000402");
        // The server fails the endpoint named here. The finally block resets it even if the
        // assertion fails.
        server.failing = "getAjsDailyAndTripList";
        try {
            assertEquals(Collections.emptyList(), dailyTrips(DateUtils.getToday()));
        } finally {
            server.failing = null;
        }
    }

    private List<OuterRoad> dailyTrips(long day) throws Exception {
        // The list holds the callback's result. waitFor idles the main looper, so a callback
        // posted there can run, and the first result is returned.
        final List<List<OuterRoad>> result = new ArrayList<>();
        PaxService.getDailyTrips(String.valueOf(day), new DailyTripListener() {
            @Override
            public void onSuccess(List<OuterRoad> list) {
                result.add(list);
            }

            @Override
            public void onFail(String errorMsg) {
                result.add(Collections.<OuterRoad>emptyList());
            }
        });
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    private List<OuterPoint> tripPoints(OuterRoad road) throws Exception {
        final List<List<OuterPoint>> result = new ArrayList<>();
        PaxService.getTripPoints(road.getBeginTime(), road.getEndTime(), new TripPointListener() {
            @Override
            public void onSuccess(List<OuterPoint> list) {
                result.add(list);
            }

            @Override
            public void onFail(String errorMsg) {
                result.add(Collections.<OuterPoint>emptyList());
            }
        });
        waitFor(() -> !result.isEmpty());
        return result.get(0);
    }
}
