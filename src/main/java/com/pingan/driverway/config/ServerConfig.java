/*
 * Holds server URLs as mutable statics built from one base URL, with a switch between two
 * environments and an optional host override. The derived URLs are concatenated once, so
 * setTestEnvironment rebuilds each of them after changing baseUrl. Static initialisers run in
 * textual order, so baseUrl reads testMode while it is still false and must come before the URLs
 * built on it.
 */
package com.pingan.driverway.config;

/**
 * @desc 服务器相关配置
 */

public class ServerConfig {
    public static boolean testMode = false;
    public static String defaultCode = "00";
    public static String baseUrl = local(testMode ? "http://test2-toc.example:43335/toc-tcs/do/app/"
            : "http://toc-tcs.example:30860/toc-tcs/do/app/");
    public static String syncParamUrl = baseUrl + "regist/syncParam?";
    public static String registAndLoginUrl = baseUrl + "tripSync/registAndLogin?";
    public static String dailyAndTripListUrl = baseUrl + "first/getAjsDailyAndTripList?";

    public static String tripPointsUrl = baseUrl + "TripMapRestService/findTripPointsToMobile?";

    public static String messageServiceUrl = local(testMode
            ? "http://test-toc.example:40479/tocfrontsdk/messageService?"
            : "http://toc.example:30861/tocfrontsdk/messageService?");

    public static void setTestEnvironment(boolean flag) {
        // Order matters here: baseUrl first, then every URL built on it.
        testMode = flag;
        baseUrl = local(testMode ? "http://test2-toc.example:43335/toc-tcs/do/app/"
                : "http://toc-tcs.example:30860/toc-tcs/do/app/");
        syncParamUrl = baseUrl + "regist/syncParam?";
        registAndLoginUrl = baseUrl + "tripSync/registAndLogin?";
        dailyAndTripListUrl = baseUrl + "first/getAjsDailyAndTripList?";
        tripPointsUrl = baseUrl + "TripMapRestService/findTripPointsToMobile?";

        messageServiceUrl = local(testMode
                ? "http://test-toc.example:40479/tocfrontsdk/messageService?"
                : "http://toc.example:30861/tocfrontsdk/messageService?");
    }

    /** 设置了系统属性 pa.server (如 http://127.0.0.1:8123) 时, 把 url 的 scheme://host[:port] 换成它 */
    public static String local(String url) {
        // The property is read on each call, so it affects stored URLs only if set before class
        // initialisation or before setTestEnvironment.
        String server = System.getProperty("pa.server");
        // The pattern matches only the leading scheme and authority, so the path and query are
        // kept. quoteReplacement makes any $ or backslash in the property literal text.
        return server == null ? url : url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*",
                java.util.regex.Matcher.quoteReplacement(server));
    }
}
