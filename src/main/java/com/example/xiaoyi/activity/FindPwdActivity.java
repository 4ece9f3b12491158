/*
 * Lets a user reset a password in two steps. First the user requests a verification code for a
 * phone number or email and types it in; then the user sets a new password, which is sent together
 * with that code. The flag field picks phone (0) or email (1) mode and decides both the input
 * check and the send_type/modify_type sent to the server. Request payloads are built as a JSON
 * map, reversed and encrypted with RSAUtil, then posted through one shared OkHttpClient. mHandler
 * brings results back to the UI: it drives the resend countdown and closes the screen on a 200
 * reply.
 */
package com.example.xiaoyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.presenter.GetInfo;
import com.example.xiaoyi.utils.ActivityAnimUtils;
import com.example.xiaoyi.utils.EncryptionUtils;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.NetUtils;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.utils.encrypted.JsonType;
import com.example.xiaoyi.utils.encrypted.RSAUtil;
import com.example.xiaoyi.utils.regularVerificationUtil;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 忘记密码界面
 * */
public class FindPwdActivity extends BaseActivityNew{
	private OkHttpClient mOkHttpClient;
	/**
	 * lay1 holds the account and code step, lay2 the new-password step; pressing next1 hides the
	 * first and shows the second.
	 */
	private LinearLayout lay1 = null,lay2 = null;
	private EditText userNameEt = null, pwdEt = null,surePwdEt = null, yanzhengmaEt = null;
	private TextView yanzhengmaIv = null,changeyanzheng = null;
	/**
	 * nameStr and yanzhengmaStr are captured on the first step and reused when the password is
	 * submitted, so the account sent is the one entered when next1 was pressed.
	 */
	private String nameStr, pwdStr, yanzhengmaStr,mSession;
	/**
	 * 0 means phone-number mode and 1 means email mode; changeyanzheng toggles it.
	 */
	private int flag = 0;
	/**
	 * Set to false while the resend countdown runs, so taps on show_yanzhenma are ignored; set
	 * back to true when the count reaches 0.
	 */
	private boolean canGetCode = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_find_pwd);
		alabSetTitle("忘记密码");
		setBaseBgColor(getRsColor(R.color.color_white));
	fst.adjustViewLayout(findViewById(R.id.reg_main_layout));
		initView();
		initData();
	}
	
	private void initData() {
		mOkHttpClient = new OkHttpClient();
	}

	private void initView(){
		lay1 = (LinearLayout)findViewById(R.id.first_ly);
		lay2 = (LinearLayout)findViewById(R.id.second_ly);
		userNameEt = (EditText) findViewById(R.id.userNameEt);
		pwdEt = (EditText) findViewById(R.id.pwdEt);
		surePwdEt = (EditText) findViewById(R.id.surePwdEt);
		yanzhengmaEt = (EditText) findViewById(R.id.yanzhengmaEt);
    	yanzhengmaIv = (TextView) findViewById(R.id.show_yanzhenma);
    	changeyanzheng = (TextView)findViewById(R.id.changeyanzheng);
	}
	
	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		switch(v.getId())
		{
		case R.id.back:
			// When MyApplication.isComeIn() is false, back also opens LoginActivity with a
			// slide-in-from-left animation before this screen closes.
			if(!MyApplication.isComeIn()){
				Intent mIntent = new Intent(this, com.example.xiaoyi.activity.LoginActivity.class);
				ActivityAnimUtils.inFromLeftAc(this, mIntent);
				}
			finish();
			break;
		case R.id.show_yanzhenma: {
			if (!canGetCode) {
				break;
			}
			nameStr = userNameEt.getText().toString().trim();
			// The account is validated against the current mode: a mobile number pattern when flag
			// is 0, an email format otherwise.
			if (flag == 0) {
				if (TextUtils.isEmpty(nameStr)
						|| !regularVerificationUtil.isMobileNO(nameStr)) {
					ToastUtils.toastTip("请输入正确的手机号码");
					break;
				}
			} else {
				if (TextUtils.isEmpty(nameStr)
						|| !regularVerificationUtil.emailFormat(nameStr)) {
					ToastUtils.toastTip("请输入正确的邮箱");
					break;
				}
			}
			if (!NetUtils.isNetWorkConnected(this)) {
				ToastUtils.toastTip(getString(R.string.network_isnot_available));
				break;
			}
			Map<String, String> valus = new HashMap<String, String>();
			valus.put("account", nameStr);
			if (flag == 0) {
				valus.put("send_type", "mobile");
			} else {
				valus.put("send_type", "email");
			}
			String jsonData = JsonType.simpleMapToJsonStr(valus);
			LogUtil.i("TAG", "jsonData:" + jsonData);
			System.out.println("jsonData:" + jsonData);
			String mParam = "";
			try {
				// The JSON is reversed before RSA encryption, and the code request is sent as one
				// encrypted block with no length split. If encryption throws, nothing is sent and
				// the error is only logged.
				mParam = RSAUtil.myEncrypted(RSAUtil.Reversal(jsonData));
				GetInfo.getCheckCode(mOkHttpClient, mHandler, mParam);
			} catch (Exception e1) {
				LogUtil.i("TAg", "加密报错：" + e1.getMessage());
			}
			break;
		}
		case R.id.next1:
			nameStr = userNameEt.getText().toString().trim();
			yanzhengmaStr = yanzhengmaEt.getText().toString().trim();
			// Only checks that the code is non-empty; the server checks it together with the new
			// password on sure_commit.
			if (TextUtils.isEmpty(yanzhengmaStr)) {
				ToastUtils.toastTip("请输入验证码");
				break;
			}
			lay1.setVisibility(View.GONE);
			lay2.setVisibility(View.VISIBLE);
			break;
		case R.id.changeyanzheng:
			if (flag == 0) {
				// Switching mode clears the account field, because a value valid for one mode
				// would fail the other mode's check.
				userNameEt.setText("");
				userNameEt.setHint("请输入邮箱");
				flag = 1;
				changeyanzheng.setText("手机验证？");
			} else {
				userNameEt.setText("");
				userNameEt.setHint("请输入手机号码");
				changeyanzheng.setText("邮箱验证？");
				flag = 0;
			}
			break;
		case R.id.sure_commit:
		{
			pwdStr = pwdEt.getText().toString().trim();
			String surePwdStr = surePwdEt.getText().toString().trim();
			// Requires a trimmed password of at least 6 characters and an identical confirmation
			// before anything is sent.
			if (TextUtils.isEmpty(pwdStr) || pwdStr.length()< 6) {
				ToastUtils.toastTip("请设置6-16密码");
				break;
			}
			if (!pwdStr.equals(surePwdStr)) {
				ToastUtils.toastTip("两次密码不一致");
				break;
			}
			MyProDialog.show(false);
			{
				Map<String, String> valus = new HashMap<String, String>();
				valus.put("account", nameStr);
				if (flag == 0) {
					valus.put("modify_type", "mobile");
				} else {
					valus.put("modify_type", "email");
				}
				// Only the MD5 hash of the password goes into the payload.
				valus.put("password", EncryptionUtils.getMD5Str(pwdStr));
				valus.put("verify_code", yanzhengmaStr);
				String jsonData = JsonType.simpleMapToJsonStr(valus);
				String mParam = "";
				// JSON longer than 117 characters is split into two pieces, characters 0-116 and
				// 117 to the end. Each piece is reversed and encrypted on its own, and the two are
				// sent as a JSON-style array string ["first","second"]; for example, 150
				// characters gives pieces of 117 and 33. Shorter JSON is sent as a single
				// encrypted string without brackets.
				if (jsonData.length() > 117) {
					mParam += "[\"";

					try {
						mParam += RSAUtil.myEncrypted(RSAUtil
								.Reversal(jsonData.substring(0, 117)));
						mParam += "\",\"";
						mParam += RSAUtil.myEncrypted(RSAUtil
								.Reversal(jsonData.substring(117,
										jsonData.length())));
						mParam += "\"]";
					} catch (Exception e1) {
						LogUtil.i("TAg", "加密报错：" + e1.getMessage());
					}

				} else {
					try {
						mParam = RSAUtil.myEncrypted(RSAUtil
								.Reversal(jsonData));
					} catch (Exception e2) {
						LogUtil.i("TAg", "加密报错22：" + e2.getMessage());
					}
				}
				LogUtil.i("TAG", "mParam:" + mParam);
				LogUtil.e("TAG", "to change pwd");
				RequestBody formBody = new FormBody.Builder().add("param",
						mParam).build();
				Request request = new Request.Builder()
						.url(APIInterface.modifyPassUrl).post(formBody).build();
				Call call = mOkHttpClient.newCall(request);
				// The callbacks run off the UI thread, so success is handed to mHandler rather
				// than finishing the activity here.
				call.enqueue(new okhttp3.Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						ToastUtils.toastTip("修改密码失败！");
						MyProDialog.dismiss();
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						try {
							String str = response.body().string();
							LogUtil.e("TAG", "onResponse" + str);
							System.out.println("xy..reg onResponse" + str);
							JSONObject job = new JSONObject(str);
							// getString throws if either key is missing; that lands in the outer
							// catch and shows the generic failure toast.
							String erro_code = job.getString("erro_code");
							String erro_message = job.getString("erro_message");
							try {
								// An erro_code of 200 sends message 200, which makes the handler
								// finish the activity; any code still shows erro_message as a
								// toast.
								if ("200".equals(erro_code)
										&& mHandler != null) {
									mHandler.sendEmptyMessage(200);
								}
							} catch (Exception e) {
								LogUtil.e("TAG", "onResponse" + e.getMessage());
							}
							ToastUtils.toastTip(erro_message);
						} catch (Exception e) {
							ToastUtils.toastTip("修改密码失败.");
						}
						// The progress dialog is dismissed on every onResponse path, whether
						// parsing succeeded or not.
						MyProDialog.dismiss();
					}
				});
			}
			break;
		}
		case R.id.login:
			Intent mIntent = new Intent(this, com.example.xiaoyi.activity.LoginActivity.class);
			startActivity(mIntent);
			finish();
			break;
		}
	}
	/**
	 * Message 1 starts the resend countdown from arg1, message 0 continues it, and message 200
	 * closes the screen. Each tick posts a message 0 with arg1 reduced by one, one second later;
	 * for example, starting at 3 shows (3), (2), (1), then at 0 restores the label colour and
	 * canGetCode. Every message also dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyProDialog.dismiss();
			if (msg.what == 1) {
				// get code
				canGetCode = false;
				int time = msg.arg1;
				yanzhengmaIv.setText("获取验证码(" + time + ")");
				yanzhengmaIv.setTextColor(getRsColor(R.color.color_gray));
				if (mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.what = 0;
					message.arg1 = time - 1;
					mHandler.sendMessageDelayed(message, 1000);
				}
			} else if (msg.what == 200) {
				finish();
			} else if (msg.what == 0) {
				int time = msg.arg1;
				if (time <= 0) {
					canGetCode = true;
					yanzhengmaIv.setText("获取验证码");
					yanzhengmaIv.setTextColor(getRsColor(R.color.main_color));
				} else {
					yanzhengmaIv.setText("获取验证码(" + time + ")");
					yanzhengmaIv.setTextColor(getRsColor(R.color.color_gray));
					if (mHandler != null) {
						Message message = mHandler.obtainMessage();
						message.what = 0;
						message.arg1 = time - 1;
						mHandler.sendMessageDelayed(message, 1000);
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks and any queued 200 message, so none of them reaches the
		// views after destruction.
		mHandler.removeCallbacksAndMessages(null);
	}
}
