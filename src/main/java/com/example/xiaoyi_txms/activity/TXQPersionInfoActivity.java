/*
 * Shows one member's profile. onCreate inflates the layout, lets xUtils fill the @ViewInject view
 * fields, and calls initData, which reads the Dynamic passed under the "info" extra and hands its
 * user id to getPersonInfo. getPersonInfo fetches the record with OkHttp off the UI thread and has
 * Gson parse a successful reply into memberinfo. It then posts a message with what 200 to
 * mHandler, whose handleMessage copies the record into the views. The back button closes the
 * screen through btnClick.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Dynamic;
import com.example.xiaoyi_txms.activity.po.Memberinfo;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TXQPersionInfoActivity extends BaseActivityNew {

	@ViewInject(R.id.city)
	private TextView city;
	@ViewInject(R.id.mobile)
	private TextView mobile;
	@ViewInject(R.id.weixin)
	private TextView weixin;

	@ViewInject(R.id.nickName)
	private TextView nickName;
	@ViewInject(R.id.company_name)
	private TextView company_name;
	@ViewInject(R.id.company_duties)
	private TextView company_duties;
	@ViewInject(R.id.industrytype_name)
	private TextView industrytype_name;

	@ViewInject(R.id.head_default)
	private ImageView head_default;
	@ViewInject(R.id.sex_iv)
	private ImageView sex_iv;

	private String from;
	private Memberinfo memberinfo;
	private OkHttpClient mOkHttpClient;
	private Dynamic dynamic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_txqpersion_info);
        
		hideSelfActionBar();

		// Injection must follow the content view, since it finds the annotated ids in that layout;
		// until this line every view field is null.
		x.view().inject(this);

		fst.adjustViewLayout(findViewById(R.id.main_layout));

		initView();
		initData();

        
	}

	/**
	 * finish() runs when the intent or its extras bundle is missing, so no request is sent without
	 * a source Dynamic.
	 */
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		Intent mIntent = getIntent();
		if (mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			if (mBundle != null) {
				dynamic = (Dynamic) mBundle.get("info");
				getPersonInfo();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	private void getPersonInfo() {
		// The user id becomes the only query parameter, e.g. user_id 42 gives the endpoint
		// followed by "?user_id=42".
		String urlString = APIInterface.dynamicGetMemberinfoUrl
				+ "?user_id="
				+ dynamic.getUser_id();

		Request request = new Request.Builder().url(urlString).get()
				.build();
		Call call = mOkHttpClient.newCall(request);
		// enqueue returns at once; both callbacks run on an OkHttp worker thread, not the UI
		// thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				LogUtil.i("TAG", "getPersonInfo fail!");
				ToastUtils.mesToastTip("获取信息失败！");
				MyProDialog.dismiss();
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String jsonData = response.body().string();
				System.out.println("jsonData:" + jsonData);
				try {
					JSONObject jObject = new JSONObject(jsonData);
					System.out.println("jObject" + jObject);
					// getString throws JSONException when either key is absent, which jumps to the
					// catch block and shows no toast.
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					// Only the string "200" counts as success; any other code shows the server's
					// erro_message.
					if ("200".equals(erro_code)) {
						Gson gson = new Gson();
						Type type = new TypeToken<Memberinfo>() {
						}.getType();
						memberinfo = gson.fromJson(
								jObject.getString("result"), type);
						System.out.println("memberinfo:"+memberinfo);
						// memberinfo is assigned before the message is sent, so handleMessage
						// reads the freshly parsed record.
						if (mHandler != null) {
							mHandler.sendEmptyMessage(200);
						}
					} else {
						ToastUtils.mesToastTip(erro_message);
					}
				} catch (JSONException e) {
					LogUtil.i("reg JSONException" + e.getMessage());
				}
				// Reached after the success branch, the error-code branch and a caught
				// JSONException alike, so the progress dialog closes on each of those paths.
				MyProDialog.dismiss();
			}
		});

	}

	private void initView() {

	}

	/**
	 * Built as a field with the no-argument constructor, so it binds to the looper of the thread
	 * that constructs the activity, and the view updates in handleMessage run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
                
				// "0" and "1" each pick one drawable; any other value, null included, hides the
				// icon.
				if("0".equals(memberinfo.getSex())){
					sex_iv.setBackgroundResource(R.drawable.grzl_nan);
				}else if("1".equals(memberinfo.getSex())){
					sex_iv.setBackgroundResource(R.drawable.grzl_nv);
				}else {
					sex_iv.setVisibility(View.GONE);
				}
				
				ImageUtil.imageLoad(memberinfo.getMavatar(), head_default,
						MyApplication.options_head);
				
				company_name.setText(memberinfo.getCompany_name());
				company_duties.setText(memberinfo.getCompany_duties());
				industrytype_name.setText(memberinfo.getIndustrytype_name());
				city.setText(memberinfo.getCity());
				mobile.setText(memberinfo.getMobile());
				weixin.setText(memberinfo.getWechat());
				nickName.setText(memberinfo.getNickname());

				break;
			}
		}
	};

	@Override
	public void btnClick(View v) {
		// The parent handles its own ids first; back_ib then closes this screen.
		super.btnClick(v);
		switch (v.getId()) {

		case R.id.back_ib:
			finish();
			break;
		}
	}

}
