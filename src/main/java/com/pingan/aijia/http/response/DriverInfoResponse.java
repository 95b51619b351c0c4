/*
 * Flat data holder for one driver summary; it mixes int, float, long, double and String fields, so
 * each must be read with its own type.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class DriverInfoResponse extends BaseResponse {
    public int drivingScore;//今日安驾评分
    public float mileage;  //公里数
    public long driveTime;//耗时：秒
    public double totalPoint; //总积分
    public String albumurl;
    public String isLastTrip; // 1：驾驶数据，0：无数据
}
