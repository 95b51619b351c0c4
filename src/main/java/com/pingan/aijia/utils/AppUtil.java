/*
 * Puts the driverway Tools list check behind an app-level helper.
 */
package com.pingan.aijia.utils;

import com.pingan.driverway.utils.Tools;

import java.util.List;

/**
 * 应用通用工具
 */
public class AppUtil {

    /**
     * 列表为 null 或没有元素
     */
    public static boolean isEmpty(List<?> list) {
        return Tools.isListEmpty(list);
    }
}
