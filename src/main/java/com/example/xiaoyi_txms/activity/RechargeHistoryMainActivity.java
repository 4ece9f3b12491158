/*
 * Shows a screen titled 购买记录 with its layout; both of its init methods are empty, so only the
 * layout's own content appears.
 */
package com.example.xiaoyi_txms.activity;

import android.os.Bundle;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi_txms.R;

/**
 * Description   : 购买记录
 */
public class RechargeHistoryMainActivity extends BaseActivityNew {
	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_recharge_history_main);
		alabSetTitle("购买记录");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
		initData();
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
	}

	private void initView() {
	}
}
