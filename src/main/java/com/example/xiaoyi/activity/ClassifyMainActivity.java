/*
 * List screen for one category: it reads a category title and an index from the Intent, fills a
 * ListView with the names of that category's entries, and opens the activity stored at the same
 * row when a row is tapped. Categories live in two parallel lists, one of name arrays and one of
 * activity-class arrays, both indexed by the "position" extra.
 */
package com.example.xiaoyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.xiaoyi.activity.classifys.classify1.CameraMainActivity;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyMainActivity extends BaseActivity {
	private ListView mListView;
	private String classify="";
	private int position=0;
	/**
	 * Four names but one activity: tapping camera (row 0) opens CameraMainActivity, while sensor
	 * (row 1) fails the length check in onItemClick because 1 is not less than 1, so it shows the
	 * in-development toast.
	 */
	private int[] classify1Name = {R.string.camera,R.string.sensor,R.string.system_settings,R.string.bluetooth,};
	private Class[] classify1Activity = {CameraMainActivity.class};
	private List<int[]> classifyNames;
	private List<Class[]> classifyActivitys;
	private List<Map<String,String>> classifyActivityNames;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_main_test);
		alabHideButtonRight(true);
		// getData must run first, because initView uses the title and initData uses the position.
		getData();
		initView();
		initData();
	}

	private void getData() {
		Intent mIntent=getIntent();
		if(mIntent!=null){
			Bundle mBundle=mIntent.getExtras();
			if(mBundle!=null){
				classify = mBundle.getString("classify");
				position = mBundle.getInt("position");
			}else{
				finish();
			}
		}else{
			finish();
		}
	}

	private void initData() {
		classifyNames = new ArrayList<>();
		classifyActivitys = new ArrayList<>();
		classifyNames.add(classify1Name);
		classifyActivitys.add(classify1Activity);
		// Only one category is added, so position 0 builds the list. Any other value only shows
		// the toast and leaves the ListView without an adapter.
		if(classifyNames.size()>position && classifyActivitys.size()>position){
			int[] classifyName = classifyNames.get(position);
			classifyActivityNames = new ArrayList<>();
			for (int i = 0; i < classifyName.length; i++) {
				Map<String,String> cls = new HashMap<>();
				cls.put("classify", getString(classifyName[i]));
				classifyActivityNames.add(cls);
			}
			// Each row's "classify" value is shown in the one_date_name text view.
			SimpleAdapter mAdapter = new SimpleAdapter(this,classifyActivityNames,R.layout.one_data_item,new String[]{"classify"},new int[]{R.id.one_date_name});
			mListView.setAdapter(mAdapter);
		}else{
			ToastUtils.toastTip(getString(R.string.in_development));
		}
	}

	private void initView() {
		setTitle(classify);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int mPosition, long id) {
				// The outer position picks the category from the Intent, and the tapped row
				// mPosition picks the entry inside it.
				int[] classifyName = classifyNames.get(position);
				Class[] classifyActivity = classifyActivitys.get(position);
				if(classifyName.length >mPosition && classifyActivity.length > mPosition){
					Intent mIntent = new Intent(ClassifyMainActivity.this,classifyActivity[mPosition]);
					mIntent.putExtra("classify",getString(classifyName[mPosition]));
					startActivity(mIntent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}else{
					ToastUtils.toastTip(getString(R.string.in_development));
				}
			}
		});
	}
}
