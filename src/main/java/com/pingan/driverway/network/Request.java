/*
 * A mutable description of an HTTP call that HurlStack reads through its getters. Params become a
 * URL query for GET (method 0) or a JSON body for POST (method 1). Because they are kept in
 * HashMaps, neither headers nor params keep insertion order.
 */
package com.pingan.driverway.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.pingan.driverway.utils.Logger;

public class Request {
	private String url;
	// 0 = GET, 1 = POST
	private int method = 0;
	private String contentType = "application/json";
	private Map<String, String> headers = new HashMap<String, String>();
	private Map<String, String> params = new HashMap<String, String>();

	public Request(String url) {
		this.url = url;
	}

	/**
	 * Each pair is UTF-8 encoded as key=value& and the trailing & is kept. For example, params
	 * {a=1} give "a=1&".
	 */
	private String buildQuery() {
		StringBuilder builder = new StringBuilder();

		try {
			Set<String> names = params.keySet();
			for (String key : names) {
				builder.append(URLEncoder.encode(key, "UTF-8"));
				builder.append("=");
				builder.append(URLEncoder.encode(params.get(key), "UTF-8"));
				builder.append("&");
			}

			Logger.info("Request", "concatParameters -> " + builder.toString());
			return builder.toString();

		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Encoding not supported");
		}
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void addParam(String key, String value) {
		params.put(key, value);
	}

	public byte[] buildBody() {
		try {
			JSONObject jsonObject = new JSONObject();
			// With no params the body is null, and HurlStack then sends no POST body.
			if (params != null && params.size() > 0) {
				Set<String> names = params.keySet();

				for (String key : names) {
					jsonObject.put(key, params.get(key));
				}

				Logger.info("Request", jsonObject.toString());
				return jsonObject.toString().getBytes();
			}

			return null;

		} catch (JSONException e) {
			throw new RuntimeException("JSONException put error");
		}
	}

	public String getFullUrl() {
		String fullUrl = url;

		// The query is appended directly to url with no separator added, so a GET url must already
		// end in its own "?". POST leaves the url unchanged.
		if (method == 0) {
			fullUrl += buildQuery();
		}

		Logger.info("Request", fullUrl);
		return fullUrl;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public int getMethod() {
		return this.method;
	}

	public String getContentType() {
		return contentType;
	}

}
