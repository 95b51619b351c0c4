/*
 * Holds one process-wide share config in a static field; init must run before ShareUtil reads
 * shareConfig.wxId(), or that read throws NullPointerException.
 */
package com.pingan.aijia.utils.share;

public class ShareManager {

    public static ShareConfig shareConfig;

    public static void init(ShareConfig config) {
        shareConfig = config;
    }

}
