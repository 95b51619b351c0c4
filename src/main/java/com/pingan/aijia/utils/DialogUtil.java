package com.pingan.aijia.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pingan.aijia.R;
import com.pingan.aijia.ReminderDialog;

/**
 * Only one loading dialog is tracked at a time; showing a new one dismisses the one shown before.
 */
public class DialogUtil {

	private static TextView sTvMessage;
	private static Dialog mLoadingDialog;

	/**
	 * 弹出对话框
	 * 
	 * @param context
	 * @param resId
	 *            对话框内容
	 */
	public static void showDialog(Context context, int resId) {
		ReminderDialog dialog = new ReminderDialog(context);
		dialog.setContent(context.getString(resId));
		dialog.show();
	}

	/**
	 * 弹出对话框
	 * 
	 * @param context
	 * @param string
	 *            对话框内容
	 */
	public static void showDialog(Context context, String string) {
		ReminderDialog dialog = new ReminderDialog(context);
		dialog.setContent(string);
		dialog.show();
	}

	/**
	 * 显示加载中菊花图，类似吐司
	 * 
	 * @param context
	 * @param resId
	 *            显示的内容
	 */
	public static void showLoadingDialog(Context context, int resId) {
		// Reuses the toast layout so the loading dialog looks like ToastUtil's toast.
		View view = View.inflate(context, R.layout.include_toast, null);
		sTvMessage = (TextView) view.findViewById(R.id.tv_message);
		sTvMessage.setText(context.getString(resId));
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
		mLoadingDialog = new AlertDialog.Builder(context).setView(view).create();
		mLoadingDialog.show();
	}

	/**
	 * 显示加载中菊花图，类似吐司
	 * 
	 * @param string
	 *            显示的内容
	 */
	public static void showLoadingDialog(Context context, String string) {
		View view = View.inflate(context, R.layout.include_toast, null);
		sTvMessage = (TextView) view.findViewById(R.id.tv_message);
		sTvMessage.setText(string);
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
		mLoadingDialog = new AlertDialog.Builder(context).setView(view).create();
		mLoadingDialog.show();
	}

	/**
	 * 隐藏加载中对话框
	 * 
	 * @param context
	 */
	public static void dismissLoadingDialog(Context context) {
		// This assumes a showLoadingDialog call came first; the context argument is not used.
		mLoadingDialog.dismiss();
	}

}
