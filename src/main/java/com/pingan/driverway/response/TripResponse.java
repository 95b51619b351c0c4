/*
 * JSON model of one day's trip reply, read by DailyTripThread. Trip feeds a TravelInfo row, and
 * each Roadway becomes a RoadwayInfo whose id is built from the trip's start time and its list
 * position. Each AbnormalEvent becomes an AbnormalInfo tied to that same roadway id, and startTime
 * and each event's time are multiplied by 1000 on the way in.
 */
package com.pingan.driverway.response;

import java.util.List;

public class TripResponse extends BaseResponse {

    public Trip trip;

    public static class Trip {

        public long startTime;

        public long time;

        public double distance;

        public double speed;

        public double maxSpeed;

        public double score;

        public int terminalType;

        public List<Roadway> roadways;
    }

    public static class Roadway {

        /**
         * Parsed with Integer.parseInt into the stored roadway type, as is driverType, so both
         * must hold decimal integers.
         */
        public String roadwayType;

        // 驾驶员编号
        public String driverType;

        // 行程值
        public int tripValue;

        // 平均速度
        public double averageSpeed;

        public long beginTime;

        public long endTime;

        public long time;

        public double distance;

        public double startLatitude;

        public double startLongitude;

        public double endLatitude;

        public double endLongitude;

        public List<AbnormalEvent> abnormalEvents;

        public String remark;
    }

    public static class AbnormalEvent {

        public long time;

        public int type;

        public int valid;

        public int roadwayIndex;

        public int recordIndex;

        public int recordId;

        public double accuracy;

        public double latitude;

        public double longitude;

        public int altitude;

        public int speed;

        public int bearing;

        public int callState;

        public int mapType;
    }
}
