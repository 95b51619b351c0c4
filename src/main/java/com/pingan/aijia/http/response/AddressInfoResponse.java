/*
 * Data holder carrying a list of address records, each with a contact name, phone, region, address
 * text, default flag and id, all as Strings.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class AddressInfoResponse extends BaseResponse {

    public List<AddressInfo> AddressInfoList;

    public static class AddressInfo {

        public String realname;
        public String telphone;
        public String region;
        public String virtualAddress;
        public String isDefault;
        public String addressId;
    }

}
