/*
 * Shows toasts from any thread by posting them to a Handler on the main looper. They use the
 * application context from MyApplication, so no activity has to be alive. A toast appears once the
 * main thread runs the post, not during the call.
 */
package com.example.xiaoyi.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

	/**
	 * 短提示，可在任意线程调用
	 */
	public static void toastTip(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 长提示（服务器返回的信息），可在任意线程调用
	 */
	public static void mesToastTip(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	private static void show(final String msg, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MyApplication.getInstance(), msg, duration).show();
			}
		});
	}
}
