/*
 * Static entry point for the SDK, backed by one lazily created instance that holds the PaxParam
 * given to init. init has to succeed first, because every other method reads the context from that
 * stored param. A successful init creates the app data directory, chooses the server environment
 * from the debug flag, opens each DAO, copies credentials and app details into Prefs, and starts a
 * parameter sync thread. The remaining methods start or stop services, launch query threads that
 * report through listeners, or read the local stores directly.
 */
package com.pingan.driverway.analyse;

import android.app.Activity;
import android.text.TextUtils;

import com.pingan.driverway.config.ServerConfig;
import com.pingan.driverway.database.AbnormalInfoDao;
import com.pingan.driverway.database.GpsRecordDao;
import com.pingan.driverway.database.PowerEventDao;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.database.TravelRecordStore;
import com.pingan.driverway.database.model.AbnormalInfo;
import com.pingan.driverway.database.model.RoadwayInfo;
import com.pingan.driverway.sdk.OuterAbnormal;
import com.pingan.driverway.sdk.PaxParam;
import com.pingan.driverway.sdk.listener.DailyTripListener;
import com.pingan.driverway.sdk.listener.TripPointListener;
import com.pingan.driverway.service.AnalyseService;
import com.pingan.driverway.service.LocationService;
import com.pingan.driverway.service.UploadService;
import com.pingan.driverway.task.DailyTripThread;
import com.pingan.driverway.task.SyncParamThread;
import com.pingan.driverway.task.TripPointThread;
import com.pingan.driverway.utils.AutoStartHelper;
import com.pingan.driverway.utils.DateUtils;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Prefs;
import com.pingan.driverway.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class DriverwayManager {

    private PaxParam paxParam;

    private static DriverwayManager instance;

    /**
     * SDK初始化
     */
    public static void init(PaxParam param) {
        // 缺一不可
        if (TextUtils.isEmpty(param.appsId()) || TextUtils.isEmpty(param.token())) {
            // Returns before anything is stored. If an instance already exists, it keeps the param
            // from its earlier successful init.
            return;
        }
        if (instance == null) {
            instance = new DriverwayManager();
        }
        // A repeated init reuses the same instance and only replaces its param.
        instance.paxParam = param;
        Tools.ensureDir(Tools.getAppDataPath());
        ServerConfig.setTestEnvironment(param.isDebug());
        // initDatabases and saveConfig both read instance.paxParam, so they must run after the
        // assignment above.
        initDatabases();
        saveConfig();
        // The sync runs on its own thread, and init returns without waiting for it.
        new SyncParamThread().start();
    }

    /**
     * 启动汽车定位
     */
    public static void startLocationService() {
        // Each service start and stop uses the context captured at init time.
        Tools.startService(instance.paxParam.context(), LocationService.class);
    }

    /**
     * 停止汽车定位
     */
    public static void stopLocationService() {
        Tools.stopService(instance.paxParam.context(), LocationService.class);
    }

    /**
     * 启动汽车上报
     */
    public static void startUploadService() {
        Tools.startService(instance.paxParam.context(), UploadService.class);
    }

    /**
     * 启动汽车事件分析
     */
    public static void startAnalyseService() {
        Tools.startService(instance.paxParam.context(), AnalyseService.class);
    }

    /**
     * 注册跳转界面
     *
     * @param activity
     */
    public static void registerActivity(Activity activity) {
        AutoStartHelper.openPowerSettings(activity);
    }

    /**
     * 清理所有数据库
     */
    public static void clearDatabases() {
        AbnormalInfoDao.deleteAll();
        GpsRecordDao.deleteAll();
        PowerEventDao.deleteAll();
        RoadwayInfoDao.deleteAll();
        TravelInfoDao.deleteAll();
        TravelRecordStore.deleteAll();
    }

    /**
     * 日驾驶行程查询
     *
     * @param listener 回调接口
     */
    public static void fetchDailyTrips(String date, DailyTripListener listener) {
        // The query runs on a new thread, so the result reaches the caller only through the
        // listener, never as a return value.
        new DailyTripThread(instance.paxParam.context(), date, listener).start();
    }

    /**
     * 行程轨迹点查询
     *
     * @param listener 回调接口
     */
    public static void fetchTripPoints(long beginTime, long endTime, TripPointListener listener) {
        new TripPointThread(instance.paxParam.context(), beginTime, endTime, listener).start();
    }

    /**
     * 查询行程中的事件
     */
    public static List<OuterAbnormal> queryAbnormals(long roadwayInfoId) {
        // Wraps each AbnormalInfo stored for this roadway id in an OuterAbnormal. If the store
        // yields no rows, the result is an empty list.
        List<OuterAbnormal> list = new ArrayList<>();
        for (AbnormalInfo abnormalInfo: AbnormalInfoDao.findByRoadwayId(roadwayInfoId)) {
            list.add(new OuterAbnormal(abnormalInfo));
        }
        return list;
    }

    /**
     * 获取当前行程
     */
    public static RoadwayInfo getCurrentRoadway() {
        // The current date is formatted as yyyyMMdd and parsed as an integer; eight digits fit in
        // an int before widening to long.
        long travelId = Integer.parseInt(DateUtils.formatNow("yyyyMMdd"));
        Logger.error("PaxProxy", "getCurrentRoadWay travelId -> " + travelId);
        // Looks up today's roadways for this terminal (APPS_ID written by saveConfig) with the 0
        // argument. The last element of the list is taken as the latest trip.
        List<RoadwayInfo> list = RoadwayInfoDao.findByTravelAndTerminal(Prefs.getString("APPS_ID"), 0, travelId);
        if (list != null && list.size() != 0) {
            RoadwayInfo roadwayInfo = list.get(list.size() - 1);
            // Dividing by 1000 and comparing with 0.1 rejects any distance below 100. For example,
            // a distance of 80 gives 0.08, so the method returns null.
            if (roadwayInfo.getDistance()/1000.0 < 0.1) {
                return null;
            }

            Logger.info("PaxProxy", "differ: " + (System.currentTimeMillis() - roadwayInfo.getEndTime()));
            // Current time is taken in seconds here, so endTime is compared as seconds. A trip
            // that ended 200 seconds ago is returned; one that ended 400 seconds ago falls through
            // to null.
            if (System.currentTimeMillis()/1000 - roadwayInfo.getEndTime() < 5 * 60) {
                Logger.info("PaxProxy", "current road way is not null");
                return roadwayInfo;
            }
        }
        Logger.error("PaxProxy", "current road way is null");
        return null;
    }


    /**
     * Opens each store with the context from init; it is called only after paxParam has been
     * assigned.
     */
    private static void initDatabases() {
        GpsRecordDao.init(instance.paxParam.context());
        TravelRecordStore.init(instance.paxParam.context());
        RoadwayInfoDao.init(instance.paxParam.context());
        TravelInfoDao.init(instance.paxParam.context());
        AbnormalInfoDao.init(instance.paxParam.context());
        PowerEventDao.init(instance.paxParam.context());
    }

    /**
     * Prefs.init must come before the puts. APPS_ID, TOKEN and TERMINAL_TYPE stored here are read
     * back by GzipRequest and getCurrentRoadway.
     */
    private static void saveConfig() {
        Prefs.init(instance.paxParam.context());
        Prefs.putString("APPS_ID", instance.paxParam.appsId());
        Prefs.putString("TOKEN", instance.paxParam.token());
        Prefs.putString("TERMINAL_TYPE", instance.paxParam.terminalType());
        Prefs.putString("APP_NAME", instance.paxParam.appName());
        Prefs.putString("APP_HINT", instance.paxParam.appHint());
        Prefs.putInt("APP_ICON_ID", instance.paxParam.appIconId());
    }
}
