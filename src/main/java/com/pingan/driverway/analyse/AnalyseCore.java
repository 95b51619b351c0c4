/*
 * Turns stored GPS fixes into per-point travel records, then groups those records into roadway
 * segments that are filtered, merged and saved with their totals and anomaly marks.
 * parseGpsToTravelRecords validates, classifies and smooths each new fix, and stores it as a
 * TravelRecord under a travel id taken from the fix time. analyseRoadway reads the records of one
 * travel that come after its latest saved roadway, cuts them where the point type changes and
 * merges neighbouring segments. Each kept segment goes through addRoadwayInfo, which checks speed
 * and distance, inserts or extends a RoadwayInfo row, marks long driving, refreshes the TravelInfo
 * totals and writes AbnormalInfo rows. Nothing is held in fields between calls; the GPS pass has
 * to write its records before a roadway pass can see them.
 */
package com.pingan.driverway.analyse;

import com.pingan.driverway.database.AbnormalInfoDao;
import com.pingan.driverway.database.GpsRecordDao;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.database.TravelRecordStore;
import com.pingan.driverway.database.model.AbnormalInfo;
import com.pingan.driverway.database.model.GpsRecord;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.database.model.TravelInfo;
import com.pingan.driverway.database.model.TravelRecord;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Prefs;
import com.pingan.driverway.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every member is static and no field changes, so methods share state only through the DAOs and
 * the stored APPS_ID preference.
 */
public class AnalyseCore {

    private static final String TAG = "AnalyseCore";

    /** 行程点数过少时, 判断行程点类型的核心敏感度 */
    private static final int TRAVEL_SPACE_POINT_NUM = 10;

    /** 从GPS点分析计算为 TravelRecord */
    public static void parseGpsToTravelRecords() {
        // Type of the previously classified point, fed back into classifyRecord for the next fix;
        // it starts at 0 for the first fix of each run.
        int previousRecordType = 0;
        // Time of the previously processed fix, passed to classifyRecord along with
        // previousRecordType; 0 before the first fix.
        long timeTag = 0;
        String appsId = Prefs.getString("APPS_ID");
        TravelRecord latestRecord = TravelRecordStore.findLatestByUserId(appsId);

        List<GpsRecord> gpsRecords;
        // Without an earlier TravelRecord every fix of the user is converted; otherwise only fixes
        // after the latest record's time are read, so a repeated run does not convert the same
        // fixes again.
        if (latestRecord == null) {
            gpsRecords = GpsRecordDao.findByUserId(appsId);
        } else {
            Logger.info(TAG, "parseGpsToTravelRecord: 最近的TravelRecord -> "
                    + latestRecord.getRecordId());
            gpsRecords = GpsRecordDao.findByUserIdAfterTime(appsId, latestRecord.getTime());
        }
        Logger.info(TAG,
                "parseGpsToTravelRecord: 未转化的GpsRecord数 -> " + Tools.getListSize(gpsRecords));

        GpsRecord gpsRecord;
        for (int i = 0; i < gpsRecords.size(); i++) {
            gpsRecord = gpsRecords.get(i);
            // Re-read for every fix rather than once before the loop, so records inserted earlier
            // in this same run are part of the history that validation, classification and
            // smoothing see.
            List<TravelRecord> recentRecords = TravelRecordStore.findRecentValidByUserId(appsId);
            // 校验结果非0时, 该点无效
            int isValid = GpsValidator.validate(recentRecords, gpsRecord) != 0 ? 0 : 1;
            // result[0] is the record type and result[1] the map point type; both are stored on
            // the record below, and result[0] also selects the smoothing applied to latitude and
            // longitude.
            int[] result = AnomalyDetector.classifyRecord(gpsRecord, recentRecords,
                    previousRecordType, timeTag, false);
            Logger.verbose(TAG, "parseGpsToTravelRecord: recordType -> "
                    + CodeMapper.recordTypeLabel(result[0]) + " | mapPointType -> "
                    + CodeMapper.markerLabel(result[1]));
            // Carried into the next iteration, so the classification of fix i+1 depends on the
            // type given to fix i, even when fix i was judged invalid.
            previousRecordType = result[0];
            timeTag = gpsRecords.get(i).getTime();
            double newLat= AnomalyDetector.smoothLatitude(recentRecords, result[0],
                    gpsRecord.getLatitude(), gpsRecord.getTime());
            double newLon = AnomalyDetector.smoothLongitude(recentRecords, result[0],
                    gpsRecord.getLongitude(), gpsRecord.getTime());

            // travelId is derived from the fix time by DateUtils.toDateInt, so fixes that map to
            // the same value share one travel; insertIfAbsent is called for each of them, and the
            // zero distance and time are filled in later by updateTravelSummary.
            long travelId = DateUtils.toDateInt(gpsRecord.getTime());
            TravelInfo travelInfo = new TravelInfo();
            travelInfo.setTravelId(travelId);
            travelInfo.setDistance(0.0);
            travelInfo.setTime(0L);
            travelInfo.setUserId(appsId);
            travelInfo.setTerminalType(0);
            TravelInfoDao.insertIfAbsent(travelInfo);

            TravelRecord travelRecord = new TravelRecord();
            travelRecord.setTravelId(travelId);
            travelRecord.setAltitude(gpsRecord.getAltitude());
            travelRecord.setAccuracy(gpsRecord.getAccuracy());
            travelRecord.setLatitude(newLat);
            travelRecord.setLongitude(newLon);
            travelRecord.setOrientation(gpsRecord.getBearing().intValue());
            travelRecord.setSpeed(gpsRecord.getSpeed());
            // GPS time is in milliseconds while recordId is whole seconds, e.g. 1,500,000,123,456
            // ms gives 1,500,000,123; roadway begin and end times later hold these ids, so all
            // roadway arithmetic is in seconds.
            travelRecord.setRecordId(gpsRecord.getTime() / 1000);
            travelRecord.setValid(isValid);
            travelRecord.setMapType(result[1]);
            travelRecord.setRecordType(result[0]);
            travelRecord.setTime(gpsRecord.getTime());
            travelRecord.setBatteryLevel(gpsRecord.getBatteryLevel());
            travelRecord.setRoadwayId(0L);
            travelRecord.setUserId(appsId);
            travelRecord.setCallState(gpsRecord.getCallState());

            // Invalid points are stored as classified, skipping speed smoothing, anomaly detection
            // and phone-state marking; the roadway steps later read points through
            // findValidInRange.
            if (isValid == 0) {
                TravelRecordStore.insert(travelRecord);
            } else {
                // Only map point types of 6 and above get the driving checks; their history is the
                // recent records of type 2 in the same travel.
                if (result[1] >= 6) {
                    List<TravelRecord> recentDrivingRecords = TravelRecordStore.findRecentByTravelAndType(appsId,
                            travelId, 2);
                    // The speed is smoothed before detectAnomalyType runs, so the anomaly check
                    // sees the smoothed value, and that value is what gets stored.
                    travelRecord.setSpeed(AnomalyDetector.smoothSpeed(recentDrivingRecords, travelRecord));
                    int anomalyType = AnomalyDetector.detectAnomalyType(travelRecord, recentDrivingRecords);

                    // An anomaly replaces the map type only if isNewAnomaly also accepts it; the
                    // phone-state checks below run afterwards and can overwrite it.
                    if (anomalyType != 0 && AnomalyDetector.isNewAnomaly(travelRecord, anomalyType)) {
                        travelRecord.setMapType(CodeMapper.toMapTypeFromAnomalyType(anomalyType));
                    }

                    // Call state is checked first and SMS state only when no call is flagged, so
                    // the final map type goes to a call (12, 13), then SMS (14, 15), then an
                    // anomaly, then the classifier's value.
                    if (gpsRecord.getCallState().intValue() == 1) {
                        travelRecord.setMapType(12);
                        Logger.warn(TAG, "异常点, 打电话 -> " + travelRecord.getRecordId());
                    } else if (gpsRecord.getCallState().intValue() == 2) {
                        travelRecord.setMapType(13);
                        Logger.warn(TAG, "异常点, 接电话 -> " + travelRecord.getRecordId());
                    } else {
                        if (gpsRecord.getSmsState().intValue() == 1) {
                            Logger.warn(TAG, "异常点, 发短信 -> " + travelRecord.getRecordId());
                            travelRecord.setMapType(14);
                        } else if (gpsRecord.getSmsState().intValue() == 2) {
                            Logger.warn(TAG, "异常点, 读短信 -> " + travelRecord.getRecordId());
                            travelRecord.setMapType(15);
                        }
                    }
                }
                // Valid points are inserted whether or not the driving checks ran.
                TravelRecordStore.insert(travelRecord);
                Logger.verbose(TAG,
                        "parseGpsToTravelRecord: TravelRecord add succeed -> "
                                + travelRecord.getRecordId());
            }
        }
    }

    /**
     * 分析最近未上传的路程信息.
     * <ul>
     * <li>最新未上传的RoadWayInfo为判断起始点</li>
     * <li>从TravelRecord中找点, 以最新RoadWayInfo结束点之后为开始点, 作为分析源.
     * </ul>
     */
    public static void analyseRoadway(long travelId) {
        Logger.warn(TAG, "begin analyseRoadway -> travelId = " + travelId);
        String appsId = Prefs.getString("APPS_ID");
        // lastTrip is the latest saved roadway of this travel; with none, latestEndTime is -1, and
        // since record ids are positive seconds the query then starts from the beginning of the
        // travel.
        RoadwayInfo lastTrip = RoadwayInfoDao.findLatestTrip(appsId, travelId);
        long latestEndTime = lastTrip == null ? -1 : lastTrip.getEndTime();

        List<TravelRecord> records = TravelRecordStore.findAfterRecordInTravel(appsId, travelId,
                latestEndTime);
        Logger.info(TAG, "最近并且未上传的RoadWay结束时间 -> " + latestEndTime
                + " ;  未分析TravelRecord数 -> " + records.size());

        // Splitting and merging change only in-memory RoadwayInfo objects; nothing is written
        // until addRoadwayInfo below.
        List<RoadwayInfo> roadwayInfos = AnalyseCore.splitRecordsToRoadways(records);
        Logger.info(TAG, "after analyse size -> " + Tools.getListSize(roadwayInfos));

        // 0. 分析完singleRoadWayInfos
        roadwayInfos = AnalyseCore.mergeRoadways(roadwayInfos);
        Logger.info(TAG, "after combine size -> " + Tools.getListSize(roadwayInfos));

        // 1.
        // 将首次分析的点, 开车点划分为同一单, 并且看作为首点, 以后开车点, 时差大于5分钟, 则归入2单, 依此类推
        // 2. 非首点处理
        // 2.1 若相邻两个开车点, 时间小于5分钟, 归为1单
        // 2.2 若第N单与N+1单相差5分钟以上, 但第N-1单与N+1单相差5分钟以内, 并且这两单都是开车点, 归为1单
        // 2.3. 若前一段为开车点, 并且当前行程速度大于3m/s, 时间相差不超过1分钟, 归为1单

        if (Tools.isListEmpty(roadwayInfos)) {
            return;
        }
        // previousRoadway, previousType and nextRoadway feed the ordered rules in the loop; a
        // saved lastTrip seeds the first two so the first new segment can join it.
        RoadwayInfo previousRoadway = null;
        RoadwayInfo nextRoadway = null;
        int previousType = 0;
        if (lastTrip != null) {
            previousType = lastTrip.getType();
            // Continuation applies only when the first new segment starts within 300 s of the
            // saved trip's end; e.g. an end of 1000 and a begin of 1350 give 350, so lastTrip is
            // dropped and the first segment is judged as a fresh start.
            if (roadwayInfos.get(0).getBeginTime() - lastTrip.getEndTime() > 300) {
                Logger.info(TAG, "current roadway is more than the last unupload roadway for 5 min");
                lastTrip = null;
                previousType = 0;
            }
            previousRoadway = lastTrip;
        }

        RoadwayInfo trip;
        // previousType changes only when addRoadwayInfo accepts a segment, so a rejected drive does
        // not count as driving for the merge rules that follow.
        for (int i = 0; i < roadwayInfos.size(); i++) {
            trip = roadwayInfos.get(i);
            // For i > 0, previousRoadway is reset to the preceding list element even when that
            // element was rejected or skipped, so gaps are measured from the neighbouring segment
            // while only previousType reflects acceptance.
            if (i > 0) {
                previousRoadway = roadwayInfos.get(i - 1);
            }
            if ((i + 1) < roadwayInfos.size()) {
                nextRoadway = roadwayInfos.get(i + 1);
            }

            // The branches are tried in order and the first match wins; the first two and the last
            // two start a new row, and the middle three extend the latest unuploaded row. This
            // first branch opens the first row with a driving segment that has no predecessor.
            if (previousRoadway == null && trip.getType() == 2) {
                Logger.info(TAG, "initRoadWayInfo -> 首段划分");
                previousRoadway = trip;
                if (addRoadwayInfo(previousRoadway, false)) {
                    previousType = trip.getType();
                }
            } else if (previousRoadway != null && trip.getBeginTime() - previousRoadway.getEndTime() > 300) {
                // A gap of more than 300 s starts a new row whatever the types, because this test
                // comes before the driving merge rules.
                Logger.warn(TAG, "initRoadWayInfo -> 此段与前段相差大于5分钟, 划分 : " + trip.getType());
                previousRoadway = trip;
                if (addRoadwayInfo(previousRoadway, false)) {
                    previousType = trip.getType();
                }
            } else if (previousRoadway != null && previousType == 2 && trip.getType() == 2) {
                // Reached only with a gap of at most 300 s; a driving segment after an accepted
                // driving one is folded into the latest saved row.
                Logger.warn(TAG, "initRoadWayInfo -> 前一段是开车时，当前也是开车，合并 : " + trip.getType());
                previousRoadway = trip;
                if (addRoadwayInfo(previousRoadway, true)) {
                    previousType = 2;
                }
            } else if (previousRoadway != null && nextRoadway != null
                    && previousType == 2 && nextRoadway.getType() == 2
                    && nextRoadway.getBeginTime() - previousRoadway.getEndTime() < 300) {
                // A non-driving segment between an accepted drive and a following drive that
                // begins less than 300 s after the previous segment's end is folded into the
                // latest saved row, which keeps its own type.
                Logger.warn(TAG, "initRoadWayInfo -> 前后都是开车, 并且中间少于5分钟，合并 : " + trip.getType());
                previousRoadway = trip;
                if (addRoadwayInfo(previousRoadway, true)) {
                    previousType = 2;
                }
            } else if (previousRoadway != null && previousType == 2
                    && trip.getBeginTime() - previousRoadway.getEndTime() < 60
                    && TravelCalc.totalPathLength(TravelRecordStore.findValidInRange(trip.getBeginTime(),
                            trip.getEndTime())) / (trip.getEndTime() - trip.getBeginTime()) > 3) {
                // Speed here is the valid records' path length over the segment's seconds; e.g.
                // 400 m over 100 s is 4 m/s, which, after a drive and with a gap under 60 s,
                // merges the segment.
                Logger.warn(TAG,
                        "initRoadWayInfo -> 前段是开车, 当前行程平均速度大于3m/s,  而且时间差小于60s, 合并 : "
                                + trip.getType());
                previousRoadway = trip;
                if (addRoadwayInfo(previousRoadway, true)) {
                    previousType = 2;
                }
            } else if (i < roadwayInfos.size() - 1) {
                // Any other segment that is not the last is saved as its own row.
                Logger.info(TAG, "initRoadWayInfo -> 当前不是最后一段时，划分 " + previousType + " | "
                        + trip.getType() + " | " + nextRoadway.getType());
                previousRoadway = trip;
                if (addRoadwayInfo(previousRoadway, false)) {
                    previousType = trip.getType();
                }
            } else if (i == roadwayInfos.size() - 1) {
                // A final driving segment is saved at once; a final non-driving one is saved only
                // once it has ended more than 5 minutes ago.
                if (trip.getType() == 2) {
                    Logger.warn(TAG, "initRoadWayInfo -> 最后一段为开车时, 前面为非开车, 划分 : " + trip.getType());
                    previousRoadway = trip;
                    if (addRoadwayInfo(previousRoadway, false)) {
                        previousType = 2;
                    }
                } else {
                    // 最后一段为非开车时, 只有结束时间距当前超过五分钟才划分
                    long timeSinceEnd = System.currentTimeMillis() - trip.getEndTime() * 1000;
                    // endTime is in seconds, so it is scaled to milliseconds before comparing with
                    // the clock; e.g. an end 400 s ago gives 400,000 ms, above 300,000, so the
                    // segment is saved. An unsaved final segment adds no row, so the next call
                    // starts from the same latest roadway end and reads its records again.
                    long min = 300000;
                    if (timeSinceEnd > min) {
                        Logger.info(TAG, "initRoadWayInfo -> 最后一段行程为非开车时，与当前时间大于5分钟，划分 : "
                                + trip.getType());
                        previousRoadway = trip;
                        if (addRoadwayInfo(previousRoadway, false)) {
                            previousType = trip.getType();
                        }
                    }
                }
            }
        }
        Logger.warn(TAG, "analyse " + travelId + " over");
    }

    /** 记录从 TravelRecord 分析的行程 */
    private static List<RoadwayInfo> splitRecordsToRoadways(List<TravelRecord> records) {
        // Empty input gives an empty list; otherwise segments are cut in list order, so the code
        // assumes the records are sorted by time.
        if (Tools.isListEmpty(records)) {
            return Collections.emptyList();
        }

        String appsId = Prefs.getString("APPS_ID");
        List<RoadwayInfo> roadwayInfos = new ArrayList<RoadwayInfo>();

        // startRecord marks where the current segment begins; the two counters count points after
        // it, and drivePointNum is used only for the final segment's type.
        TravelRecord startRecord = records.get(0);
        Logger.info(TAG, "lineRecordIntoRoad: 分析起点 -> " + startRecord.getRecordId());
        int drivePointNum = 0;

        int segmentPointNum = 0;
        // 从第二条记录开始, 与前一条记录比较
        for (int i = 1; i < Tools.getListSize(records); i++) {
            TravelRecord _secondRecord = records.get(i);
            TravelRecord _firstRecord = records.get(i - 1);

            // Counts the record at index i, so a segment's start record is counted in neither
            // tally.
            segmentPointNum++;

            // 行程点计算
            if (_secondRecord.getRecordType().intValue() == 2) {
                drivePointNum = drivePointNum + 1;
            }

            // 两条点的类别不相同时, 为行程区间分界点
            if (!_secondRecord.getRecordType().equals(_firstRecord.getRecordType())) {
                // 点数超过阈值, 或前一点类型为3时, 才切分
                boolean pointNumCheck = (segmentPointNum > TRAVEL_SPACE_POINT_NUM);
                // A type change becomes a cut only when more than 10 points have built up since
                // the last cut, or the earlier point has type 3. E.g. five type 1 points followed
                // by a type 2 point give a count of 5, so there is no cut and counting continues.
                // A later cut then labels the whole span with the type of its last point.
                boolean forciblyCheck = (3 == _firstRecord.getRecordType().intValue());

                if (pointNumCheck || forciblyCheck) {
                        RoadwayInfo roadwayInfo = new RoadwayInfo();
                        // 起点
                        roadwayInfo.setBeginTime(startRecord.getRecordId());
                        // 终点
                        roadwayInfo.setEndTime(_firstRecord.getRecordId());
                        // 类型
                        roadwayInfo.setType(_firstRecord.getRecordType());
                        roadwayInfo.setTravelId(startRecord.getTravelId());
                        roadwayInfo.setUserId(appsId);
                        roadwayInfos.add(roadwayInfo);
                    // Both counters restart after a cut; the new start record was already added to
                    // the old tallies, which are now discarded.
                    drivePointNum = 0;
                    segmentPointNum = 0;
                } else {
                    // Without a cut the start record stays where it is, so the current segment
                    // keeps growing across the type change.
                    continue;
                }
                // 将本条记录作为下一段的起始点.
                startRecord = _secondRecord;
            }
        }
        if (startRecord != null) {
            // The tail is added only when its start id is below the last record's id; if the final
            // cut made the last record the start, that single record forms no segment.
            TravelRecord _lastRecord = records.get(records.size() - 1);
            if (startRecord.getRecordId() < _lastRecord.getRecordId()) {
                // Driving share of the tail, for example 3 of 10 points is 0.3, which is more than
                // 0.2, so the tail is classed as driving. segmentPointNum is always at least 1 here,
                // because startRecord is earlier than the last record.
                float driveRatio = drivePointNum * 1.0f / segmentPointNum;
                Logger.info(TAG, "lineRecordIntoRoad: 最后一段, 开车点比例" + driveRatio);
                Logger.info(TAG, "lineRecordIntoRoad: 分析终点 -> " + _lastRecord.getRecordId());
                RoadwayInfo roadwayInfo = new RoadwayInfo();
                // 起点
                roadwayInfo.setBeginTime(startRecord.getRecordId());
                // 终点
                roadwayInfo.setEndTime(_lastRecord.getRecordId());
                // 类型
                roadwayInfo.setType((driveRatio > 0.2) ? 2 : 1);
                // The tail never met a cut, so its type comes from the driving share of its points
                // and not from the type of its last point.
                roadwayInfo.setTravelId(startRecord.getTravelId());
                roadwayInfo.setUserId(appsId);
                roadwayInfos.add(roadwayInfo);
            }
        }
        return roadwayInfos;
    }

    /**
     * 对分析的每一单进行同一业务逻辑处理, 将 {@link RoadwayInfo 行程对象保存到数据库中}
     *
     * @param trip
     *            未设定一些业务属性的从
     *            {@link #splitRecordsToRoadways(java.util.List) 分析得到的行程}对象
     * @param mergeIntoLatest
     *            是否合并到该行程中最近的一段已保存行程
     */
    private static boolean addRoadwayInfo(RoadwayInfo trip, boolean mergeIntoLatest) {
        // Distance is the path length over the valid records whose ids fall between begin and end,
        // and the duration is end minus begin in seconds.
        List<TravelRecord> effTravelRecords = TravelRecordStore.findValidInRange(trip.getBeginTime(),
                trip.getEndTime());
        double meterTotal = TravelCalc.totalPathLength(effTravelRecords);
        int timeBetween = (int) (trip.getEndTime() - trip.getBeginTime());
        // A driving segment below 2 m/s on average is rejected, e.g. 600 m in 400 s is 1.5 m/s;
        // non-driving segments skip both checks.
        if ((trip.getType() == 2) && (meterTotal / timeBetween) < 2) {
            Logger.error(TAG, "addRoadWayInfo: 平均速度小于2m/s的车途, abandon -> " + meterTotal / timeBetween);
            return false;
        }
        // The 300 m minimum applies only to a new driving row; a driving segment merged into an
        // existing row may be shorter.
        if ((trip.getType() == 2) && !mergeIntoLatest && (meterTotal < 300)) {
            Logger.error(TAG, "addRoadWayInfo: 距离小于300m的车途, abandon -> " + meterTotal);
            return false;
        }
        // buildRoadwayInfo fills and returns the same object, while saveRoadwayInfo may return a
        // different row (the merge target) or null.
        RoadwayInfo insertTrip = buildRoadwayInfo(trip, meterTotal, timeBetween);
        // The later steps run in this order because markLongDrivingRecords can set map type 17,
        // which persistAbnormalInfos then finds when it scans types 7 to 22; all three return at
        // once on a null result.
        RoadwayInfo result = saveRoadwayInfo(insertTrip, mergeIntoLatest);
        // 将超出驾驶时长的点进行标注 (17 驾驶超时)
        markLongDrivingRecords(result);
        // 更新行程表
        updateTravelSummary(result);
        // 将超出速度或其他原因的异常信息, 处理入库.
        persistAbnormalInfos(result);
        Logger.info(TAG, "addRoadWayInfo " + mergeIntoLatest + "-> distance : " + meterTotal + " | time : "
                + timeBetween + " | roadwayId : " + (result == null ? 0L : result.getRoadwayId()));
        // True means the segment passed the checks, even if saveRoadwayInfo stored nothing; the
        // caller uses it only to decide whether previousType changes.
        return true;
    }

    /**
     * When mergeIntoLatest is true, this extends the latest unuploaded roadway of the same travel and adds
     * this segment's distance to it. Otherwise it inserts the segment as a new row. A segment with
     * zero distance and zero time is not stored, and null is returned.
     */
    private static RoadwayInfo saveRoadwayInfo(RoadwayInfo current, boolean mergeIntoLatest) {
        RoadwayInfo result = null;
        String appsId = Prefs.getString("APPS_ID");
        if (mergeIntoLatest) {
            // The merge target keeps its roadway id, begin time and start location; only the end,
            // distance, time and time tag change.
            result = RoadwayInfoDao.findLatestUnuploaded(appsId, current.getTravelId());
            result.setEndTime(current.getEndTime());
            result.setDistance(current.getDistance() + result.getDistance());
            // Merged time counts both ends, e.g. a begin of 100 and an end of 159 give 60, whereas
            // a row built by buildRoadwayInfo stores end minus begin without the extra second.
            result.setTime(result.getEndTime() - result.getBeginTime() + 1);
            result.setTimeTag(current.getTimeTag());
            fillRoadwayLocations(result);
            RoadwayInfoDao.update(result);
        } else {
            // A distance of 0 alone does not stop the insert; both values must be 0.
            if (current.getDistance() == 0 && current.getTime() == 0) {
                result = null;
            } else {
                result = current;
                fillRoadwayLocations(current);
                RoadwayInfoDao.insert(result);
            }
        }
        return result;
    }

    /** 生成 {@link RoadwayInfo 行程} */
    private static RoadwayInfo buildRoadwayInfo(RoadwayInfo roadwayInfo, double distance, long time) {
        String appsId = Prefs.getString("APPS_ID");
        // The roadway id is the clock in milliseconds at build time, and the time tag below reads
        // the clock again.
        roadwayInfo.setRoadwayId(System.currentTimeMillis());
        if (roadwayInfo.getType() == 2) {
            roadwayInfo.setIsUpload(0);
        } else {
            roadwayInfo.setIsUpload(0);
        }
        roadwayInfo.setValid(1);
        roadwayInfo.setIsDownload(0);
        roadwayInfo.setSource(1);
        roadwayInfo.setDistance(distance);
        // 是否显示
        roadwayInfo.setVisible(1);
        roadwayInfo.setDriverType(0);
        // time is the caller's end-minus-begin in seconds, and distance is the path length already
        // computed for the checks.
        roadwayInfo.setTime(time);
        roadwayInfo.setUserId(appsId);
        roadwayInfo.setTimeTag(System.currentTimeMillis());
        roadwayInfo.setTerminalType(0);
        return roadwayInfo;
    }

    /** 根据起止点的 TravelRecord 填充行程的起止经纬度, 并更新入库 */
    private static void fillRoadwayLocations(RoadwayInfo roadwayInfo) {
        if (null == roadwayInfo) {
            return;
        }
        // Roadway begin and end times are TravelRecord ids, so the edge points are looked up
        // directly by id to take their coordinates.
        TravelRecord startTravel = TravelRecordStore.findByRecordId(roadwayInfo.getBeginTime());
        TravelRecord endTravel = TravelRecordStore.findByRecordId(roadwayInfo.getEndTime());
        roadwayInfo.setStartLongitude(startTravel.getLongitude());
        roadwayInfo.setStartLatitude(startTravel.getLatitude());
        roadwayInfo.setEndLongitude(endTravel.getLongitude());
        roadwayInfo.setEndLatitude(endTravel.getLatitude());
        // Saves the filled coordinates with its own update call.
        RoadwayInfoDao.update(roadwayInfo);
    }

    /**
     * 对分析的从
     * {@link #splitRecordsToRoadways(List) 划分}
     * 的行程段进行合并处理
     */
    private static List<RoadwayInfo> mergeRoadways(List<RoadwayInfo> roadwayInfos) {
        List<RoadwayInfo> resultRoadwayInfos = null;
        // Empty input returns null, not an empty list; analyseRoadway tests the result with
        // Tools.isListEmpty.
        if (Tools.isListEmpty(roadwayInfos)) {
            return resultRoadwayInfos;
        } else {
            resultRoadwayInfos = new ArrayList<RoadwayInfo>();
        }

        RoadwayInfo roadwayInfo;
        RoadwayInfo nextRoadwayInfo = null;
        // The output holds the kept segments; each input segment is either appended or extends the
        // last kept one, which keeps its own type and begin time.
        for (int i = 0; i < roadwayInfos.size(); i++) {
            roadwayInfo = roadwayInfos.get(i);
            if (i == 0) {
                resultRoadwayInfos.add(roadwayInfo);
                continue;
            }

            RoadwayInfo lastRoadwayInfo = resultRoadwayInfos.get(resultRoadwayInfos.size() - 1);
            if (i < roadwayInfos.size() - 1) {
                nextRoadwayInfo = roadwayInfos.get(i + 1);
            }
            // Neighbours of the same type merge when the gap is at most 300 s; e.g. driving
            // 100–400 then driving 600–900 gives one segment 100–900 with time 801.
            if (lastRoadwayInfo.getType() == roadwayInfo.getType()) {
                if (roadwayInfo.getBeginTime() - lastRoadwayInfo.getEndTime() <= 300) {
                    lastRoadwayInfo.setEndTime(roadwayInfo.getEndTime());
                    lastRoadwayInfo.setTerminalType(roadwayInfo.getTerminalType());
                    Logger.warn(TAG, "mergeRoadWay: 与上一个类型相同时，并且相差少于5分钟时，则合并");
                    lastRoadwayInfo.setTime(lastRoadwayInfo.getEndTime() - lastRoadwayInfo.getBeginTime() + 1);
                } else {
                    resultRoadwayInfos.add(roadwayInfo);
                }
            } else {
                // 前一个类型不是开车和当前类型也不是开车
                if (lastRoadwayInfo.getType() != 2 && roadwayInfo.getType() != 2
                        && roadwayInfo.getBeginTime() - lastRoadwayInfo.getEndTime() <= 300) {
                    // Two different non-driving types within 300 s also merge; a driving segment
                    // never merges through this branch.
                    lastRoadwayInfo.setTerminalType(roadwayInfo.getTerminalType());
                    Logger.warn(TAG, "mergeRoadWay: 当前段与上一段都非开车，并且相差少于5分钟，则归并上一段");
                    lastRoadwayInfo.setEndTime(roadwayInfo.getEndTime());
                    lastRoadwayInfo.setTime(lastRoadwayInfo.getEndTime() - lastRoadwayInfo.getBeginTime() + 1);
                } else {
                    resultRoadwayInfos.add(roadwayInfo);
                }

                // 合并时间为0的 && 两条行程间差少于10s的
                long segmentTime = roadwayInfo.getEndTime() - roadwayInfo.getBeginTime();
                // These checks run even when the segment was just added as its own entry above. In
                // that case lastRoadwayInfo is still the previous kept segment; a segment merged into
                // it here is taken out of the list again, so no stretch is counted twice.
                if (segmentTime == 0 && (roadwayInfo.getBeginTime() - lastRoadwayInfo.getEndTime() <= 10)) {
                    // A zero-length segment that starts at most 10 s after the kept segment's end
                    // is folded into it.
                    resultRoadwayInfos.remove(roadwayInfo);
                    lastRoadwayInfo.setEndTime(roadwayInfo.getEndTime());
                    lastRoadwayInfo.setTerminalType(roadwayInfo.getTerminalType());
                    Logger.warn(TAG, "mergeRoadWay: 合并时间为0的路程&&时间差小于10s的");
                    lastRoadwayInfo.setTime(lastRoadwayInfo.getEndTime() - lastRoadwayInfo.getBeginTime() + 1);
                } else if (nextRoadwayInfo != null && lastRoadwayInfo.getType() == 2
                        && nextRoadwayInfo.getType() == 2
                        && nextRoadwayInfo.getBeginTime() - lastRoadwayInfo.getEndTime() < 300) {
                    // 前后都是开车，并且中间少于5分钟的
                    resultRoadwayInfos.remove(roadwayInfo);
                    // Folds in a segment that lies between a kept drive and a next drive starting
                    // under 300 s after the kept end; with segments in time order, the next drive
                    // then merges through the same-type rule, since its gap is now no larger.
                    lastRoadwayInfo.setEndTime(roadwayInfo.getEndTime());
                    lastRoadwayInfo.setTerminalType(roadwayInfo.getTerminalType());
                    Logger.warn(TAG, "mergeRoadWay: 前后都是开车, 并且中间少于5分钟的，则合并");
                    lastRoadwayInfo.setTime(lastRoadwayInfo.getEndTime() - lastRoadwayInfo.getBeginTime() + 1);
                } else if (lastRoadwayInfo.getType() == 2
                        && (roadwayInfo.getBeginTime() - lastRoadwayInfo.getEndTime()) < 60) {
                    // As with the matching rule in analyseRoadway, a segment that starts under 60
                    // s after a kept drive is folded in when its valid points show more than 3
                    // m/s.
                    List<TravelRecord> effTravelRecords = TravelRecordStore.findValidInRange(roadwayInfo.getBeginTime(),
                            roadwayInfo.getEndTime());
                    double meter = TravelCalc.totalPathLength(effTravelRecords);
                    long time = roadwayInfo.getEndTime() - roadwayInfo.getBeginTime();
                    double speed = meter / time;
                    if (speed > 3) {
                        resultRoadwayInfos.remove(roadwayInfo);
                        lastRoadwayInfo.setTerminalType(roadwayInfo.getTerminalType());
                        Logger.warn(TAG, "mergeRoadWay: 前段是开车, 当前行程平均速度大于3m/s,  而且时间差小于60s, 则合并");
                        lastRoadwayInfo.setEndTime(roadwayInfo.getEndTime());
                        lastRoadwayInfo.setTime(lastRoadwayInfo.getEndTime()
                                - lastRoadwayInfo.getBeginTime() + 1);
                    }
                }
            }

        }
        return resultRoadwayInfos;
    }

    /**
     * 将 {@link RoadwayInfo} 封装内超出驾驶时长的点 {@link TravelRecord} 进行标注.<br>
     *  <strong>Note:</strong> 当出现两处或多处叠加标记时, 只标注第一处.
     * @param roadwayInfo 刚入库或更新的行程.
     */
    private static void markLongDrivingRecords(RoadwayInfo roadwayInfo) {
        if (null != roadwayInfo) {
            // The limit comes from PARAM_TIRE_DRIVE and defaults to 10800 s, which is 3 hours,
            // measured from the roadway's begin time.
            int tireTime = Prefs.getInt("PARAM_TIRE_DRIVE", 10800);
            List<TravelRecord> effTravelRecords = TravelRecordStore.findValidInRange(roadwayInfo.getBeginTime(),
                    roadwayInfo.getEndTime());
            boolean ignore = false;
            // Every valid record in range is numbered from 0 and linked to the roadway id, so
            // after a merge the whole extended roadway is numbered and linked again.
            for (int i = 0; i < effTravelRecords.size(); i++) {
                TravelRecord travelRecord = effTravelRecords.get(i);
                travelRecord.setRecordIndex(i);
                travelRecord.setRoadwayId(roadwayInfo.getRoadwayId());
                // Once a record carrying 17 has been seen, or one has been marked here, later
                // records get no new mark.
                if (travelRecord.getMapType() == 17) {
                    ignore = true;
                }
                // E.g. a begin of 1000 with a limit of 10800 marks the first record whose id is
                // above 11800, such as 11801.
                if ((travelRecord.getRecordId() - roadwayInfo.getBeginTime()) > tireTime && !ignore) {
                    travelRecord.setMapType(17);
                    Logger.warn(TAG, "异常点, 异常驾驶 -> " + travelRecord.getRecordId());
                    ignore = true;
                }
                // Each record is written back, marked or not, to store its index and roadway id.
                TravelRecordStore.update(travelRecord);
            }
        }
    }

    /**
     * 将异常处理对象{@link AbnormalInfo}向关联表中插入数据.
     * @param roadwayInfo 行程. 作为关联点对象的关键数据
     */
    private static void persistAbnormalInfos(RoadwayInfo roadwayInfo) {
        // Only driving roadways produce abnormal rows.
        if (roadwayInfo == null || roadwayInfo.getType() != 2) {
            return;
        }

        String appsId = Prefs.getString("APPS_ID");
        // Scans map types 7 through 22 with one query per type; this takes in the phone and SMS
        // marks 12 to 15 and the long-driving mark 17, but not type 6.
        for (int mapType = 7; mapType <= 22; mapType++) {
            List<TravelRecord> abnormalRecords = TravelRecordStore.findByRangeAndMapType(roadwayInfo.getBeginTime(),
                    roadwayInfo.getEndTime(), mapType);
            for (TravelRecord record : abnormalRecords) {
                AbnormalInfo abnormal = new AbnormalInfo();
                abnormal.setType(CodeMapper.toAnomalyTypeFromMapType(mapType));
                abnormal.setTravelId(roadwayInfo.getTravelId());
                abnormal.setRoadwayId(roadwayInfo.getRoadwayId());
                abnormal.setRecordId(record.getRecordId());
                abnormal.setLongitude(record.getLongitude());
                abnormal.setLatitude(record.getLatitude());
                abnormal.setTime(record.getTime());
                abnormal.setUserId(appsId);
                Logger.warn(TAG, "persistAbnormal: abnormal type -> " + abnormal.getType());

                // A merged roadway is scanned again over its whole range, so records already
                // reported reach this call again; each one goes through insertIfAbsent.
                AbnormalInfoDao.insertIfAbsent(abnormal);
            }
        }
    }

    /** 更新行程表数据 */
    private static void updateTravelSummary(RoadwayInfo roadwayInfo) {
        // Only driving roadways trigger a refresh, but the totals are then recomputed from every
        // roadway that findByUserAndTravel returns for the travel.
        if (null == roadwayInfo || roadwayInfo.getType() != 2) {
            return;
        }
    	String appsId = Prefs.getString("APPS_ID");
        if (roadwayInfo.getType() == 2) {
            List<RoadwayInfo> roadways = RoadwayInfoDao.findByUserAndTravel(appsId,
                    roadwayInfo.getTravelId());
            TravelInfo travelInfo = TravelInfoDao.findByUserAndTravel(appsId,
                    roadwayInfo.getTravelId());
            // With no roadways or no TravelInfo row, the totals are not recomputed before the
            // update call.
            if (!Tools.isListEmpty(roadways) && travelInfo != null) {
                travelInfo.setDistance(TravelCalc.totalDistance(roadways));
                travelInfo.setTime(TravelCalc.totalTime(roadways));
            }
            TravelInfoDao.update(travelInfo);
        }
    }
}
