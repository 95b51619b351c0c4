/*
 * Holds one stored travel sample as nullable boxed fields: a position (longitude, latitude,
 * altitude, accuracy, speed, orientation), the ids that tie it to a user, travel, roadway and
 * record, and a set of integer state codes. An instance is filled either through the full
 * constructor or through the no-argument constructor plus setters. toContentValues then turns it
 * into an Android ContentValues keyed by snake_case column names, ready for a database insert or
 * update. Because every field is an object type, a field that was never set stays null and is
 * written as a null entry rather than as zero.
 */
package com.pingan.driverway.database.model;

import android.content.ContentValues;

/**
 * 行程记录
 */

public class TravelRecord
{
    /**
     * Written under the "id" key by toContentValues even while still null, so callers that do not
     * want to supply the key must remove it from the returned values themselves.
     */
    private Long id;
    private String userId;
    /**
     * The id fields are stored under "record_id", "travel_id" and "roadway_id"; for example,
     * travelId 20240 becomes the pair "travel_id" → 20240.
     */
    private Long recordId;
    private Long travelId;
    private Long roadwayId;
    /**
     * The position values are boxed Doubles, so a sample with no altitude or accuracy keeps null
     * and is distinguishable from a real 0.0 reading.
     */
    private Double longitude;
    private Double latitude;
    private Double altitude;
    private Double accuracy;
    private Double speed;
    private Integer orientation;
    private Integer valid;
    private Integer mapType;
    private Integer recordType;
    /**
     * Stored under the "time" column as is; no unit conversion happens in this class.
     */
    private Long time;
    private Integer recordIndex;

    /**
     * These integer state codes are carried through unchanged and mapped one-to-one to the
     * "battery_level", "call_state", "sms_state", "is_secret" and "terminal_type" columns.
     */
    private Integer batteryLevel;
    private Integer callState;
    private Integer smsState;
    private Integer isSecret;
    private Integer terminalType;

    public TravelRecord()
    {
    }

    /**
     * The arguments follow the field order above, not the column order used in toContentValues.
     * Several neighbours share a type (five Doubles, many Integers), so swapping two of them
     * compiles silently and stores the values in the wrong columns.
     */
    public TravelRecord(Long id, String userId, Long recordId, Long travelId, Long roadwayId, Double longitude, Double latitude, Double altitude, Double accuracy, Double speed, Integer orientation, Integer valid, Integer mapType, Integer recordType, Long time, Integer recordIndex, Integer batteryLevel, Integer callState, Integer smsState, Integer isSecret, Integer terminalType)
    {
        this.id = id;
        this.userId = userId;
        this.recordId = recordId;
        this.travelId = travelId;
        this.roadwayId = roadwayId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.accuracy = accuracy;
        this.speed = speed;
        this.orientation = orientation;
        this.valid = valid;
        this.mapType = mapType;
        this.recordType = recordType;
        this.time = time;
        this.recordIndex = recordIndex;
        this.batteryLevel = batteryLevel;
        this.callState = callState;
        this.smsState = smsState;
        this.isSecret = isSecret;
        this.terminalType = terminalType;
    }

    public Double getAccuracy()
    {
        return accuracy;
    }

    public Double getAltitude()
    {
        return altitude;
    }

    public Integer getBatteryLevel()
    {
        return batteryLevel;
    }

    public Integer getCallState()
    {
        return callState;
    }

    public Long getId()
    {
        return id;
    }

    public Integer getIsSecret()
    {
        return isSecret;
    }

    public Double getLatitude()
    {
        return latitude;
    }

    public Double getLongitude()
    {
        return longitude;
    }

    public Integer getMapType()
    {
        return mapType;
    }

    public Integer getOrientation()
    {
        return orientation;
    }

    public Long getRecordId()
    {
        return recordId;
    }

    public Integer getRecordIndex()
    {
        return recordIndex;
    }

    public Integer getRecordType()
    {
        return recordType;
    }

    public Long getRoadwayId()
    {
        return roadwayId;
    }

    public Integer getSmsState()
    {
        return smsState;
    }

    public Double getSpeed()
    {
        return speed;
    }

    public Integer getTerminalType()
    {
        return terminalType;
    }

    public Long getTime()
    {
        return time;
    }

    public Long getTravelId()
    {
        return travelId;
    }

    public String getUserId()
    {
        return userId;
    }

    public Integer getValid()
    {
        return valid;
    }

    public void setAccuracy(Double accuracy)
    {
        this.accuracy = accuracy;
    }

    public void setAltitude(Double altitude)
    {
        this.altitude = altitude;
    }

    public void setBatteryLevel(Integer batteryLevel)
    {
        this.batteryLevel = batteryLevel;
    }

    public void setCallState(Integer callState)
    {
        this.callState = callState;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public void setIsSecret(Integer isSecret)
    {
        this.isSecret = isSecret;
    }

    public void setLatitude(Double latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude)
    {
        this.longitude = longitude;
    }

    public void setMapType(Integer mapType)
    {
        this.mapType = mapType;
    }

    public void setOrientation(Integer orientation)
    {
        this.orientation = orientation;
    }

    public void setRecordId(Long recordId)
    {
        this.recordId = recordId;
    }

    public void setRecordIndex(Integer recordIndex)
    {
        this.recordIndex = recordIndex;
    }

    public void setRecordType(Integer recordType)
    {
        this.recordType = recordType;
    }

    public void setRoadwayId(Long roadwayId)
    {
        this.roadwayId = roadwayId;
    }

    public void setSmsState(Integer smsState)
    {
        this.smsState = smsState;
    }

    public void setSpeed(Double speed)
    {
        this.speed = speed;
    }

    public void setTerminalType(Integer terminalType)
    {
        this.terminalType = terminalType;
    }

    public void setTime(Long time)
    {
        this.time = time;
    }

    public void setTravelId(Long travelId)
    {
        this.travelId = travelId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public void setValid(Integer valid)
    {
        this.valid = valid;
    }

    /**
     * Builds a new ContentValues on every call and puts each of the 21 fields exactly once, so the
     * map always has 21 keys whether or not the fields are null. Renaming a key here must match
     * the table's column name or the write will fail.
     */
    public ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        // A null field is still put under its key, so an update built from these values overwrites
        // that column with null.
        values.put("id", id);
        values.put("user_id", userId);

        values.put("travel_id", travelId);
        values.put("roadway_id", roadwayId);
        values.put("record_id", recordId);
        values.put("record_index", recordIndex);
        values.put("longitude", longitude);
        values.put("latitude", latitude);
        values.put("altitude", altitude);
        values.put("accuracy", accuracy);
        values.put("orientation", orientation);
        values.put("speed", speed);
        values.put("valid", valid);
        values.put("record_type", recordType);
        values.put("map_type", mapType);
        values.put("sms_state", smsState);
        values.put("call_state", callState);
        values.put("time", time);
        values.put("battery_level", batteryLevel);
        values.put("is_secret", isSecret);
        values.put("terminal_type", terminalType);
        return values;
    }
}
