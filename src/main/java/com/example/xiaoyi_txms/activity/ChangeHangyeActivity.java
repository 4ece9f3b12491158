/*
 * Shows the available industry types as selectable tags and saves the chosen one. On open it posts
 * method "get_type" and builds one helperPoSort per result. The entry whose id equals the
 * "type_id" extra is flagged with int1 = 1. The parsed list is filled on the OkHttp thread, and
 * message 202 redraws it on the main thread. Tapping a tag changes industrytype_id and the flags,
 * then redraws. Confirm posts "update_type" with the current industrytype_id, and a success reply
 * returns result 200.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.TAGFlowLayout;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeHangyeActivity extends BaseActivityNew {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_change_hangye);
		alabSetTitle("公司行业修改");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
		initData();
	}
	/**
	 * The client, list, layout params and inflater must exist before getInfo, because its callback
	 * and the 202 redraw use them.
	 */
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		mHelperPoSorts=new ArrayList<>();
		lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		inflater = LayoutInflater.from(this);
		Intent mIntent=getIntent();
		if(mIntent!=null){
			Bundle mBundle=mIntent.getExtras();
			if(mBundle!=null){
				// industrytype_id starts as the caller's current type and is later overwritten by
				// tag taps, so confirming without a tap resends the original id.
				industrytype_id=mBundle.getString("type_id");
				getInfo();
			}else{
				finish();
			}
		}else {
			finish();
		}
	}

	/**
	 * Runs once from initData and appends to mHelperPoSorts, which starts empty.
	 */
	private void getInfo() {
		RequestBody formBody = new FormBody.Builder()
				.add("user_id", MyApplication.getInstance().getUserid())
				.add("method", "get_type").build();
		MyProDialog.show(true);
		String urlString = APIInterface.memberAuthUrl;
		LogUtil.i("TAG", "url:" + urlString);
		Request request = new Request.Builder().url(urlString).post(formBody).build();

		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				MyProDialog.dismiss();
				LogUtil.i("TAG", "get id url fail!");
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String jsonData = response.body().string();
				JSONObject jObject;
				System.out.println("jsonData:" + jsonData);
				try {
					jObject = new JSONObject(jsonData);
					System.out.println("jObject" + jObject);
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");

					if ("200".equals(erro_code)) {
						JSONArray jar=jObject.getJSONArray("result");
						for (int i = 0; i <jar.length() ; i++) {
							JSONObject jObject2= jar.getJSONObject(i);
							helperPoSort hps=new helperPoSort();
							hps.set_id(jObject2.getString("id"));
							hps.setStr1(jObject2.getString("industrytype_name"));
							// Compares string ids. A result whose id matches the incoming type
							// starts selected, for example type_id "3" flags the entry with id
							// "3".
							if(industrytype_id.equals(jObject2.getString("id"))){
								hps.setInt1(1);
							}else{
								hps.setInt1(0);
							}
							mHelperPoSorts.add(hps);
						}
						// Sending 202 only after the loop means the tags are drawn once, from the
						// complete list.
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 202;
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

	/**
	 * State shared between the network callback, which fills the list, and the handler, which
	 * draws it. lp is one layout-params object reused for every tag.
	 */
	private LayoutInflater inflater;
	private List<helperPoSort> mHelperPoSorts;
	private TAGFlowLayout tag;
	private String industrytype_id;
	private ViewGroup.MarginLayoutParams lp;
	private OkHttpClient mOkHttpClient;

	private void initView() {
		tag=(TAGFlowLayout) findViewById(R.id.tag);
	}
	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		if(v.getId()== R.id.confirm){
			//网络请求
			RequestBody formBody = new FormBody.Builder().add("user_id",
					MyApplication.getInstance().getUserid()).add("method", "update_type")
					.add("industrytype_id", industrytype_id).build();
			// Request tag 2 passed here is matched against msg.arg2 in the handler's 2000 case.
			SendInfo.postOperating(mOkHttpClient, mHandler, APIInterface.memberAuthUrl, formBody, 0, 2);
		}
	}
	/**
	 * Bound to the main thread when the activity is constructed, so all tag views are built and
	 * changed here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Only a reply whose obj reads "200" and whose arg2 is 2, the confirm request,
				// sets result 200 and closes the screen.
				case 2000:
					if ("200".equals(msg.obj.toString())) {
						if (2 == msg.arg2) {
							setResult(200);
							finish();
						}
					}
					break;
				case 201:
					finish();
					break;
				case 202:
					// The flow layout is cleared first, so each 202 rebuilds every tag from the
					// list instead of adding duplicates.
					tag.removeAllViews();
					for (int i = 0; i <mHelperPoSorts.size() ; i++) {
						final int index=i;
						final helperPoSort hps=mHelperPoSorts.get(i);
						View mView=inflater.inflate(R.layout.lv_textview_item,null);
						TextView mTextView=(TextView) mView.findViewById(R.id.tv_tag);
						mTextView.setText(hps.getStr1());
						// Concatenating with "" turns the id into a String, which the click
						// handler reads back as the new industrytype_id.
						mTextView.setTag(hps.get_id() + "");
						if(1==hps.getInt1()){
							mTextView.setBackgroundResource(R.drawable.maincolor_radius_bg_f3);
							mTextView.setTextColor(getRsColor(R.color.color_white));
						}else{
							mTextView.setBackgroundResource(R.drawable.greyf3_radius_bg_f3);
							mTextView.setTextColor(getRsColor(R.color.color_black));
						}

						mTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// The tapped tag's id becomes the value that confirm will send.
								industrytype_id = mTextView.getTag().toString();

								for (int i = 0; i < mHelperPoSorts.size(); i++) {
									mHelperPoSorts.get(i).setInt1(0);
								}
								helperPoSort hps = mHelperPoSorts.get(index);
								// Every flag was just cleared, so this always sets the tapped
								// entry to 1, and tapping the selected tag keeps it selected.
								if (1 == hps.getInt1()) {
									mHelperPoSorts.get(index).setInt1(0);
								} else {
									mHelperPoSorts.get(index).setInt1(1);
								}
								// Posting 202 redraws every tag, so the new selection's colours
								// appear.
								if (mHandler != null) {
									mHandler.sendEmptyMessage(202);
								}
							}
						});
							tag.addView(mView, lp);
				}
					break;
			}
			// Runs for every message, so the dialog opened by getInfo also closes after failure
			// code 0.
			MyProDialog.dismiss();
		};
	};
}
