/*
 * Static helpers that clean and label successive trip points: position and speed smoothing,
 * anomaly detection, anomaly de-duplication, and record/map type classification. Every
 * recent-record list is read newest first, with index 0 as the latest stored point and index 2 as
 * the third latest. A type from detectAnomalyType is checked by isNewAnomaly against the store
 * through CodeMapper and TravelRecordStore. classifyRecord returns {record type, map type} and may
 * rewrite and persist the newest stored record. Thresholds come partly from constants and partly
 * from Prefs, which have coded defaults.
 */
package com.pingan.driverway.analyse;

import com.pingan.driverway.database.TravelRecordStore;
import com.pingan.driverway.database.model.GpsRecord;
import com.pingan.driverway.database.model.TravelRecord;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Prefs;
import com.pingan.driverway.utils.Tools;

import java.util.List;

/**
 * 异常点分析 、 异常点类型检测、地图类型过滤
 */

public class AnomalyDetector {

    /**
     * 类型为 1 或 3 且最近一点在 15 秒内时, 经度与该点取均值
     */
    public static double smoothLongitude(List<TravelRecord> recentRecords, int newType, double longitude,
                                  double timeMillis) {
        // Averaging needs type 1 or 3 and a latest point less than 15000 ms older. Only the upper
        // bound is checked, so a point stamped after timeMillis also qualifies. Example: previous
        // 121.40 and new 121.50, type 1, 8 s apart, gives 121.45; type 2 or a 20 s gap returns
        // 121.50 unchanged.
        if ((newType == 3 || newType == 1)
                && Tools.getListSize(recentRecords) > 0
                && timeMillis - recentRecords.get(0).getTime().longValue() < 15 * 1000) {
            Logger.verbose("Algorithm", "stabilizeLatLng");
            longitude = recentRecords.get(0).getLongitude() * 0.5 + longitude * 0.5;
        }
        return longitude;
    }

    /**
     * 类型为 1 或 3 且最近一点在 15 秒内时, 纬度与该点取均值
     */

    public static double smoothLatitude(List<TravelRecord> recentRecords, int newType, double latitude,
                                 long timeMillis) {
        // Same rule as smoothLongitude, applied to latitude with a long timestamp.
        if ((newType == 3 || newType == 1)
                && Tools.getListSize(recentRecords) > 0
                && timeMillis - recentRecords.get(0).getTime() < 15 * 1000) {
            Logger.verbose("Algorithm", "stabilizeLatLng");
            latitude = recentRecords.get(0).getLatitude() * 0.5 + latitude * 0.5;
        }
        return latitude;
    }

    /**
     * 按加减速度加权, 速度的均滑。
     */
    public static double smoothSpeed(List<TravelRecord> recentRecords, TravelRecord currentRecord) {
        double smoothedSpeed;
        int allSize = Tools.getListSize(recentRecords);
        // With fewer than three recent points there is no third-latest point to compare with, so
        // the raw speed is returned.
        if (allSize < 3) {
            smoothedSpeed = currentRecord.getSpeed();
        } else {
            TravelRecord earlierRecord = recentRecords.get(2);
            // Times are in milliseconds, so this is the change per second between the current
            // point and the third latest; for example, 10 to 16 over 1000 ms gives 6.
            double speedChange = (currentRecord.getSpeed() - earlierRecord.getSpeed()) * 1000.0D / (currentRecord.getTime() - earlierRecord.getTime());
            // 减速, 加速.
            if ((speedChange >= 4 || speedChange <= -5) && currentRecord.getSpeed() > 0) {
                // The bands narrow toward zero. A change of 7.2 or more, or -9 or less, keeps the
                // older speed outright; the next bands blend 80/20, 60/40 and 50/50 toward the
                // current speed. With the change of 6 above, the result is 0.8 * 10 + 0.2 * 16 =
                // 11.2. A change strictly between -5 and 4, or a current speed of 0, passes the
                // raw speed through.
                if (speedChange >= 7.2 || speedChange <= -9) {
                    smoothedSpeed = earlierRecord.getSpeed();
                } else if (speedChange >= 6 || speedChange <= -7.5D) {
                    smoothedSpeed = earlierRecord.getSpeed() * 0.8F + currentRecord.getSpeed() * 0.2F;
                } else if (speedChange >= 4.8 || speedChange <= -6D) {
                    smoothedSpeed = earlierRecord.getSpeed() * 0.6F + currentRecord.getSpeed() * 0.4F;
                } else {
                    smoothedSpeed = earlierRecord.getSpeed() * 0.5 + currentRecord.getSpeed() * 0.5;
                }
            } else {
                smoothedSpeed = currentRecord.getSpeed();
            }
        }
        return smoothedSpeed;
    }

    /**
     * 从当前点判断是否为异常点, 使用四点法
     */
    public static int detectAnomalyType(TravelRecord currentRecord, List<TravelRecord> recentRecords) {
        // 0 means no anomaly. Type 5 comes from the speed limit alone and is tested first, with no
        // history needed. Types 2 and 1 come from the rising and falling speed checks, and types 3
        // and 4 from the turn checks.
        int anomalyType = 0;
        float headingDiff = 0f;

        // 从非空四点判断是否出现异常驾驶状态
        if (currentRecord.getSpeed() > 27.8) {
            Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u8d85\u901f -> " + currentRecord.getRecordId());
            anomalyType = 5;
        } else if (Tools.getListSize(recentRecords) > 4) {
            // More than four recent points are required, although only the latest three are read.
            TravelRecord recentRecord0 = recentRecords.get(0);
            TravelRecord recentRecord1 = recentRecords.get(1);
            // getTime is a Long, so the 6 s window uses integer division: 5999 ms gives 5 and
            // passes, 6000 ms gives 6 and fails. The current point must also be moving.
            TravelRecord recentRecord2 = recentRecords.get(2);

            // 航向差
            headingDiff = Math.abs(currentRecord.getOrientation() - recentRecord2.getOrientation());
            // 时间间隔 6 秒内算相邻点
            if ((currentRecord.getTime() - recentRecord2.getTime()) / 1000 < 6
                    && currentRecord.getSpeed() > 0) {

                // Folds the absolute difference into 0..180; for example, headings 350 and 10
                // differ by 340, which becomes 20.
                if (headingDiff > 180) {
                    headingDiff = 360 - headingDiff;
                }

                // 平均速度
                float averageSpeed = TravelCalc.averageSpeed(new TravelRecord[]{recentRecord0, recentRecord1, recentRecord2, currentRecord});

                // 加速、减速
                if (headingDiff < 30) {
                    // Under 30 degrees, the point is judged on speed change. The thresholds are
                    // picked by the four-point average speed (above 12.5, above 6.95, or
                    // otherwise), and each threshold can be overridden in Prefs.
                    double speedChange = TravelCalc.weightedAcceleration(currentRecord, recentRecord0, recentRecord1, recentRecord2);
                    if (averageSpeed > 12.5) {
                        if (speedChange > Prefs.getFloat("PARAM_SPEED_UP_125", 1.35F)) {
                            // A spike alone is not enough: the three recent speeds must be
                            // positive and rise strictly toward the newest, e.g. 8, 9, 10 from the
                            // third latest to the latest.
                            if (recentRecord0.getSpeed() > 0 && recentRecord1.getSpeed() > 0 && recentRecord2.getSpeed() > 0
                                    && recentRecord0.getSpeed() > recentRecord1.getSpeed() && recentRecord1.getSpeed() > recentRecord2.getSpeed()) {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u52a0\u901f -> " + currentRecord.getRecordId());
                                anomalyType = 2;
                            }
                        } else if (speedChange < Prefs.getFloat("PARAM_SLOW_DOWN_125", -2.35F)) {
                            // Braking also needs the speeds to fall strictly from the third latest
                            // through to the current point, with the third and second latest
                            // positive.
                            if (recentRecord2.getSpeed() > 0 && recentRecord1.getSpeed() > 0 && (recentRecord0.getSpeed() > 0 && currentRecord.getSpeed() > 0
                                    || recentRecord0.getSpeed() == 0 && currentRecord.getSpeed() == 0)) {
                                if (recentRecord2.getSpeed() > recentRecord1.getSpeed() && recentRecord1.getSpeed() > recentRecord0.getSpeed()
                                        && recentRecord0.getSpeed() > currentRecord.getSpeed()) {
                                    Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u5239\u8f66 -> " + currentRecord.getRecordId());
                                    anomalyType = 1;
                                }
                            }
                        }
                    } else if (averageSpeed > 6.95F) {
                        if (speedChange > Prefs.getFloat("PARAM_SPEED_UP_695", 1.95F)) {
                            if (recentRecord0.getSpeed() > 0 && recentRecord1.getSpeed() > 0 && recentRecord2.getSpeed() > 0
                                    && recentRecord0.getSpeed() > recentRecord1.getSpeed() && recentRecord1.getSpeed() > recentRecord2.getSpeed()) {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u52a0\u901f -> " + currentRecord.getRecordId());
                                anomalyType = 2;
                            }
                        } else if (speedChange < Prefs.getFloat("PARAM_SLOW_DOWN_695", -2.75F)) {
                            if (recentRecord2.getSpeed() > 0 && recentRecord1.getSpeed() > 0 && (recentRecord0.getSpeed() > 0 && currentRecord.getSpeed() > 0
                                    || recentRecord0.getSpeed() == 0 && currentRecord.getSpeed() == 0)) {
                                if (recentRecord2.getSpeed() > recentRecord1.getSpeed() && recentRecord1.getSpeed() > recentRecord0.getSpeed()
                                        && recentRecord0.getSpeed() > currentRecord.getSpeed()) {
                                    Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u5239\u8f66 -> " + currentRecord.getRecordId());
                                    anomalyType = 1;
                                }
                            }
                        }
                    } else {
                        // The lowest band, an average of 6.95 or less, has the widest defaults:
                        // 2.35 and -2.95.
                        if (speedChange > Prefs.getFloat("PARAM_SPEED_UP_0", 2.35F)) {
                            if (recentRecord0.getSpeed() > 0 && recentRecord1.getSpeed() > 0 && recentRecord2.getSpeed() > 0
                                    && recentRecord0.getSpeed() > recentRecord1.getSpeed() && recentRecord1.getSpeed() > recentRecord2.getSpeed()) {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u52a0\u901f -> " + currentRecord.getRecordId());
                                anomalyType = 2;
                            }
                        } else if (speedChange < Prefs.getFloat("PARAM_SLOW_DOWN_0", -2.95F)) {
                            if (recentRecord2.getSpeed() > 0 && recentRecord1.getSpeed() > 0 && (recentRecord0.getSpeed() > 0 && currentRecord.getSpeed() > 0
                                    || recentRecord0.getSpeed() == 0 && currentRecord.getSpeed() == 0)) {
                                if (recentRecord2.getSpeed() > recentRecord1.getSpeed() && recentRecord1.getSpeed() > recentRecord0.getSpeed()
                                        && recentRecord0.getSpeed() > currentRecord.getSpeed()) {
                                    Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u5239\u8f66 -> " + currentRecord.getRecordId());
                                    anomalyType = 1;
                                }
                            }
                        }
                    }
                } else if (averageSpeed > Prefs.getFloat("PARAM_TURN_SPEED", 9.72F)
                        && headingDiff > Prefs.getInt("PARAM_TURN_ANGLE", 45)) {
                    // Turns of 30 degrees or more are judged only above the Prefs turn speed and
                    // turn angle. Both headings must be non-negative, and the third-latest point
                    // must be moving.
                    if (recentRecord2.getSpeed() > 0 && recentRecord2.getOrientation() >= 0 && currentRecord.getOrientation() >= 0) {
                        // 转向
                        if (currentRecord.getOrientation() <= 180.0f) {
                            // For headings up to 180, an older heading inside (current, current +
                            // 180) gives type 3 and anything else gives 4. For example, with
                            // current 90, an older 150 gives 3 and an older 30 gives 4.
                            if (recentRecord2.getOrientation() > currentRecord.getOrientation()
                                    && recentRecord2.getOrientation() < currentRecord.getOrientation() + 180) {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u5de6\u8f6c\u5f2f -> " + currentRecord.getRecordId());
                                anomalyType = 3;
                            } else {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u53f3\u8f6c\u5f2f -> " + currentRecord.getRecordId());
                                anomalyType = 4;
                            }
                        } else {
                            // Above 180, the same half-circle wraps past 360 and is split into two
                            // tests. For example, with current 300, an older 100 is below 120 and
                            // gives 3, while an older 250 gives 4.
                            if (recentRecord2.getOrientation() > currentRecord.getOrientation()
                                    || recentRecord2.getOrientation() < currentRecord.getOrientation() - 180) {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u5de6\u8f6c\u5f2f -> " + currentRecord.getRecordId());
                                anomalyType = 3;
                            } else {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u53f3\u8f6c\u5f2f -> " + currentRecord.getRecordId());
                                anomalyType = 4;
                            }
                        }
                    }
                }
            }
        }

        return anomalyType;
    }

    /**
     * 判断异常点是否重复
     */
    public static boolean isNewAnomaly(TravelRecord currentRecord, int anomalyType) {
        // Suppression window in seconds: 10 for types 1 to 4, 20 for type 5, 30 for other positive
        // types, and 0 when no anomaly was found.
        int interruptInterval = 0;
        if (anomalyType > 0) {
            switch (anomalyType) {
                case 1:
                case 2:
                case 3:
                case 4:
                    interruptInterval = 10;
                    break;
                case 5:
                    interruptInterval = 20;
                    break;
                default:
                    interruptInterval = 30;
                    break;
            }
        }

        // 剔除短时间内存在相同的异常点
        TravelRecord latestRecord = null;
        int type = CodeMapper.toMapTypeFromAnomalyType(anomalyType);
        // Only the latest stored record with this map type is compared; older records of that type
        // are not looked at.
        latestRecord = TravelRecordStore.findLatestByMapType(type);
        double nowInterval = 0;
        if (latestRecord != null && latestRecord.getTime() != null) {
            // The division happens on long values before abs, so the gap is truncated to whole
            // seconds. A type 2 point 8.9 s after a same-type record gives 8, which is within 10,
            // so it is a repeat. With a window of 0, only a gap under one second counts.
            nowInterval = Math.abs((currentRecord.getTime() - latestRecord.getTime()) / 1000);
            if (latestRecord.getMapType() == type && nowInterval <= interruptInterval) {
                Logger.warn("Algorithm", "\u77ed\u65f6\u95f4\u5185\u5b58\u5728\u76f8\u540c\u7684\u5f02\u5e38\u70b9");
                return false;
            }
        }

        // No stored record of that map type, or one without a time, counts as new.
        return true;
    }

    /**
     * 根据gps数据分类, 返回 {记录类型,地图类型}
     */
    public static int[] classifyRecord(GpsRecord gpsRecord, List<TravelRecord> travelRecordList, int lastType,
                                       long lastTime,
                                       boolean isGpsFirst) {
        // {1, 5} is also what a moving point below the speed thresholds ends with.
        int[] types = {1, 5};
        if (!Tools.isListEmpty(travelRecordList)) {
            if (gpsRecord.getSpeed() == 0) {
                // A stopped point right after type 2 stays {2, 6} until more than five minutes
                // have passed since lastTime. Any other previous type, or a longer stop, gives {3,
                // 3}.
                if (lastType == 2) {
                    if (gpsRecord.getTime() - lastTime > 5 * 60 * 1000) {
                        // 停车熄火
                        types[0] = 3;
                        types[1] = 3;
                    } else {
                        types[0] = 2;
                        types[1] = 6;
                    }
                } else {
                    // 停车熄火
                    types[0] = 3;
                    types[1] = 3;
                }
            } else {
                // 读取缓存中有效记录的平均速度
                double speedSum = 0, averageSpeed = 0;
                int speedCount = 0;
                // Adds the speed of each record whose id is less than 25 above the next record's
                // id, so the last record in the list is never added. Ids are compared with GPS
                // time in seconds below.
                for (int i = 1; i < travelRecordList.size(); i++) {
                    if ((travelRecordList.get(i - 1).getRecordId() - travelRecordList.get(i).getRecordId()) < 25) {
                        speedSum += travelRecordList.get(i - 1).getSpeed();
                        speedCount++;
                    }
                }

                // The average is taken only when the newest record is less than 30 s older than
                // this fix. Otherwise averageSpeed stays 0 and the point stays {1, 5}.
                if ((gpsRecord.getTime() / 1000 - travelRecordList.get(0).getRecordId()) < 30) {
                    averageSpeed = (gpsRecord.getSpeed() + speedSum) / (speedCount + 1);
                }

                // Example: ids 100, 90, 60 with speeds 3, 2, 1 add only the 3. A fix at 110 s with
                // speed 2.5 averages (2.5 + 3) / 2 = 2.75, which is not below 2.6, so the result
                // is {2, 6}.
                if ((speedCount == 0 && averageSpeed < 3.2F) || (speedCount != 0 && averageSpeed < 2.6F)) {
                    types[0] = 1;
                    types[1] = 5;
                } else {
                    types[0] = 2;
                    types[1] = 6;
                }
            }

            // 轨迹间隔
            long recordId = gpsRecord.getTime() / 1000;
            long deltaTime = recordId - travelRecordList.get(0).getRecordId();
            // A point not of type 3 arriving more than 300 s after the newest record closes that
            // record. The record is set to types 3 and 3 and saved, which also changes the list
            // element passed in.
            if (types[0] != 3 && deltaTime > 300) {
                TravelRecord latestRecord = travelRecordList.get(0);
                latestRecord.setMapType(3);
                latestRecord.setRecordType(3);
                TravelRecordStore.update(latestRecord);
            }
        } else {
            // 轨迹起点
            types[0] = 1;
            // An empty list makes this point the start of a trip.
            types[1] = 1;
        }

        return types;
    }

}
