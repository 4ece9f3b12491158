/*
 * Shows a wheel of provinces over the current screen and returns the chosen one to the caller. The
 * picker's value is copied into provinceSelect, which indexes both provinceIds and provinces. On
 * the first value change, mHandler finds citysMap null and starts getCity, which parses area.json
 * from assets on a background thread into citysMap and then posts message 200 again. Confirming
 * returns the id and name with result code 200. Cancel, the back key or a touch on the root layout
 * close the screen with the same slide animation.
 */
package com.example.xiaoyi_txms.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.StreamUtils;
import com.example.xiaoyi.view.TextColorNumberPicker;
import com.example.xiaoyi_txms.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAreaActivity extends Activity {
	private TextColorNumberPicker np1;
	protected FitScreenTool fst=null;
	private RelativeLayout main_layout;
	/**
	 * provinceIds and provinces are parallel arrays: entry i of one belongs with entry i of the
	 * other. Both must keep the same length and order, because the picker value indexes both.
	 */
	public static String[] provinceIds={"340000","110000","500000","350000","620000","440000","450000","520000","130000","410000","230000","420000","430000","460000","220000","360000","320000","210000","640000","150000","630000","310000","610000","370000","140000","510000","120000","650000","540000","530000","330000"};
	public static String[] provinces={"安徽省","北京市","重庆市","福建省","甘肃省","广东省","广西壮族自治区","贵州省","河北省","河南省","黑龙江省","湖北省","湖南省","海南省","吉林省","江西省","江苏省","辽宁省","宁夏回族自治区","内蒙古自治区","青海省","上海市","陕西省","山东省","山西省","四川省","天津市","新疆维吾尔自治区","西藏自治区","云南省","浙江省"};

	/**
	 * Each key is a province id. Each value is a two-element list of aligned arrays, city ids
	 * first and city names second.
	 */
	private Map<String,List<String[]>> citysMap;

	private void getCity(){
		// The map is created before the thread starts, so a non-null citysMap only means loading
		// has begun, not that it has finished. It is synchronized, as the main thread reads it
		// while the thread fills it.
		citysMap=Collections.synchronizedMap(new HashMap<String,List<String[]>>());
		new Thread(){
			public void run() {
				InputStream in = null;
				try {
					in = getAssets().open("area.json");
					String result=StreamUtils.inputStream2Str_Reader(in,"UTF-8");
					try {
						// Expects a top-level "area1" object keyed by province id, each holding an
						// array of [name, id] rows. If any province id is absent, getJSONArray
						// throws and the catch below ends the whole loop. Provinces already parsed
						// stay in the map, and message 200 is not sent.
						JSONObject job2=new JSONObject(result).getJSONObject("area1");
						for (int i = 0; i < provinceIds.length; i++) {
							JSONArray jar = job2.getJSONArray(provinceIds[i]);

							String[] cityIds=new String[jar.length()];
							String[] cityStrs=new String[jar.length()];

							// A malformed row is logged and leaves nulls at slot j of both arrays,
							// while the other rows still load. Only the first two elements of a
							// row are read.
							for (int j = 0; j < jar.length(); j++) {
								try {
									JSONArray jar2=jar.getJSONArray(j);
									for (int k = 0; k < jar2.length(); k++) {
										if(k==0){//城市名称
											cityStrs[j]=jar2.getString(k);
										}else if(k==1){//城市id
											cityIds[j]=jar2.getString(k);
										}
									}
								} catch (Exception e) {
									LogUtil.i("TAG","get  area.json city IOException"+e.getMessage());
								}
							}

							// Index 0 holds ids and index 1 holds names, matched by row position
							// j.
							List<String[]> cityList=new ArrayList<String[]>();
							cityList.add(cityIds);
							cityList.add(cityStrs);
							citysMap.put(provinceIds[i], cityList);
						}
						// Sent once, after every province has been stored. mHandler then runs the
						// 200 branch on the main thread with citysMap already filled.
						if(mHandler!=null){
							mHandler.sendEmptyMessage(200);
						}
					} catch (JSONException e) {
						LogUtil.i("TAG","open area.json JSONObject IOException");
					}
				}catch (IOException e) {
					LogUtil.i("TAG","open area.json IOException");
				}finally {
					// Runs on success and on every caught failure, so the asset stream is closed
					// either way.
					if(in!=null){
						try {
							in.close();
						} catch (IOException e) {
							LogUtil.i("TAG","close area.json IOException");
						}
					}
				}
			};
		}.start();
	}

	/**
	 * Message 200 comes both from picker changes and from the end of loading. getCity runs only
	 * while citysMap is null, so the file is parsed once per activity. Later messages look up the
	 * cities of the current provinceSelect.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==200){
				if(citysMap!=null){
					List<String[]>cityList=citysMap.get(provinceIds[provinceSelect]);
					if(cityList!=null){
						int currSize=cityList.size();
					}
				}else{
					getCity();
				}
			}
		}
	};



	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_area);

		Display display = getWindowManager().getDefaultDisplay();
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.width=display.getWidth();
		initView();
		initData();
	}

	private void initView() {
		// Picks the layout-scaling helper from the requested orientation before fst is used on
		// main_layout.
		if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			fst=FitScreenTool.singleTonHolizontal();
		}else{
			fst=FitScreenTool.singleTonVertical();
		}

        np1=(TextColorNumberPicker)this.findViewById(R.id.np1);
        main_layout=(RelativeLayout)this.findViewById(R.id.main_layout);
        fst.adjustViewLayout(main_layout);
        // Any touch on the root layout closes the picker. Returning false leaves the event
        // unconsumed.
        main_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				SelectAreaActivity.this.finish();
				SelectAreaActivity.this.overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
				return false;
			}
		});
	}

	private void initData() {
		np1.setWrapSelectorWheel(false);
		// Displayed values are set before the range, and min 0 to max length-1 keeps every picker
		// value a valid index into both arrays.
		np1.setDisplayedValues(provinces);
		np1.setMinValue(0);
		np1.setMaxValue(provinces.length-1);
		np1.setNumberPickerDividerColor(np1);
		np1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);//解决点击输入框获取焦点后软键盘弹出问题
		np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker arg0, int arg1, int arg2) {
				provinceSelect=np1.getValue();
				if(mHandler!=null){
					mHandler.sendEmptyMessage(200);
				}
			}
		});
	}

	/**
	 * Starts at 0, so confirming without scrolling returns the first entry of provinceIds and
	 * provinces.
	 */
	private int provinceSelect=0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On confirm, the extras "area_id" and "area_name" are read by
	 * SendBusinessActivity.onActivityResult, which accepts result code 200.
	 */
	public void btnClick(View v) {
		if(v.getId()==R.id.cancle){
			finish();
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
		}else if(v.getId()==R.id.sure){
			Intent mIntent=new Intent();
			mIntent.putExtra("area_id", provinceIds[provinceSelect]);
			mIntent.putExtra("area_name", provinces[provinceSelect]);
			setResult(200, mIntent);
			finish();
			overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
		}
	}
}
