/*
 * Shows one page of the user's notices in a list. initData takes the notice type from the intent's
 * "from" extra and creates an empty list, then getData requests up to 20 notices on an OkHttp
 * background thread. Each JSON element of "result" is turned into a Notices by Gson, and the batch
 * goes to mHandler as a 201 message. The handler appends the batch to the shared mNotices list and
 * either attaches a new MSGListAdapter or refreshes the existing one.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.adapter.MSGListAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Notices;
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
import org.xutils.x;

public class MSGListActivity extends BaseActivityNew {

	private ListView listview;
	private List<Notices> mNotices;
	private MSGListAdapter msgListAdapter;
	/**
	 * Defaults to 1 when no extras arrive; it is both the request's type parameter and the
	 * adapter's mode.
	 */
	private int from = 1;
	private int pageIndex = 1;
	private OkHttpClient mOkHttpClient;

	/**
	 * Error replies arrive as what 0, which matches no case and changes nothing.
	 */
	@SuppressWarnings("unchecked")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:
				List<Notices> newNotices = (List<Notices>) msg.obj;
				if (newNotices.size() > 0)
					mNotices.addAll(newNotices);
				// The first batch creates the adapter around mNotices itself, so later batches
				// only change that list and call notifyDataSetChanged; an empty batch still
				// attaches the adapter.
				if (msgListAdapter == null) {
					msgListAdapter = new MSGListAdapter(MSGListActivity.this, mNotices, from);
					listview.setAdapter(msgListAdapter);
				} else {
					msgListAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_msglist);
		x.view().inject(this);
		alabSetTitle("消息详情");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
		initData();
	}

	private void initData() {
		mOkHttpClient = new OkHttpClient();
		Intent mIntent = getIntent();
		if (mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			if (mBundle != null) {
				// Bundle.getInt returns 0 if the key is missing, so extras without "from" request
				// type 0, not 1.
				from = mBundle.getInt("from");
			} 
		}
		// Has to exist before the request starts, because the handler appends to it.
		mNotices=new ArrayList<Notices>();
		getData(from);
	}

	/**
	 * 读取消息列表
	 * 
	 * @param type
	 *            消息类型
	 */
	private void getData(int type) {
		String urlString = "";

		// With user id 7, type 1 and pageIndex 1, this asks for
		// ?user_id=7&type=1&page=1&page_size=20.
		urlString = APIInterface.memberGetNoticesUrl + "?user_id=" + MyApplication.getInstance().getUserid() + "&type=" + type + "&page=" + pageIndex + "&page_size=20";

		LogUtil.i("TAG", "url:" + urlString);

		Request request = new Request.Builder()
				.url(urlString).get().build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				LogUtil.i("TAG", "get ad url fail!");
				MyProDialog.dismiss();

			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String content = response.body().string();
				System.out.println("jsonData:" + content);
				JSONObject jObject;
				try {
					jObject = new JSONObject(content);
					System.out.println("jObject" + jObject);
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					if ("200".equals(erro_code)) {

						List<Notices> newNotices = new ArrayList<Notices>();
						JSONArray mJsonArray = jObject.getJSONArray("result");

						Gson gson = new Gson();
						// Elements are converted one at a time, so an empty "result" array sends
						// an empty list that adds nothing.
						for (int i = 0; i < mJsonArray.length(); i++) {
							Type type = new TypeToken<Notices>() {
							}.getType();
							// This local mNotices hides the field inside the loop; the field is
							// only filled later by the handler.
							Notices mNotices = gson.fromJson(mJsonArray.get(i).toString(), type);
							newNotices.add(mNotices);
						}
						LogUtil.i("get mAttrsInfo hpssT" + newNotices.size());

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 201;
							msg.obj = newNotices;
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
				// Closes the progress dialog on every response path; onFailure closes it on its
				// own.
				MyProDialog.dismiss();
			}
		});

	}

	private void initView() {
		listview=(ListView) findViewById(R.id.listview);
	}

}
