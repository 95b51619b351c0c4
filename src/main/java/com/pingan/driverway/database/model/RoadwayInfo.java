/*
 * Holds one roadway row in twenty-six boxed fields: ids, distance and average speed, start and end
 * coordinates, begin and end times, and several Integer flags. toContentValues converts them to
 * ContentValues keyed by snake_case column names. The no-argument constructor leaves every field
 * null, and the full constructor sets all of them in declaration order. No method here validates
 * or derives a value: getters and setters pass fields through unchanged, and toContentValues
 * copies them out.
 */
package com.pingan.driverway.database.model;

import android.content.ContentValues;

public class RoadwayInfo {

	private Long id;
	private String userId;
	/**
	 * Written under roadway_id, the same column name that TravelRecordStore filters on in
	 * travel_record.
	 */
	private Long roadwayId;
	private Long travelId;
	/**
	 * An Integer count that nothing here increments; it changes only through the constructor or
	 * setUploadCount.
	 */
	private Integer uploadCount;
	/**
	 * Distance and averageSpeed are stored as given; averageSpeed is not computed here from
	 * distance and the time fields.
	 */
	private Double distance;
	private Long time;
	private Double startLongitude;
	private Double startLatitude;
	private Double endLongitude;
	private Double endLatitude;
	private Double averageSpeed;
	private Long beginTime;
	private Long endTime;
	private Integer type;
	private Integer tripValue;
	/**
	 * isUpload, isDownload, valid, isSecret and visible are Integer, not Boolean, so any integer
	 * or null can be stored; nothing here limits them to 0 or 1.
	 */
	private Integer isUpload;
	private Integer isDownload;
	private Integer source;
	private Integer valid;
	private Integer isSecret;
	private Integer visible;
	private Integer driverType;
	private Long timeTag;
	private Integer terminalType;
	/**
	 * Kept as a String, unlike the Long beginTime, endTime, time and timeTag, and nothing here
	 * converts between the two forms.
	 */
	private String uploadTime;

	public RoadwayInfo() {
	}

	/**
	 * Twenty-six positional arguments with long runs of one type, such as the five Double
	 * arguments from startLongitude to averageSpeed and the seven Integer arguments from isUpload
	 * to driverType. A swapped pair compiles and only shows up as wrong data.
	 */
	public RoadwayInfo(Long id, String userId, Long roadwayId, Long travelId,
			Integer uploadCount, Double distance, Long time,
			Double startLongitude, Double startLatitude, Double endLongitude,
			Double endLatitude, Double averageSpeed, Long beginTime,
			Long endTime, Integer type, Integer tripValue, Integer isUpload,
			Integer isDownload, Integer source, Integer valid, Integer isSecret,
			Integer visible, Integer driverType, Long timeTag,
			Integer terminalType, String uploadTime) {
		this.id = id;
		this.userId = userId;
		this.roadwayId = roadwayId;
		this.travelId = travelId;
		this.uploadCount = uploadCount;
		this.distance = distance;
		this.time = time;
		this.startLongitude = startLongitude;
		this.startLatitude = startLatitude;
		this.endLongitude = endLongitude;
		this.endLatitude = endLatitude;
		this.averageSpeed = averageSpeed;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.type = type;
		this.tripValue = tripValue;
		this.isUpload = isUpload;
		this.isDownload = isDownload;
		this.source = source;
		this.valid = valid;
		this.isSecret = isSecret;
		this.visible = visible;
		this.driverType = driverType;
		this.timeTag = timeTag;
		this.terminalType = terminalType;
		this.uploadTime = uploadTime;
	}

	public Double getAverageSpeed() {
		return averageSpeed;
	}

	public Long getBeginTime() {
		return beginTime;
	}

	public Double getDistance() {
		return distance;
	}

	public Integer getDriverType() {
		return driverType;
	}

	public Double getEndLatitude() {
		return endLatitude;
	}

	public Double getEndLongitude() {
		return endLongitude;
	}

	public Long getEndTime() {
		return endTime;
	}

	public Long getId() {
		return id;
	}

	public Integer getIsDownload() {
		return isDownload;
	}

	public Integer getIsSecret() {
		return isSecret;
	}

	public Integer getIsUpload() {
		return isUpload;
	}

	public Long getRoadwayId() {
		return roadwayId;
	}

	public Integer getSource() {
		return source;
	}

	public Double getStartLatitude() {
		return startLatitude;
	}

	public Double getStartLongitude() {
		return startLongitude;
	}

	public Integer getTerminalType() {
		return terminalType;
	}

	public Long getTime() {
		return time;
	}

	public Long getTimeTag() {
		return timeTag;
	}

	public Long getTravelId() {
		return travelId;
	}

	public Integer getTripValue() {
		return tripValue;
	}

	public Integer getType() {
		return type;
	}

	public Integer getUploadCount() {
		return uploadCount;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public String getUserId() {
		return userId;
	}

	public Integer getValid() {
		return valid;
	}

	public Integer getVisible() {
		return visible;
	}

	public void setAverageSpeed(Double averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public void setBeginTime(Long beginTime) {
		this.beginTime = beginTime;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public void setDriverType(Integer driverType) {
		this.driverType = driverType;
	}

	public void setEndLatitude(Double endLatitude) {
		this.endLatitude = endLatitude;
	}

	public void setEndLongitude(Double endLongitude) {
		this.endLongitude = endLongitude;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setIsDownload(Integer isDownload) {
		this.isDownload = isDownload;
	}

	public void setIsSecret(Integer isSecret) {
		this.isSecret = isSecret;
	}

	public void setIsUpload(Integer isUpload) {
		this.isUpload = isUpload;
	}

	public void setRoadwayId(Long roadwayId) {
		this.roadwayId = roadwayId;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public void setStartLatitude(Double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public void setStartLongitude(Double startLongitude) {
		this.startLongitude = startLongitude;
	}

	public void setTerminalType(Integer terminalType) {
		this.terminalType = terminalType;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setTimeTag(Long timeTag) {
		this.timeTag = timeTag;
	}

	public void setTravelId(Long travelId) {
		this.travelId = travelId;
	}

	public void setTripValue(Integer tripValue) {
		this.tripValue = tripValue;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setUploadCount(Integer uploadCount) {
		this.uploadCount = uploadCount;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setValid(Integer valid) {
		this.valid = valid;
	}

	public void setVisible(Integer visible) {
		this.visible = visible;
	}

	public ContentValues toContentValues() {
		// Puts every field, including null ones, so any write using these values sets every
		// column, with NULL where a field was never set.
		ContentValues contentValue = new ContentValues();
		contentValue.put("id", this.getId());
		contentValue.put("user_id", this.getUserId());
		contentValue.put("roadway_id", this.getRoadwayId());
		contentValue.put("travel_id", this.getTravelId());
		contentValue.put("upload_count", this.getUploadCount());
		contentValue.put("distance", this.getDistance());
		contentValue.put("time", this.getTime());
		contentValue.put("start_longitude", this.getStartLongitude());
		contentValue.put("start_latitude", this.getStartLatitude());
		contentValue.put("end_longitude", this.getEndLongitude());
		contentValue.put("end_latitude", this.getEndLatitude());
		contentValue.put("average_speed", this.getAverageSpeed());
		contentValue.put("begin_time", this.getBeginTime());
		contentValue.put("end_time", this.getEndTime());
		contentValue.put("type", this.getType());
		contentValue.put("trip_value", this.getTripValue());
		contentValue.put("is_upload", this.getIsUpload());
		contentValue.put("is_download", this.getIsDownload());
		contentValue.put("source", this.getSource());
		contentValue.put("valid", this.getValid());
		contentValue.put("is_secret", this.getIsSecret());
		contentValue.put("visible", this.getVisible());
		contentValue.put("driver_type", this.getDriverType());
		contentValue.put("time_tag", this.getTimeTag());
		contentValue.put("terminal_type", this.getTerminalType());
		// upload_time receives the String as is; no formatting happens here.
		contentValue.put("upload_time", this.getUploadTime());
		return contentValue;
	}
}
