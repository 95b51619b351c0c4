/*
 * Exposes the SDK as static entry points that hold no state of their own. Each method forwards
 * directly to DriverwayManager: init with a PaxParam, activity registration, starting and stopping
 * location collection, starting the upload and analysis services, queries for the current roadway,
 * trip points, daily trips and abnormal points, and clearing the databases. startMocking is the
 * one exception and calls GpsFaker instead. Results for trip points and daily trips come back
 * through the listener passed in, not as return values.
 */
package com.pingan.driverway.sdk;

import android.app.Activity;

import com.pingan.driverway.analyse.DriverwayManager;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.sdk.listener.DailyTripListener;
import com.pingan.driverway.sdk.listener.TripPointListener;
import com.pingan.driverway.utils.GpsFaker;

import java.util.List;

/**
 * 行程识别功能入口类
 */

public class PaxService {
    private static final String TAG = "PingAnService";

    public static void init(PaxParam param) {
        DriverwayManager.init(param);
    }

    /**
     * Passes the activity to DriverwayManager.registerActivity.
     */
    public static void keepPax(Activity activity) {
        DriverwayManager.registerActivity(activity);
    }

    /**
     * 启动定位
     */
    public static void startLocation() {
        DriverwayManager.startLocationService();
    }

    /**
     * 停止定位，及停止定位采集数据
     */
    public static void stopLocation() {
        DriverwayManager.stopLocationService();
    }

    /**
     * @return 当前行程信息
     */
    public static RoadwayInfo getCurrentRoadWay() {
        return DriverwayManager.getCurrentRoadway();
    }

    /**
     * 获取一段时间内的行程点
     *
     * @param begin    开始时间
     * @param end      结束时间
     * @param listener 回调
     */
    public static void getTripPoints(long begin, long end, TripPointListener listener) {
        // Both time bounds are passed through unchanged; any validation or unit handling happens
        // in DriverwayManager.
        DriverwayManager.fetchTripPoints(begin, end, listener);
    }

    /**
     * 获取每日行程列表
     */
    public static void getDailyTrips(String date, DailyTripListener listener) {
        DriverwayManager.fetchDailyTrips(date, listener);
    }

    public static void startUpload() {
        DriverwayManager.startUploadService();
    }

    /**
     * Starts the analysis pipeline through DriverwayManager.
     */
    public static void startAnalyse() {
        DriverwayManager.startAnalyseService();
    }

    /**
     * Returns the abnormal points that DriverwayManager finds for the given roadway id.
     */
    public static List<OuterAbnormal> getAbnormalPoint(long roadwayId) {
        return DriverwayManager.queryAbnormals(roadwayId);
    }

    public static void clearDatabases() {
        DriverwayManager.clearDatabases();
    }

    /**
     * 模拟生成GPS轨迹
     */
    public static void startMocking() {
        // Starts generating a simulated GPS track through GpsFaker.
        GpsFaker.start();
    }
}
