/*
 * Holds totals for one travel (distance, speed, score, fuel figures and refuel) with an id, user
 * and terminal type, and maps them to ContentValues by column name. Distance is handled
 * differently from the rest: its getter turns null into 0 and its setter takes a primitive double.
 * Every other field is boxed and passed through unchanged.
 */
package com.pingan.driverway.database.model;

import android.content.ContentValues;

public class TravelInfo {

	private Long id;
	private String userId;
	private Long travelId;
	private Long time;
	private Double distance;
	private Double speed;
	/**
	 * score, fuelScore, fuelSpeed and refuel are stored and returned as given; nothing here
	 * computes them.
	 */
	private Double score;
	private Double fuelScore;
	private Double fuelSpeed;
	private Double refuel;
	private Integer terminalType;

	public TravelInfo() {
	}

	public TravelInfo(Long id, String userId, Long travelId, Long time,
			Double distance, Double speed, Double score, Double fuelScore,
			Double fuelSpeed, Double refuel, Integer terminalType) {
		this.id = id;
		this.userId = userId;
		this.travelId = travelId;
		this.time = time;
		this.distance = distance;
		this.speed = speed;
		this.score = score;
		this.fuelScore = fuelScore;
		this.fuelSpeed = fuelSpeed;
		this.refuel = refuel;
		this.terminalType = terminalType;
	}

	/**
	 * A null distance, as after the no-argument constructor, reads as 0.
	 */
	public double getDistance() {
		return distance == null ? 0 : distance;
	}

	public Double getFuelScore() {
		return fuelScore;
	}

	public Double getFuelSpeed() {
		return fuelSpeed;
	}

	public Long getId() {
		return id;
	}

	public Double getRefuel() {
		return refuel;
	}

	public Double getScore() {
		return score;
	}

	public Double getSpeed() {
		return speed;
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

	public String getUserId() {
		return userId;
	}

	/**
	 * Takes a primitive, so a distance set through this setter can no longer be null; the value is
	 * autoboxed into the Double field.
	 */
	public void setDistance(double totalDistance) {
		distance = totalDistance;
	}

	public void setFuelScore(Double fuelScore) {
		this.fuelScore = fuelScore;
	}

	public void setFuelSpeed(Double fuelSpeed) {
		this.fuelSpeed = fuelSpeed;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setRefuel(Double refuel) {
		this.refuel = refuel;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public void setSpeed(Double speed) {
		this.speed = speed;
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

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public ContentValues toContentValues() {
		// Reads fields directly rather than through getters, so a null distance is written as
		// NULL, not as the 0 that getDistance reports.
		ContentValues contentValue = new ContentValues();
		contentValue.put("id", id);
		contentValue.put("travel_id", travelId);
		contentValue.put("user_id", userId);
		contentValue.put("time", time);
		contentValue.put("distance", distance);
		contentValue.put("speed", speed);
		contentValue.put("score", score);
		contentValue.put("fuel_score", fuelScore);
		contentValue.put("fuel_speed", fuelSpeed);
		contentValue.put("refuel", refuel);
		contentValue.put("terminal_type", terminalType);
		return contentValue;
	}

}
