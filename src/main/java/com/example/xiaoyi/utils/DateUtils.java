/*
 * Formats a millisecond epoch time with a SimpleDateFormat pattern, such as yyyy-MM-dd, in the
 * default locale and time zone.
 */
package com.example.xiaoyi.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String formatData(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
