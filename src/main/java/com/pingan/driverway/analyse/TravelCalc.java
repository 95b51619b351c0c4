/*
 * Stateless helpers for trip figures: the great-circle distance between two fixes, the summed path
 * length of a point list, totals of stored segment distances and times, the average point speed,
 * and a weighted acceleration over four consecutive points.
 */
package com.pingan.driverway.analyse;

import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.database.model.TravelRecord;
import com.pingan.driverway.utils.Tools;

import java.util.List;

/**
 * 行程计算: 距离 (米), 时长 (秒), 速度 (m/s), 加速度 (m/s²). TravelRecord.time 为毫秒.
 */
public class TravelCalc {

    /** 地球平均半径, 米 */
    private static final double EARTH_RADIUS = 6371000;

    /** 两个经纬度点之间的球面距离 (haversine), 米 */
    public static double haversineDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Math.min keeps rounding from pushing the argument of asin above 1. Example: points one
        // degree of latitude apart give dLat 0.017453, a 7.615e-5, sqrt 0.0087265, and 2 × 6371000
        // × 0.0087265 ≈ 111195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** 按顺序相邻点距离之和, 米 */
    public static double totalPathLength(List<TravelRecord> records) {
        double meter = 0;
        // With fewer than two records the loop does not run and the result is 0.
        for (int i = 1; i < Tools.getListSize(records); i++) {
            TravelRecord from = records.get(i - 1);
            TravelRecord to = records.get(i);
            meter += haversineDistance(from.getLatitude(), from.getLongitude(), to.getLatitude(),
                    to.getLongitude());
        }
        return meter;
    }

    /** 行程距离之和, 米 */
    public static double totalDistance(List<RoadwayInfo> roadways) {
        double meter = 0;
        for (RoadwayInfo roadway : roadways) {
            meter += roadway.getDistance();
        }
        return meter;
    }

    /** 行程时长之和, 秒 */
    public static long totalTime(List<RoadwayInfo> roadways) {
        long seconds = 0;
        for (RoadwayInfo roadway : roadways) {
            seconds += roadway.getTime();
        }
        return seconds;
    }

    /** 各点速度的平均值, m/s */
    public static float averageSpeed(TravelRecord[] records) {
        double speed = 0;
        for (TravelRecord record : records) {
            speed += record.getSpeed();
        }
        // An empty array divides 0 by 0, which gives NaN.
        return (float) (speed / records.length);
    }

    /**
     * 四点法加速度, m/s²: current 与前三点 (r0 最新, r2 最早) 相邻两点的加速度按 3:2:1 加权平均,
     * 越新的越重. 时间差为 0 的一对不计.
     */
    public static double weightedAcceleration(TravelRecord current, TravelRecord r0, TravelRecord r1,
                                              TravelRecord r2) {
        TravelRecord[] points = {current, r0, r1, r2};
        double sum = 0;
        double weights = 0;
        for (int i = 0; i < 3; i++) {
            // A negative difference, from points out of order, is skipped just like a zero one.
            // Example: current 10 m/s at 3000 ms, r0 8 at 2000, r1 8 at 1000, r2 5 at 0 gives pair
            // accelerations 2, 0 and 3 with weights 3, 2 and 1, so (6 + 0 + 3) / 6 = 1.5 m/s².
            long millis = points[i].getTime() - points[i + 1].getTime();
            if (millis > 0) {
                double weight = 3 - i;
                sum += weight * (points[i].getSpeed() - points[i + 1].getSpeed()) * 1000.0 / millis;
                weights += weight;
            }
        }
        // When every pair is skipped there is nothing to average, and 0 is returned.
        return weights == 0 ? 0 : sum / weights;
    }
}
