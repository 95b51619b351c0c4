/*
 * Data holder for one trip: event counts, speeds, times and mileage at the top level, plus a
 * LastDeductScoreBean with float values under the event names.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class LastTripResponse extends BaseResponse {
    public int drivingScore;
    public double maxSpeed;
    public int sharpTurn;
    public int rapidDece;
    /**
     * beginTime and endTime are long while driveTime is int; the units of beginTime and endTime
     * are not fixed here.
     */
    public long beginTime;
    public double totalMileage;//总里程
    public int rapidAccel;
    public int tire;
    public int driveTime; //耗时
    public int phoneNo;
    public long endTime;
    public double averageSpeed;
    public String isLastTrip;

    public LastDeductScoreBean lastDeductScore;

    public static class LastDeductScoreBean {
        public float rapidAccel;
        public float rapidDece;
        public float phoneCall;
        public float sharpTurn;
        public float tire;

    }
}
