/*
 * Retrofit declarations for the repair service. The paths are relative and resolve against
 * URL_REPAIR_BASE.
 */
package com.pingan.aijia.http.http_repair;

import com.pingan.aijia.http.http_repair.respose.DiscoverResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 维修比价服务接口（基础地址 RepairRetrofitHelper.URL_REPAIR_BASE）
 */
public interface RepairCommonService {

    // 发现列表
    String URL_GET_DISCOVER_INFO = "need/getDiscoverInfo";
    // 报价列表
    String URL_GET_PRICE_LIST = "need/getPriceList";

    /**
     * For example, getDiscoverInfo(p, s) requests URL_REPAIR_BASE +
     * "need/getDiscoverInfo?phone=p&shareType=s".
     */
    @GET(URL_GET_DISCOVER_INFO)
    Call<DiscoverResponse> getDiscoverInfo(@Query("phone") String phone, @Query("shareType") String shareType);

    /**
     * The reply is parsed only as the base status, and Gson drops any other fields it contains.
     */
    @GET(URL_GET_PRICE_LIST)
    Call<RepairBaseResponse> getPriceList(@Query("phone") String phone, @Query("type") String type);
}
