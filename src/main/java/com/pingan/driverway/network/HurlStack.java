/*
 * Runs a Request over HttpURLConnection and turns every outcome into a Response. It opens the
 * connection, installing SslContextProvider's socket factory for https, copies the headers,
 * applies GET or POST, then reads the status code and the UTF-8 body. An IOException during
 * sending or reading becomes a Response with code -1 instead of propagating.
 */
package com.pingan.driverway.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import com.pingan.driverway.utils.Logger;

public class HurlStack {

	public static Response execute(Request request) {
		Map<String, String> headers;
		Response response;

		try {
			// For GET, getFullUrl has already appended the query before the URL object is built.
			HttpURLConnection connection = openConnection(new URL(request.getFullUrl()));

			headers = request.getHeaders();
			for (String headerName : headers.keySet()) {
				connection.addRequestProperty(headerName, headers.get(headerName));
				Logger.verbose("HurlStack", "headerName = " + headerName);
			}

			// The method and body must be written before connect and before any response is read.
			applyMethod(connection, request);
			connection.connect();
			response = readResponse(connection);
			connection.disconnect();

		} catch (IOException e) {
			response = new Response(-1, "http inner fail");
		}

		return response;
	}

	private static Response readResponse(HttpURLConnection connection) {
		Response response;
		InputStream inputStream;

		try {
			inputStream = connection.getInputStream();
		} catch (IOException e) {
			Logger.error("HurlStack", "readResponseFromConnection -> " + e.getStackTrace());
			// For HTTP error statuses getInputStream throws, so the error body is read instead.
			// That stream is null when the error has no body, which is read as an empty body.
			inputStream = connection.getErrorStream();
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		try {
			int n;

			byte[] data = new byte[1024];
			while (inputStream != null && (n = inputStream.read(data)) != -1) {
				// The bytes are decoded once at the end, so a multi-byte character split across a
				// 1024-byte boundary stays whole.
				buffer.write(data, 0, n);
			}

			// The status code is read after the body; for error statuses the body came from the
			// error stream.
			response = new Response(connection.getResponseCode(), buffer.toString("UTF-8"));

		} catch (IOException e) {
			Logger.error("HurlStack", "read IOException");
			response = new Response(-1, "http inner fail");
		}

		return response;
	}

	private static HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setUseCaches(false);
		connection.setDoInput(true);

		if ("https".equals(url.getProtocol())) {
			((HttpsURLConnection) connection).setSSLSocketFactory(SslContextProvider.getSocketFactory());
		}

		return connection;
	}

	private static void applyMethod(HttpURLConnection connection, Request request) throws IOException {
		switch (request.getMethod()) {
		case 0:
			connection.setRequestMethod("GET");
			break;

		case 1:
			byte[] body = request.buildBody();
			// When buildBody returns null because there are no params, no method is set and the
			// connection keeps its default GET.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.addRequestProperty("Content-Type", request.getContentType());

				DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());

				dataOutputStream.write(body);
				dataOutputStream.close();
			}
			break;

		default:
			// This is a RuntimeException, not an IOException, so execute does not catch it and it
			// reaches the caller.
			throw new RuntimeException("unsupported request method");
		}
	}

}
