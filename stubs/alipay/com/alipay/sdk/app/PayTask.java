/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which is not available here.
 * There is no billing service: payV2 answers "not paid" (resultStatus 4000). Only a test may set
 * the next answer with setNextResult; the app never calls it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static String sNextStatus;

	public PayTask(Activity activity) {
	}

	/** For tests only: the status the next payV2 call answers. */
	public static synchronized void setNextResult(String resultStatus) {
		sNextStatus = resultStatus;
	}

	/**
	 * orderInfo and showLoading are ignored; the real SDK runs Alipay's payment.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showLoading) {
		String status;
		synchronized (PayTask.class) {
			status = sNextStatus;
			sNextStatus = null;
		}
		Map<String, String> result = new HashMap<String, String>();
		if (status == null) {
			result.put("resultStatus", "4000");
			result.put("memo", "支付未完成");
		} else {
			result.put("resultStatus", status);
			result.put("memo", "");
		}
		result.put("result", "");
		return result;
	}
}
