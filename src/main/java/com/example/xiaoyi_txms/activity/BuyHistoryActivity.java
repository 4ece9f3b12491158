/*
 * Lists the user's purchase history from a single paged request. initData sends one GET for page
 * indexPage with pageSize items (1 and 20 as set). The OkHttp callback runs off the main thread:
 * it turns each element of the result array into a PurchaseHistory with Gson, then posts the list
 * to mHandler as code 201. The handler appends the list to mPurchaseHistory, creates the
 * BuyHistoryAdapter on the first reply and notifies it after that. Failures and error replies post
 * code 0, which the handler ignores, so the only visible effect is that the progress dialog
 * closes.
 */
package com.example.xiaoyi_txms.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.adapter.BuyHistoryAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.PurchaseHistory;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyHistoryActivity extends BaseActivityNew {

	private ListView listview;
	private OkHttpClient mOkHttpClient;
	private BuyHistoryAdapter mAdapter;
	/**
	 * Passed to the adapter and only appended to, never replaced, so notifyDataSetChanged picks up
	 * new rows.
	 */
	private List<PurchaseHistory> mPurchaseHistory;
	/**
	 * Sent as page_size and page; neither changes in this class, so only the first page is
	 * requested.
	 */
	private int pageSize = 20;
	private int indexPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_buy_history);
		alabSetTitle("购买记录");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
		initData();
	}
	
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		// Created before the request so the handler always has a list to append to.
		mPurchaseHistory = new ArrayList<PurchaseHistory>();
			MyProDialog.show(true);
			String url = APIInterface.getpurchasehistoryUrl;
			url = url + "?user_id=" + MyApplication.getInstance().getUserid()
					+ "&page=" + indexPage+ "&page_size=" + pageSize;
			LogUtil.i("TAG", "url:" + url);
			Request request = new Request.Builder().url(url).get().build();
			Call call = mOkHttpClient.newCall(request);
			call.enqueue(new Callback() {
	
				@Override
				public void onFailure(Call arg0, IOException arg1) {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
					MyProDialog.dismiss();
					LogUtil.i("TAG", "get id url fail!");
				}
	
				@Override
				public void onResponse(Call arg0, Response response)
						throws IOException {
					String content = response.body().string();
					System.out.println("jsonData222:" + content);
					try {
						JSONObject jObject = new JSONObject(content);
						System.out.println("jObject" + jObject);
						String erro_message = jObject.getString("erro_message");
						String erro_code = jObject.getString("erro_code");
						// Only the exact string "200" counts as success.
						if ("200".equals(erro_code)) {
							JSONArray jar = jObject.getJSONArray("result");
							Gson gson = new Gson();
							Type type = new TypeToken<PurchaseHistory>() {
							}.getType();
							List<PurchaseHistory> mPurchaseHistoryT = new ArrayList<PurchaseHistory>();
							// Each element is turned back into a string and parsed on its own; an
							// empty array yields an empty list.
							for (int i = 0; i < jar.length(); i++) {
								PurchaseHistory mPurchase = gson.fromJson(jar.get(i)
										.toString(), type);
								mPurchaseHistoryT.add(mPurchase);
							}
							LogUtil.i("get  mPurchaseHistoryT" + mPurchaseHistoryT.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.obj = mPurchaseHistoryT;
								mHandler.sendMessage(msg);
							}
						} else {
							ToastUtils.mesToastTip(erro_message);
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 0;
								mHandler.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						LogUtil.i("get yewu JSONException" + e.getMessage());
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					}
					MyProDialog.dismiss();
				}
			});
		
	}
	
	

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:
				List<PurchaseHistory> mPurchaseHistoryT = (List<PurchaseHistory>) msg.obj;
				// A null or empty result adds nothing, but the adapter is still set below, so the
				// list shows as empty.
				if (mPurchaseHistoryT != null && mPurchaseHistoryT.size() > 0) {
					mPurchaseHistory.addAll(mPurchaseHistoryT);
				}
				
				if (mAdapter == null) {
					mAdapter = new BuyHistoryAdapter(BuyHistoryActivity.this,mPurchaseHistory);
					listview.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};
	
	private void initView() {
		listview = (ListView)findViewById(R.id.listview);
	}
}
