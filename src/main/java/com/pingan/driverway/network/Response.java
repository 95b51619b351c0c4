/*
 * Holds a status code and a body. Only exactly 200 counts as success, and HurlStack uses -1 for
 * failures that happen locally.
 */
package com.pingan.driverway.network;

public class Response {
	private int statusCode;
	private String body;

	public Response(int code, String body) {
		this.statusCode = code;
		this.body = body;
	}

	public boolean isSuccess() {
		return statusCode == 200;
	}

	public String getBody() {
		return body;
	}
}
