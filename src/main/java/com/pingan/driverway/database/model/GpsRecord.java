/*
 * Holds one record of position, altitude, accuracy, bearing, provider and speed, plus SMS, call
 * and battery states, in boxed nullable fields. Values come in through setters or the
 * fifteen-argument constructor and go out through getters or toContentValues, which keys them by
 * column name.
 */
package com.pingan.driverway.database.model;

import android.content.ContentValues;

public class GpsRecord {

	private Long id;
	private String userId;
	private Long travelId;
	private Long time;
	private Double longitude;
	private Double latitude;
	private Double altitude;
	private Double accuracy;
	private Double bearing;
	private String provider;
	private Double speed;
	/**
	 * These SMS, call and battery values are stored as given; nothing here checks their range.
	 */
	private Integer smsState;
	private Integer callState;
	private Integer batteryLevel;
	/**
	 * Read and written through getStep and setStep, and stored under the key is_step.
	 */
	private Boolean isStep;

	public GpsRecord() {
	}

	/**
	 * All fifteen arguments are positional and assigned in declaration order. Longitude precedes
	 * latitude, and altitude, accuracy, bearing and speed are all Double, so a swapped argument
	 * compiles without error.
	 */
	public GpsRecord(Long id, String userId, Long travelId, Long time,
			Double longitude, Double latitude, Double altitude, Double accuracy,
			Double bearing, String provider, Double speed, Integer smsState,
			Integer callState, Integer batteryLevel, Boolean isStep) {
		this.id = id;
		this.userId = userId;
		this.travelId = travelId;
		this.time = time;
		this.longitude = longitude;
		this.latitude = latitude;
		this.altitude = altitude;
		this.accuracy = accuracy;
		this.bearing = bearing;
		this.provider = provider;
		this.speed = speed;
		this.smsState = smsState;
		this.callState = callState;
		this.batteryLevel = batteryLevel;
		this.isStep = isStep;
	}

	public Double getAccuracy() {
		return accuracy;
	}

	public Double getAltitude() {
		return altitude;
	}

	public Integer getBatteryLevel() {
		return batteryLevel;
	}

	public Double getBearing() {
		return bearing;
	}

	public Integer getCallState() {
		return callState;
	}

	public Long getId() {
		return id;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public String getProvider() {
		return provider;
	}

	public Integer getSmsState() {
		return smsState;
	}

	public Double getSpeed() {
		return speed;
	}

	public Boolean getStep() {
		return isStep;
	}

	public Long getTime() {
		return time;
	}

	public Long getTravelId() {
		return travelId;
	}

	public String getUserId() {
		return userId;
	}

	public void setAccuracy(Double accuracy) {
		this.accuracy = accuracy;
	}

	public void setAltitude(Double altitude) {
		this.altitude = altitude;
	}

	public void setBatteryLevel(Integer batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setBearing(Double bearing) {
		this.bearing = bearing;
	}

	public void setCallState(Integer callState) {
		this.callState = callState;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setSmsState(Integer smsState) {
		this.smsState = smsState;
	}

	public void setSpeed(Double speed) {
		this.speed = speed;
	}

	public void setStep(Boolean isStep) {
		this.isStep = isStep;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setTravelId(Long travelId) {
		this.travelId = travelId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ContentValues toContentValues() {
		// Every field is put even when null, which writes NULL to that column.
		ContentValues contentValue = new ContentValues();
		contentValue.put("id", this.getId());
		contentValue.put("user_id", this.getUserId());
		contentValue.put("travel_id", this.getTravelId());
		contentValue.put("time", this.getTime());
		contentValue.put("longitude", this.getLongitude());
		contentValue.put("latitude", this.getLatitude());
		contentValue.put("altitude", this.getAltitude());
		contentValue.put("accuracy", this.getAccuracy());
		contentValue.put("bearing", this.getBearing());
		contentValue.put("provider", this.getProvider());
		contentValue.put("speed", this.getSpeed());
		contentValue.put("sms_state", this.getSmsState());
		contentValue.put("call_state", this.getCallState());
		contentValue.put("battery_level", this.getBatteryLevel());
		// Android binds a Boolean as the integer 1 or 0, and a null isStep is written as NULL.
		contentValue.put("is_step", this.getStep());
		return contentValue;
	}

}
