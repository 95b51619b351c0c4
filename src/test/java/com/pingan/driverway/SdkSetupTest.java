/*
 * Checks the SDK setup that follows a login: the user is stored, parameters are synced from the
 * server, the data directory is made and the location, analyse and upload services are started. A
 * second test sets the SDK up with a session the server refuses. There, no parameters are stored,
 * yet UploadService must still start and stop.
 */
package com.pingan.driverway;

import android.content.Intent;

import com.pingan.aijia.TestApp;

import com.pingan.driverway.sdk.PaxParam;
import com.pingan.driverway.sdk.PaxService;
import com.pingan.driverway.service.AnalyseService;
import com.pingan.driverway.service.LocationService;
import com.pingan.driverway.service.UploadService;
import com.pingan.driverway.utils.Prefs;
import com.pingan.driverway.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36: set up after login (BaseApplication.initPA -> PaxService.init), parameters synced from the server. */
@RunWith(RobolectricTestRunner.class)
public class SdkSetupTest extends SdkTestSupport {

    @Test
    public void initAfterLoginStoresUserSyncsParamsAndStartsServices() throws Exception {
        TestApp.login("13800000036"); // LoginActivity calls BaseApplication.initPA
        // Blocks until the sync has stored its parameters and fills appsId and token, so the Prefs
        // checks that follow read complete values.
        paramsSynced();
        assertEquals(appsId, Prefs.getString("APPS_ID"));
        assertEquals(token, Prefs.getString("TOKEN"));
        assertEquals(200, Prefs.getInt("PARAM_PACKAGE_SIZE"));
        assertEquals(10800, Prefs.getInt("PARAM_TIRE_DRIVE"));
        assertEquals(-2.35f, Prefs.getFloat("PARAM_SLOW_DOWN_125", 0), 0);
        assertTrue(new File(Tools.getAppDataPath()).isDirectory());
        List<String> started = new ArrayList<>();
        // Drains Robolectric's queue of started-service intents; containsAll ignores their order
        // and any extra starts.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.containsAll(Arrays.asList(LocationService.class.getName(),
                AnalyseService.class.getName(), UploadService.class.getName())));
    }

    @Test
    public void paramsRefusedByServerLeaveUploadServiceWorking() throws Exception {
        PaxService.init(PaxParam.instance().context(app).appsId("1").token("no-such-session").terminalType("1"));
        // A refused sync gives no condition to wait for, so a fixed sleep lets the sync thread
        // answer. A thread count of 0 then means no parameters were stored.
        Thread.sleep(500);
        assertEquals(0, Prefs.getInt("PARAM_THREAD_NUM"));
        // first start before any sync: the service must still come up (no zero-size pool)
        upload().destroy();
    }
}
