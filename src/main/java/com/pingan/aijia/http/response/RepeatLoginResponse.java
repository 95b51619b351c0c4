/*
 * Standalone holder for a code and a message that does not extend BaseResponse;
 * CODE_FAIL_REPEAT_LOGIN is its only constant.
 */
package com.pingan.aijia.http.response;

public class RepeatLoginResponse {

    public static final String CODE_FAIL_REPEAT_LOGIN = "07";
    public String code;
    public String msg;
}
