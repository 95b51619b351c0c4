package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class TodayScoreRadarResponse extends BaseResponse {
    /**
     * success : true
     * message : 今日安驾评分雷达
     * drivingScore : 92
     * mileage : 572.5
     * fault : {"phoneNo":3,"sharpTurn":0,"rapidDece":1,"tire":0,"rapidAccel":1}
     * pageNo : 1
     * isNull : 1
     */

    public int drivingScore; //今日安驾评分
    /**
     * mileage is a float here but a String in TodayScoreResponse.
     */
    public float mileage;  //里程
    /**
     * RadarBean has no no-argument constructor, so building it from JSON relies on the
     * deserializer.
     */
    public RadarBean fault;
    public String isNull; // isNull=1，数据DriverInfoResponse中数据

}
