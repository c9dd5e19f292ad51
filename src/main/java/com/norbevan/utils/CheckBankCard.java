/*
 * Checks a card number with the Luhn sum: for "59", 9 plus 5*2=10 less 9 gives 10, so it passes.
 */
package com.norbevan.utils;

/**
 * 银行卡号校验（Luhn算法）
 */
public class CheckBankCard {

	public static boolean checkBankCard(String cardId) {
		if (cardId == null || !cardId.matches("\\d+")) {
			return false;
		}
		int sum = 0;
		// 从最后一位（校验位）往前，偶数位乘2，大于9减9
		for (int i = cardId.length() - 1, j = 0; i >= 0; i--, j++) {
			int k = cardId.charAt(i) - '0';
			if (j % 2 == 1) {
				k *= 2;
				if (k > 9) {
					k -= 9;
				}
			}
			sum += k;
		}
		return sum % 10 == 0;
	}
}
