/*
 * Data holder for a paged message list: pageCount and totalCount describe the paging, and msgList
 * holds the messages.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class JPushMessageDetailResponse extends BaseResponse {

    public int pageCount;
    public int totalCount;

    public List<MsgBean> msgList;

    public static class MsgBean {
        public String jpushId;  //消息id  用于阅读置为已读
        /**
         * Stored as an int here, while the other response types hold appId as a String.
         */
        public int appId;
        public String nicknames;
        public String albumurl;
        public String msg;
        public String dateDesc;
        public String JPushType;

    }
}
