package com.pingan.aijia.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberUtil {
	/**
	 * This DecimalFormat is shared and mutable, and always shows two decimals, for example "0.50".
	 */
	public static DecimalFormat decimalFormat = new DecimalFormat("#0.00");
	/**
	 * 四舍五入
	 * 
	 * @param num
	 * @param scale
	 * @return
	 */
	public static String parseHalfUp(double num, int scale) {
		// BigDecimal.valueOf takes the double's decimal form, so 2.675 rounds up to 2.68.
		return BigDecimal.valueOf(num).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 天花板
	 * 
	 * @param num
	 * @param scale
	 * @return
	 */
	public static String parseCeiling(double num, int scale) {
		return BigDecimal.valueOf(num).setScale(scale, BigDecimal.ROUND_CEILING).toString();
	}

	/**
	 * @parameter double 需要处理的数据
	 * @return String 处理完的数据 (若取整则显示整数位，若是小数则显示小数后2位四舍五入的值)
	 * */
	public static String parseChartDouble(double num) {
		int numInt = (int) num;
		// Whole numbers print without decimals, for example 3.0 becomes "3"; other values are
		// rounded to two places.
		if (numInt == num) {
			return numInt + "";
		} else {
			return parseHalfUp(num, 2);
		}
	}
	
	/**
	 * 保留两位小数
	 * @param num
	 * @return
	 */
	public static String keepTwoDecimal(double num){
		return decimalFormat.format(num) + "";
	}
}
