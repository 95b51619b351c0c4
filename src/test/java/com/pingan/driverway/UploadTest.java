/*
 * Checks that UploadService sends analysed trips to the server and marks their RoadwayInfo rows as
 * uploaded. Each test drives the short_json track, starts an upload and polls the stored row. The
 * cases are a normal upload checked against the server's day list, a session ended by a later
 * login, a gzip package the server refuses, and a device with Wi-Fi but no mobile network.
 * uploadCount counts attempts, so a refused attempt leaves isUpload at 0 but raises the count.
 */
package com.pingan.driverway;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pingan.aijia.BaseApplication;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.driverway.config.ServerConfig;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.model.RoadwayInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J39: trips uploaded in gzip JSON packages (UploadService, UploadPackageThread) and marked uploaded. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest extends SdkTestSupport {
    private final long start = secondsAgo(20 * 60);

    @Test
    public void tripUploadedAndMarked() throws Exception {
        loginAndInit("13800000039");
        RoadwayInfo trip = drive(shortJson(start));
        upload();
        // The upload runs on the service's own threads, so the stored row is polled until it is
        // marked.
        waitFor(() -> stored(trip).getIsUpload() == 1);

        JSONObject day = new JSONObject(get("/toc-tcs/do/app/first/getAjsDailyAndTripList?tripDateStr="
                + trip.getTravelId()));
        JSONArray onServer = day.getJSONObject("dailyDTO").getJSONArray("tripList");
        assertEquals(1, onServer.length());
        assertEquals(trip.getDistance(), onServer.getJSONObject(0).getDouble("mileages"), 0.01);
        assertEquals(trip.getBeginTime().longValue(), onServer.getJSONObject(0).getLong("startTime"));
        assertEquals(3, onServer.getJSONObject(0).getJSONArray("points").length());
    }

    @Test
    public void uploadRefusedForEndedSessionThenAccepted() throws Exception {
        loginAndInit("13800000391");
        RoadwayInfo trip = drive(shortJson(start));
        // a login on another device ends this session: the server answers 07
        String newToken = serverLogin("13800000391").getString("token");
        // Shutting down the service's executor and waiting lets the refused attempt finish before
        // the row is read. One attempt shows as isUpload 0 and uploadCount 1.
        ExecutorService executor = ReflectionHelpers.getField(upload().get(), "executor");
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);
        assertEquals(0, stored(trip).getIsUpload().intValue());
        assertEquals(1, stored(trip).getUploadCount().intValue());

        // logged in again here: the app stores the token and sets the SDK up again
        PreferenceHelper.put(PreferenceHelper.PreferenceKey.TOKEN, newToken);
        // Sets the SDK up again with the new token; the second upload is accepted and counted as
        // attempt 2.
        BaseApplication.initPA();
        upload();
        waitFor(() -> stored(trip).getIsUpload() == 1);
        assertEquals(2, stored(trip).getUploadCount().intValue());
    }

    @Test
    public void packageRefusedAsBadGzipIsSentAgainPlain() throws Exception {
        loginAndInit("13800000392");
        RoadwayInfo trip = drive(shortJson(start));
        // Appends a flag to the message service URL that makes the server refuse the gzip body.
        // The trip is marked only if the plain resend is accepted.
        ServerConfig.messageServiceUrl += "_gzipFailed=1&";
        upload();
        waitFor(() -> stored(trip).getIsUpload() == 1);
    }

    @Test
    public void uploadOnDeviceWithoutMobileRadio() throws Exception {
        loginAndInit("13800000393");
        RoadwayInfo trip = drive(shortJson(start));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile network info is null, as on a device with no mobile radio, and Wi-Fi is
        // connected. The upload must still go through.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        upload();
        waitFor(() -> stored(trip).getIsUpload() == 1);
    }

    /**
     * Finds the trip's current row by roadway id among the user's rows for that travel day, or
     * returns null if it is not there.
     */
    private RoadwayInfo stored(RoadwayInfo trip) {
        for (RoadwayInfo r : RoadwayInfoDao.findByUserAndTravel(appsId, trip.getTravelId())) {
            if (r.getRoadwayId().equals(trip.getRoadwayId())) {
                return r;
            }
        }
        return null;
    }
}
