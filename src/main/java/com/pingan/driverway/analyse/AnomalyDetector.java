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
    public static double smoothLongitude(List<TravelRecord> allList, int newType, double longitude,
                                  double timeMillis) {
        if ((newType == 3 || newType == 1)
                && Tools.getListSize(allList) > 0
                && timeMillis - allList.get(0).getTime().longValue() < 15 * 1000) {
            Logger.verbose("Algorithm", "stabilizeLatLng");
            longitude = allList.get(0).getLongitude() * 0.5 + longitude * 0.5;
        }
        return longitude;
    }

    /**
     * 类型为 1 或 3 且最近一点在 15 秒内时, 纬度与该点取均值
     */

    public static double smoothLatitude(List<TravelRecord> allList, int newType, double latitude,
                                 long timeMillis) {
        if ((newType == 3 || newType == 1)
                && Tools.getListSize(allList) > 0
                && timeMillis - allList.get(0).getTime() < 15 * 1000) {
            Logger.verbose("Algorithm", "stabilizeLatLng");
            latitude = allList.get(0).getLatitude() * 0.5 + latitude * 0.5;
        }
        return latitude;
    }

    /**
     * 按加减速度加权, 速度的均滑。
     */
    public static double smoothSpeed(List<TravelRecord> allList, TravelRecord currentRecord) {
        double speed0;
        int allSize = Tools.getListSize(allList);
        if (allSize < 3) {
            speed0 = currentRecord.getSpeed();
        } else {
            TravelRecord gpsData4 = allList.get(2);
            double speedChange = (currentRecord.getSpeed() - gpsData4.getSpeed()) * 1000.0D / (currentRecord.getTime() - gpsData4.getTime());
            // 减速, 加速.
            if ((speedChange >= 4 || speedChange <= -5) && currentRecord.getSpeed() > 0) {
                if (speedChange >= 7.2 || speedChange <= -9) {
                    speed0 = gpsData4.getSpeed();
                } else if (speedChange >= 6 || speedChange <= -7.5D) {
                    speed0 = gpsData4.getSpeed() * 0.8F + currentRecord.getSpeed() * 0.2F;
                } else if (speedChange >= 4.8 || speedChange <= -6D) {
                    speed0 = gpsData4.getSpeed() * 0.6F + currentRecord.getSpeed() * 0.4F;
                } else {
                    speed0 = gpsData4.getSpeed() * 0.5 + currentRecord.getSpeed() * 0.5;
                }
            } else {
                speed0 = currentRecord.getSpeed();
            }
        }
        return speed0;
    }

    /**
     * 从当前点判断是否为异常点, 使用四点法
     */
    public static int detectAnomalyType(TravelRecord currentRecord, List<TravelRecord> allList) {
        int speedForPoint0 = 0;
        float headingDiff = 0f;

        // 从非空四点判断是否出现异常驾驶状态
        if (currentRecord.getSpeed() > 27.8) {
            Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u8d85\u901f -> " + currentRecord.getRecordId());
            speedForPoint0 = 5;
        } else if (Tools.getListSize(allList) > 4) {
            TravelRecord currentRecord0 = allList.get(0);
            TravelRecord currentRecord1 = allList.get(1);
            TravelRecord currentRecord2 = allList.get(2);

            // 航向差
            headingDiff = Math.abs(currentRecord.getOrientation() - currentRecord2.getOrientation());
            // 时间间隔 6 秒内算相邻点
            if ((currentRecord.getTime() - currentRecord2.getTime()) / 1000 < 6
                    && currentRecord.getSpeed() > 0) {

                if (headingDiff > 180) {
                    headingDiff = 360 - headingDiff;
                }

                // 平均速度
                float averageSpeed = TravelCalc.averageSpeed(new TravelRecord[]{currentRecord0, currentRecord1, currentRecord2, currentRecord});

                // 加速、减速
                if (headingDiff < 30) {
                    double speedChange = TravelCalc.weightedAcceleration(currentRecord, currentRecord0, currentRecord1, currentRecord2);
                    if (averageSpeed > 12.5) {
                        if (speedChange > Prefs.getFloat("PARAM_SPEED_UP_125", 1.35F)) {
                            if (currentRecord0.getSpeed() > 0 && currentRecord1.getSpeed() > 0 && currentRecord2.getSpeed() > 0
                                    && currentRecord0.getSpeed() > currentRecord1.getSpeed() && currentRecord1.getSpeed() > currentRecord2.getSpeed()) {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u52a0\u901f -> " + currentRecord.getRecordId());
                                speedForPoint0 = 2;
                            }
                        } else if (speedChange < Prefs.getFloat("PARAM_SLOW_DOWN_125", -2.35F)) {
                            if (currentRecord2.getSpeed() > 0 && currentRecord1.getSpeed() > 0 && (currentRecord0.getSpeed() > 0 && currentRecord.getSpeed() > 0
                                    || currentRecord0.getSpeed() == 0 && currentRecord.getSpeed() == 0)) {
                                if (currentRecord2.getSpeed() > currentRecord1.getSpeed() && currentRecord1.getSpeed() > currentRecord0.getSpeed()
                                        && currentRecord0.getSpeed() > currentRecord.getSpeed()) {
                                    Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u5239\u8f66 -> " + currentRecord.getRecordId());
                                    speedForPoint0 = 1;
                                }
                            }
                        }
                    } else if (averageSpeed > 6.95F) {
                        if (speedChange > Prefs.getFloat("PARAM_SPEED_UP_695", 1.95F)) {
                            if (currentRecord0.getSpeed() > 0 && currentRecord1.getSpeed() > 0 && currentRecord2.getSpeed() > 0
                                    && currentRecord0.getSpeed() > currentRecord1.getSpeed() && currentRecord1.getSpeed() > currentRecord2.getSpeed()) {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u52a0\u901f -> " + currentRecord.getRecordId());
                                speedForPoint0 = 2;
                            }
                        } else if (speedChange < Prefs.getFloat("PARAM_SLOW_DOWN_695", -2.75F)) {
                            if (currentRecord2.getSpeed() > 0 && currentRecord1.getSpeed() > 0 && (currentRecord0.getSpeed() > 0 && currentRecord.getSpeed() > 0
                                    || currentRecord0.getSpeed() == 0 && currentRecord.getSpeed() == 0)) {
                                if (currentRecord2.getSpeed() > currentRecord1.getSpeed() && currentRecord1.getSpeed() > currentRecord0.getSpeed()
                                        && currentRecord0.getSpeed() > currentRecord.getSpeed()) {
                                    Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u5239\u8f66 -> " + currentRecord.getRecordId());
                                    speedForPoint0 = 1;
                                }
                            }
                        }
                    } else {
                        if (speedChange > Prefs.getFloat("PARAM_SPEED_UP_0", 2.35F)) {
                            if (currentRecord0.getSpeed() > 0 && currentRecord1.getSpeed() > 0 && currentRecord2.getSpeed() > 0
                                    && currentRecord0.getSpeed() > currentRecord1.getSpeed() && currentRecord1.getSpeed() > currentRecord2.getSpeed()) {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u52a0\u901f -> " + currentRecord.getRecordId());
                                speedForPoint0 = 2;
                            }
                        } else if (speedChange < Prefs.getFloat("PARAM_SLOW_DOWN_0", -2.95F)) {
                            if (currentRecord2.getSpeed() > 0 && currentRecord1.getSpeed() > 0 && (currentRecord0.getSpeed() > 0 && currentRecord.getSpeed() > 0
                                    || currentRecord0.getSpeed() == 0 && currentRecord.getSpeed() == 0)) {
                                if (currentRecord2.getSpeed() > currentRecord1.getSpeed() && currentRecord1.getSpeed() > currentRecord0.getSpeed()
                                        && currentRecord0.getSpeed() > currentRecord.getSpeed()) {
                                    Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u5239\u8f66 -> " + currentRecord.getRecordId());
                                    speedForPoint0 = 1;
                                }
                            }
                        }
                    }
                } else if (averageSpeed > Prefs.getFloat("PARAM_TURN_SPEED", 9.72F)
                        && headingDiff > Prefs.getInt("PARAM_TURN_ANGLE", 45)) {
                    if (currentRecord2.getSpeed() > 0 && currentRecord2.getOrientation() >= 0 && currentRecord.getOrientation() >= 0) {
                        // 转向
                        if (currentRecord.getOrientation() <= 180.0f) {
                            if (currentRecord2.getOrientation() > currentRecord.getOrientation()
                                    && currentRecord2.getOrientation() < currentRecord.getOrientation() + 180) {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u5de6\u8f6c\u5f2f -> " + currentRecord.getRecordId());
                                speedForPoint0 = 3;
                            } else {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u53f3\u8f6c\u5f2f -> " + currentRecord.getRecordId());
                                speedForPoint0 = 4;
                            }
                        } else {
                            if (currentRecord2.getOrientation() > currentRecord.getOrientation()
                                    || currentRecord2.getOrientation() < currentRecord.getOrientation() - 180) {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u5de6\u8f6c\u5f2f -> " + currentRecord.getRecordId());
                                speedForPoint0 = 3;
                            } else {
                                Logger.warn("Algorithm", "\u5f02\u5e38\u70b9, \u6025\u53f3\u8f6c\u5f2f -> " + currentRecord.getRecordId());
                                speedForPoint0 = 4;
                            }
                        }
                    }
                }
            }
        }

        return speedForPoint0;
    }

    /**
     * 判断异常点是否重复
     */
    public static boolean isNewAnomaly(TravelRecord currentRecord, int speedForPoint0) {
        int interruptInterval = 0;
        if (speedForPoint0 > 0) {
            switch (speedForPoint0) {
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
        TravelRecord gpsData = null;
        int type = CodeMapper.toCodeFromRecordType(speedForPoint0);
        gpsData = TravelRecordStore.findLatestByMapType(type);
        double nowInterval = 0;
        if (gpsData != null && gpsData.getTime() != null) {
            nowInterval = Math.abs((currentRecord.getTime() - gpsData.getTime()) / 1000);
            if (gpsData.getMapType() == type && nowInterval <= interruptInterval) {
                Logger.warn("Algorithm", "\u77ed\u65f6\u95f4\u5185\u5b58\u5728\u76f8\u540c\u7684\u5f02\u5e38\u70b9");
                return false;
            }
        }

        return true;
    }

    /**
     * 根据gps数据分类, 返回 {地图类型,记录类型}
     */
    public static int[] classifyRecord(GpsRecord shortGps, List<TravelRecord> travelRecordList, int lastType,
                                       long lastTripStartTime,
                                       boolean isGpsFirst) {
        int[] types = {1, 5};
        if (!Tools.isListEmpty(travelRecordList)) {
            if (shortGps.getSpeed() == 0) {
                if (lastType == 2) {
                    if (shortGps.getTime() - lastTripStartTime > 5 * 60 * 1000) {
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
                double speed0 = 0, averageSpeed = 0;
                int speedCount = 0;
                for (int i = 1; i < travelRecordList.size(); i++) {
                    if ((travelRecordList.get(i - 1).getRecordId() - travelRecordList.get(i).getRecordId()) < 25) {
                        speed0 += travelRecordList.get(i - 1).getSpeed();
                        speedCount++;
                    }
                }

                if ((shortGps.getTime() / 1000 - travelRecordList.get(0).getRecordId()) < 30) {
                    averageSpeed = (shortGps.getSpeed() + speed0) / (speedCount + 1);
                }

                if ((speedCount == 0 && averageSpeed < 3.2F) || (speedCount != 0 && averageSpeed < 2.6F)) {
                    types[0] = 1;
                    types[1] = 5;
                } else {
                    types[0] = 2;
                    types[1] = 6;
                }
            }

            // 轨迹间隔
            long tripId = shortGps.getTime() / 1000;
            long detaTime = tripId - travelRecordList.get(0).getRecordId();
            if (types[0] != 3 && detaTime > 300) {
                TravelRecord gpsData = travelRecordList.get(0);
                gpsData.setMapType(3);
                gpsData.setRecordType(3);
                TravelRecordStore.update(gpsData);
            }
        } else {
            // 轨迹起点
            types[0] = 1;
            types[1] = 1;
        }

        return types;
    }

}
