package com.pingan.driverway.response;

import android.text.TextUtils;

import com.pingan.driverway.config.ServerConfig;

public class BaseResponse {
    public String token;

    public String requestId;

    public Owner owner;

    // valid when no token is set and the owner, if present, carries the default code
    public boolean isValid() {
        boolean valid = TextUtils.isEmpty(token);
        if (owner != null) {
            // An owner whose appId differs from the default code makes the response invalid even
            // with no token. With no owner, only the token decides.
            valid = ServerConfig.defaultCode.equals(owner.appId) && valid;
        }
        return valid;
    }
}
