/*
 * Keeps string values in the app's default SharedPreferences behind static methods, checks login
 * state and clears the stored account data. initPreference must run before any other call, because
 * only the private constructor sets the static mPreference; until then, put, get and remove throw
 * NullPointerException. Writes use commit(), so they are synchronous and return whether the write
 * succeeded.
 */
package com.pingan.aijia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * 保存SharedPreferences数值到XML文件，并从这个XML文件读取SharedPreferences数值。
 */
public class PreferenceHelper {
	private static PreferenceHelper mHelper;
	private static SharedPreferences mPreference;

	/**
	 * 初始化得到默认的SharedPreferences实例。
	 * 
	 * @param context
	 *            上下文
	 */
	private PreferenceHelper(Context context) {
		mPreference = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 
	 * 初始化帮助类。类实现相关为首次调用才初始化。
	 * 
	 * @param context
	 *            上下文
	 */
	public static void initPreference(Context context) {
		// Only the first call creates the helper; later calls keep the first SharedPreferences
		// even when given another Context.
		if (mHelper == null) {
			mHelper = new PreferenceHelper(context);
		}
	}

	/**
	 * 保存xml中String的常量值。
	 * 
	 * @param key
	 *            保存，修改数值的索引键。
	 * @param values
	 *            保存或修改的String数值。
	 * @return 返回保存修改的成功的结果。true成功，false失败。
	 */
	public static boolean put(String key, String values) {
		return mPreference.edit().putString(key, values).commit();
	}

	/**
	 * 通过key移出一条数据
	 * 
	 * @param key
	 *            移出的索引键。
	 * @return 返回操作的成功失败结果。true成功，false失败。
	 */
	public static boolean remove(String key) {
		return mPreference.edit().remove(key).commit();
	}

	/**
	 * 通过传递的Key值获取到数值,若获取不到key对应的值，就返回"";
	 * 
	 * @param key
	 *            获取String数值。
	 * @return 返回查询到的String数值，若获取不到key对应的值，就返回默认"";
	 */
	public static String get(String key) {
		// A missing key and a stored empty string both return an empty string, so callers can't
		// tell them apart.
		return mPreference.getString(key, "");
	}

	/**
	 * 判断缓存文件中用户是否已经登录
	 * 
	 */
	public static boolean isLogin() {
		String appsId = get(PreferenceKey.APPID);
		String token = get(PreferenceKey.TOKEN);
		// Logged in means APPID and TOKEN both hold non-empty values; AUTHORIZATION isn't checked.
		return !TextUtils.isEmpty(appsId) && !TextUtils.isEmpty(token);
	}

	/**
	 * 缓存中的登陆账号数据重置
	 * 
	 */
	public static void reset() {
		// APPID goes first, so isLogin turns false after the first commit. Each key commits on its
		// own. TODAY_MILE and IS_FRIST_LOGIN aren't removed and survive a reset.
		remove(PreferenceKey.APPID);
		remove(PreferenceKey.NICKNAME);
		remove(PreferenceKey.VIRTUAL_ADDRESS);
		remove(PreferenceKey.QINIU_KEY);
		remove(PreferenceKey.LEVEL);
		remove(PreferenceKey.TOKEN);
		remove(PreferenceKey.LEVEL_DESCRIPTION);
		remove(PreferenceKey.MILE);
		remove(PreferenceKey.ALBUM_URL);
		remove(PreferenceKey.IS_JOIN_CHART);
		remove(PreferenceKey.AUTHORIZATION);
		remove(PreferenceKey.PHONE_NUMBER);
	}

	/**
	 * 键值常量类
	 */
	public static class PreferenceKey {
		public static final String MILE = "MILE"; // 累计总里程
		public static final String APPID = "APPID"; // 用户ID
		public static final String NICKNAME = "NICKNAME"; // 用户昵称
		public static final String VIRTUAL_ADDRESS = "VIRTUAL_ADDRESS"; // 虚拟地址
		public static final String QINIU_KEY = "QINIU_KEY"; // 七牛Key值
		public static final String LEVEL = "LEVEL";// 骑行程度
		public static final String LEVEL_DESCRIPTION = "LEVEL_DESCRIPTION";// 骑行程度描述
		public static final String TOKEN = "TOKEN";// 密钥
		public static final String TODAY_MILE = "TODAY_MILE";// 今天行程
		public static final String ALBUM_URL = "ALBUM_URL";// 图片URL
		public static final String IS_JOIN_CHART = "IS_JOIN_CHART"; // 是否加入排行榜
		public static final String IS_FRIST_LOGIN = "IS_FRIST_LOGIN"; // 是否第一次登录
		public static final String AUTHORIZATION = "AUTHORIZATION"; // Token，用于后续请求
		public static final String PHONE_NUMBER = "PHONE_NUMBER"; // 手机号码
		
	}

}
