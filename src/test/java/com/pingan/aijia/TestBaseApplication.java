package com.pingan.aijia;

import android.os.Environment;

import com.pingan.aijia.utils.AntiFastClickUtil;
import com.pingan.aijia.utils.Constants;
import com.pingan.aijia.utils.PreferenceHelper;
import com.pingan.aijia.utils.ToastUtil;
import com.pingan.driverway.analyse.DriverwayManager;
import com.pingan.driverway.database.AbnormalInfoDao;
import com.pingan.driverway.database.DatabaseHelper;
import com.pingan.driverway.database.GpsRecordDao;
import com.pingan.driverway.database.PowerEventDao;
import com.pingan.driverway.database.RoadwayInfoDao;
import com.pingan.driverway.database.TravelInfoDao;
import com.pingan.driverway.database.TravelRecordStore;
import com.pingan.driverway.utils.GpsFaker;
import com.pingan.driverway.utils.Prefs;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Robolectric's application for each test (Test + the manifest's application name): each test
 * starts as a new process on a phone would, with the statics of the app and the SDK unset and the
 * phone's storage mounted, before BaseApplication.onCreate runs.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }

    /** The singletons a new process starts without. */
    public static void newProcess() {
        Class<?>[] singletons = {DriverwayManager.class, Prefs.class, DatabaseHelper.class, GpsRecordDao.class,
                TravelRecordStore.class, RoadwayInfoDao.class, TravelInfoDao.class, AbnormalInfoDao.class,
                PowerEventDao.class};
        for (Class<?> c : singletons) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(GpsFaker.class, "fake", null);
        ReflectionHelpers.setStaticField(PreferenceHelper.class, "mHelper", null);
        ReflectionHelpers.setStaticField(ToastUtil.class, "mToast", null);
        ReflectionHelpers.setStaticField(AntiFastClickUtil.class, "sLastClickTime", 0L);
        ReflectionHelpers.<List<?>>getStaticField(BaseApplication.class, "sActivities").clear();
        Constants.SHARE_TYPE = 0;
    }
}
