/*
 * Lets the user change their phone number, email or WeChat ID, where the int extra "index" (0, 1
 * or 2) picks the title, hints, request fields and endpoint. Requesting a code sends the account
 * and send type as RSAUtil-encrypted JSON through GetInfo.getCheckCode. mHandler runs a one-second
 * countdown during which canGetCode blocks new requests. Confirm validates both inputs, encrypts
 * the JSON and posts it as the form field "param" through SendInfo. When the handler gets message
 * 2000 with "200", it returns new_inputStr to the caller and finishes.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.presenter.GetInfo;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.utils.encrypted.JsonType;
import com.example.xiaoyi.utils.encrypted.RSAUtil;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public class ChangeMyInfoActivity extends BaseActivityNew {
	private EditText yanzhengma, new_input;
	private OkHttpClient mOkHttpClient;
	/**
	 * Selects the entry in titles, hints1 and hints2 and the case in btnClick; it stays 0 when no
	 * extra overrides it.
	 */
	private int index = 0;
	/**
	 * hints1 tells the user which code to enter: an email code for phone and WeChat changes and a
	 * phone code for email changes, matching the send_type chosen in the yanzhengma_tv case.
	 */
	private String[] titles = { "修改电话号码", "修改邮箱", "修改微信号码" },
			hints1 = { "请输入邮箱验证码", "请输入手机验证码", "请输入邮箱验证码" },
			hints2 = { "请输入新的电话号码", "请输入新的邮箱", "请输入新的微信号" };
	private TextView yanzhengmaTv;
	/**
	 * False while the countdown runs; clicks on yanzhengma_tv are silently ignored then.
	 */
	private boolean canGetCode = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_change_my_info);
		alabSetTitle("个人信息");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		// initView must run before initData, because initData sets hints on the EditTexts that
		// initView finds.
		initView();
		initData();
	}

	/**
	 * Set on confirm and read by the handler on success, so the value returned to the caller is
	 * exactly the submitted text.
	 */
	private String new_inputStr;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, countdown ticks included.
			MyProDialog.dismiss();
			if (msg.what == 1) {
				// 开始发验证码
				canGetCode = false;
				// With arg1 = 60 the label shows "(60)" and a what-0 message carrying 59 is queued
				// one second later.
				int time = msg.arg1;
				yanzhengmaTv.setText("获取验证码(" + time + ")");
				yanzhengmaTv.setTextColor(getRsColor(R.color.color_gray));

				if (mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.what = 0;
					message.arg1 = time - 1;
					mHandler.sendMessageDelayed(message, 1000);
				}
			} else if (msg.what == 0) {
				int time = msg.arg1;
				// Each tick queues arg1 - 1 until it reaches 0, then restores the label and
				// re-enables code requests.
				if (time <= 0) {
					canGetCode = true;
					yanzhengmaTv.setText("获取验证码");
					yanzhengmaTv.setTextColor(getRsColor(R.color.color_white));
				} else {
					yanzhengmaTv.setText("获取验证码(" + time + ")");
					yanzhengmaTv.setTextColor(getRsColor(R.color.color_gray));
					if (mHandler != null) {
						Message message = mHandler.obtainMessage();
						message.what = 0;
						message.arg1 = time - 1;
						mHandler.sendMessageDelayed(message, 1000);
					}
				}
			} else if (msg.what == 2000) {
				// Any code other than "200" leaves the page open, with the dialog already
				// dismissed above.
				if ("200".equals(msg.obj.toString())) {
					// 信息修改成功 关闭当前页并返回给上级页面数据
					Intent mIntent = new Intent();
					mIntent.putExtra("data", new_inputStr);
					ChangeMyInfoActivity.this.setResult(200, mIntent);
					finish();
				}
			}
		}
	};

	private void initData() {
		mOkHttpClient = new OkHttpClient();
		Intent mIntent = getIntent();
		if (mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			if (mBundle != null) {
				// getInt returns 0 when "index" is absent, so such a bundle opens the phone
				// change.
				index = mBundle.getInt("index");
				alabSetTitle(titles[index]);
				yanzhengma.setHint(hints1[index]);
				new_input.setHint(hints2[index]);
			} else {
				finish();
			}
		} else {
			finish();
		}

	}

	private void initView() {
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		new_input = (EditText) findViewById(R.id.new_input);
		yanzhengmaTv = (TextView) findViewById(R.id.yanzhengma_tv);
	}

	public void btnClick(View v) {
		super.btnClick(v);
		switch (v.getId()) {
		case R.id.confirm:
			String yanzhengmaStr = yanzhengma.getText().toString();
			if (TextUtils.isEmpty(yanzhengmaStr)) {
				ToastUtils.toastTip(hints1[index]);
				return;
			}
			new_inputStr = new_input.getText().toString();
			if (TextUtils.isEmpty(new_inputStr)) {
				ToastUtils.toastTip(hints2[index]);
				return;
			}
			MyProDialog.show(false);
			Map<String, String> valus = new HashMap<>();
			valus.put("verify_code", yanzhengmaStr);
			// Each case replaces this URL; an index outside 0..2 keeps the phone URL and sends
			// only verify_code.
			String urlString = APIInterface.updatemobileUrl;
			switch (index) {
			case 0://手机
				// A phone change sends the stored email alongside the new mobile, and an email
				// change sends the stored mobile.
				valus.put("email", MyApplication.getInstance().getEmail());
				valus.put("mobile", new_inputStr);
				urlString = APIInterface.updatemobileUrl;
				break;
			case 1://邮箱
				valus.put("email", new_inputStr);
				valus.put("mobile", MyApplication.getInstance().getMobile());
				urlString = APIInterface.updateemailUrl;
				break;
			case 2://微信
				valus.put("email", MyApplication.getInstance().getEmail());
				valus.put("wechat", new_inputStr);
				urlString = APIInterface.updatewechatUrl;
				break;
			}

			String jsonData = JsonType.simpleMapToJsonStr(valus);
			LogUtil.i("TAG", "jsonData:" + jsonData);
			System.out.println("jsonData:" + jsonData);

			try {
				// The JSON goes through Reversal and then myEncrypted, and the result travels as
				// the single form field "param".
				String mParam = RSAUtil.myEncrypted(RSAUtil
						.Reversal(jsonData));
				RequestBody formBody = new FormBody.Builder()
						.add("param", mParam).build();
				SendInfo.sendSelfInfo(mOkHttpClient, mHandler, urlString,
						formBody, index);
			} catch (Exception e) {
				LogUtil.i("TAg", "加密报错：" + e.getMessage());
				ToastUtils.toastTip("操作失败！");
				// Dismisses the dialog shown before encryption so the page does not stay blocked.
				MyProDialog.dismiss();
			}
			break;
		case R.id.yanzhengma_tv:
			// The code goes to the stored email unless index is 1, where the stored mobile gets
			// it.
			String typeString = "email";
			String account = MyApplication.getInstance().getEmail();
			if (index == 1) {
				typeString = "mobile";
				account = MyApplication.getInstance().getMobile();
			}
			if (canGetCode) {
				Map<String, String> valus1 = new HashMap<>();
				valus1.put("account", account);
				valus1.put("send_type", typeString);
				String jsonData1 = JsonType.simpleMapToJsonStr(valus1);
				LogUtil.i("TAG", "jsonData:" + jsonData1);
				System.out.println("jsonData:" + jsonData1);

				try {
					String mParam = RSAUtil.myEncrypted(RSAUtil
							.Reversal(jsonData1));
					GetInfo.getCheckCode(mOkHttpClient, mHandler, mParam);

				} catch (Exception e) {
					// Only logged; no dialog was shown on this path.
					LogUtil.i("TAg", "加密报错：" + e.getMessage());
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops queued countdown ticks so none run after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
