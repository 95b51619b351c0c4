package com.pingan.driverway.analyse;

/**
 * 类型码转换.
 * <ul>
 * <li>记录类型: 1 不开车, 2 开车, 3 停车熄火</li>
 * <li>地图类型: 1 起点, 3 停车/断点, 5 不开车, 6 开车, 7..22 异常点 (异常类型 + 6)</li>
 * <li>异常类型: 1 急刹车, 2 急加速, 3 急左转, 4 急右转, 5 超速, 6 打电话, 7 接电话, 8 发短信, 9 读短信, 11 疲劳驾驶</li>
 * </ul>
 */
public class CodeMapper {

    /** 异常点的地图类型与异常类型之差 */
    private static final int ABNORMAL_OFFSET = 6;

    private static final String[] ABNORMAL_LABELS = {"", "急刹车", "急加速", "急左转", "急右转", "超速",
            "打电话", "接电话", "发短信", "读短信", "异常10", "疲劳驾驶"};

    /** 记录类型的日志名 */
    public static String recordTypeLabel(int recordType) {
        switch (recordType) {
            case 1:
                return "不开车";
            case 2:
                return "开车";
            case 3:
                return "停车熄火";
            default:
                return "未知" + recordType;
        }
    }

    /** 地图类型的日志名 */
    public static String markerLabel(int mapType) {
        switch (mapType) {
            case 1:
                return "起点";
            case 3:
                return "停车";
            case 5:
                return "不开车";
            case 6:
                return "开车";
            default:
                int type = toAnomalyTypeFromMapType(mapType);
                return type > 0 && type < ABNORMAL_LABELS.length ? ABNORMAL_LABELS[type] : "未知" + mapType;
        }
    }

    /** 异常检测结果 (1 急刹车 .. 5 超速) 转为地图类型 (7 .. 11) */
    public static int toMapTypeFromAnomalyType(int anomalyType) {
        return anomalyType + ABNORMAL_OFFSET;
    }

    /** 地图类型 (7 .. 22) 转为 abnormal_info 中的异常类型 */
    public static int toAnomalyTypeFromMapType(int mapType) {
        return mapType - ABNORMAL_OFFSET;
    }
}
