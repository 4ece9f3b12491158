/*
 * Decoding uses the MIME decoder, which skips line breaks and other characters outside the Base64
 * alphabet, so wrapped input decodes too.
 */
package com.example.xiaoyi.utils.encrypted;

/**
 * 标准 Base64，编码结果为一行，不含换行
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
