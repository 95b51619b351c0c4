package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

/**
 * isPK is a String code, so compare it with "0" to "5" as text.
 */
public class IsPkResponse extends BaseResponse {
    /**
     * 0:可以pk
     * 1：今日已经pk
     * 2：明日已经pk
     * 3：用户pk功能关闭
     * 4：用户一天最多参加三次pk且最多被pk3次
     * 5：对方已经和其他人pk
     */
    public String isPK;

}
