/*
 * Loads one day's driving roadways for the current user and reports them to a DailyTripListener on
 * the main thread. run() first asks the local roadway table. Only when that yields nothing does it
 * request the day's trip from the server, convert the reply into TravelInfo, RoadwayInfo and
 * AbnormalInfo rows, and store all three before handing back the roadways. Either list is then
 * reduced to OuterRoad objects for the listener.
 */
package com.pingan.driverway.task;

import android.content.Context;
import android.os.Handler;

import com.pingan.driverway.config.ServerConfig;
import com.pingan.driverway.database.AbnormalInfoDao;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.database.model.AbnormalInfo;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.database.model.TravelInfo;
import com.pingan.driverway.network.GzipRequest;
import com.pingan.driverway.network.HurlStack;
import com.pingan.driverway.network.JsonParser;
import com.pingan.driverway.network.Response;
import com.pingan.driverway.response.TripResponse;
import com.pingan.driverway.sdk.OuterRoad;
import com.pingan.driverway.sdk.listener.DailyTripListener;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Prefs;
import com.pingan.driverway.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DailyTripThread extends Thread {

    @Override
    public void run() {

        List<RoadwayInfo> roadways = loadRoadwaysFromCache();

        // A null result counts as empty, so either one falls through to the network fetch.
        if (roadways == null || roadways.size() == 0) {
            roadways = fetchRoadwaysFromNet();
        }

        List<OuterRoad> roads = toOuterRoads(roadways);
        // Network failures, unparsable replies and days without roadways all arrive here as an
        // empty list and get the same message, so the listener cannot tell them apart.
        if (roads == null | roads.size() == 0) {
            notifyFail("no trip today");
        } else {
            notifySuccess(roads);
        }
    }

    /**
     * Translates the server's abnormal-event type into the code stored in AbnormalInfo. For
     * example, 7 becomes 1, 12 becomes 6 and 17 becomes 11, while any value not listed, such as 11
     * or 16, becomes 0.
     */
    private int mapCode(int code) {
        switch (code) {
            case 7:
                code = 1;
                break;
            case 8:
                code = 2;
                break;
            case 9:
                code = 3;
                break;
            case 10:
                code = 4;
                break;
            case 12:
                code = 6;
                break;
            case 13:
                code = 7;
                break;
            case 14:
                code = 8;
                break;
            case 15:
                code = 9;
                break;
            case 17:
                code = 11;
                break;
            default:
                code = 0;
                break;
        }
        return code;
    }

    /**
     * Copies the fields exposed to SDK callers from each RoadwayInfo, keeping list order; type,
     * driver type, duration and terminal type are not carried over. A null or empty input returns
     * the immutable Collections.emptyList(), so callers must not add to the result.
     */
    private List<OuterRoad> toOuterRoads(List<RoadwayInfo> roadways) {
        List<OuterRoad> outerRoads;
        if (Tools.isListEmpty(roadways)) {
            outerRoads = Collections.emptyList();
        } else {
            outerRoads = new ArrayList<>();

            for (RoadwayInfo roadway : roadways) {
                OuterRoad outerRoad = new OuterRoad();

                outerRoad.setBeginTime(roadway.getBeginTime());
                outerRoad.setEndTime(roadway.getEndTime());
                outerRoad.setIsUpload(roadway.getIsUpload());
                outerRoad.setDistance(roadway.getDistance());
                outerRoad.setRoadwayId(roadway.getRoadwayId());
                outerRoad.setTravelId(roadway.getTravelId());
                outerRoad.setStartLongitude(roadway.getStartLongitude());
                outerRoad.setStartLatitude(roadway.getStartLatitude());
                outerRoad.setEndLongitude(roadway.getEndLongitude());
                outerRoad.setEndLatitude(roadway.getEndLatitude());
                outerRoad.setAverageSpeed(roadway.getAverageSpeed());
                outerRoad.setTripValue(roadway.getTripValue());

                outerRoads.add(outerRoad);
            }
        }
        return outerRoads;
    }

    /**
     * Flattens every roadway's abnormal events into one list of rows for the current user. The
     * roadway id is derived exactly as in buildRoadways, from the travel id and the 1-based
     * roadway position, so each event links to the RoadwayInfo stored with it. Changing one
     * derivation without the other breaks that link.
     */
    private List<AbnormalInfo> buildAbnormals(TripResponse.Trip trip) {

        String userId = Prefs.getString("APPS_ID");

        List<AbnormalInfo> abnormalInfos = new ArrayList<>();

        List<TripResponse.Roadway> roadways = trip.roadways;
        for (int i = 0; i < roadways.size(); i++) {
            TripResponse.Roadway roadway = roadways.get(i);
            long travelId = DateUtils.toDateInt(trip.startTime * 1000);

            for (int j = 0; j < roadway.abnormalEvents.size(); j++) {
                TripResponse.AbnormalEvent event = roadway.abnormalEvents.get(j);
                AbnormalInfo abnormalInfo = new AbnormalInfo();

                abnormalInfo.setUserId(userId);
                // This is string concatenation, not addition: travel id 1234 with the second
                // roadway (i = 1) gives "12342", parsed to 12342, and a tenth roadway gives
                // 123410.
                abnormalInfo.setRoadwayId(Long.parseLong(travelId + "" + (i + 1)));
                abnormalInfo.setTravelId(travelId);
                abnormalInfo.setTerminalType(trip.terminalType);
                abnormalInfo.setLatitude(event.latitude);
                abnormalInfo.setLongitude(event.longitude);
                abnormalInfo.setTime(event.time * 1000);
                abnormalInfo.setType(mapCode(event.type));

                abnormalInfos.add(abnormalInfo);
            }
        }

        return abnormalInfos;
    }

    /**
     * Reads roadways stored for the current user under terminal 0 and the requested tripDate, the
     * same number sent to the server as tripDateStr.
     */
    private List<RoadwayInfo> loadRoadwaysFromCache() {
        Logger.info("DailyTripThread", "fetch from cache");

        String userId = Prefs.getString("APPS_ID");
        List<RoadwayInfo> roadwayInfos = RoadwayInfoDao.findByTravelAndTerminal(userId, 0, tripDate);

        Logger.info("DailyTripThread", "fetch from cache succeed, size -> " + roadwayInfos.size());

        return roadwayInfos;
    }

    /**
     * A failed request, an unparsable body or a reply without trip returns an immutable empty list
     * and writes nothing. Otherwise the converted rows are saved locally before the roadways are
     * returned.
     */
    private List<RoadwayInfo> fetchRoadwaysFromNet() {
        Logger.info("DailyTripThread", "fetch from net");

        String userId = Prefs.getString("APPS_ID");

        // http request
        GzipRequest request = new GzipRequest(ServerConfig.dailyAndTripListUrl);
        request.addCommonParams();
        request.addAuthHeaders();
        request.addParam("tripDateStr", String.valueOf(tripDate));
        Response response = HurlStack.execute(request);

        List<RoadwayInfo> roadwayInfos;
        if (!response.isSuccess()) {
            roadwayInfos = Collections.emptyList();
        } else {
            String content = response.getBody();
            Logger.warn("DailyTripThread", content);
            TripResponse tripResponse = JsonParser.parseTripResponse(content);

            if (tripResponse == null || tripResponse.trip == null) {
                roadwayInfos = Collections.emptyList();
            } else {
                // transform TripResponse to TravelInfo
                TravelInfo travelInfo = buildTravelInfo(tripResponse.trip);

                // transform TripResponse to RoadwayInfo
                roadwayInfos = buildRoadways(tripResponse.trip);

                List<AbnormalInfo> abnormalInfos = buildAbnormals(tripResponse.trip);

                // back up to cache
                TravelInfoDao.updateOrInsert(userId, 0, travelInfo);
                // Roadways and events are inserted as new rows, while the travel row is updated or
                // inserted under terminal 0.
                RoadwayInfoDao.insertAll(roadwayInfos);
                AbnormalInfoDao.insertAll(abnormalInfos);

                Logger.info("DailyTripThread", "fetch from net, size -> " + roadwayInfos.size());
            }
        }

        return roadwayInfos;
    }

    /**
     * Builds one RoadwayInfo per server roadway, in list order, all sharing the travel id from
     * trip.startTime * 1000. Ids follow the same concatenation rule as buildAbnormals.
     */
    private List<RoadwayInfo> buildRoadways(TripResponse.Trip trip) {
        String userId = Prefs.getString("APPS_ID");
        List<TripResponse.Roadway> netRoadways = trip.roadways;
        List<RoadwayInfo> roadways = new ArrayList<>();

        // build RoadwayInfos from TripResponse
        long travelId = DateUtils.toDateInt(trip.startTime * 1000);

        for (int i = 0; i < netRoadways.size(); i++) {

            TripResponse.Roadway responseRoadway = netRoadways.get(i);

            RoadwayInfo roadway = new RoadwayInfo();

            roadway.setRoadwayId(Long.parseLong(travelId + "" + (i + 1)));
            roadway.setUserId(userId);
            roadway.setTravelId(travelId);

            roadway.setTerminalType(trip.terminalType);
            roadway.setDistance(responseRoadway.distance);
            roadway.setBeginTime(responseRoadway.beginTime);
            roadway.setEndTime(responseRoadway.endTime);
            roadway.setTime(responseRoadway.time);

            roadway.setStartLongitude(responseRoadway.startLongitude);
            roadway.setStartLatitude(responseRoadway.startLatitude);
            roadway.setEndLongitude(responseRoadway.endLongitude);
            roadway.setEndLatitude(responseRoadway.endLatitude);

            // 行程值
            roadway.setTripValue(responseRoadway.tripValue);
            // 平均速度
            roadway.setAverageSpeed(responseRoadway.averageSpeed);

            // Integer.parseInt throws NumberFormatException on a non-numeric roadwayType or
            // driverType, which ends the thread before any listener call.
            roadway.setType(Integer.parseInt(responseRoadway.roadwayType));
            // Server roadways are stored with isUpload 1, the value UploadPackageThread sets once
            // every package of a roadway has been accepted.
            roadway.setIsUpload(1);
            roadway.setIsDownload(0);

            roadway.setValid(1);
            roadway.setDriverType(Integer.parseInt(responseRoadway.driverType));

            roadway.setSource(2);

            roadways.add(roadway);
        }

        Logger.info("DailyTripThread", "initRoadWayInfos" + roadways.size());
        return roadways;
    }

    /**
     * Summarises the whole trip for the travel table. The travel id comes from startTime * 1000 as
     * it does for roadways and events, so all three tables share it.
     */
    private TravelInfo buildTravelInfo(TripResponse.Trip trip) {
        String userId = Prefs.getString("APPS_ID");

        TravelInfo travelInfo = new TravelInfo();
        travelInfo.setUserId(userId);
        travelInfo.setTravelId(DateUtils.toDateInt(trip.startTime * 1000));

        travelInfo.setTime(trip.time);
        travelInfo.setDistance(trip.distance);
        travelInfo.setSpeed(trip.speed);
        travelInfo.setScore(trip.score);
        travelInfo.setTerminalType(trip.terminalType);

        return travelInfo;
    }

    /**
     * The listener runs on the main looper's thread, not on this worker thread.
     */
    private void notifySuccess(final List<OuterRoad> roads) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(roads);
            }
        });
    }

    /**
     * Uses the same hand-off as notifySuccess. The message is fixed text, not the cause of the
     * empty result.
     */
    private void notifyFail(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(message);
            }
        });
    }

    /**
     * tripDate must be a decimal number string, since Long.parseLong throws otherwise. The Handler
     * is bound to the context's main looper so that both callbacks reach the UI thread.
     */
    public DailyTripThread(Context context, String tripDate, DailyTripListener listener) {
        this.tripDate = Long.parseLong(tripDate);
        this.listener = listener;
        this.handler = new Handler(context.getMainLooper());
    }

    private DailyTripListener listener;

    private Long tripDate;

    private Handler handler;
}
