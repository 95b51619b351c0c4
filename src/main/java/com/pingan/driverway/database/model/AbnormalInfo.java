/*
 * Holds one row's values in boxed fields, so any of them may be null, and turns them into
 * ContentValues keyed by snake_case column names for writing to the database. The no-argument
 * constructor leaves all ten fields null; the other constructor sets all of them.
 */
package com.pingan.driverway.database.model;

import android.content.ContentValues;

public class AbnormalInfo {

	private Long id;
	private String userId;
	private Long recordId;
	private Long roadwayId;
	private Long travelId;
	private Integer type;
	private Long time;
	private Double longitude;
	private Double latitude;
	private Integer terminalType;

	public AbnormalInfo() {
	}

	/**
	 * Arguments are positional and several share a type: longitude comes before latitude, and
	 * recordId, roadwayId and travelId are all Long, so swapping neighbours compiles without
	 * error.
	 */
	public AbnormalInfo(Long id, String userId, Long recordId, Long roadwayId,
						Long travelId, Integer type, Long time,
						Double longitude, Double latitude, Integer terminalType) {
		this.id = id;
		this.userId = userId;
		this.recordId = recordId;
		this.roadwayId = roadwayId;
		this.travelId = travelId;
		this.type = type;
		this.time = time;
		this.longitude = longitude;
		this.latitude = latitude;
		this.terminalType = terminalType;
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

	public Long getRecordId() {
		return recordId;
	}

	public Long getRoadwayId() {
		return roadwayId;
	}

	public Integer getTerminalType() {
		return terminalType;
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

	public void setId(Long id) {
		this.id = id;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public void setRoadwayId(Long roadwayId) {
		this.roadwayId = roadwayId;
	}

	public void setTerminalType(Integer terminalType) {
		this.terminalType = terminalType;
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

	public ContentValues toContentValues() {
		// Every field is put, nulls included, so an unset field is written as a NULL column value
		// rather than being left out. Keys must match the table's column names, while the order of
		// the puts does not matter.
		ContentValues contentValue = new ContentValues();
		contentValue.put("id", this.getId());
		contentValue.put("user_id", this.getUserId());
		contentValue.put("travel_id", this.getTravelId());
		contentValue.put("roadway_id", this.getRoadwayId());
		contentValue.put("record_id", this.getRecordId());
		contentValue.put("latitude", this.getLatitude());
		contentValue.put("longitude", this.getLongitude());
		contentValue.put("time", this.getTime());
		contentValue.put("type", this.getType());
		contentValue.put("terminal_type", this.getTerminalType());
		return contentValue;
	}
	
}
