/*
 * CookieManager is shared by the whole process: accepting cookies here applies to every WebView,
 * and flush writes in-memory cookies to persistent storage.
 */
package com.example.xiaoyi.utils;

import android.content.Context;
import android.webkit.CookieManager;

public class WebViewUitls {

	/**
	 * 加载前同步 Cookie（应用本身不保存 Cookie，只做刷新）
	 */
	public static void synCookies(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.flush();
	}
}
