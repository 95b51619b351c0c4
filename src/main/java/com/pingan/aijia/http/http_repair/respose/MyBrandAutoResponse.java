/*
 * Data holder whose resultObject is a list of vehicle records, one MyAutoBean per entry, extending
 * RepairBaseResponse with no methods.
 */
package com.pingan.aijia.http.http_repair.respose;

import com.pingan.aijia.http.http_repair.RepairBaseResponse;

import java.util.List;

/**
 * 描述：我的品牌车
 *
 */


public class MyBrandAutoResponse extends RepairBaseResponse{

    public List<MyAutoBean> resultObject;

    public static class MyAutoBean {

        public String id;
        public String idUser;
        public String autoSeriesId;
        public String autoModelCode;
        public String vehicleSeats;
        public String trademarkId;
        public String engineNo;
        public String vehicleFrameNo;
        public String peccancyCityName;
        /**
         * Kept as a String rather than a boolean, so test it by string comparison; no accepted
         * values are defined here.
         */
        public String isDefault;
        public String autoSeriesName;
        public String brandChnName;
        public String vehicleLicenceCode;
        public String trademarkName;
        public String autoModelChnName;
    }
}
