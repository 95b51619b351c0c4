/*
 * Data holder for one address with its default markers, plus a GiftInfo list of product name,
 * image and exchange date.
 */
package com.pingan.aijia.http.response;

import com.google.gson.annotations.SerializedName;
import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class MyGiftListResponse extends BaseResponse {
    public String realname;
    public String telphone;
    public String region;
    public String virtualAddress;
    /**
     * The JSON key default is a Java keyword, so Gson maps it onto diDefault instead.
     */
    @SerializedName("default")
    public String diDefault;

    public int hasDefault;

    public List<GiftInfo> GiftInfoList;

    public static class GiftInfo {
        public String productImage;
        public String productName;
        public String exchangeDate;
    }
}
