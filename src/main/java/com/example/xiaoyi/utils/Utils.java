/*
 * Static helpers: a blank check that also treats the text "null" as empty, and a Bitmap to Base64
 * converter.
 */
package com.example.xiaoyi.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Utils {

	/**
	 * null、"" 和 "null" 都算空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0 || "null".equals(str);
	}

	/**
	 * 把图片压成PNG后转成Base64字符串
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so quality 100 has no effect. NO_WRAP leaves out the line breaks that
		// Android's Base64 adds by default.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
