/*
 * Data holder with one list of follow entries, each giving the appIdF, nicknameF, albumurlF and
 * isMutualFollow values as Strings.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

import java.util.List;

public class AttentionResponse extends BaseResponse {
    public List<FollowtBean> followList;

    public static class FollowtBean {
        public String appIdF;
        public String nicknameF;
        public String albumurlF;
        public String isMutualFollow;
    }

}
