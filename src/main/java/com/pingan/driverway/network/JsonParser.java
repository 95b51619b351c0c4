/*
 * Each parser builds an empty result object first and fills it in key order. A JSONException from
 * a missing key, a wrong type or malformed text is caught and dropped, so the caller gets an
 * object filled up to the failing key with default values elsewhere. The get methods throw on
 * absent keys, while optString returns an empty string instead.
 */
package com.pingan.driverway.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pingan.driverway.response.Owner;
import com.pingan.driverway.response.ParamResponse;
import com.pingan.driverway.response.ParamResponse.SlowDownParams;
import com.pingan.driverway.response.ParamResponse.SpeedUpParams;
import com.pingan.driverway.response.ParamResponse.SyncParams;
import com.pingan.driverway.response.PointResponse;
import com.pingan.driverway.response.PointResponse.TrackPoint;
import com.pingan.driverway.response.TripResponse;
import com.pingan.driverway.response.UploadResponse;

/**
 * Maps server JSON onto response objects. Field names often differ from the JSON keys, so check
 * both sides when changing a key.
 */
public class JsonParser {

	/**
	 * The points and roadway lists are attached to trip only after all loops finish, and trip is
	 * attached last. A failure anywhere inside therefore leaves tripResponse.trip unset, although
	 * owner may already be filled.
	 */
	public static TripResponse parseTripResponse(String response) {
		TripResponse tripResponse = new TripResponse();

		try {
			JSONObject jsonObject = new JSONObject(response);
			// parseResult catches its own errors, but a missing "result" object throws here and
			// ends the whole parse.
			tripResponse.owner = parseResult(jsonObject.getJSONObject("result"));

			TripResponse.Trip trip = new TripResponse.Trip();

			JSONObject dailyDTO = jsonObject.getJSONObject("dailyDTO");

			trip.score = dailyDTO.getDouble("drivingScore");
			trip.time = dailyDTO.getLong("drivingTime");
			trip.distance = dailyDTO.getDouble("mileages");
			trip.speed = dailyDTO.getDouble("averageSpeed");
			// maxSpeed is read from the "fuelSpeed" key.
			trip.maxSpeed = dailyDTO.getDouble("fuelSpeed");
			trip.startTime = dailyDTO.getLong("dailyDate");

			List<TripResponse.Roadway> roadways = new ArrayList<TripResponse.Roadway>();
			JSONArray tripList = dailyDTO.getJSONArray("tripList");
			for (int i = 0; i < tripList.length(); i++) {
				TripResponse.Roadway roadway = new TripResponse.Roadway();
				JSONObject tripObject = (JSONObject) tripList.get(i);

				roadway.distance = tripObject.getDouble("mileages");
				roadway.time = tripObject.getInt("drivingTime");
				roadway.tripValue = tripObject.getInt("tripValue");
				roadway.averageSpeed = tripObject.getDouble("averageSpeed");
				roadway.startLongitude = tripObject.getDouble("startLongitude");
				roadway.startLatitude = tripObject.getDouble("startLatitude");
				roadway.endLongitude = tripObject.getDouble("endLongitude");
				roadway.endLatitude = tripObject.getDouble("endLatitude");
				roadway.beginTime = tripObject.getLong("startTime");
				roadway.endTime = tripObject.getLong("endTime");
				roadway.remark = tripObject.getString("tripComment");
				roadway.roadwayType = tripObject.getString("tripType");
				roadway.driverType = tripObject.getString("driverType");

				List<TripResponse.AbnormalEvent> abnormalEvents = new ArrayList<TripResponse.AbnormalEvent>();
				JSONArray points = tripObject.getJSONArray("points");

				for (int j = 0; j < points.length(); j++) {
					TripResponse.AbnormalEvent point = new TripResponse.AbnormalEvent();
					JSONObject eventObject = (JSONObject) points.get(j);

					point.latitude = eventObject.getDouble("latitude");
					point.longitude = eventObject.getDouble("longitude");
					point.accuracy = eventObject.getDouble("accuracy");
					point.speed = eventObject.getInt("speed");
					point.bearing = eventObject.getInt("direction");
					point.valid = eventObject.getInt("valid");
					// Several keys feed two fields: "time" goes into recordId as an int and into
					// time as a long, and "type" goes into both mapType and type.
					point.roadwayIndex = eventObject.getInt("tripId");
					point.recordId = eventObject.getInt("time");
					point.altitude = eventObject.getInt("height");
					point.callState = eventObject.getInt("callState");
					point.mapType = eventObject.getInt("type");
					point.recordIndex = eventObject.getInt("recordindex");
					point.time = eventObject.getLong("time");
					point.type = eventObject.getInt("type");

					abnormalEvents.add(point);
				}
				roadway.abnormalEvents = abnormalEvents;

				roadways.add(roadway);
			}
			trip.roadways = roadways;
			tripResponse.trip = trip;

		} catch (JSONException e) {
		}

		return tripResponse;
	}

	/**
	 * resultCode goes into appId and message into name. If message is missing, appId stays set and
	 * name keeps its default.
	 */
	private static Owner parseResult(JSONObject result) {
		Owner owner = new Owner();

		try {
			owner.appId = result.getString("resultCode");
			owner.name = result.getString("message");

		} catch (JSONException e) {
		}

		return owner;
	}

	/**
	 * code and msg use optString, so missing keys give empty strings. The nested values arrive as
	 * strings and are converted with Integer.valueOf or Float.valueOf; a non-numeric value raises
	 * NumberFormatException, which this JSONException handler does not catch.
	 */
	public static ParamResponse parseParams(String response) {
		ParamResponse paramResponse = new ParamResponse();

		try {
			JSONObject jsonObject = new JSONObject(response);
			paramResponse.token = jsonObject.optString("code");
			paramResponse.requestId = jsonObject.optString("msg");

			// paramResponse.params is assigned only after every nested value, including both speed
			// tables, has parsed.
			JSONObject paramsObject = (JSONObject) jsonObject.get("params");
			SyncParams params = new SyncParams();

			params.packageSize = Integer.valueOf(paramsObject.getString("package"));
			params.threadNum = Integer.valueOf(paramsObject.getString("threadNum"));
			params.stop = Integer.valueOf(paramsObject.getString("stop"));
			params.tireDrive = Integer.valueOf(paramsObject.getString("tireDrive"));
			params.turnSpeed = Float.valueOf(paramsObject.getString("turnSpeed"));
			params.turnAngle = Integer.valueOf(paramsObject.getString("turnAngle"));

			JSONObject slowDownObject = paramsObject.getJSONObject("slowDown");
			SlowDownParams slowDownParams = new SlowDownParams();

			// The keys are literal strings naming speed points: "0", "12.5" and "6.95".
			slowDownParams.atSpeed0 = Float.valueOf(slowDownObject.getString("0"));
			slowDownParams.atSpeed125 = Float.valueOf(slowDownObject.getString("12.5"));
			slowDownParams.atSpeed695 = Float.valueOf(slowDownObject.getString("6.95"));

			params.slowDown = slowDownParams;

			JSONObject speedUpObject = paramsObject.getJSONObject("speedUp");
			SpeedUpParams speedUpParams = new SpeedUpParams();

			speedUpParams.atSpeed0 = Float.valueOf(speedUpObject.getString("0"));
			speedUpParams.atSpeed125 = Float.valueOf(speedUpObject.getString("12.5"));
			speedUpParams.atSpeed695 = Float.valueOf(speedUpObject.getString("6.95"));

			params.speedUp = speedUpParams;

			paramResponse.params = params;

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return paramResponse;
	}

	/**
	 * The array key is "Points" with a capital P. Note the cross-mapping: connectedState goes to
	 * roadwayIndex, time to recordId and tripId to createdAt.
	 */
	public static PointResponse parseTripPoints(String response) {
		PointResponse pointResponse = new PointResponse();

		try {
			JSONObject jsonObject = new JSONObject(response);
			pointResponse.terminalType = jsonObject.getInt("tripTerminalType");

			List<TrackPoint> trackPoints = new ArrayList<TrackPoint>();
			JSONArray points = jsonObject.getJSONArray("Points");

			for (int i = 0; i < points.length(); i++) {
				TrackPoint trackPoint = new TrackPoint();

				JSONObject pointObject = (JSONObject) points.get(i);

				trackPoint.accuracy = pointObject.getInt("accuracy");
				trackPoint.callState = pointObject.getInt("callState");
				trackPoint.roadwayIndex = pointObject.getInt("connectedState");
				trackPoint.orientation = pointObject.getInt("direction");
				trackPoint.altitude = pointObject.getDouble("height");
				trackPoint.latitude = pointObject.getDouble("latitude");
				trackPoint.longitude = pointObject.getDouble("longitude");
				trackPoint.recordIndex = pointObject.getInt("recordindex");
				trackPoint.speed = (float) pointObject.getDouble("speed");
				trackPoint.recordId = pointObject.getLong("time");
				trackPoint.createdAt = pointObject.getLong("tripId");
				trackPoint.valid = pointObject.getInt("valid");
				trackPoint.mapType = pointObject.getInt("type");

				trackPoints.add(trackPoint);
			}
			pointResponse.points = trackPoints;

		} catch (JSONException e) {
		}

		return pointResponse;
	}

	public static UploadResponse parsePackageResponse(String response) {
		UploadResponse uploadResponse = new UploadResponse();

		try {
			JSONObject jsonObject = new JSONObject(response);
			uploadResponse.resultCode = jsonObject.getString("code");
			uploadResponse.errorMessage = jsonObject.getString("msg");
			// pkgNum arrives as a string and is parsed to an int, while pkgId is read as a JSON
			// number. tripId fills uploadTime.
			uploadResponse.total = Integer.valueOf(jsonObject.getString("pkgNum"));
			uploadResponse.index = jsonObject.getInt("pkgId");
			uploadResponse.uploadTime = jsonObject.getLong("tripId");
			uploadResponse.success = jsonObject.getBoolean("isSuccess");

		} catch (JSONException e) {
		}

		return uploadResponse;
	}

}
