/*
 * Loads the GPS points of one trip, given as begin and end times in seconds, and reports them to a
 * TripPointListener on the main thread. run() looks in TravelRecordStore for the user's records in
 * that range. If none are found, it requests the trip's points from the server, converts them to
 * TravelRecord rows and stores them. The records are then reduced to OuterPoint objects, and an
 * empty result is reported as a failure.
 */
package com.pingan.driverway.task;

import android.content.Context;
import android.os.Handler;

import com.pingan.driverway.config.ServerConfig;
import com.pingan.driverway.database.TravelRecordStore;
import com.pingan.driverway.database.model.TravelRecord;
import com.pingan.driverway.network.GzipRequest;
import com.pingan.driverway.network.HurlStack;
import com.pingan.driverway.network.JsonParser;
import com.pingan.driverway.network.Response;
import com.pingan.driverway.response.PointResponse;
import com.pingan.driverway.sdk.OuterPoint;
import com.pingan.driverway.sdk.listener.TripPointListener;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Prefs;
import com.pingan.driverway.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TripPointThread extends Thread {

    /**
     * beginTime and endTime are seconds; they are multiplied by 1000 wherever a millisecond value
     * is needed.
     */
    public TripPointThread(Context ctx, long beginTime, long endTime, TripPointListener listener) {
        Logger.warn("TripPointThread", "beginTime -> " + beginTime + " ; endTime -> " + endTime);
        this.handler = new Handler(ctx.getMainLooper());
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.listener = listener;
    }

    @Override
    public void run() {

        List<TravelRecord> records = loadPointsFromCache();
        if (Tools.isListEmpty(records)) {
            // Whatever the fetch returns is written to the store, including an empty list after a
            // failed request.
            records = fetchPointsFromNet();
            TravelRecordStore.insertAll(records);
        }

        Logger.info("TripPointThread", "fetch size -> " + records.size());

        List<OuterPoint> outerPoints = toOuterPoints(records);
        // An empty list here covers both a failed request and a trip with no points, and both get
        // the same message.
        if (Tools.isListEmpty(outerPoints)) {
            notifyFail("no point this trip");
        } else {
            notifySuccess(outerPoints);
        }
    }

    /**
     * Queries by user id and the range in milliseconds, so a begin of 1,500,000,000 s becomes
     * 1,500,000,000,000 ms.
     */
    private List<TravelRecord> loadPointsFromCache() {
        String userId = Prefs.getString("APPS_ID");

        List<TravelRecord> records = TravelRecordStore
                .findByUserAndTimeRange(userId, beginTime * 1000, endTime * 1000);
        Logger.info("TripPointThread", "fetch from cache -> " + Tools.getListSize(records));
        return records;
    }

    private List<TravelRecord> fetchPointsFromNet() {
        Logger.info("TripPointThread", "fetch from net");

        GzipRequest request = new GzipRequest(ServerConfig.tripPointsUrl);
        request.addAuthHeaders();
        request.addCommonParams();

        // Only the begin time is sent, formatted as yyMMddHHmmss from milliseconds; endTime limits
        // only the cache query.
        request.addParam("startTime",
                DateUtils.formatTime(beginTime * 1000, "yyMMddHHmmss"));

        Response response = HurlStack.execute(request);

        List<TravelRecord> records;
        if (!response.isSuccess()) {
            records = Collections.emptyList();
        } else {
            String content = response.getBody();
            Logger.warn("TripPointThread", content);
            PointResponse pointResponse = JsonParser.parseTripPoints(content);
            records = toTravelRecords(pointResponse);
        }

        return records;
    }

    /**
     * Maps each TrackPoint to a TravelRecord for the current user with record type 0. The server's
     * recordId doubles as the point's time in seconds: recordId 1,500,000,000 gives a time of
     * 1,500,000,000,000 ms and a travel id from DateUtils.toDateInt of that value. createdAt and
     * the point's roadway index are not copied.
     */
    private List<TravelRecord> toTravelRecords(PointResponse pointResponse) {
        List<PointResponse.TrackPoint> points = pointResponse.points;
        Logger.info("TripPointThread", "point size = " + points.size());

        String userId = Prefs.getString("APPS_ID");

        List<TravelRecord> records = new ArrayList<>();

        for (PointResponse.TrackPoint trackPoint : points) {
            TravelRecord record = new TravelRecord();

            record.setRecordId(trackPoint.recordId);
            record.setTime(1000 * trackPoint.recordId);
            record.setTravelId(DateUtils.toDateInt(trackPoint.recordId * 1000));
            record.setAccuracy(trackPoint.accuracy);
            record.setAltitude(trackPoint.altitude);
            record.setLatitude(trackPoint.latitude);
            record.setLongitude(trackPoint.longitude);
            record.setCallState(trackPoint.callState);
            record.setMapType(trackPoint.mapType);
            record.setRecordIndex(trackPoint.recordIndex);
            record.setOrientation(trackPoint.orientation);
            record.setSpeed(trackPoint.speed);
            record.setValid(trackPoint.valid);
            record.setUserId(userId);
            record.setRecordType(0);

            record.setTerminalType(pointResponse.terminalType);
            records.add(record);
        }
        return records;
    }

    /**
     * Exposes only ids, position, speed and orientation, which is renamed to bearing. A null or
     * empty input gives the immutable Collections.emptyList().
     */
    private List<OuterPoint> toOuterPoints(List<TravelRecord> dbPoints) {
        List<OuterPoint> outerPoints;
        if (Tools.isListEmpty(dbPoints)) {
            outerPoints = Collections.emptyList();
        } else {
            outerPoints = new ArrayList<>();
            for (TravelRecord point : dbPoints) {
                OuterPoint outerPoint = new OuterPoint();

                outerPoint.setRecordId(point.getRecordId());
                outerPoint.setTravelId(point.getTravelId());
                outerPoint.setRoadwayId(point.getRoadwayId());
                outerPoint.setLatitude(point.getLatitude());
                outerPoint.setLongitude(point.getLongitude());
                outerPoint.setSpeed(point.getSpeed());
                outerPoint.setBearing(point.getOrientation());

                outerPoints.add(outerPoint);
            }
        }
        return outerPoints;
    }

    /**
     * Runs the listener on the main thread; notifyFail does the same with a fixed message.
     */
    private void notifySuccess(final List<OuterPoint> points) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(points);
            }
        });
    }

    private void notifyFail(final String errorMsg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(errorMsg);
            }
        });
    }

    private TripPointListener listener;

    private long beginTime;

    private long endTime;

    private Handler handler;
}
