/*
 * Displays the user service agreement by reading the bundled protocol.txt asset as UTF-8 text into
 * a TextView once, when the activity is created.
 */
package com.example.xiaoyi_txms.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.StreamUtils;
import com.example.xiaoyi_txms.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用户协议界面
 */
public class ProtocolActivity extends BaseActivityNew {
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetTitle("用户服务协议");
		alabSetContentView(R.layout.activity_protocol);
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
	}

	private void initView() {
		content = (TextView) findViewById(R.id.content);
		InputStream in = null;
		String result = "";
		// If opening or reading fails, the TextView keeps its layout text. The stream is closed in
		// finally, and close errors are only logged.
		try {
			in = getAssets().open("protocol.txt");
			result = StreamUtils.inputStream2Str_Reader(in, "UTF-8");
			content.setText(result);
		} catch (IOException e) {
			LogUtil.i("TAG", "open area.json IOException");
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.i("TAG", "close area.json IOException");
				}
			}
		}
	}
}
