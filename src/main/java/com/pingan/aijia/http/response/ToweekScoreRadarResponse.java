/*
 * Carries mileage, an integer driving score, radar fault data and an isNull text flag.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class ToweekScoreRadarResponse extends BaseResponse {

    public float mileage;
    public int drivingScore;
    public RadarBean fault;
    public String isNull;


}
