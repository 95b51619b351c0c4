/*
 * Fetches tuning parameters from the server and stores them in Prefs for other code, such as
 * UploadPackageThread, which reads PARAM_PACKAGE_SIZE. run() sends one authenticated request and
 * passes the parsed reply to applyParams only when the request succeeds. After a failed request or
 * an invalid reply, the previously stored values stay as they are.
 */
package com.pingan.driverway.task;

import com.pingan.driverway.config.ServerConfig;
import com.pingan.driverway.network.GzipRequest;
import com.pingan.driverway.network.HurlStack;
import com.pingan.driverway.network.JsonParser;
import com.pingan.driverway.network.Response;
import com.pingan.driverway.response.ParamResponse;
import com.pingan.driverway.utils.Logger;
import com.pingan.driverway.utils.Prefs;

public class SyncParamThread extends Thread {

    @Override
    public void run() {
        GzipRequest request = new GzipRequest(ServerConfig.syncParamUrl);
        request.addAuthHeaders();
        request.addCommonParams();
        Response response = HurlStack.execute(request);
        if (response.isSuccess()) {
            String content = response.getBody();
            Logger.info("SyncParamThread", content);
            applyParams(JsonParser.parseParams(content));
        }
    }

    /**
     * Nothing is stored unless BaseResponse.isValid passes and params is present. isValid requires
     * an empty token and, when an owner is set, an owner appId equal to ServerConfig.defaultCode.
     */
    private void applyParams(ParamResponse response) {
        if (response.isValid()) {

            ParamResponse.SyncParams params = response.params;
            if (params != null) {
                Prefs.putInt("PARAM_PACKAGE_SIZE", params.packageSize);
                Prefs.putInt("PARAM_THREAD_NUM", params.threadNum);
                Prefs.putInt("PARAM_TURN_ANGLE", params.turnAngle);
                Prefs.putFloat("PARAM_TURN_SPEED", params.turnSpeed);
                Prefs.putInt("PARAM_STOP", params.stop);
                Prefs.putInt("PARAM_TIRE_DRIVE", params.tireDrive);

                // slowDown and speedUp are read without a null check, so a reply carrying params
                // is expected to include both.
                Prefs.putFloat("PARAM_SLOW_DOWN_0", params.slowDown.atSpeed0);
                Prefs.putFloat("PARAM_SLOW_DOWN_125", params.slowDown.atSpeed125);
                Prefs.putFloat("PARAM_SLOW_DOWN_695", params.slowDown.atSpeed695);

                Prefs.putFloat("PARAM_SPEED_UP_0", params.speedUp.atSpeed0);
                Prefs.putFloat("PARAM_SPEED_UP_125", params.speedUp.atSpeed125);
                Prefs.putFloat("PARAM_SPEED_UP_695", params.speedUp.atSpeed695);
            }
        }
    }
}
