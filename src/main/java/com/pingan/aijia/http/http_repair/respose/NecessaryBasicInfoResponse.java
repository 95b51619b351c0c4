/*
 * Data holder whose resultObject bundles a server timestamp, a single UserVehicleBean and a list
 * of NeedTypeListBean entries; it declares no methods.
 */
package com.pingan.aijia.http.http_repair.respose;

import com.pingan.aijia.http.http_repair.RepairBaseResponse;

import java.util.List;

/**
 * 描述：获取发布需求页面必须调用的接口
 */

public class NecessaryBasicInfoResponse extends RepairBaseResponse {

    public ResultObjectBean resultObject;

    public static class ResultObjectBean {

        /**
         * Numeric time value held as a long; its unit is not fixed by this class.
         */
        public long sysTime;
        public UserVehicleBean userVehicle;
        public List<NeedTypeListBean> needTypeList;

        public static class UserVehicleBean {

            /**
             * All field names in these nested beans are lower case, unlike the camelCase names in
             * MyBrandAutoResponse, so they must be matched exactly.
             */
            public String trademarkname;
            public String brandchnname;
            public String id;
            public String trademarkid;
            public String automodelchnname;
            public String autoseriesname;

        }

        public static class NeedTypeListBean {

            public String needtypecode;
            public String servicecode;
            public String needtypename;

        }
    }
}
