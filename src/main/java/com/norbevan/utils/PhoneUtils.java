/*
 * Validates phone numbers, passwords and 18-character ID numbers with anchored patterns; null
 * input fails every check.
 */
package com.norbevan.utils;

import java.util.regex.Pattern;

/**
 * 手机号、密码、身份证号校验
 */
public class PhoneUtils {

	// 大陆手机号：1开头，第二位3-9，共11位
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	// 密码：6-16位字母或数字
	private static final Pattern PSD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	// 18位身份证：17位数字加一位校验码（数字或X）
	private static final Pattern ID = Pattern.compile("^\\d{17}[\\dXx]$");

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean isPhoneNumber(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isPsd(String psd) {
		return psd != null && PSD.matcher(psd).matches();
	}

	public static boolean personIdValidation(String id) {
		if (id == null || !ID.matcher(id).matches()) {
			return false;
		}
		int sum = 0;
		// The pattern already ensures the first 17 characters are digits.
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// sum % 11 picks the expected check character: a sum of 123 leaves 2, which expects X, and
		// a lowercase x also matches.
		return CHECK_CODES[sum % 11] == Character.toUpperCase(id.charAt(17));
	}
}
