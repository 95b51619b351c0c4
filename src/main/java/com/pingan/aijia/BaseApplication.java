/*
 * Sets up the whole application and keeps a registry of open screens. onCreate stores the instance
 * in sInstance and initializes preferences first, because every later step reads them. It then
 * configures sharing and, when preferences report a logged-in user, starts the driving SDK and
 * push with the stored APPID and TOKEN. The static init methods read sInstance, so they only work
 * after onCreate has run. BaseActivity fills sActivities through addActivity and removeActivity,
 * and getTopActivity, removeActivities and restartApp read or clear that list.
 */
package com.pingan.aijia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pingan.aijia.http.AppCallback;
import com.pingan.aijia.http.CommonService;
import com.pingan.aijia.http.HttpConfig;
import com.pingan.aijia.http.RetrofitHelper;
import com.pingan.aijia.http.response.QiniuResponse;
import com.pingan.aijia.utils.Constants;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.share.ShareConfig;
import com.pingan.aijia.utils.share.ShareManager;
import com.pingan.driverway.sdk.PaxParam;
import com.pingan.driverway.sdk.PaxService;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：初始化配置、分享、驾驶行为 SDK、七牛、推送，并记录打开的界面以便统一关闭或重启
 */
public class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";
    // 驾驶行为 SDK 前台通知的说明文字
    private static final String PA_HINT = "正在记录您的驾驶行程";
    // 设置推送别名的请求序号
    private static final int JPUSH_ALIAS_SEQUENCE = 1;

    private static BaseApplication sInstance;
    /**
     * Kept in creation order: BaseActivity adds in onCreate and removes in onDestroy, so the last
     * entry is the newest screen still registered.
     */
    private static final List<Activity> sActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Must come first: isLogin, the get calls below and those in initPA and initJPush all read
        // preferences.
        PreferenceHelper.initPreference(this);
        ShareManager.init(ShareConfig.instance().wxId(Constants.WX_APP_ID).wxSecret(Constants.WX_APP_SECRET));
        // 已登录（进程重启）时恢复 SDK 与推送
        if (PreferenceHelper.isLogin()) {
            initPA();
            initJPush();
        }
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    /**
     * 初始化驾驶行为 SDK 并启动定位、分析和上传
     */
    public static void initPA() {
        // The credentials come from preferences, so this needs a login that has already stored
        // APPID and TOKEN. init runs before the three start calls.
        PaxService.init(PaxParam.instance()
                .context(sInstance)
                .appsId(PreferenceHelper.get(PreferenceHelper.PreferenceKey.APPID))
                .token(PreferenceHelper.get(PreferenceHelper.PreferenceKey.TOKEN))
                .terminalType(HttpConfig.HEAD_TERMINAL_TYPE_VALUE)
                .appName(sInstance.getString(R.string.app_name))
                .appHint(PA_HINT)
                .appIconId(R.mipmap.ic_launcher_small)
                .isDebug(Constants.IS_DEBUG));
        PaxService.startLocation();
        PaxService.startAnalyse();
        PaxService.startUpload();
    }

    /**
     * 获取七牛上传凭证，存到 QINIU_KEY
     */
    public static void initQiniu() {
        CommonService service = RetrofitHelper.createReq(CommonService.class);
        // The request is asynchronous. QINIU_KEY is written only when onSuccess runs, which is
        // posted to the main thread by RetrofitHelper's executor, so a read right after this call
        // may still see the old value.
        service.getQiniuKey(PreferenceHelper.get(PreferenceHelper.PreferenceKey.APPID))
                .enqueue(new AppCallback<QiniuResponse>() {
                    @Override
                    public void onSuccess(QiniuResponse response) {
                        PreferenceHelper.put(PreferenceHelper.PreferenceKey.QINIU_KEY, response.uploadToken);
                    }

                    @Override
                    public void onFailure(Throwable t, String errorCode) {
                        // Failures are only logged, and QINIU_KEY keeps its previous value.
                        Logger.e(TAG, "getQiniuKey failed: " + errorCode + " " + t.getMessage());
                    }
                });
    }

    /**
     * 初始化推送，别名为用户 APPID
     */
    public static void initJPush() {
        JPushInterface.init(sInstance);
        JPushInterface.setAlias(sInstance, JPUSH_ALIAS_SEQUENCE, PreferenceHelper.get(PreferenceHelper.PreferenceKey.APPID));
    }

    static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    /**
     * 最上层、未在关闭的界面，没有时为 null
     */
    public static Activity getTopActivity() {
        // Walks from newest to oldest and skips screens that are already finishing; e.g. with [A,
        // B] where B is finishing, A is returned. Returns null when the list is empty or every
        // entry is finishing.
        for (int i = sActivities.size() - 1; i >= 0; i--) {
            Activity activity = sActivities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 关闭所有已打开的界面
     */
    public static void removeActivities() {
        // Iterates over a copy so that removeActivity calls made while screens close cannot
        // disturb the loop. Entries stay listed until their own onDestroy runs.
        for (Activity activity : new ArrayList<>(sActivities)) {
            activity.finish();
        }
    }

    /**
     * 关闭所有界面，清除登录信息，从启动页重新开始
     */
    public static void restartApp() {
        // Screens are finished and preferences cleared before the splash starts, so the new start
        // runs with cleared preferences.
        removeActivities();
        PreferenceHelper.reset();
        Intent intent = new Intent(sInstance, SplashActivity.class);
        // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK drops
        // any screens left in that task, so the splash becomes its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        sInstance.startActivity(intent);
    }
}
