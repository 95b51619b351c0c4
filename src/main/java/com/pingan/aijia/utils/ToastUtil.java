/*
 * Shows text in one shared custom toast. The first call of any show method inflates the layout,
 * builds the IToast centred on screen and keeps its TextView; later calls reuse both, so a new
 * message replaces the text of the toast already shown. The message methods set a duration of
 * 2000, while the loading method passes -1 and shows the loading string. dismiss hides the toast
 * only if one was built.
 */
package com.pingan.aijia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.pingan.aijia.R;
import com.pingan.aijia.view.IToast;

/**
 * 显示自定义Toast
 */
public class ToastUtil {

	private static TextView mTvMessage;
	private static IToast mToast;

	/**
	 * 使用自定义View的Toast替换系统，显示内容，短时间显示
	 * 
	 * @param message
	 *            显示的内容
	 */
	public static void showShortToast(Context context, String message) {
		// The toast is built with the Context of the first call and kept for every later call,
		// whatever Context they pass.
		if (mToast == null) {
			View toastView = View.inflate(context, R.layout.include_toast, null);
			mToast = new IToast(context);
			mToast.setView(toastView);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mTvMessage = (TextView) toastView.findViewById(R.id.tv_message);
		}
		mToast.setDuration(2000);
		mTvMessage.setText(message);
		mToast.show();
	}
	
	/**
	 * 使用自定义View的Toast替换系统，显示内容，短时间显示
	 * 
	 * @param messageId
	 *            显示的内容
	 */
	public static void showShortToast(Context context, int messageId) {
		if (mToast == null) {
			View toastView = View.inflate(context, R.layout.include_toast, null);
			mToast = new IToast(context);
			mToast.setView(toastView);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mTvMessage = (TextView) toastView.findViewById(R.id.tv_message);
		}
		mToast.setDuration(2000);
		mTvMessage.setText(messageId);
		mToast.show();
	}
	
	/**
	 * 使用自定义View的Toast替换系统，显示正在加载，长时间显示
	 */
	public static void showLoadingToast(Context context) {
		if (mToast == null) {
			View toastView = View.inflate(context, R.layout.include_toast, null);
			mToast = new IToast(context);
			mToast.setView(toastView);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mTvMessage = (TextView) toastView.findViewById(R.id.tv_message);
		}
		mToast.setDuration(-1);
		mTvMessage.setText(R.string.loading);
		mToast.show();
	}
	
	/**
	 * 隐藏Toast
	 */
	public static void dismiss(){
		if(mToast != null){
			mToast.hide();
		}
	}
}
