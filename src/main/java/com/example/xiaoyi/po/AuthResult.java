/*
 * Parses the raw map of an Alipay auth call. resultStatus is copied, and result is split on "&";
 * only auth_code= and result_code= pairs are kept, and other pairs are ignored. A field stays null
 * when result is missing or lacks that key.
 */
package com.example.xiaoyi.po;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus，以及 result 里 & 分隔的 auth_code、result_code
 */
public class AuthResult {

	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		// Example: result success=true&auth_code="A1"&result_code="200" with removeBrackets gives
		// authCode A1 and resultCode 200.
		for (String value : result.split("&")) {
			if (value.startsWith("auth_code=")) {
				authCode = getValue("auth_code=", value, removeBrackets);
			} else if (value.startsWith("result_code=")) {
				resultCode = getValue("result_code=", value, removeBrackets);
			}
		}
	}

	/**
	 * Cuts off the header prefix. removeBrackets strips every double quote in the value, not only
	 * those at its ends.
	 */
	private String getValue(String header, String data, boolean removeBrackets) {
		String value = data.substring(header.length());
		if (removeBrackets) {
			value = value.replace("\"", "");
		}
		return value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
