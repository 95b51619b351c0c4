/*
 * Data holder adding four String fields, including the token, to BaseResponse.
 */
package com.pingan.aijia.http.response;

import com.pingan.aijia.http.BaseResponse;

public class LoginResponse extends BaseResponse {
    public String token; //token
    public String appId; //用户号
    public String nicknames; //昵称
    public String albumurl; //头像

}
