/*
 * JSON model of a trip's track-point reply. TripPointThread turns each TrackPoint into a
 * TravelRecord, using recordId also as the time in seconds, and stamps every record with the
 * response-level terminalType.
 */
package com.pingan.driverway.response;

import java.util.ArrayList;
import java.util.List;

public class PointResponse extends BaseResponse {

    public List<TrackPoint> points = new ArrayList<>();

    public int terminalType;

    public static class TrackPoint {

        public long recordId;

        public long createdAt;

        public double latitude;

        public double longitude;

        public double altitude;

        public double speed;

        public int orientation;

        public int mapType;

        public int callState;

        public int recordIndex;

        public int roadwayIndex;

        public int valid;

        public double accuracy;
    }

}
