/*
 * Declares Retrofit GET endpoints for the dynamic code, login, upload parameters and share points.
 * Each path comes from HttpConfig and each argument becomes a query parameter. Methods only build
 * Call objects: nothing is sent until a caller executes or enqueues one, and a Call instance runs
 * only once.
 */
package com.pingan.aijia.http;

import com.pingan.aijia.http.response.AuthorizationResponse;
import com.pingan.aijia.http.response.LoginResponse;
import com.pingan.aijia.http.response.QiniuResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Service 接口
 */
public interface CommonService {

    /**
     * 获取动态码接口
     *
     * @param mobilePhone 电话号码
     */
    @GET(HttpConfig.URL_GET_DYNAMIC_CODE)
    Call<BaseResponse> getDynamicCode(@Query("mobilePhone") String mobilePhone);

    /**
     * 获取七牛参数接口
     *
     * @param appsId 参数由客户端传入
     */
    @GET(HttpConfig.URL_GET_QINIU_KEY)
    Call<QiniuResponse> getQiniuKey(@Query("appsId") String appsId);

    /**
     * 注册登录接口
     *
     * @param mobilePhone  电话号码
     * @param validateCode 动态码
     * @param registCity   定位城市参数
     * @param phoneOsType  操作系统类型
     */
    @GET(HttpConfig.URL_REGISTER_AND_LOGIN)
    Call<LoginResponse> registerAndLogin(@Query("mobilePhone") String mobilePhone, @Query("validateCode") String validateCode,
            @Query("registCity") String registCity, @Query("phoneOsType") String phoneOsType);

    /**
     * 获取分享积分接口
     */
    @GET(HttpConfig.URL_GET_POINT_OF_SHARE)
    Call<BaseResponse> getPointOfShare(@Query("appsId") String appsId, @Query("sloganType") int sloganType);
    
    /**
     * Takes no query parameters. Its path constant is the digest-message entry in HttpConfig, and
     * the reply is parsed as AuthorizationResponse.
     */
    @GET(HttpConfig.URL_GET_DIGEST_MESSAGE)
    Call<AuthorizationResponse> getAuthorizationResponse();

}
