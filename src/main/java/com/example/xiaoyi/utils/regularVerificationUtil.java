/*
 * Checks mobile numbers and email addresses against fixed patterns; null gives false. Example:
 * 13812345678 passes, 12812345678 fails on its second digit.
 */
package com.example.xiaoyi.utils;

import java.util.regex.Pattern;

public class regularVerificationUtil {

	/**
	 * 手机号：1开头，第二位3-9，共11位
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 邮箱格式
	 */
	public static boolean emailFormat(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}
}
