/*
 * Thin wrappers over android.util.Log at info, debug and error levels; the one-argument forms use
 * the tag "TAG". String.valueOf logs a null message as "null", and any Throwable from Log is
 * swallowed, so logging never breaks the caller.
 */
package com.example.xiaoyi.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "TAG";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		try {
			Log.i(tag, String.valueOf(msg));
		} catch (Throwable e) {
		}
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		try {
			Log.d(tag, String.valueOf(msg));
		} catch (Throwable e) {
		}
	}

	public static void e(String tag, String msg) {
		try {
			Log.e(tag, String.valueOf(msg));
		} catch (Throwable e) {
		}
	}
}
