/*
 * Single-choice picker: a caller builds the Intent with the static getIntent and starts this
 * screen for a result. It gets back the tapped row as the "selectIndex" extra, under the result
 * code it passed in. The strings come from the "array" extra, and the starting index is handed to
 * DataListAdapter.setSelectIndex.
 */
package com.example.xiaoyi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.xiaoyi.adapter.DataListAdapter;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;

/**
 * 数据列表选择界面
 */
public class DataListActivity extends BaseActivity {
	private ListView listview;
	private DataListAdapter mAdapter;
	private String[] datas;
	private int selectIndex=0;
	private int resultCode=200;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_data_list);
		alabHideButtonRight(true);
		initView();
		initData();
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent mIntent=getIntent();
		if(mIntent!=null){
			Bundle mBundle=mIntent.getExtras();
			if(mBundle!=null){
				datas=mBundle.getStringArray("array");
				if(datas==null){
					finish();
				}
				selectIndex=mBundle.getInt("selectIndex");
				// Bundle.getInt returns 0 for a missing key, so extras without "resultCode"
				// replace the default of 200 with 0.
				resultCode=mBundle.getInt("resultCode");
				setTitle(mBundle.getString("title"));
			}else{
				finish();
			}
		}else{
			finish();
		}
		updateAdapter();
	}

	private void updateAdapter() {
		// The adapter is built once from the array; later calls only notify it, so any change to
		// datas must be made to the same array.
		if(mAdapter==null){
			mAdapter=new DataListAdapter(this,datas);
			mAdapter.setSelectIndex(selectIndex);
			listview.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listview=(ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent mIntent=new Intent();
				mIntent.putExtra("selectIndex",position);
				// Example: getIntent(this, items, 2, 7, "Title") makes this screen return result
				// code 7 with the tapped row index; the starting index 2 is not sent back.
				setResult(resultCode, mIntent);
				finish();
			}
		});
	}
	/**
	 * Static helper with its own signature, separate from the inherited no-argument getIntent used
	 * in initData. A null array only logs and shows a toast; the Intent is still built and
	 * returned.
	 */
	public static Intent getIntent(Activity mActivity,String [] datas,int selectIndex,int resultCode,String title){
		if(datas==null){
			LogUtil.d("TAG", "DataListActivity getIntent datas is null");
			ToastUtils.toastTip("参数错误");
		}
		Intent mIntent=new Intent(mActivity,DataListActivity.class);
		mIntent.putExtra("array", datas);
		mIntent.putExtra("selectIndex", selectIndex);
		mIntent.putExtra("resultCode", resultCode);
		mIntent.putExtra("title", title);
		return mIntent;
	} 
}
