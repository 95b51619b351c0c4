/*
 * Same shape as AttentionResponse: a followList of beans with the same four String fields, under
 * the nested class name FollowBean.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class BeAttentionResponse extends BaseResponse {
    public List<FollowBean> followList;

    public static class FollowBean {
        public String appIdF;
        public String nicknameF;
        public String albumurlF;
        public String isMutualFollow;
    }

}
