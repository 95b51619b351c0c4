package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class TodayScoreResponse extends BaseResponse {
    /**
     * success : true
     * message : 今日列表
     * pageNo : 1
     * description :
     * drivingScore : 100
     * mileage : 0
     * defeatPercent : 33
     * isFault : 0
     */

    public int drivingScore;
    /**
     * defeatPercent and mileage are Strings here, though ChartBean holds them as int and float.
     */
    public String defeatPercent;
    public String isFault;  //1 有故障， 0 没有故障
    public String mileage;  //里程

}
