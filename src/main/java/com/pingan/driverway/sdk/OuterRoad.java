/*
 * Describes one finished roadway as handed to SDK callers, such as the list that
 * DailyTripListener.onSuccess receives: begin and end times, start and end coordinates, distance,
 * average speed, the owning travel id and a trip value. The class has only plain getters and
 * setters and no logic. It implements Serializable, so instances can be written out or passed
 * between components through Java serialization. All fields except isUpload are primitives, so
 * they read as 0 or 0.0 until set.
 */
package com.pingan.driverway.sdk;

import java.io.Serializable;

public class OuterRoad implements Serializable {
    /**
     * A primitive long, so an OuterRoad that was never filled in reports roadway id 0 rather than
     * null.
     */
    private long roadwayId;
    private long beginTime;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    /**
     * These fields are declared below the first accessors but are ordinary instance fields like
     * the ones above.
     */
    private double averageSpeed;
    private double distance;
    private double startLongitude;
    private double startLatitude;
    private double endLongitude;
    private double endLatitude;
    private long travelId;
    private int tripValue;
    private long endTime;
    /**
     * The only boxed field, so it stays null until setIsUpload is called; unboxing it into an int
     * without a null check would throw.
     */
    private Integer isUpload;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public Integer getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Integer isUpload) {
        this.isUpload = isUpload;
    }


    public long getTravelId() {
        return travelId;
    }

    public void setTravelId(long travelId) {
        this.travelId = travelId;
    }

    public long getRoadwayId() {
        return roadwayId;
    }

    public void setRoadwayId(long roadwayId) {
        this.roadwayId = roadwayId;
    }

    public int getTripValue() {
        return tripValue;
    }

    public void setTripValue(int tripValue) {
        this.tripValue = tripValue;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }
}
