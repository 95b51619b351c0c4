/*
 * Data holder for a paged discover list built from nested public-field beans. resultObject carries
 * the paging counters and a resultData list. Each ResultDataBean item holds one request and its
 * own list of garage entries. The login and sameCity flags sit beside resultObject at the top
 * level.
 */
package com.pingan.aijia.http.http_repair.respose;

import com.pingan.aijia.http.http_repair.RepairBaseResponse;

import java.util.List;

/**
 * 描述：发现列表
 */


public class DiscoverResponse extends RepairBaseResponse {


    public ResultObjectBean resultObject;
    public boolean login;
    public boolean sameCity;


    public static class ResultObjectBean {

        /**
         * Held as text although the other paging counters are int, so compare or parse it as a
         * String.
         */
        public String pageIndex;
        public int pageSize;
        public int totalRecords;
        public int totalPages;
        public List<ResultDataBean> resultData;


        public static class ResultDataBean {

            public String id;
            public String nickname;
            public String avatarPhotoId;
            public String avatarPhotoUrl;
            public String autoModelChnName;
            public String needTypeCode;
            public String needTypeName;
            public String description;
            public long createdDate;
            public int responseCount;
            public List<GarageInfoFormListBean> garageInfoFormList;
            /**
             * The element type is left open, so each element must be cast before use.
             */
            public List<?> userPhotoDTOList;

            public static class GarageInfoFormListBean {

                public String idGarage;
                public String idPlan;
                public String garageName;
                public String address;
                public double gpsX;
                public double gpsY;
                public double scoreAverage;
                public String smallUrl;
                public long createdDate;
                public String fixedPriceStr;
                public int fixedPrice;
                public int serviecItemCount;
                public String photoThumbId;
                public String userBrowseFlag;
                public String caeateDateStr;
            }
        }
    }
}
