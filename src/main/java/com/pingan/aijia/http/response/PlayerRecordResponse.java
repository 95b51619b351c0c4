/*
 * Data holder wrapping one PlayerRecordBean, whose defeat, victory and deuce counts arrive as
 * Strings.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class PlayerRecordResponse extends BaseResponse {

    public PlayerRecordBean playerRecord;

    public static class PlayerRecordBean {
        public String defeat;
        public String victory;
        public String deuce;
    }
}
