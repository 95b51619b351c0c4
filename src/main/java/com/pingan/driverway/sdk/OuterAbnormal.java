package com.pingan.driverway.sdk;

import com.pingan.driverway.database.model.AbnormalInfo;

/**
 * 行程中的异常事件 (abnormal_info 的一行), 只读.
 * type: 1 急刹车, 2 急加速, 3 急左转, 4 急右转, 5 超速, 6 打电话, 7 接电话, 8 发短信, 9 读短信, 11 疲劳驾驶.
 */
public class OuterAbnormal {
    private double latitude;
    private double longitude;
    private int type;

    public OuterAbnormal(AbnormalInfo abnormalInfo) {
        this.latitude = abnormalInfo.getLatitude();
        this.longitude = abnormalInfo.getLongitude();
        this.type = abnormalInfo.getType();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getType() {
        return type;
    }
}
