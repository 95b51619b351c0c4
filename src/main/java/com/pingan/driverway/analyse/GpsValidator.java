/*
 * Checks one GpsRecord and returns 0 to accept it, or the fail code of the first rule it breaks.
 * Rules on the point alone run first: coordinate, bearing and speed signs, speed above 41.6,
 * accuracy above 100, and the "lbs" provider. Only if the point passes all of these and a previous
 * record exists do the rules that compare it with element 0 of existRecords run. Those cover an
 * identical position, a time gap over thirty days, a speed jump within one second, a jump of more
 * than 3 degrees, and drift. All time differences are in milliseconds.
 */
package com.pingan.driverway.analyse;

import com.pingan.driverway.database.model.GpsRecord;
import com.pingan.driverway.database.model.TravelRecord;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Tools;

import java.util.List;

/**
 * GPS数据校验器
 */
public class GpsValidator {

    /**
     * Only element 0 of existRecords is ever used as the earlier point. A null or empty list skips
     * every pairwise rule.
     */
    public static int validate(List<TravelRecord> existRecords, GpsRecord gpsRecord) {
        int failCode = 0;

        final double longitude = gpsRecord.getLongitude();
        final double latitude = gpsRecord.getLatitude();
        final String provider = gpsRecord.getProvider();
        final double accuracy = gpsRecord.getAccuracy();
        final double speed = gpsRecord.getSpeed();
        final double bearing = gpsRecord.getBearing();
        final long gpsTime = gpsRecord.getTime();

        // 经纬度、方向角、速度小于0
        if (latitude <= 0 || longitude <= 0 || bearing < 0 || speed < 0) {
            // Latitude and longitude fail at zero as well as below it, while a bearing or speed of
            // exactly zero passes.
            failCode = 1001;
            Logger.error("Validator", "\u7ecf\u7eac\u5ea6\u3001\u65b9\u5411\u89d2\u3001\u901f\u5ea6\u5c0f\u4e8e0 -> " + gpsRecord.getTime());

            // 速度 > 41.6m/s (150km/h)
        } else if (speed > 41.6f) {
            failCode = 1008;
            Logger.error("Validator", "\u901f\u5ea6\u8fc7\u5927 > 41.6m/s -> " + gpsRecord.getTime());

            // 精度 > 100
        } else if (accuracy > 100) {
            failCode = 1002;
            Logger.error("Validator", "\u7cbe\u5ea6\u5927\u4e8e100 -> " + gpsRecord.getTime());

            // provider=="lbs" 基站定位
        } else if (provider.equals("lbs")) {
            failCode = 1005;
            Logger.error("Validator", "lbs provider -> " + gpsRecord.getTime());
        } else if (Tools.getListSize(existRecords) <= 0) {

        } else {
            TravelRecord existRecord = existRecords.get(0);

            // 定位点重复，考虑经纬度
            if (gpsRecord.getLongitude() == existRecord.getLongitude() &&
                    gpsRecord.getLatitude() == existRecord.getLatitude()) {
                // Shares code 1011 with the time gap rule below, so a caller cannot tell the two
                // apart from the code.
                failCode = 1011;
                Logger.error("Validator", "\u5b9a\u4f4d\u70b9\u91cd\u590d -> " + gpsRecord.getTime());

            } else if (Math.abs(gpsTime - existRecord.getTime()) > 2592000000L) {
                // 定位点时间相差大于1个月
                failCode = 1011;
                Logger.error("Validator", "\u70b9\u65f6\u95f4\u76f8\u5dee\u5927\u4e8e1\u4e2a\u6708 -> " + gpsRecord.getTime());

                // 相邻两个点之间速度变化异常 > 10m/s (36km/h)
            } else if (Math.abs(speed - existRecord.getSpeed()) > 10
                    && gpsTime - existRecord.getTime() <= 1000) {
                Logger.error("Validator", "\u52a0\u901f\u5ea6\u5f02\u5e38 -> " + gpsRecord.getTime());
                failCode = 1009;

                // 相邻两个点在经纬度上发生异常跳变 > 3°
            } else if (gpsTime - existRecord.getTime() <= 300000L && (Math.abs(latitude - existRecord.getLatitude()) > 3
                    || Math.abs(longitude - existRecord.getLongitude()) > 3)) {
                Logger.error("Validator", "\u7ecf\u7eac\u5ea6\u53d8\u5316\u5f02\u5e38 -> " + gpsRecord.getTime());
                failCode = 1010;

                // 两点之间距离大于两点速度之和，点漂移
            } else if ((gpsTime - existRecord.getTime() <= 300000L) &&
                    TravelCalc.haversineDistance(latitude, longitude, existRecord.getLatitude(), existRecord.getLongitude()) >
                            (speed + existRecord.getSpeed())) {
                // Integer division maps any gap from 1000 to 1999 ms to 1, so drift in that range
                // is rejected at once.
                if ((gpsTime - existRecord.getTime())/1000 == 1) {
                    Logger.error("Validator", "\u70b9\u6f02\u79fb -> " + gpsRecord.getTime());
                    failCode = 1010;
                } else if (speed > 35) {
                    if (Math.abs(speed - existRecord.getSpeed())/((gpsTime - existRecord.getTime())/1000) > 4) {
                        Logger.error("Validator", "\u70b9\u6f02\u79fb -> " + gpsRecord.getTime());
                        failCode = 1010;
                    }
                }
            }
        }

        return failCode;
    }
}
