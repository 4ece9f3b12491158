/*
 * Built from a context, a Handler and a WebView, it keeps no fields and holds no state.
 */
package com.example.xiaoyi.utils;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

/**
 * 网页调用的 JS 接口对象（注册名 "myjavascript"）
 */
public class MyJavaScript {

	public MyJavaScript(Context context, Handler handler, WebView webView) {
	}
}
