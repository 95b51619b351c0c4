/*
 * Formats and parses dates with SimpleDateFormat, converts durations, computes an age from a
 * birthday string, and builds countdowns to the end of the day from an android.text.format.Time in
 * GMT+8. splitYear, splitMonth and splitDay all go through parse(String, String), so they share
 * its fallback to the current time. getTodayEndTime and the getStartMin it calls each read the
 * clock separately.
 */
package com.pingan.aijia.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.pingan.aijia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final String TAG = "DateUtil";

	/*
	 * 时间格式化
	 */
	public static String parse(long mills, String template) {
		String s;
		// A zero timestamp gives an empty string instead of a formatted epoch.
		if (mills == 0)
			s = "";
		else {
			SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINA);
			s = sdf.format(mills);
		}
		return s;
	}

	public static String calculatTime(int milliSecondTime) {
		// Whole hours first, then the leftover milliseconds as whole minutes; e.g. 5_430_000 gives
		// hour 1 and minute 30, returned as 01:30.
		int hour = milliSecondTime / 3600000;
		int minute =milliSecondTime - hour * 60 * 60 * 1000;
		minute = minute / 60 / 1000;
		if(minute>=60){
			minute = minute%60;
			hour += minute/60;
		}
		String sh = "", sm = "";
		if (hour < 10)
			sh = "0" + String.valueOf(hour);
		else
			sh = String.valueOf(hour);
		if (minute < 10)
			sm = "0" + String.valueOf(minute);
		else
			sm = String.valueOf(minute);
		return sh + ":" + sm;
	}

	public static String parse(Date date, String template) {
		String s;
		if (date == null)
			s = "";
		else {
			SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.CHINA);
			s = sdf.format(date);
		}
		return s;
	}

	public static Date parse(String dateStr, String template) {
		// Uses the default locale, unlike the formatting overloads, which pin Locale.CHINA.
		SimpleDateFormat sdf = new SimpleDateFormat(template);
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			// A string that doesn't match the template yields the current time rather than null,
			// so the split methods then return today's parts.
			date = new Date();
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 日期转Calendar
	 */
	public static Calendar dateToCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/**
	 * 时间分隔（年）
	 */
	public static int splitYear(String dateStr, String template) {
		Date date = parse(dateStr, template);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.YEAR);
	}

	/**
	 * 时间分隔（月）
	 */
	public static int splitMonth(String dateStr, String template) {
		Date date = parse(dateStr, template);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.MONTH is zero-based, so one is added to give 1 to 12.
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * 时间分隔（日）
	 */
	public static int splitDay(String dateStr, String template) {
		Date date = parse(dateStr, template);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取让耗 时 转化为小时
	 * 
	 * @param mills
	 * @return
	 */
	public static float parseMill2Hour(long mills) {
		// The first two divisions are long divisions, so partial minutes are dropped before the
		// float step; e.g. 5_430_000 ms gives 90 minutes, then 1.5.
		return mills / 1000 / 60 / 60.0f;
	}

	/**
	 * 获取系统时间
	 * 
	 * @param template
	 *            指定的格式
	 * @return
	 */
	public static String sysDate(String template) {
		Date todate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(template);
		return sdf.format(todate);
	}

	/**
	 * 根据用户填写的生日计算年龄
	 * 
	 * @param birthday
	 *            生日字符串，前10位为 yyyy-MM-dd
	 * @return 用戶得年龄
	 */
	public static int calcAge(String birthday) {
		int age = 0;
		if (!TextUtils.isEmpty(birthday)) {
			// Reads fixed positions, so the string needs at least 10 characters with digits there;
			// shorter input or non-digits throw.
			int yearBirth = Integer.parseInt(birthday.substring(0, 4));
			int monthBirth = Integer.parseInt(birthday.substring(5, 7));
			int dayOfMonthBirth = Integer.parseInt(birthday.substring(8, 10));
			Calendar now = Calendar.getInstance();
			int yearNow = now.get(Calendar.YEAR);
			int monthNow = now.get(Calendar.MONTH) + 1;
			int dayOfMonthNow = now.get(Calendar.DAY_OF_MONTH);

			age = yearNow - yearBirth;
			// One year comes off while this year's birthday is still ahead; e.g. birth month 6,
			// day 15, checked on month 6, day 14.
			if (monthNow <= monthBirth) {
				if (monthNow == monthBirth) {
					if (dayOfMonthNow < dayOfMonthBirth) {
						age--;
					}
				} else {
					age--;
				}
			}
		}
		// A future birthday is clamped to zero; empty input also gives zero.
		if (age < 0) {
			age = 0;
		}
		return age;
	}

	/**
	 * 获取当前时间的一天的结束（23:59:59）时间
	 */
	public static long endOfTodDay() {
		Calendar calendar = Calendar.getInstance(); // 1.设置时间
		calendar.set(Calendar.HOUR_OF_DAY, 23); // 2.将年、月、日不变
		calendar.set(Calendar.MINUTE, 59); // 3.将时、分、秒设置
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		Date date = calendar.getTime(); // 4.获取时间
		return date.getTime();
	}

	// 距下一个整点还有多少分钟
	public static int getStartMin() {
		int startMin = 0;
		Time t = new Time("GMT+8");
		t.setToNow();
		if (t.minute != 0) {
			startMin = 60 - t.minute;
		}
		return startMin;
	}

	// 距当天结束还有多少整小时
	public static int getStartHour() {
		int startHour = 0;
		Time t = new Time("GMT+8");
		t.setToNow();
		if (t.minute != 0) {
			// The hour is shifted by 8 and wrapped to 0-23 first; e.g. hour 10 at minute 30 gives
			// 23 - 18 = 5.
			startHour = 23 - ((t.hour + 8) % 24);
		} else {
			startHour = 24 - ((t.hour + 8) % 24);
		}

		return startHour;
	}

	public static String getTodayEndTime(Context context) {
		int hour = 0;
		Time t = new Time("GMT+8");
		t.setToNow();
		if (t.minute != 0) {
			// Negative only when the shifted hour is 23 and the minute isn't zero, which selects
			// the today_pk_end text.
			hour = 22 - ((t.hour + 8) % 24);
		} else {
			hour = 23 - ((t.hour + 8) % 24);
		}
		if (hour < 0) {
			return context.getString(R.string.today_pk_end);
		}
		return String
				.format(context.getString(R.string.today_end_time), hour, getStartMin());
	}
}
