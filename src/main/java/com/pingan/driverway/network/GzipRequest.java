/*
 * A Request that adds the SDK identity stored in Prefs, either as body params or as auth headers,
 * and can gzip the JSON body. Enabling gzip also sets the gzip content type. buildBody then
 * compresses whatever bytes the parent produces.
 */
package com.pingan.driverway.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import com.pingan.driverway.utils.Prefs;

public class GzipRequest extends Request {
	private boolean gzipEnabled = false;

	public GzipRequest(String url) {
		super(url);
	}

	private byte[] gzip(byte[] bytes) {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		GZIPOutputStream zip = null;

		try {
			zip = new GZIPOutputStream(buffer);
			zip.write(bytes);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zip != null) {
				try {
					// close writes the gzip trailer into buffer, so it must finish before
					// toByteArray is called. After an IOException, whatever bytes were already
					// written are returned.
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer.toByteArray();
	}

	public void addCommonParams() {
		addParam("appsId", Prefs.getString("APPS_ID"));
		addParam("osType", "android");
		addParam("terminalType", Prefs.getString("TERMINAL_TYPE"));
		// terminalNo is filled from the same APPS_ID preference as appsId.
		addParam("terminalNo", Prefs.getString("APPS_ID"));
	}

	public void setGzipEnabled(boolean gzipEnabled) {
		// Turning gzip off later does not restore the earlier content type.
		this.gzipEnabled = gzipEnabled;

		if (gzipEnabled) {
			setContentType("application/x-gzip-compressed");
		}
	}

	public void addAuthHeaders() {
		addHeader("aopsid", Prefs.getString("APPS_ID"));
		addHeader("terminalType", Prefs.getString("TERMINAL_TYPE"));
		addHeader("token", Prefs.getString("TOKEN"));
		addHeader("terminalNo", Prefs.getString("APPS_ID"));
	}

	@Override
	public byte[] buildBody() {
		byte[] data = super.buildBody();
		return gzipEnabled ? gzip(data) : data;
	}
}
