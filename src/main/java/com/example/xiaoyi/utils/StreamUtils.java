/*
 * Reads a byte stream into a string, using the given encoding or UTF-8 by default.
 */
package com.example.xiaoyi.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class StreamUtils {

	/**
	 * 将字节流转换为字符串
	 */
	public static String inputStream2Str_Reader(InputStream in, String encode) {
		String line = "";


			try {

				if (encode == null || encode.equals("")) {
					encode = "utf-8";
				}

				// readLine drops each line ending and one "\n" is appended instead, so "a\r\nb"
				// becomes "a\nb\n"; the stream is not closed here.
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, encode));
				StringBuffer sb = new StringBuffer();


				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}


				return sb.toString();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}


		return line;
	}


}
