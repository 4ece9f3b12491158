/*
 * Shows a page in a WebView under a title taken from the launching intent, with a simulated
 * loading bar drawn by widening a TextView. A background ProgressThread raises the shared progress
 * value and posts message 1 to handler, which sets the bar width and hides the bar 1.5 seconds
 * after it reaches 100. The thread creeps slowly until onPageFinished raises its step to 10, after
 * which it races to 100; onStop also jumps progress to 100, which ends the thread. Links on the
 * page's host load in place, and links to other hosts open in an external viewer.
 */
package com.example.xiaoyi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.xiaoyi.utils.MyJavaScript;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.utils.WebViewUitls;
import com.example.xiaoyi_txms.R;

public class WebViewActivity extends BaseActivityNew {

	private String title;
	private String url;
	private WebView webView;
	private TextView web_view_seekBar;
	private int progress = 0;
	/**
	 * Step added per thread loop. It stays below 10 while loading, and onPageFinished's write of
	 * 10 is what the thread treats as the page being done; volatile lets the thread see that
	 * write.
	 */
	private volatile int progressSize = 1;
	private int displayWidth;
	private String encoding = "";
	private int seekBarProgressSize = 0;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_web_view);
		init();
	}

	private void init() {
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					ViewGroup.LayoutParams lp = web_view_seekBar.getLayoutParams();
					lp.width = progress * seekBarProgressSize;
					web_view_seekBar.setLayoutParams(lp);
					// When the bar is full, it is hidden 1500 ms later through message 22.
					if (progress >= 100) {
						handler.sendEmptyMessageDelayed(22, 1500);
					}
					break;
				case 22: {
					web_view_seekBar.setVisibility(View.GONE);
				}
					break;
				}
			};
		};
		Display currDisplay = this.getWindowManager().getDefaultDisplay();
		// Pixels per percent, by integer division: a 1080-px-wide display gives 10, so a full bar
		// is 1000 px wide.
		seekBarProgressSize = currDisplay.getWidth() / 100;
		Intent mIntent = getIntent();
		if (null != mIntent) {
			Bundle mBundle = mIntent.getExtras();
			if (null != mBundle) {
				// encoding is used only by the .java branch below; getIntent(Context, String,
				// String) adds no encoding extra, so launches built with it read encoding as null.
				title = mBundle.getString("title");
				url = mBundle.getString("url");
				encoding = mBundle.getString("encoding");
				alabSetTitle(title);
			}
		}
		web_view_seekBar = (TextView) findViewById(R.id.web_view_seekBar);
		ViewGroup.LayoutParams lp = web_view_seekBar.getLayoutParams();
		// The bar starts at zero width before the progress thread begins posting updates.
		lp.width = 0;
		web_view_seekBar.setLayoutParams(lp);
		// 进度条
		new ProgressThread().start();
		// ----------属性控制--------------
		webView = (WebView) findViewById(R.id.myweb2);
		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Requires a url extra, since url is dereferenced here. Addresses ending in .java get
		// scrollbars, file access, default caching and the passed text encoding; every other
		// address gets an uncached single-column layout plus the MyJavaScript bridge, exposed to
		// page scripts as "myjavascript".
		if (!url.endsWith(".java")) {
			webView.setHorizontalScrollBarEnabled(false);
			webView.setHorizontalScrollbarOverlay(false);
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.addJavascriptInterface(new MyJavaScript(WebViewActivity.this, handler, webView),"myjavascript");
		} else {
			webView.setHorizontalScrollBarEnabled(true);
			webView.setHorizontalScrollbarOverlay(true);
			webView.setVerticalScrollBarEnabled(true);
			webView.setVerticalScrollbarOverlay(true);
			ws.setAllowFileAccess(true);
			ws.setBuiltInZoomControls(false);
			ws.setSupportZoom(false);
			ws.setAppCacheEnabled(true);
			ws.setCacheMode(WebSettings.LOAD_DEFAULT);
			ws.setDefaultTextEncodingName(encoding);
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		}
		webView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只有本站的链接在本页打开（本页有 myjavascript），其他网站交给浏览器
				if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebViewActivity.this.url).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true stops the WebView from loading the URL itself; same-host URLs are
				// loaded explicitly above.
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				// Switches the progress thread to its fast path: with a step of 10 it skips the
				// delay branches and sleeps only 10 ms per step.
				progressSize = 10;
				super.onPageFinished(view, url);
			}

		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

		});
		WebViewUitls.synCookies(this, url);
		webView.loadUrl(url);
	}

	public void btnClick(View v) {
		super.btnClick(v);
		switch (v.getId()) {
		case R.id.base_mune:
			ToastUtils.toastTip(getString(R.string.in_development));
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends ProgressThread's loop even if the page never finished loading.
		progress = 100;
	}

	/**
	 * Builds a launch intent with url and title extras, both read back by init.
	 */
	public static Intent getIntent(Context cxt, String url, String title) {
		Intent intent = new Intent(cxt, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		return intent;
	}

	class ProgressThread extends Thread {
		public void run() {

			// progress is capped at 100, so the loop ends once it gets there
			while (progress < 100) {
				try {
					// Traced from a step of 1: progress 1 sets the step to 5 and climbs 6, 11, …
					// 31, then the step is 3 until just over 70, then 1 with sleeps of 90, 300,
					// 500 and finally 1000 ms per percent past 93.
					progress += progressSize;
					if (progressSize < 10) {
						if (progress > 93 && progressSize < 10) {
							progressSize = 1;
							sleep(1000);
						} else if (progress > 90 && progressSize < 10) {
							progressSize = 1;
							sleep(500);
						} else if (progress > 85 && progressSize < 10) {
							progressSize = 1;
							sleep(300);

						} else if (progress > 70 && progressSize < 10) {
							progressSize = 1;
							sleep(90);
						} else if (progress < 30) {
							progressSize = 5;
							sleep(90);
						} else {
							progressSize = 3;
							sleep(90);
						}
					}
					sleep(10);
					// A step of 10 can overshoot, e.g. 95 + 10 = 105, so the value is clamped
					// before the bar is redrawn.
					if (progress > 100) {
						progress = 100;
					}
					// Every step, including the final 100, posts message 1 so the width change
					// happens on the main thread.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
