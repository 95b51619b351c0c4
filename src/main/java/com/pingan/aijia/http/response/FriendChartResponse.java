/*
 * Data holder for a friends ranking. The top level carries the user's own score, mileage and rank
 * fields. ranking holds ChartBean rows and notTripFollow holds NotTripBean rows. Each row may
 * carry a RadarBean and a list of ZanBean entries that removeZanBean edits in place.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendChartResponse extends BaseResponse {
    public int rankType;
    public int drivingScore;
    public float mileage;

    public String rankNo;
    public int rankNum;
    public String isRank;

    /**
     * Both lists start empty rather than null, so they can be iterated before they are filled.
     */
    public List<ChartBean> ranking = new ArrayList<>();
    public List<NotTripBean> notTripFollow = new ArrayList<>();

    public static class ZanBean {
        public String appId;
        public String nicknames;

        public ZanBean(String appId, String nicknames) {
            this.appId = appId;
            this.nicknames = nicknames;
        }
    }

    public static class ChartBean {
        public int rownum;
        public String appId;
        public String albumurl;
        public String nicknames;
        public int drivingScore;
        public boolean isZan;
        public int defeatPercent;
        public float mileage;
        public RadarBean fault;
        public int zanNum;
        public List<ZanBean> zanList = new ArrayList<>();

        /**
         * Removes every entry whose appId and nicknames both equal the arguments, so duplicates
         * are removed too. With no match the list is unchanged, and zanNum is never touched.
         */
        public void removeZanBean(String appsId, String nicknames) {
            // remove through the iterator so the list can be modified while walking it
            Iterator<ZanBean> iterator = zanList.iterator();
            while (iterator.hasNext()) {
                ZanBean zanBean = iterator.next();
                if (zanBean.appId.equals(appsId) && zanBean.nicknames.equals(nicknames))
                    iterator.remove();
            }
        }
    }

    public static class NotTripBean extends ChartBean {

    }
}
