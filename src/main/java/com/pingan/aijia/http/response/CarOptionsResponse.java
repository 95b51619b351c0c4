/*
 * Data holder with a carInfo list; every CarInfo field, including seriesorder and seriesstate, is
 * a String, so any sorting must parse or compare text.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class CarOptionsResponse extends BaseResponse {

    public List<CarInfo>  carInfo;

    public static class CarInfo {
        public String id;
        public String parentId;
        public String img;
        public String name;
        public String bfirstletter;
        public String firstletter;
        public String seriesorder;
        public String seriesstate;
    }

}
