/*
 * Data holder listing contacts, each with an appId, name, phone and an int isAjs flag; no values
 * of isAjs are defined here.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class ContactResponse extends BaseResponse {

    public List<ContactBean> contactList;
    public static class ContactBean{
        public String appId;
        public String name;
        public String mobilePhone;
        public int isAjs;
    }
}
