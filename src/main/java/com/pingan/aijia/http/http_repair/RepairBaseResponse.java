/*
 * Status of a repair response, filled by Gson. isSuccessful puts CODE_SUCCESS first, so a null
 * code simply yields false.
 */
package com.pingan.aijia.http.http_repair;

/**
 * 维修比价服务的返回基类：resultCode 为 "00" 表示成功，resultMsg 为说明
 */
public class RepairBaseResponse {

    public static final String CODE_SUCCESS = "00";

    public String resultCode;
    public String resultMsg;

    public boolean isSuccessful() {
        return CODE_SUCCESS.equals(resultCode);
    }

    public String getResultCode() {
        // Never null: a body without resultCode reports "xx", so failure handlers always receive a
        // code.
        return resultCode == null ? "xx" : resultCode;
    }

    public String getResultMessage() {
        return resultMsg;
    }
}
