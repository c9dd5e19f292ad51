/*
 * Splits a millisecond duration into zero-padded day, hour, minute and second strings.
 */
package com.norbevan.utils;

/**
 * Description：时间工具类
 */
public class DateUtils {
	/**
	 * 把毫秒级的时间转换成天、时、分、秒的格式
	 */
	public static String[] timeFormatMore(long time) {
		String[] times = new String[4];
		String strsecond;
		String strminute;
		String strhour;
		String strday;
		int ss = 1000;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;
		// E.g. 90061000 ms gives day 1, hour 1, minute 1 and second 1, each returned as "01";
		// leftover milliseconds are dropped.
		long day = time / dd;
		long hour = (time - day * dd) / hh;
		long minute = (time - day * dd - hour * hh) / mi;
		long second = (time - day * dd - hour * hh - minute * mi) / ss;

		// Values under 10 get a leading zero; a day count of 100 or more keeps all its digits.
		if (day < 10) {
			strday = "0" + day;
		} else {
			strday = "" + day;
		}
		if (hour < 10) {
			strhour = "0" + hour;
		} else {
			strhour = "" + hour;
		}
		if (minute < 10) {
			strminute = "0" + minute;
		} else {
			strminute = "" + minute;
		}
		if (second < 10) {
			strsecond = "0" + second;
		} else {
			strsecond = "" + second;
		}
		times[0] = strday;
		times[1] = strhour;
		times[2] = strminute;
		times[3] = strsecond;
		return times;
	}
}
