/*
 * Plain holder for one event row, with a type, value and description tied to a user and a travel,
 * that converts to ContentValues under column names.
 */
package com.pingan.driverway.database.model;

import android.content.ContentValues;

public class PowerEvent {

	private Long id;
	private String userId;
	private Long travelId;
	private Long time;
	private Integer type;
	private Integer value;
	/**
	 * The only free-text field; it is stored as given, with no length or null check.
	 */
	private String description;

	public PowerEvent() {
	}

	/**
	 * Sets all seven fields positionally; type and value are both Integer, so swapping them
	 * compiles without error.
	 */
	public PowerEvent(Long id, String userId, Long travelId, Long time,
			Integer type, Integer value, String description) {
		this.id = id;
		this.userId = userId;
		this.travelId = travelId;
		this.time = time;
		this.type = type;
		this.value = value;
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public Long getId() {
		return id;
	}

	public Long getTime() {
		return time;
	}

	public Long getTravelId() {
		return travelId;
	}

	public Integer getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public Integer getValue() {
		return value;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setTravelId(Long travelId) {
		this.travelId = travelId;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	public ContentValues toContentValues() {
		// Each field is put under its column name whether or not it is null, so nulls are written
		// as NULL, and id is included too.
		ContentValues contentValue = new ContentValues();
		contentValue.put("id", this.getId());
		contentValue.put("user_id", this.getUserId());
		contentValue.put("travel_id", this.getTravelId());
		contentValue.put("time", this.getTime());
		contentValue.put("type", this.getType());
		contentValue.put("value", this.getValue());
		contentValue.put("description", this.getDescription());
		return contentValue;
	}

}
