/*
 * Hides any toast, then shows one non-cancelable dialog asking a logged-in user to restart the
 * app; confirming clears the flag and restarts through BaseApplication.
 */
package com.pingan.aijia.utils;

import android.content.Context;

import com.pingan.aijia.BaseApplication;
import com.pingan.aijia.http.ReEntryDialog;

/**
 * 后台未登录或账号被踢出时，提醒重启并恢复从第一次(Splash)开始
 */
public class RestartDialogUtil {

	//重试对话框是否正在显示，防止连续出现对话框
	private static boolean isShow = false;
	public static synchronized void showRestartDialog(final Context context) {
		ToastUtil.dismiss();
		Logger.e("RestartDialogUtil", "login = "+PreferenceHelper.isLogin()+" show = "+ isShow);
		// The method is synchronized and isShow is set once the dialog is shown, so further calls
		// do nothing until the user confirms.
		if (PreferenceHelper.isLogin() && !isShow) { // 已登录且对话框未显示时才显示
			ReEntryDialog dialog = new ReEntryDialog(context);
			dialog.setCancelable(false);
			dialog.show();
			isShow = true;
			dialog.setOnSelectedListener(new ReEntryDialog.OnSelectedListener() {

				@Override
				public void onSelected() { // 重启应用
					isShow = false;
					BaseApplication.restartApp();
				}
			});
		}
	}

}
