/*
 * Holds one page of a ranking list plus the total page count, sumPage. rankInfo starts as an empty
 * list, so it is non-null unless decoding overwrites it with null.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class WorldChartResponse extends BaseResponse {

    public List<ChartBean> rankInfo = new ArrayList<ChartBean>();

    public int sumPage;

    public static class ChartBean {
        public boolean isFollow;
        public String albumurl;
        public String nicknames;
        public int rownum;
        public String appId;
        public String isRank;
        public int totalPoint;
        public float totalMileage;
    }
}
