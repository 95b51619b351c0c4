/*
 * Serializable holder for one trip point, with setters for all seven fields but getters only for
 * latitude and longitude.
 */
package com.pingan.driverway.sdk;

import java.io.Serializable;

/**
 * 行程轨迹点, 由 TravelRecord 转换后通过 TripPointListener 交给调用方.
 * 字段都是包装类型: 从服务器取回的点没有 roadwayId, 为 null.
 */
public class OuterPoint implements Serializable {
    private Long recordId;
    private Long travelId;
    private Long roadwayId;
    private Double latitude;
    private Double longitude;
    private Double speed;
    /**
     * Bearing is kept as a whole number, unlike speed and the coordinates.
     */
    private Integer bearing;

    /**
     * Returns null until setLatitude is called, so a caller unboxing it to double must check
     * first.
     */
    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public void setTravelId(Long travelId) {
        this.travelId = travelId;
    }

    public void setRoadwayId(Long roadwayId) {
        this.roadwayId = roadwayId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(Double speed) {
        this.speed = speed;
    }

    public void setBearing(Integer bearing) {
        this.bearing = bearing;
    }
}
