/*
 * Search entry screen. It maps the integer "from" extra to a scene string, and that scene drives
 * two things: the hot-tag request to the server and the SharedPreferences key for this scene's
 * search history. initView runs before initData, so the tag layouts exist when data arrives.
 * getData sets up the layout params and inflater that the tag-building code in onResume and
 * mHandler uses. History is stored as a colon-joined string, reloaded in onResume and rewritten by
 * addToHistoryTag. Hot tags are appended on OkHttp worker threads and drawn on the main thread by
 * mHandler. A typed search or a tag tap starts SearchResultActivity with from, type_id, scene and
 * the query text.
 */
package com.example.xiaoyi_txms.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.TAGFlowLayout;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchActivity extends Activity implements View.OnClickListener {
	private ImageButton btn_back;
	private Button search;
	private int from;
	private String type_id;
	/**
	 * Set from "from" in initData and left null for values outside 0 to 6. It is used both as the
	 * history key prefix and as the hot-tag scene.
	 */
	private String scene;
	private ActionBar actionBar;
	private EditText searchCondition;
	private LayoutInflater mInflater;
	private TAGFlowLayout search_history_tag;
	private TAGFlowLayout search_hot_tag;
	/**
	 * Touched only on the main thread, from onResume, getHistoryTag and addToHistoryTag.
	 */
	private List<String> searchHistoryTag;
	private List<String> searchHotTag;
	/**
	 * One shared set of wrap-content margin params for every tag view, created in getData before
	 * any tag is added.
	 */
	private ViewGroup.MarginLayoutParams lp;
	protected FitScreenTool fst = null;
	private OkHttpClient mOkHttpClient;
	private SharedPreferences mSharePre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.CustomTheme);
		setContentView(R.layout.activity_search);
		actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		MyApplication.pushActivity(this);
		initView();
		// Opens the soft keyboard as soon as the screen shows, ready for typing a search.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		initData();
	}

	private void initData() {
		mOkHttpClient = new OkHttpClient();
		searchHistoryTag = new ArrayList<String>();
		// Synchronized because getHotTag appends from worker threads while mHandler reads it on
		// the main thread.
		searchHotTag = Collections.synchronizedList(new ArrayList<String>());
		mSharePre = getSharedPreferences("txms", Context.MODE_PRIVATE);
		// 获取跳转参数
		Intent mIntent = getIntent();
		if (null != mIntent) {
			Bundle mBundle = mIntent.getExtras();
			if (null != mBundle) {
				// getInt returns 0 when the key is absent, which selects "business".
				from = mBundle.getInt("from");
				type_id = mBundle.getString("type_id");
				switch (from) {
				case 0:
					scene = "business";
					break;

				case 1:
					scene = "dynamic";
					break;

				case 2:
					scene = "enterprise";
					break;

				case 3:
					scene = "investment";
					break;

				case 4:
					scene = "vip_channel";
					break;

				case 5:
					scene = "thr_party";
					break;

				case 6:
					scene = "classroom";
					break;

				default:
					break;
				}
				// getData runs only when extras are present; otherwise the screen closes without
				// any request.
				getData();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from storage on every resume, so the tags shown match the last string committed
		// by addToHistoryTag.
		getHistoryTag();
		// 当历史数据为空的时候隐藏历史数据控件
		if (null != searchHistoryTag && 0 != searchHistoryTag.size()) {
			search_history_tag.setVisibility(View.VISIBLE);
		} else {
			search_history_tag.setVisibility(View.GONE);
		}
		// 设置历史tag数据
		search_history_tag.removeAllViews();
		for (int i = 0; i < searchHistoryTag.size(); i++) {
			View view = mInflater.inflate(R.layout.lv_textview_item, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_tag);
			// The tag holds the term itself, so the listener reads the text from the clicked view
			// instead of capturing the loop index.
			tv.setTag(searchHistoryTag.get(i));
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String searchConditionsString = v.getTag().toString();
					searchCondition.setText(searchConditionsString);
					Intent mIntent = new Intent(SearchActivity.this, SearchResultActivity.class);
					mIntent.putExtra("from", from);
					mIntent.putExtra("type_id", type_id);
					mIntent.putExtra("scene", scene);
					mIntent.putExtra("searchCondition", searchConditionsString);
					startActivity(mIntent);
				}
			});
			tv.setText(searchHistoryTag.get(i));
			search_history_tag.addView(view, lp);
		}
	}

	/**
	 * 从sharedpreference获取历史数据
	 */
	private void getHistoryTag() {
		// Reads the value written by addToHistoryTag under the same scene+"Tag" key. Example:
		// "a:b:c" becomes [a, b, c]. An empty stored value splits into one empty element, which
		// the isEmpty check drops, leaving an empty list.
		String s = mSharePre.getString(scene + "Tag", "");
		String[] tags = s.split(":");
		searchHistoryTag.clear();
		for (int i = 0; i < tags.length; i++) {
			if (!TextUtils.isEmpty(tags[i])) {
				searchHistoryTag.add(tags[i]);
			}
		}
	}

	private void getData() {
		// Dismissed by mHandler or by the request callbacks once a reply or failure comes back.
		MyProDialog.show(true);
		// Must be set before onResume builds the history tags, which happens after onCreate
		// returns.
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mInflater = LayoutInflater.from(this);
		// 联网获取hottag数据
		getHotTag(scene);
		// The classroom scene fires a second request. Both replies append into the same
		// searchHotTag, and each 201 message redraws the whole list.
		if ("classroom".equals(scene)) {
			getHotTag("encyclopedia");
		}
	}

	/**
	 * 联网去取hottag数据
	 */
	private void getHotTag(String scene) {
		// Example: from=1 gives getHotTagsUrl + "?scene=dynamic".
		String urlString = APIInterface.getHotTagsUrl + "?scene=" + scene;
		LogUtil.i("TAG", "url:" + urlString);
		Request request = new Request.Builder().url(urlString).get().build();
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (null != mHandler) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				MyProDialog.dismiss();
				LogUtil.i("TAG", "getHotTag url fail!");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Runs on an OkHttp worker thread, so views are updated only through mHandler.
				String jsonData = response.body().string();
				System.out.println("jsonData:" + jsonData);
				try {
					JSONObject jObject = new JSONObject(jsonData);
					System.out.println("jObject" + jObject);
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					// Only erro_code "200" is success. Any other code shows erro_message and sends
					// what=0, which only dismisses the dialog.
					if ("200".equals(erro_code)) {
						JSONArray jar = jObject.getJSONArray("result");
						for (int i = 0; i < jar.length(); i++) {
							// Appends from a worker thread while the main thread may be reading
							// the same list in the handler, so the list is a synchronized one.
							searchHotTag.add(jar.getString(i));
						}
						if (null != mHandler) {
							// The message carries no payload; the handler reads the shared
							// searchHotTag list directly.
							Message msg = mHandler.obtainMessage();
							msg.what = 201;
							mHandler.sendMessage(msg);
						}
					} else {
						ToastUtils.mesToastTip(erro_message);
						if (null != mHandler) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					LogUtil.i("get getHotTag JSONException" + e.getMessage());
					if (null != mHandler) {
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
				}
				MyProDialog.dismiss();
			}
		});
	}

	// 获取数据回来的消息管理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:
				// 设置热搜tag数据，先清空已有的，避免多次返回时重复添加
				search_hot_tag.removeAllViews();
				// Each size and get call on the synchronized list is locked on its own, not the
				// loop as a whole.
				for (int i = 0; i < searchHotTag.size(); i++) {
					View view = mInflater.inflate(R.layout.lv_textview_item, null);
					TextView tv = (TextView) view.findViewById(R.id.tv_tag);
					tv.setTag(searchHotTag.get(i));
					tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String searchConditionsString = v.getTag().toString();
							searchCondition.setText(searchConditionsString);
							Intent mIntent = new Intent(SearchActivity.this, SearchResultActivity.class);
							mIntent.putExtra("from", from);
							mIntent.putExtra("type_id", type_id);
							mIntent.putExtra("scene", scene);
							mIntent.putExtra("searchCondition", searchConditionsString);
							startActivity(mIntent);
							addToHistoryTag(searchConditionsString);
						}
					});
					tv.setText(searchHotTag.get(i));
					search_hot_tag.addView(view, lp);
				}
				break;
			}
			MyProDialog.dismiss();
		}
	};

	private void initView() {
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		search = (Button) findViewById(R.id.search);
		searchCondition = (EditText) findViewById(R.id.searchCondition);
		search_history_tag = (TAGFlowLayout) findViewById(R.id.search_history_tag);
		search_hot_tag = (TAGFlowLayout) findViewById(R.id.search_hot_tag);
		btn_back.setOnClickListener(this);
		search.setOnClickListener(this);
		// 适配
		if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			fst = FitScreenTool.singleTonHolizontal();
		} else {
			fst = FitScreenTool.singleTonVertical();
		}
		fst.adjustViewLayout(findViewById(R.id.main_layout));
	}

	// 返回键处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)// 返回键
		{
			// The event is still passed to super after finishing, with the bottom-to-top animation
			// set.
			finish();
			overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.in_from_bottom, R.anim.out_to_top);
			break;
		case R.id.search:
			String searchConditionsString = searchCondition.getText().toString();
			// Blank input shows a toast and returns, so nothing is launched or saved.
			if (TextUtils.isEmpty(searchConditionsString)) {
				ToastUtils.mesToastTip("请先输入搜索内容");
				return;
			}
			Intent mIntent = new Intent(SearchActivity.this, SearchResultActivity.class);
			mIntent.putExtra("from", from);
			mIntent.putExtra("type_id", type_id);
			mIntent.putExtra("scene", scene);
			mIntent.putExtra("searchCondition", searchConditionsString);
			startActivity(mIntent);
			// The term is recorded after the result screen starts. The same happens for hot-tag
			// taps but not for history-tag taps.
			addToHistoryTag(searchConditionsString);
			break;

		default:
			break;
		}
	}

	/**
	 * 处理添加历史搜索项
	 * 
	 * @param searchConditionsString
	 */
	private void addToHistoryTag(String searchConditionsString) {

		// 查询是否有重复的
		if (!searchHistoryTag.contains(searchConditionsString)) {
			// 当历史数据量大于等于15时候删除最尾部那一行末尾的一条数据
			if (searchHistoryTag.size() >= 15) {
				// Keeps at most 15 entries. With 15 stored, the oldest at the end is removed
				// before the new term goes to the front, so the count stays 15. A term already
				// present is left where it is, and nothing is rewritten.
				searchHistoryTag.remove(searchHistoryTag.size() - 1);
			}
			// 插入一条历史搜索数据
			searchHistoryTag.add(0, searchConditionsString);

			String searchTag = "";
			// 保存到sharepreference中
			for (int i = 0; i < searchHistoryTag.size(); i++) {
				// Joins with ":" and no trailing separator, for example [x, y] becomes "x:y", the
				// format getHistoryTag splits.
				if (i == searchHistoryTag.size() - 1) {
					searchTag += searchHistoryTag.get(i);
				} else {
					searchTag += searchHistoryTag.get(i) + ":";
				}
			}
			SharedPreferences.Editor mEditor = mSharePre.edit();
			mEditor.putString(scene + "Tag", searchTag);
			// commit writes synchronously under scene+"Tag", the key getHistoryTag reads on the
			// next resume.
			mEditor.commit();
		}
	}
}
