/*
 * Debug logger whose tag is one static field, so setTAG changes the tag for every later debug call
 * from any caller.
 */
package com.example.xiaoyi.utils;

import android.util.Log;

public class Write {

	private static String TAG = "Write";

	public static void setTAG(String tag) {
		TAG = tag;
	}

	public static void debug(String msg) {
		try {
			Log.d(TAG, String.valueOf(msg));
		} catch (Throwable e) {
		}
	}
}
