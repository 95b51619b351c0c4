/*
 * Opens device-specific power or background-app management screens so the user can exempt the app
 * from being stopped. A fixed list of explicit component intents is built, and each one is checked
 * against the package manager. Only those that resolve on the current device are launched from the
 * given activity.
 */
package com.pingan.driverway.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class AutoStartHelper {
    /**
     * Builds one explicit intent per known screen, and the order here is the launch order. A fresh
     * list is built on each call, so nothing is cached.
     */
    private static List<Intent> getPowerSettingsIntents() {
        List<Intent> ret = new ArrayList<>();

        Intent miui = new Intent();
        miui.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"));
        ret.add(miui);

        Intent meizu = new Intent();
        meizu.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.powerui.PowerAppPermissionActivity"));
        ret.add(meizu);

        Intent vivo = new Intent();
        vivo.setComponent(new ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
        ret.add(vivo);

        Intent letv = new Intent();
        letv.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.BackgroundAppManageActivity"));
        ret.add(letv);

        Intent lenovo = new Intent();
        lenovo.setComponent(new ComponentName("com.lenovo.powersetting", "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"));
        ret.add(lenovo);

        Intent zte = new Intent();
        zte.setComponent(new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.setting.ClearAppSettingsActivity"));
        ret.add(zte);

        Intent huawei = new Intent();
        huawei.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        ret.add(huawei);
        return ret;
    }

    public static void openPowerSettings(Activity context) {
        // Every intent that resolves is started. The loop does not stop at the first match, so
        // several screens can open on one device.
        for (Intent intent : getPowerSettingsIntents()
                ) {
            if (canResolve(context, intent)){
                context.startActivity(intent);
            }
        }
    }

    private static boolean canResolve(Activity context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // A null or empty result is treated as not installed, so startActivity is only called for
        // components that exist on this device.
        return activities != null && activities.size() > 0;
    }
}
