/*
 * Converts one GPS coordinate to AMap's coordinate system, using a fresh CoordinateConverter on
 * each call.
 */
package com.pingan.aijia.utils;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;

/**
 * 地图坐标工具
 */
public class MapHelper {

    /**
     * GPS（WGS-84）坐标转高德地图坐标（GCJ-02）
     */
    public static LatLng fromGpsToAMap(double latitude, double longitude) {
        CoordinateConverter converter = new CoordinateConverter();
        // The source type and the point must both be set before convert() reads them.
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(latitude, longitude));
        return converter.convert();
    }
}
