/*
 * Holds one trip's summary: start and end times, speeds, mileage, per-event fields and the driving
 * score, plus a nested breakdown of score deductions.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class TripInfoResponse extends BaseResponse {

    public int driveTime;
    public int sharpTurn;
    public int rapidDece;
    public double averageSpeed;
    public int phoneNo;
    public int tire;
    public LastDeductScoreBean lastDeductScore;
    public int drivingScore;
    public int beginTime;
    public int rapidAccel;
    public double maxSpeed;
    public int endTime;
    public double totalMileage;

    /**
     * Deductions are floats, unlike the int event fields of the outer class, so fractional values
     * survive decoding.
     */
    public static class LastDeductScoreBean {

        public float rapidDece;
        public float sharpTurn;
        public float tire;
        public float phoneCall;
        public float rapidAccel;
    }
}
