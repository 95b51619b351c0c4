/*
 * Gathers the HTTP addresses, header names, error codes and a fixed request value used by the
 * Retrofit services. Three base addresses switch between a test host and a production host on
 * Constants.IS_DEBUG, and each passes through ServerConfig.local. The endpoint paths are plain
 * string literals, which makes them compile-time constants that the @GET annotations in the
 * service interfaces can reference. The base addresses come from method calls, so they cannot
 * appear in annotations.
 */
package com.pingan.aijia.http;

import com.pingan.aijia.utils.Constants;
import com.pingan.driverway.config.ServerConfig;

/**
 * http的相关配置
 */
public class HttpConfig {

    /**
     * Evaluated once when the class initializes, so the flag is read only then. This base stops at
     * toc-tcs/, one segment above the do/ that ends URL_BASE.
     */
    public static final String URL_WEATHER_BASE = ServerConfig.local(Constants.IS_DEBUG ? "http://test.service.example:43335/toc-tcs/"
            : "http://service.example:30860/toc-tcs/");
    //基本链接
    public static final String URL_BASE = ServerConfig.local(Constants.IS_DEBUG ? "http://test.service.example:43335/toc-tcs/do/"
            : "http://service.example:30860/toc-tcs/do/");

    /**
     * Points at a full page address rather than a folder, unlike the two bases above, which both
     * end in a slash.
     */
    public static final String URL_DISCOVER_BASE = ServerConfig.local(Constants.IS_DEBUG ? "http://test.service.example:43335/toc-tcs/dmz-loveDirve-page/index.html"
            : "http://service.example:30860/toc-tcs/dmz-loveDirve-page/index.html");

    ////////////////////////////接口/////////////////////////////
    //获取动态码接口
    public static final String URL_GET_DYNAMIC_CODE = "app/regist/getDynamicCode";
    //获取七牛参数接口
    public static final String URL_GET_QINIU_KEY = "app/first/getQiniuUploadKey";
    //注册登录接口
    public static final String URL_REGISTER_AND_LOGIN = "app/regist/registerAndLogin";
    //信息向导获取信息接口
    public static final String URL_GET_USER_INFO = "app/first/getFirstMe";
    //信息向导填入信息接口
    public static final String URL_SAVE_USER_INFO = "app/regist/newSaveUserExtendInfo";
    //用户新增及更新——收货地址向导
    public static final String URL_NEW_SAVE_USER_EXTEND_ADDRESS_INFO = "app/regist/newSaveUserExtendAddressInfo";
    //查询收货地址
    public static final String URL_GET_DELIVERY_ADDRESS_LIST = "app/regist/getDeliveryAddressList";
    //周报内容接口
    public static final String URL_GET_WEEKLY_SUMMARY = "app/first/weeklyPublication";
    //小驾讯接口
    public static final String URL_GET_DIGEST_MESSAGE = "app/parityNews/getDigestMessage";
    //获取积分记录接口
    public static final String URL_GET_POINT_RECORD = "app/scoreLevel/ScoreInfoList";
    //获取分享积分接口
    public static final String URL_GET_POINT_OF_SHARE = "app/scoreLevel/shareGiveScore";
    //获取积分商品详情接口
    public static final String URL_GET_PRODUCT_EXCHANGE_INFO = "app/scoreLevel/getProductExchangeInfo";
    //获取我的积分情况及奖品详情
    public static final String URL_GET_MYSCORE_AND_GIFTDETAIL = "app/scoreLevel/getMyScoreAndGiftDetail";
    //点击兑换接口
    public static final String URL_EXCHANGE_PRODUCT = "app/scoreLevel/exchangeProduct";
    //我的奖品列表接口
    public static final String URL_GET_MYGIFT_LIST = "app/scoreLevel/getMyGiftList";

    //增加关注接口
    public static final String URL_GET_ADD_FOLLOW_INFO = "app/follow/addFollowed";
    //取消关注接口
    public static final String URL_GET_CANCEL_FOLLOW_INFO = "app/follow/unFollow";
    //关注消息
    public static final String URL_GET_ATTENTION_INFO = "app/follow/getFollowList";
    //被关注消息
    public static final String URL_GET_BE_ATTENTION_INFO = "app/follow/getFollowedList";
    //获取关注状态
    public static final String URL_GET_SWITCH = "app/follow/getSwitchInfo";
    // 开启出行提醒
    public static final String URL_SWITCH_TRAVEL = "app/follow/travelSwitch";
    // 排行通知开启
    public static final String URL_SWITCH_RANK = "app/follow/RankingSwitch";
    //消息推送通知开启
    public static final String URL_SWITCH_PUSH = "app/follow/MsgSwitch";
    //通过通讯录找到的人
    public static final String URL_GET_CONTACT_INFO = "app/follow/getContactList";

    /**
     * Paths carry no leading slash, so Retrofit appends them to the base URL's path instead of
     * replacing it. With URL_BASE as the base, for example, todayScore resolves under
     * toc-tcs/do/app/rankingList/.
     */
    public static final String URL_GET_TODAY_SCORE = "app/rankingList/todayScore";
    public static final String URL_GET_TODAY_RADAR_DATA = "app/rankingList/getUserDailyRankFault";
    public static final String URL_GET_TOWEEK_RADAR_DATA = "app/rankingList/getUserWeeklyRankFault";
    public static final String URL_LIKE = "app/rankingList/clickZan";
    public static final String URL_CANCEL_LIKE = "app/rankingList/cancelZan";
    public static final String URL_GET_LASTTRIP = "app/dekaronInfo/lastTrip";
    /**
     * Holds the same text as URL_GET_BENEFITS below, so both constants reach one server endpoint.
     */
    public static final String URL_GET_PRIVILEGE_NEWS = "app/PrivilegeNews/getPrivilegeTicketList";
    public static final String URL_GET_PRIVILEGE_NEWS_DETAILS = "app/PrivilegeNews/getPrivilegeTicketById";
    public static final String URL_GET_PRIVILEGE_NEW_PHOTOS = "app/PrivilegeNews/getNewPhotoList";
    public static final String URL_GET_TOTAL_RECORD = "app/dekaronInfo/totalRecord";
    public static final String URL_GET_IS_PK = "app/dekaronInfo/isPK";
    public static final String URL_GET_PLAYER_LIST = "app/dekaronInfo/playerList";
    public static final String URL_GET_SPONSOR_PK = "app/dekaronInfo/sponsorPK";
    public static final String URL_GET_ACCEPT_PK = "app/dekaronInfo/acceptPK";
    //获取行程时间列表
    public static final String URL_GET_TRIP_DATE_LIST = "app/dekaronInfo/TripDateList";
    //获取行程详情
    public static final String URL_GET_THE_TRIP_INFO = "app/dekaronInfo/theTripInfo";
    public static final String URL_GET_PLAYER_RECORD = "app/dekaronInfo/playerRecord";
    public static final String URL_GET_FRIEND_PK_LIST = "app/dekaronInfo/newPKfirst";
    public static final String URL_GET_FRIEND_CHARTS = "app/rankingList/getUserRank";
    public static final String URL_GET_WORLD_CHARTS = "app/rankingList/getIntegralAndMileageWorld";
    ///////////////////////车辆信息查询///////////////////////////
    public static final String URL_GET_CAR_OPTIONS = "app/carInfo";
    public static final String URL_GET_CITY_RULE = "app/trafficViolation/getCityRule";
    /**
     * The only path here that starts with area/ rather than app/. Its host and prefix come from
     * whichever base the service is built with.
     */
    public static final String URL_GET_WEATHER_INFO = "area/rest/query";
    public static final String URL_GET_DRIVER_INFO = "app/first/getFirstInfoData";
    public static final String URL_GET_USER_CAR_INFO = "app/trafficViolation/getUserNewCarInfo";
    public static final String URL_INSERT_CAR_INFO = "app/trafficViolation/insertUserNewCarInfo";
    public static final String URL_GET_TRAFFIC_VIOLATION_INFO = "app/trafficViolation/getTrafficViolationInfo";
    /**
     * Same value as URL_GET_PRIVILEGE_NEWS; DriverService calls this path through getBenefits.
     */
    public static final String URL_GET_BENEFITS = "app/PrivilegeNews/getPrivilegeTicketList";
    public static final String URL_RED_PACKTET_INFO_LIST = "app/redPacket/redPacktetInfoList";//获取红包

    ///////////////////////////////////消息推送///////////////////////////
    public static final String URL_GET_JPUSH_INFO = "app/dekaronInfo/jpushInfo";//领取推送红包
    /**
     * These paths span the app/message and app/BaseUserInfoExt groups. MessageService binds each
     * of them, together with URL_GET_JPUSH_INFO above.
     */
    public static final String URL_GET_JPUSH_MESSAGE_ITEM = "app/message/jpushMessageItem";//点赞消息列表
    public static final String URL_GET_JPUSH_MESSAGE_DETAIL = "app/message/jpushMessageDetail";//点赞详情列表
    public static final String URL_GET_DELETE_JPUSH_ZAN_INFO = "app/BaseUserInfoExt/deleteJpushZaninfo";//清零赞和未读消息
    public static final String URL_GET_UNREAD_MESSAGE_COUNT = "app/BaseUserInfoExt/getUnreadMsgCount";//消息主界面
    public static final String URL_GET_OPERATOR_MESSAGE_COUNT = "app/BaseUserInfoExt/operatorMsgCount";//用户操作消息列表接口

    public static final String URL_POST_UPLOAD_DRIVING_DATA_FILE = "app/carRest/uploadDrivingDataFile";//  驾驶行为数据云端接口

    // HEAD
    public static final String HEAD_AOPSID = "aopsid";
    /**
     * HEAD_TERMINAL_TYPE_VALUE is the fixed value paired with the terminalType header name; the
     * other two names take values that are not fixed in this class.
     */
    public static final String HEAD_TOKEN = "token";
    public static final String HEAD_TERMINAL_TYPE_KEY = "terminalType";
    public static final String HEAD_TERMINAL_TYPE_VALUE = "AJS_mobile";

    ////////////////////////////接口/////////////////////////////

    // ERROR CODE
    public static final String CODE_RE_LOGIN = "07";//重新登录
    /**
     * Every code here is a String, matching the return type of getResultCode, so compare them with
     * equals, since 07 and 7 differ as text. CODE_RE_LOGIN above has the same text as
     * BaseResponse.CODE_FAIL_REPEAT_LOGIN.
     */
    public static final String CODE_INVALID_CAPTCHA = "20004";//验证码无效
    public static final String CODE_ADD_CAR_ALREADY = "20006";//已经添加同类型的车辆
    public static final String CODE_ADD_CAR_TIME_LIMITED = "30003";//同个类型请勿输入两次车牌号
    /**
     * CODE_CAR_INFO_WRONG (206) and CODE_CAR_PARAMS_WRONG (211) carry the same comment but
     * distinct values, so each must be checked on its own.
     */
    public static final String CODE_CAR_INFO_WRONG = "206";//车辆信息错误
    public static final String CODE_NO_WEEKLY_SUMMARY_DATA = "10012";//无周报数据
    public static final String CODE_CAR_PARAMS_WRONG = "211";//车辆信息错误
    /**
     * AppCallback reports this code for non-2xx HTTP replies and transport failures, while
     * business failures carry the body's own code.
     */
    public static final String CODE_RETROFIT_FAIL = "-1";

    // PARAMS
    public static final String PHONE_OS_TYPE = "android";
}
