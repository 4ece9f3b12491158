/*
 * Lists eight classify string resources and opens ClassifyMainActivity with the tapped name and
 * position; pressing back twice within 2.5 seconds exits.
 */
package com.example.xiaoyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TestMainActivity extends BaseActivity{
	
	private ListView mListView;
	private List<Map<String, String>> classifys;
	private  int[] classifyName = { R.string.classify1,R.string.classify2,
			R.string.classify3,R.string.classify4,
			R.string.classify5,R.string.classify6,
			R.string.classify7,R.string.classify8 };
	/**
	 * Static, so the armed state is shared by every instance; a TimerTask on timer's thread clears
	 * it 2500 ms after the first back press.
	 */
	private static Boolean isQuit = false;
	private Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_main_test);
		alabHideButtonLeft(true);
		alabHideButtonRight(true);
		initView();
		initData();
	}

	private void initData() {
		// Each row map holds one "classify" entry bound by SimpleAdapter to one_date_name; rows
		// keep classifyName's order, so a row position indexes classifyName directly.
		classifys = new ArrayList<Map<String,String>>();
		for (int i = 0; i < classifyName.length; i++) {
			Map<String,String> cls = new HashMap<String,String>();
			cls.put("classify", getString(classifyName[i]));
			classifys.add(cls);
		}
		SimpleAdapter mAdapter = new SimpleAdapter(TestMainActivity.this, classifys, R.layout.one_data_item, 
				new String[]{"classify"},new int[]{R.id.one_date_name});
		mListView.setAdapter(mAdapter);
	}

	private void initView() {
		setTitle("only one");
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent mIntent = new Intent(TestMainActivity.this, ClassifyMainActivity.class);
				// For example, tapping position 2 sends classify3's text and the position 2.
				mIntent.putExtra("classify", getString(classifyName[position]));
				mIntent.putExtra("position", position);
				startActivity(mIntent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// The first press arms isQuit and shows the hint; a second press before the task resets it
		// finishes the activity, and a later press just shows the hint again.
		if (!isQuit) {
			isQuit = true;
			ToastUtils.toastTip(getString(R.string.exit_hint));
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					isQuit = false;
				}
			};
			timer.schedule(task, 2500);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling drops any pending reset task, so isQuit is cleared here instead and the next
		// instance starts unarmed.
		timer.cancel();
		isQuit = false;
	}
	
	
}
