/*
 * Converts sp sizes to pixels using the font-scaled display density.
 */
package com.pingan.aijia.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

    /**
     * sp 转像素
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 sp at 1.5 gives 23 px.
        return (int) (spValue * fontScale + 0.5f);
    }
}
