/*
 * Data holder for red packet records with String totals; each entry reports through isPlanPositive
 * whether its isGained flag equals POINT_POSITIVE.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class RedPacketRecordResponse extends BaseResponse {

    public static final String POINT_POSITIVE = "1";
    public static final String POINT_NEGATIVE = "0";

    public String totalCount;
    public String totalPoint;
    public List<RedPacktetInfo> RedPacktetInfoList;

    public static class RedPacktetInfo {

        public String gainId;
        public String isGained;
        public String amount;
        public String description;
        public String createdDate;

        /**
         * Calls equals on the constant, so a null isGained gives false. Only "1" gives true, and
         * "0" or any other text gives false.
         */
        public boolean isPlanPositive(){
            return POINT_POSITIVE.equals(isGained);
        }
    }
}
