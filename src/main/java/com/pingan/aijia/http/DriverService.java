/*
 * Declares the Retrofit GET endpoints for privilege news and benefits, car options, daily and
 * weekly scores with radar data, trips, PK, weather, traffic violations, driver and car info,
 * likes and rankings. Every path is a compile-time constant from HttpConfig, and every argument
 * becomes a query parameter, with Retrofit turning int arguments into their decimal text. Most
 * methods take an appsId; only the three privilege-news calls and getCityRule go without it.
 */
package com.pingan.aijia.http;

import com.pingan.aijia.http.response.BenefitResponse;
import com.pingan.aijia.http.response.CarOptionsResponse;
import com.pingan.aijia.http.response.ChoosePlayerResponse;
import com.pingan.aijia.http.response.DriverInfoResponse;
import com.pingan.aijia.http.response.FriendChartResponse;
import com.pingan.aijia.http.response.FriendPkResponse;
import com.pingan.aijia.http.response.IsPkResponse;
import com.pingan.aijia.http.response.LastTripResponse;
import com.pingan.aijia.http.response.PlayerRecordResponse;
import com.pingan.aijia.http.response.PrivilegeNewsDetailsResponse;
import com.pingan.aijia.http.response.PrivilegeNewsPhotosResponse;
import com.pingan.aijia.http.response.PrivilegeNewsResponse;
import com.pingan.aijia.http.response.TodayScoreRadarResponse;
import com.pingan.aijia.http.response.TodayScoreResponse;
import com.pingan.aijia.http.response.TotalRecordResponse;
import com.pingan.aijia.http.response.ToweekScoreRadarResponse;
import com.pingan.aijia.http.response.TrafficViolationResponse;
import com.pingan.aijia.http.response.TrafficViolationRuleResponse;
import com.pingan.aijia.http.response.TripDateListResponse;
import com.pingan.aijia.http.response.TripInfoResponse;
import com.pingan.aijia.http.response.UserCarInfoResponse;
import com.pingan.aijia.http.response.WeatherResponse;
import com.pingan.aijia.http.response.WorldChartResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DriverService {
    /**
     * Codes numbered from 1 within each group. Interface fields are implicitly public static
     * final, so callers read them as DriverService.CAR_TYPE_PLATE and so on. No method signature
     * here restricts its int parameters to these values.
     */
    public static final int CAR_TYPE_PLATE = 1;
    public static final int CAR_TYPE_BRAND = 2;
    public static final int RANK_TYPE_TODAY_SCORE = 1;
    public static final int RANK_TYPE_TOWEEK_SCORE = 2;
    public static final int RANK_TYPE_TODAY_MILE = 3;
    public static final int RANK_TYPE_TOWEEK_MILE = 4;

    /**
     * Paging is passed as strings here, while getBenefits sends int paging. Both reach one server
     * path, because URL_GET_BENEFITS and URL_GET_PRIVILEGE_NEWS hold identical text. Retrofit
     * leaves a null newsTitle out of the query.
     */
    @GET(HttpConfig.URL_GET_PRIVILEGE_NEWS)
    Call<PrivilegeNewsResponse> getPrivilegeNews(@Query("groupId") String groupId,
                                                 @Query("pageNum") String pageNum,
                                                 @Query("pageSize") String pageSize,
                                                 @Query("newsTitle") String newsTitle);

    @GET(HttpConfig.URL_GET_PRIVILEGE_NEWS_DETAILS)
    Call<PrivilegeNewsDetailsResponse> getPrivilegeDetails(@Query("id") String id);

    @GET(HttpConfig.URL_GET_PRIVILEGE_NEW_PHOTOS)
    Call<PrivilegeNewsPhotosResponse> getNewsPhotoList();

    /**
     * carType is an int, so a value of 2 is sent as carType=2 alongside appsId and carId.
     */
    @GET(HttpConfig.URL_GET_CAR_OPTIONS)
    Call<CarOptionsResponse> getCarOptions(@Query("appsId") String appsId, @Query("carType") int carType, @Query("carId") String carId);

    @GET(HttpConfig.URL_GET_TODAY_SCORE)
    Call<TodayScoreResponse> getTodayScore(@Query("appsId") String appsId);

    @GET(HttpConfig.URL_GET_TODAY_RADAR_DATA)
    Call<TodayScoreRadarResponse> getTodayScoreRadarInfo(@Query("appsId") String appsId);

    @GET(HttpConfig.URL_GET_TOWEEK_RADAR_DATA)
    Call<ToweekScoreRadarResponse> getToweekScoreRadarInfo(@Query("appsId") String appsId);

    @GET(HttpConfig.URL_GET_LASTTRIP)
    Call<LastTripResponse> getLastTrip(@Query("appsId") String appsId);

    @GET(HttpConfig.URL_GET_TOTAL_RECORD)
    Call<TotalRecordResponse> getTotalRecordInfo(@Query("appsId") String appsId);

    @GET(HttpConfig.URL_GET_TRIP_DATE_LIST)
    Call<TripDateListResponse> getTripDateList(@Query("appsId") String appsId, @Query("date") String date);

    @GET(HttpConfig.URL_GET_THE_TRIP_INFO)
    Call<TripInfoResponse> getTripInfo(@Query("appsId") String appsId, @Query("beginTime") String beginTime);

    /**
     * Replies only with the common status, so callers learn success or failure through
     * BaseResponse and read no extra data.
     */
    @GET(HttpConfig.URL_GET_ACCEPT_PK)
    Call<BaseResponse> getAcceptPkInfo(@Query("appsId") String appsId, @Query("appsIdB") String appsIdB, @Query("pkDate") String pkDate, @Query("pkType") String pkType);

    @GET(HttpConfig.URL_GET_PLAYER_LIST)
    Call<ChoosePlayerResponse> getPlayerInfo(@Query("appsId") String appsId, @Query("pkType") String pkType);

    /**
     * appsIdBs is one string value, and the wager amounts are strings too. Retrofit URL-encodes
     * each of them but checks none.
     */
    @GET(HttpConfig.URL_GET_SPONSOR_PK)
    Call<BaseResponse> getSponsorPkInfo(@Query("appsId") String appsId, @Query("appsIdBs") String appsIdBs, @Query("pkType") String pkType, @Query("wagerPoints") String wagerPoints, @Query("wagerRedPackets") String wagerRedPackets);

    @GET(HttpConfig.URL_GET_PLAYER_RECORD)
    Call<PlayerRecordResponse> getPlayerRecordInfo(@Query("appsId") String appsId, @Query("appsIdB") String appsIdB, @Query("pkType") String pkType);

    /**
     * All paths are relative, so the final address depends on the base URL of the Retrofit
     * instance that created this service.
     */
    @GET(HttpConfig.URL_GET_WEATHER_INFO)
    Call<WeatherResponse> getWeatherInfo(@Query("appsId") String appsId, @Query("city") String city, @Query("queryType") String queryType);

    /**
     * 获取城市违章规则接口
     */
    @GET(HttpConfig.URL_GET_CITY_RULE)
    Call<TrafficViolationRuleResponse> getCityRule(@Query("carno") String carno);

    @GET(HttpConfig.URL_GET_DRIVER_INFO)
    Call<DriverInfoResponse> getDriverInfo(@Query("appsId") String appsId);

    @GET(HttpConfig.URL_GET_USER_CAR_INFO)
    Call<UserCarInfoResponse> getUserCarInfo(@Query("appsId") String appsId);

    @GET(HttpConfig.URL_GET_IS_PK)
    Call<IsPkResponse> getIsHadPk(@Query("appsId") String appsId);

    /**
     * like and dislike send the same three queries and differ only in path. The query name
     * ZanAppsId is sent exactly as written, capital Z included.
     */
    @GET(HttpConfig.URL_LIKE)
    Call<BaseResponse> like(@Query("ZanAppsId") String ZanAppsId, @Query("appsId") String appsId, @Query("zanType") int zanType);

    @GET(HttpConfig.URL_CANCEL_LIKE)
    Call<BaseResponse> dislike(@Query("ZanAppsId") String ZanAppsId, @Query("appsId") String appsId, @Query("zanType") int zanType);

    /**
     * insertCarInfo and getTrafficViolationInfo take identical parameters and parse the same
     * response type; only the path differs. carType is a String here, unlike the int carType of
     * getCarOptions.
     */
    @GET(HttpConfig.URL_INSERT_CAR_INFO)
    Call<TrafficViolationResponse> insertCarInfo(@Query("appsId") String appsId, @Query("carno") String carno,
                                                 @Query("frameno") String frameno, @Query("engineno") String engineno,
                                                 @Query("carType") String carType, @Query("brandCar") String brandCar);


    @GET(HttpConfig.URL_GET_TRAFFIC_VIOLATION_INFO)
    Call<TrafficViolationResponse> getTrafficViolationInfo(@Query("appsId") String appsId, @Query("carno") String carno,
                                                           @Query("frameno") String frameno, @Query("engineno") String engineno,
                                                           @Query("carType") String carType, @Query("brandCar") String brandCar);

    @GET(HttpConfig.URL_GET_FRIEND_PK_LIST)
    Call<FriendPkResponse> getFriendPkInfo(@Query("appsId") String appsId);

    /**
     * pageNum and rankType are ints; for example, page 1 of rank type 3 adds pageNum=1&rankType=3
     * to the query.
     */
    @GET(HttpConfig.URL_GET_FRIEND_CHARTS)
    Call<FriendChartResponse> getFriendCharts(@Query("appsId") String appsId, @Query("pageNum") int pageNum, @Query("rankType") int rankType);

    /**
     * Takes a page number but no page size or rank type.
     */
    @GET(HttpConfig.URL_GET_WORLD_CHARTS)
    Call<WorldChartResponse> getWorldCharts(@Query("appsId") String appsId, @Query("pageNum") int pageNum);
    /**
     * Uses the same server path as getPrivilegeNews, but adds appsId and sends int paging, so a
     * pageSize of 10 goes out as pageSize=10.
     */
    @GET(HttpConfig.URL_GET_BENEFITS)
    Call<BenefitResponse> getBenefits(@Query("appsId") String appsId, @Query("pageNum") int pageNum,
                                      @Query("pageSize") int pageSize,
                                      @Query("newsTitle") String newsTitle);
}
