/*
 * Sorts a phone number string into one of three int results: empty, irregular or regular.
 */
package com.pingan.aijia.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 数据验证 */
public class Validator {

	// 手机号码为空
	public static final int PHONE_EMPTY = 0;
	// 手机号码不合法
	public static final int PHONE_IRREGULAR = 1;
	// 手机号码正确 
	public static final int PHONE_REGULAR = 2;
	/**
	 * 手机号码验证
	 * 
	 * @param phone
	 * @return PHONE_EMPTY|PHONE_IRREGULAR|PHONE_REGULAR
	 */
	public static int validatePhone(String phone) {
		int ret;
		if (TextUtils.isEmpty(phone)) {
			return PHONE_EMPTY;
		} 
		// Matches exactly 11 digits starting 13x, 145, 147, 15x, 17x or 18x; e.g. a number
		// starting 16 or a 10-digit string gives PHONE_IRREGULAR.
		String regex = "^((13[0-9])|14[57]|(15[0-9])|17[0-9]|(18[0-9]))\\d{8}$";
		Matcher matcher = Pattern.compile(regex).matcher(phone);
		if (matcher.matches()) {
			ret = PHONE_REGULAR;
		} else {
			ret = PHONE_IRREGULAR;
		}

		return ret;
	}
}
