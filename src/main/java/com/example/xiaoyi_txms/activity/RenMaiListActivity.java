/*
 * Shows a list of contacts fetched from the server for the current user, as a first-degree or
 * second-degree list chosen by the integer "from" extra. onCreate sets up the list view and row
 * clicks, then initData reads the extra, sets the title and calls getInfo. getInfo sends one paged
 * GET request on an OkHttp worker thread, parses the reply into RecommendContacts objects and
 * posts them to mHandler. mHandler runs on the main thread, appends them to mRecommendContacts and
 * rebuilds the adapter. A row tap opens a detail screen for the contact at that position in the
 * same list.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.adapter.MyFollowRenMaiAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.RecommendContacts;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenMaiListActivity extends BaseActivityNew {
	private ListView listview;
	private List<RecommendContacts> mRecommendContacts;
	private MyFollowRenMaiAdapter mAdapter1;
	private OkHttpClient mOkHttpClient;
	/**
	 * Stays -1 until initData reads the extra. Values of 6 or less select the first-degree list
	 * and larger values the second-degree list. getInfo also maps each pair from and from+6 to one
	 * type.
	 */
	private int from = -1;
	/**
	 * Sent as the page and page_size query parameters in getInfo, so each request asks for page 1
	 * with 20 rows.
	 */
	private int indexPage = 1;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_ren_mai_list);
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
		initData();
	}

	private void initData() {
		mOkHttpClient = new OkHttpClient();
		mRecommendContacts = new ArrayList<RecommendContacts>();

		Intent mIntent = getIntent();
		if (null != mIntent) {
			Bundle mBundle = mIntent.getExtras();
			if (null != mBundle) {
				from = mBundle.getInt("from");
				// Same threshold as in getInfo and mHandler: from=3 gives the first-degree title,
				// from=9 the second-degree one. A bundle without a "from" key yields 0, which
				// counts as first-degree.
				if (6 >= from) {
					alabSetTitle("一度人脉");
				} else {
					alabSetTitle("二度人脉");
				}

				// The request is sent only when the intent carries extras; without them the list
				// stays empty.
				getInfo();
			}
		}
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent mIntent = new Intent(RenMaiListActivity.this, DiscoverDetail0Activity.class);
				// position indexes mRecommendContacts directly, which matches the rows because the
				// adapter is built over this same list.
				mIntent.putExtra("user_id", mRecommendContacts.get(position).getUser_id());
				mIntent.putExtra("from", "dynamic");
				startActivity(mIntent);
			}
		});
	}

	/**
	 * Created during construction on the main thread, so messages are handled there and may touch
	 * views. what 201 carries the parsed list, and 2000 finishes the screen when obj is "200" and
	 * arg2 is 2. Any other what, such as the 0 sent on errors, only dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:{
				List<RecommendContacts> mRecommendContactsT = (List<RecommendContacts>) msg.obj;
				if (null != mRecommendContactsT) {
					// Appends rather than replaces, so the rows from every 201 message accumulate
					// in the list.
					mRecommendContacts.addAll(mRecommendContactsT);
				}
				// The adapter's third argument is -1 for first-degree and 1 for second-degree,
				// using the same "from" threshold as the title.
				if (6 >= from) {
					mAdapter1 = new MyFollowRenMaiAdapter(RenMaiListActivity.this, mRecommendContacts, -1);
				} else {
					mAdapter1 = new MyFollowRenMaiAdapter(RenMaiListActivity.this, mRecommendContacts, 1);
				}
				listview.setAdapter(mAdapter1);
			}
				break;
			
			case 2000:
				if ("200".equals(msg.obj.toString()) && 2 == msg.arg2) {
					finish();
				}
				break;
			}
			MyProDialog.dismiss();
		};
	};
	private void getInfo() {
		String method = "";
		if (6 >= from) {
			method = "first_stage";
		} else {
			method = "second_stage";
		}

		String type = "bank";
		// Pairs share a type, for example 2 and 8 both give "bonk" and 5 and 11 give "thrparty".
		// Values outside 1 to 12 keep the default "bank".
		switch (from) {
		case 1:
		case 7:
			type = "bank";
			break;
		case 2:
		case 8:
			type = "bonk";
			break;
		case 3:
		case 9:
			type = "trust";
			break;
		case 4:
		case 10:
			type = "fund";
			break;
		case 5:
		case 11:
			type = "thrparty";
			break;
		case 6:
		case 12:
			type = "other";
			break;
		}

		MyProDialog.show(true);
		// Example: from=9 gives method=second_stage&type=trust&page=1&page_size=20 after the user
		// id.
		String urlString = APIInterface.memberGetContactsUrl + "?user_id=" + MyApplication.getInstance().getUserid()
				+ "&method=" + method + "&type=" + type + "&page=" + indexPage + "&page_size=" + pageSize;
		LogUtil.i("TAG", "url:" + urlString);
		Request request = new Request.Builder().url(urlString).get().build();
		final Call call = mOkHttpClient.newCall(request);
		// Both callbacks run on an OkHttp worker thread, which is why results go through mHandler
		// instead of touching the list view here.
		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				if (null != mHandler) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				MyProDialog.dismiss();
				LogUtil.i("TAG", "get id url fail!");
			}

			@Override
			public void onResponse(Call arg0, Response arg1) throws IOException {
				String jsonData = arg1.body().string();
				System.out.println("jsonData222:" + jsonData);
				try {
					JSONObject jObject = new JSONObject(jsonData);
					System.out.println("jObject" + jObject);
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					// Only erro_code "200" counts as success. Any other code shows erro_message
					// and sends a what=0 message.
					if ("200".equals(erro_code)) {
						JSONArray jar = jObject.getJSONArray("result");
						Gson gson = new Gson();
						Type type1 = new TypeToken<RecommendContacts>() {
						}.getType();
						List<RecommendContacts> mRecommendContactsT = new ArrayList<RecommendContacts>();
						for (int i = 0; i < jar.length(); i++) {
							// Each array element is turned back into a JSON string and converted
							// on its own by Gson into one RecommendContacts.
							RecommendContacts mContacts = gson.fromJson(jar.get(i).toString(), type1);
							mRecommendContactsT.add(mContacts);
						}
						LogUtil.i("get  mRecommendContactsT" + mRecommendContactsT.size());
						if (null != mHandler) {
							Message msg = mHandler.obtainMessage();
							msg.what = 201;
							msg.obj = mRecommendContactsT;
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
					// Reached when the body is not a JSON object or lacks erro_message, erro_code
					// or result, because the org.json getters throw for missing keys.
					LogUtil.i("get yewu JSONException" + e.getMessage());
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

}
