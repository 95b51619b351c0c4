/*
 * Debounces clicks with one static timestamp shared by every caller in the process.
 */
package com.pingan.aijia.utils;

import android.os.SystemClock;

/**
 * 防止连续快速点击
 */
public class AntiFastClickUtil {

    private static final long MIN_CLICK_INTERVAL = 800;
    private static long sLastClickTime;

    /**
     * 距上一次被接受的点击不足 800 ms 时返回 true（本次点击应忽略）
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        // Only accepted clicks move the timestamp. Accepted at 1000 ms, a click at 1500 is
        // rejected and one at 1850 is accepted, since 850 ≥ 800. The zero check lets the very
        // first click pass.
        if (sLastClickTime > 0 && time - sLastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = time;
        return false;
    }
}
