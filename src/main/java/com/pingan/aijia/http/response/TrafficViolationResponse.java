/*
 * Models a traffic-violation lookup reply: an info object with a status code, a message and a list
 * of violation entries. The info object classifies its own code. It treats 200 and 399 as normal
 * and two configured codes as wrong car data, and it maps known codes to Chinese text. Both nested
 * types are Serializable.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;
import com.pingan.aijia.http.HttpConfig;

import java.io.Serializable;
import java.util.List;

public class TrafficViolationResponse extends BaseResponse {


    public TrafficViolationInfo TrafficViolationInfo;

    public static class TrafficViolationInfo implements Serializable{
        public String code;
        public String msg;
        public String downTime;
        public List<TrafficViolationBean> listIllegal;

        public boolean isNormal(){
            // Calling equals on the literal means a null code gives false instead of throwing.
            return "200".equals(code) || "399".equals(code);
        }

        public boolean isCarInfoWrong(){
            return HttpConfig.CODE_CAR_PARAMS_WRONG.equals(code) || HttpConfig.CODE_CAR_INFO_WRONG.equals(code);
        }

        /**
         * Requires a non-null code, because switching on a null String throws
         * NullPointerException. Any unlisted code, including 200, falls through to the generic
         * system-error text.
         */
        public String getResponseMessage(){
            String str;
            switch (code) {
                // These two configured codes share one message, the same pair that isCarInfoWrong
                // checks.
                case HttpConfig.CODE_CAR_PARAMS_WRONG:
                case HttpConfig.CODE_CAR_INFO_WRONG:
                    str = "车辆信息录入有误";
                    break;
                case "207":
                    str = "交管局网络原因暂时无法查询";
                    break;
                case "208":
                    str = "你所查询的城市正在维护或未开通查询";
                    break;
                case "236":
                    str = "暂无支持车辆所属地查询";
                    break;
                default:
                    str = "系统异常";
                    break;
            }
            return str;
        }
    }

    /**
     * points and capital are ints, while amounts such as charge and lateFee stay strings as
     * received.
     */
    public static class TrafficViolationBean implements Serializable{
        public String breakCity;
        public String breakTime;
        public String breakAddress;
        public String breakrule;
        public String charge;
        public int points;
        public int capital;
        public String proofNum;
        public String lateFee;
        public String isOrder;
        public String orderAccess;
        public String carnum;
        public String frameNum;
        public String engineNum;
        public String breakAddressCode;
    }
}
