/*
 * Holds the status part of a response; Gson fills its private fields from the resultCode and
 * message JSON keys.
 */
package com.pingan.aijia.http;

/**
 * 接口返回的状态：resultCode 为 "00" 表示成功
 */
public class Result {

    private String resultCode;
    private String message;

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
