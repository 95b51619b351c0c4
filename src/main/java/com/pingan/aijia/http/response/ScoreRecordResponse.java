/*
 * Data holder for a point history: a String total and a ScoreInfoList whose entries report through
 * isPlanPositive whether isAdd equals POINT_POSITIVE.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class ScoreRecordResponse extends BaseResponse {

    public static final String POINT_POSITIVE = "1";
    public static final String POINT_NEGATIVE = "0";

    public String totalPoint;
    public List<ScoreRecordBean> ScoreInfoList;

    public static class ScoreRecordBean {
        public String isAdd;
        public int planScore;
        public String planDescription;
        public String achieveDate;

        /**
         * Safe on null because equals is called on the constant: an isAdd of "1" gives true, while
         * null or "0" gives false.
         */
        public boolean isPlanPositive() {
            return POINT_POSITIVE.equals(isAdd);
        }
    }
}
