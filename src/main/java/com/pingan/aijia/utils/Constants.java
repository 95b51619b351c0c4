/*
 * Holds app-wide values: the debug switch that Logger reads, WeChat ids, a mutable share type,
 * plate province prefixes, and a two-way mapping between car type labels and plate type codes.
 */
package com.pingan.aijia.utils;

/**
 * 全局常量
 */
public class Constants {

    // 测试环境开关：true 用测试服务器并输出日志
    public static final boolean IS_DEBUG = true;

    // 微信开放平台的应用 id 与密钥（此处为占位值，发布前换成应用登记的值）
    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String WX_APP_SECRET = "00000000000000000000000000000000";

    // 当前分享的积分类型（WXEntryActivity 据此调用 getPointOfShare）：2 行程，3 今日评分，4 邀请好友
    public static int SHARE_TYPE = 0;

    // 车牌省份简称
    public static final String[] PROVINCES = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
            "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋",
            "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼"};

    /**
     * 车辆类型：界面文字（R.array.car_types，顺序相同）与服务器号牌种类代码的对照
     */
    public static class ConstantsParser {

        /**
         * Labels and codes are parallel arrays, where index i of one pairs with index i of the
         * other, so both must keep the same length and order. For example, "小型新能源汽车" at index 2
         * maps to "52".
         */
        private static final String[] CAR_TYPE_LABELS = {"小型汽车", "大型汽车", "小型新能源汽车", "大型新能源汽车"};
        private static final String[] CAR_TYPE_CODES = {"02", "01", "52", "51"};

        /**
         * 文字 -> 代码，未知文字返回 null
         */
        public static String getCarType(String label) {
            // This is a linear scan. A null label matches nothing because equals(null) is false,
            // so it falls through to null.
            for (int i = 0; i < CAR_TYPE_LABELS.length; i++) {
                if (CAR_TYPE_LABELS[i].equals(label)) {
                    return CAR_TYPE_CODES[i];
                }
            }
            return null;
        }

        /**
         * 代码 -> 文字，未知代码返回 null
         */
        public static String getCarTypeDescription(String code) {
            // This is the same scan in reverse, and a null code also gives null.
            for (int i = 0; i < CAR_TYPE_CODES.length; i++) {
                if (CAR_TYPE_CODES[i].equals(code)) {
                    return CAR_TYPE_LABELS[i];
                }
            }
            return null;
        }
    }
}
