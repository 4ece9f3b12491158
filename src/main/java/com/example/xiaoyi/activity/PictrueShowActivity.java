/*
 * Shows one image loaded from the "url" extra with the shared MyApplication options, and closes
 * when the image is tapped. If there are no extras or no intent, it finishes straight away.
 */
package com.example.xiaoyi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PictrueShowActivity extends Activity {

	/**
	 * Filled by x.view().inject in onCreate, so initView must run after injection or the listener
	 * call would hit null.
	 */
	@ViewInject(R.id.pictrue)
	private ImageView pictrue;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pictrue_show);
		x.view().inject(this);
		initView();
		initData();
	}

	private void initData() {
		Intent mIntent = getIntent();
		if(mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			if(mBundle != null) {
				url = mBundle.getString("url");
				ImageUtil.imageLoad(url, pictrue, MyApplication.options);
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	private void initView() {
		pictrue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
