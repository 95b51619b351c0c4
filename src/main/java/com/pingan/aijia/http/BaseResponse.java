/*
 * Holds a server reply's status as a nested result plus optional top-level msg and code, which
 * take precedence when the message and code are read. Success, though, depends only on the nested
 * result code being 00.
 */
package com.pingan.aijia.http;

public class BaseResponse {
    private Result result;

    public boolean isSuccessful() {
        return null == result ? false : "00".equals(result.getResultCode());
    }


    public String msg;
    public String code;
    public String getResultMessage() {
        return msg != null ? msg : null == result ? "非应用异常" : result.getMessage();
    }

    public String getResultCode() {
        return code != null ? code : null == result ? "xx" : result.getResultCode();
    }
    public static final String CODE_FAIL_REPEAT_LOGIN = "07";

    public boolean isRepeatLogin() {
        return CODE_FAIL_REPEAT_LOGIN.equals(code);
    }
}
