package com.pingan.aijia.http;

import com.pingan.aijia.http.response.AddressInfoResponse;
import com.pingan.aijia.http.response.ContactResponse;
import com.pingan.aijia.http.response.RedPacketRecordResponse;
import com.pingan.aijia.http.response.SwitchResponse;
import com.pingan.aijia.http.response.UserInfoResponse;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 个人中心相关接口
 */
public interface UserProfileService {

    /**
     * 获取个人资料
     */
    @GET(HttpConfig.URL_GET_USER_INFO)
    Call<UserInfoResponse> getUserInfo(@Query("appsId") String appsId);

    /**
     * 保存个人资料，为 null 的参数不发送（不修改）
     */
    @GET(HttpConfig.URL_SAVE_USER_INFO)
    Call<BaseResponse> saveUserInfo(@Query("appsId") String appsId, @Query("nicknames") String nicknames,
            @Query("albumurl") String albumurl, @Query("sex") String sex, @Query("age") String age,
            @Query("personSignature") String personSignature, @Query("virtualAddress") String virtualAddress);

    /**
     * 查询收货地址
     */
    @GET(HttpConfig.URL_GET_DELIVERY_ADDRESS_LIST)
    Call<AddressInfoResponse> getAddressInfo(@Query("appsId") String appsId);

    /**
     * 新增（addressId 为空）或更新收货地址
     *
     * @param isDefault "Y" 默认地址，"N" 否
     */
    @GET(HttpConfig.URL_NEW_SAVE_USER_EXTEND_ADDRESS_INFO)
    Call<BaseResponse> saveUserAddress(@Query("appsId") String appsId, @Query("realname") String realname,
            @Query("telphone") String telphone, @Query("region") String region,
            @Query("virtualAddress") String virtualAddress, @Query("isDefault") String isDefault,
            @Query("addressId") String addressId);

    /**
     * 获取开关状态（SwitchInfo.isMsg 出行/消息提醒，isRank 加入排行榜；"Y" 开）
     */
    @GET(HttpConfig.URL_GET_SWITCH)
    Call<SwitchResponse> getSwitchInfo(@Query("appsId") String appsId);

    /**
     * 出行提醒（消息通知）开关，即 SwitchInfo.isMsg
     */
    @GET(HttpConfig.URL_SWITCH_TRAVEL)
    Call<BaseResponse> switchTravel(@Query("appsId") String appsId, @Query("isMsg") String isMsg);

    /**
     * 加入排行榜开关，即 SwitchInfo.isRank
     */
    @GET(HttpConfig.URL_SWITCH_RANK)
    Call<BaseResponse> switchRank(@Query("appsId") String appsId, @Query("isRank") String isRank);

    /**
     * 通讯录中的人（phoneJson 形如 "手机号:姓名,手机号:姓名"）
     */
    @FormUrlEncoded
    @POST(HttpConfig.URL_GET_CONTACT_INFO)
    Call<ContactResponse> postContactInfo(@Field("appsId") String appsId, @Field("phoneJson") String phoneJson);

    /**
     * 关注（扫码得到对方的 appsId）
     */
    @GET(HttpConfig.URL_GET_ADD_FOLLOW_INFO)
    Call<BaseResponse> addFollow(@Query("appsId") String appsId, @Query("appsIdF") String appsIdF);

    /**
     * 红包（积分）记录，分页
     */
    @GET(HttpConfig.URL_RED_PACKTET_INFO_LIST)
    Call<RedPacketRecordResponse> getredPacktetInfo(@Query("appsId") String appsId, @Query("pageNum") String pageNum,
            @Query("pageSize") String pageSize);

    /**
     * 意见反馈：文字与日志文件（multipart 的 upFile）
     */
    @Multipart
    @POST(HttpConfig.URL_POST_UPLOAD_DRIVING_DATA_FILE)
    Call<BaseResponse> postUploadDrivngDataFile(@Query("appsId") String appsId, @Query("terminalNo") String terminalNo,
            @Query("deviceType") String deviceType, @Query("osVersion") String osVersion,
            @Query("appVersion") String appVersion, @Query("suggestion") String suggestion,
            @Part MultipartBody.Part upFile);
}
