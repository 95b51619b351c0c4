/*
 * Holds this app's custom permission name as a string constant.
 */
package com.pingan.aijia;

/**
 * 自定义权限声明
 *
 */

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.pingan.aijia.permission.JPUSH_MESSAGE";
    }
}
