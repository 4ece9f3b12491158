/*
 * Shows a fixed about-us screen: sets its layout and title, injects views, then passes the main
 * layout to fst.adjustViewLayout.
 */
package com.example.xiaoyi_txms.activity;

import android.os.Bundle;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi_txms.R;

import org.xutils.x;

public class AboutUsActivity extends BaseActivityNew {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_about_us);
		alabSetTitle("关于我们");
		x.view().inject(this);
		fst.adjustViewLayout(findViewById(R.id.main_layout_aboutus));
	}

}
