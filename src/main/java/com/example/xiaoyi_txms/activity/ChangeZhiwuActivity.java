/*
 * Edits the user's company duties. initData pre-fills the field from the "duties" extra, or
 * finishes when there are no extras. Confirm posts user_id, method "company_duties" and the new
 * text as plain form fields to memberAuthUrl with an asynchronous OkHttp call. The callback parses
 * "erro_code" and "erro_message" off the main thread and hands the outcome to mHandler: 201 for
 * success, 0 otherwise. On 201 the activity sets result 200 and finishes.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangeZhiwuActivity extends BaseActivityNew {
	@ViewInject(R.id.duties_et)
	private EditText duties_et;
	
	private OkHttpClient mOkHttpClient;
	private String dutiesT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_change_zhiwu);
		x.view().inject(this);
		alabSetTitle("公司职务修改");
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
				// A bundle without "duties" leaves the field empty but does not finish.
				dutiesT=mBundle.getString("duties");
				if(!TextUtils.isEmpty(dutiesT)){
					duties_et.setText(dutiesT);
				}
			} else {
				finish();
			}
		} else {
			finish();
		}

	}

	private void initView() {

	}

	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		switch (v.getId()) {
		case R.id.confirm:
			String dutiesString = duties_et.getText().toString();
			if (TextUtils.isEmpty(dutiesString)) {
				ToastUtils.toastTip("请输入您的公司职务");
				return;
			}

			RequestBody formBody = new FormBody.Builder()
					.add("user_id", MyApplication.getInstance().getUserid())
					.add("method", "company_duties")
					.add("company_duties", dutiesString)
					.build();
			// Shown before the request; both the callback and the handler dismiss it.
			MyProDialog.show(true);
			
			String urlString = APIInterface.memberAuthUrl;
			LogUtil.i("TAG", "url:" + urlString);
			Request request = new Request.Builder().url(urlString).post(formBody)
					.build();
			Call call = mOkHttpClient.newCall(request);
			// enqueue runs the callback on a background thread, so finishing the activity is left
			// to mHandler.
			call.enqueue(new Callback() {
				public void onFailure(Call call, IOException e) {
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						// Message 0 matches no case, so the handler only dismisses the dialog and
						// the page stays open.
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
					MyProDialog.dismiss();
					LogUtil.i("TAG", "get id url fail!");
				}

				public void onResponse(Call call, Response response)
						throws IOException {
					// The body can be read only once, so it is kept in content for parsing.
					String content = response.body().string();
					System.out.println("jsonData:" + content);

					try {
						JSONObject jObject = new JSONObject(content);
						System.out.println("jObject" + jObject);
						// getString throws when either key is absent, which lands in the catch and
						// sends message 0.
						String erro_message = jObject.getString("erro_message");
						String erro_code = jObject.getString("erro_code");
						if ("200".equals(erro_code)) {

							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								mHandler.sendMessage(msg);
							}
						} else {
							// The server's own message is shown, and the page stays open for
							// another try.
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

			break;
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:
				// Result 200 carries no data, unlike the phone and email change.
				setResult(200);
				finish();
				break;
			}
			// Runs for every message, including 0 and anything unmatched.
			MyProDialog.dismiss();
		};
	};
}
