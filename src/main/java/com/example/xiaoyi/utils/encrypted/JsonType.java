package com.example.xiaoyi.utils.encrypted;

import org.json.JSONObject;

import java.util.Map;

public class JsonType {

	/**
	 * 把 Map 转成一层的 JSON 对象字符串，如 {"account":"138..","send_type":"mobile"}
	 */
	public static String simpleMapToJsonStr(Map<String, String> map) {
		// Values are quoted and escaped as JSON strings, so a value holding a quote stays one
		// field.
		return new JSONObject(map).toString();
	}
}
