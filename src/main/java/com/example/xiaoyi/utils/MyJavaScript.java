package com.example.xiaoyi.utils;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

/**
 * 网页调用的 JS 接口对象（注册名 "myjavascript"）
 */
public class MyJavaScript {

	private Context mContext;
	private Handler mHandler;
	private WebView mWebView;

	public MyJavaScript(Context context, Handler handler, WebView webView) {
		mContext = context;
		mHandler = handler;
		mWebView = webView;
	}
}
