/*
 * For a logged-in user only, checks whether the GPS location provider is enabled; if not, it shows
 * a dialog whose confirm action opens the system location settings screen.
 */
package com.pingan.aijia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.pingan.aijia.homepage.OpenLocationDialog;

/**
 * 引导用户打开系统GPS
 *
 */
public class OpenGpsUtil {
	/**
	 * 判断GPS是否开启
	 * 
	 * @param activity
	 */
	public static void openGPS(final Activity activity, boolean isLogin) {
		if (isLogin) {
			LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!gps) {
				OpenLocationDialog dialog = new OpenLocationDialog(activity);
				dialog.setOnSelectedListener(new OpenLocationDialog.OnSelectedListener() {

					@Override
					public void onSelected() {
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// The settings screen's result returns to this activity's onActivityResult
						// with request code 0.
						activity.startActivityForResult(intent, 0);
					}
				});
				dialog.show();
			}
		}
	}

}
