package com.dramevio.utils.common;

import java.util.regex.Pattern;

/**
 * 手机号码校验
 */
public class MobileUtil {
	/** 11 digits, starting with 1 and a second digit of 3 to 9 (mainland mobile numbers). */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
