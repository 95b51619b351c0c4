/*
 * Data holder wrapping one SwitchInfo with two String flags, isMsg and isRank.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class SwitchResponse extends BaseResponse{
    public SwitchInfo SwitchInfo;

    public static class SwitchInfo {
        public String isMsg;
        public String isRank;
    }
}
