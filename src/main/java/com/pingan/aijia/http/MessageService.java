/*
 * Declares the Retrofit GET endpoints for push and like messages: listing, paged details,
 * clearing, unread counts and operator counts. Each method takes appsId and returns a Call that
 * the caller must execute or enqueue. Paging values are strings, so a page number of 3 is passed
 * as the text 3.
 */
package com.pingan.aijia.http;

import com.pingan.aijia.http.response.JPushInfoInfoResponse;
import com.pingan.aijia.http.response.JPushMessageDetailResponse;
import com.pingan.aijia.http.response.JPushMessageResponse;
import com.pingan.aijia.http.response.OperatorMsgCountResponse;
import com.pingan.aijia.http.response.UnReadMessageCountResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MessageService {

    @GET(HttpConfig.URL_GET_JPUSH_MESSAGE_ITEM)
    Call<JPushMessageResponse> getJPushMessageList(@Query("appsId") String appsId);

    @GET(HttpConfig.URL_GET_JPUSH_MESSAGE_DETAIL)
    Call<JPushMessageDetailResponse> getJPushMessageDetailList(@Query("appsId") String appsId, @Query("pageSize") String pageSize, @Query("pageNum") String
            pageNum, @Query("type") String type);

    /**
     * Returns only the common status from BaseResponse.
     */
    @GET(HttpConfig.URL_GET_DELETE_JPUSH_ZAN_INFO)
    Call<BaseResponse> getDeleteJpushZanInfo(@Query("appsId") String appsId, @Query("jpushId") String jpushId);

    @GET(HttpConfig.URL_GET_UNREAD_MESSAGE_COUNT)
    Call<UnReadMessageCountResponse> getUnReadMessageCount(@Query("appsId") String appsId);

    /**
     * Uses the query name size where getJPushMessageDetailList uses pageSize; each name is sent
     * exactly as written.
     */
    @GET(HttpConfig.URL_GET_JPUSH_INFO)
    Call<JPushInfoInfoResponse> getJpushInfo(@Query("appsId") String appsId, @Query("size") String size, @Query("pageNum") String pageNum, @Query("type")
            String type);

    @GET(HttpConfig.URL_GET_OPERATOR_MESSAGE_COUNT)
    Call<OperatorMsgCountResponse> getOperatorMsgCount(@Query("appsId") String appsId, @Query("sendType") String sendType);
}
