/*
 * Runs a two-step phone registration screen. The first step checks a mobile number, an SMS code,
 * an email and the terms checkbox, then swaps to a second panel where a password is entered and
 * confirmed. Asking for a code sends an RSAUtil-encrypted JSON of the number through
 * GetInfo.getCheckCode together with mHandler, which drives a per-second countdown on the code
 * button. Submitting MD5-hashes the password, encrypts the JSON in two chunks and posts it with
 * OkHttp. A response code of "200" reaches mHandler as message 200 and closes the screen, and the
 * submit step reuses the number, email and code stored by the first step.
 */
package com.example.xiaoyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.example.xiaoyi_txms.activity.ProtocolActivity;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivityNew{
	
	// views
	private LinearLayout lay1 = null;
	/**
	 * lay1 is the first-step panel and lay2 the password panel; a successful next1 click hides
	 * lay1 and shows lay2.
	 */
	private LinearLayout lay2 = null;
	
	private EditText userNameEt = null;
	private EditText email = null;
	private EditText pwdEt = null;
	private EditText surePwdEt = null;
	private ImageView agreeIv = null;
	private EditText yanzhengmaEt = null;
	private TextView yanzhengmaIv = null;
	
	/**
	 * Filled by the click handlers: nameStr by the code request or next1, emailStr and
	 * yanzhengmaStr by next1, pwdStr by sure_commit; sure_commit sends the first three exactly as
	 * they were last stored.
	 */
	private String emailStr;
	private String nameStr;
	private String pwdStr;
	private String yanzhengmaStr;
	
	private boolean agreeFlag = true;//是否同意条款
	private boolean canGetCode = true;// 是否能否申请输入验证码
	
	 
	/**
	 * Created once in initData and shared by the code request and the registration POST.
	 */
	private OkHttpClient mOkHttpClient;
	private String mSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_register);
		alabSetTitle("注册");
		setBaseBgColor(getRsColor(R.color.color_white));
		fst.adjustViewLayout(findViewById(R.id.reg_main_layout));
		initView();
		initData();
	}
	private void initData() {
        mOkHttpClient = new OkHttpClient();
	}
	private void initView() {
		lay1 = (LinearLayout) findViewById(R.id.first_ly);
		lay2 = (LinearLayout) findViewById(R.id.second_ly);
		 userNameEt = (EditText) findViewById(R.id.userNameEt);
		 email=(EditText) findViewById(R.id.email);
	     pwdEt = (EditText) findViewById(R.id.pwdEt);
	     surePwdEt = (EditText) findViewById(R.id.surePwdEt);
	     agreeIv = (ImageView) findViewById(R.id.agreeIv);
	     yanzhengmaEt=(EditText) findViewById(R.id.yanzhengmaEt);
	     yanzhengmaIv=(TextView) findViewById(R.id.show_yanzhenma);
	}
	
	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		switch (v.getId()) {
		case R.id.back:
			// When MyApplication.isComeIn() is false, back reopens LoginActivity with a
			// slide-in-from-left animation before finishing; otherwise the screen just finishes.
			if (!MyApplication.isComeIn()) {
				Intent mIntent = new Intent(RegisterActivity.this, LoginActivity.class);
				ActivityAnimUtils.inFromLeftAc(RegisterActivity.this, mIntent);
			}
			finish();
			break;
		case R.id.show_yanzhenma:
			// canGetCode is false while mHandler's countdown runs, so taps during the countdown do
			// nothing.
			if (canGetCode) {
				nameStr = userNameEt.getText().toString().trim();
				if (TextUtils.isEmpty(nameStr)|| !regularVerificationUtil.isMobileNO(nameStr)) {
					ToastUtils.toastTip("请输入正确的手机号码");
					return;
				}
				Map<String, String> valus = new HashMap<String, String>();
				valus.put("account", nameStr);
				valus.put("send_type", "mobile");
				String jsonData = JsonType.simpleMapToJsonStr(valus);
				LogUtil.i("TAG", "jsonData:" + jsonData);
				System.out.println("jsonData:" + jsonData);
				try {
					 // The JSON goes through RSAUtil.Reversal and then RSAUtil.myEncrypted; if
					 // either throws, the error is logged and no code request is made.
					 String mParam = RSAUtil.myEncrypted(RSAUtil.Reversal(jsonData));
					 GetInfo.getCheckCode(mOkHttpClient,mHandler, mParam);
				} catch (Exception e) {
					LogUtil.i("TAg", "加密报错："+e.getMessage());
				}
			}
			
			break;
		case R.id.next1://下一步
			// Checks run in this order and stop at the first failure, each with its own toast:
			// network, mobile number, code present, email format, terms accepted.
			if (!NetUtils.isNetWorkConnected(RegisterActivity.this)) {
				ToastUtils.toastTip(RegisterActivity.this.getString(R.string.network_isnot_available));
				return;
			}
			nameStr = userNameEt.getText().toString().trim();
			emailStr = email.getText().toString().trim();
			if (TextUtils.isEmpty(nameStr)|| !regularVerificationUtil.isMobileNO(nameStr)) {
				ToastUtils.toastTip("请输入正确的手机号码");
				return;
			}
			yanzhengmaStr=yanzhengmaEt.getText().toString().trim();
			if(TextUtils.isEmpty(yanzhengmaStr)){
				ToastUtils.toastTip("请输入验证码");
				return;
			}
			
			if (TextUtils.isEmpty(emailStr)|| !regularVerificationUtil.emailFormat(emailStr)) {
				ToastUtils.toastTip("请输入合法邮箱");
				return;
			}
			
			if (!agreeFlag) {
				ToastUtils.toastTip("请先阅读 并同意投行秘书用户协议");
				return;
			}
			lay1.setVisibility(View.GONE);
			lay2.setVisibility(View.VISIBLE);
			break;
		case R.id.sure_commit://确认提交
			pwdStr = pwdEt.getText().toString().trim();
			String surePwdStr = surePwdEt.getText().toString().trim();
			// Rejects an empty password or one shorter than 6 characters after trimming, e.g.
			// "abc12" (5 characters) fails and "abc123" passes.
			if (TextUtils.isEmpty(pwdStr) || pwdStr.length() < 6) {
				ToastUtils.toastTip("请设置6-16密码");
				return;
			}

			if (!pwdStr.equals(surePwdStr)) {
				ToastUtils.toastTip("两次密码不一致");
				return;
			}
			// The progress dialog is shown before encryption and is dismissed by the OkHttp
			// callback or by mHandler.
			MyProDialog.show(false);
			Map<String, String> valus = new HashMap<String, String>();
			valus.put("mobile", nameStr);
			valus.put("email", emailStr);
			// The password is sent as EncryptionUtils.getMD5Str of the trimmed text, not as typed.
			valus.put("password", EncryptionUtils.getMD5Str(pwdStr));
			valus.put("verify_code", yanzhengmaStr);
			String jsonData = JsonType.simpleMapToJsonStr(valus);
			// the data is encrypted in two parts, split after at most 117 characters
			int splitIndex = Math.min(117, jsonData.length());
			LogUtil.i("TAG", "jsonData117:" + jsonData.substring(0, splitIndex).length());

			LogUtil.i("TAG", "jsonData:" +jsonData.substring(splitIndex, jsonData.length()).length());
			// The result is a JSON array of two quoted ciphertexts, ["c1","c2"]; for a
			// 150-character JSON, splitIndex is 117 and the chunks encrypted are 117 and 33
			// characters long.
			String mParam="[\"";
			try {
				 mParam +=RSAUtil.myEncrypted(RSAUtil.Reversal(jsonData.substring(0, splitIndex)));
				 mParam +="\",\"";
				 mParam+=RSAUtil.myEncrypted(RSAUtil.Reversal(jsonData.substring(splitIndex, jsonData.length())));
				 mParam+="\"]";
			} catch (Exception e) {
				LogUtil.i("TAg", "加密报错："+e.getMessage());
			}
			
			LogUtil.i("TAG", "mParam:" + mParam);
			toRegister(mParam);
			break;
		case R.id.login://已有账号，去登录
			Intent mIntent = new Intent(RegisterActivity.this, LoginActivity.class);
			startActivity(mIntent);
			finish();
			break;
		// Toggles agreeFlag, which starts true, and swaps the checkbox drawable: czyw_gc marks not
		// agreed and zc_k marks agreed.
		case R.id.agreeIv:
			if (agreeFlag) {
				agreeIv.setBackgroundResource(R.drawable.czyw_gc);
				agreeFlag = false;
			}else {
				agreeFlag = true;
				agreeIv.setBackgroundResource(R.drawable.zc_k);
			}
			break;
		case R.id.look_proc://协议
			Intent mIntent1 = new Intent(RegisterActivity.this, ProtocolActivity.class);
			startActivity(mIntent1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles three message codes: 1 starts the code countdown, 0 is one tick of it, and 200 means
	 * registration succeeded. Every message first dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			MyProDialog.dismiss();
			// Message 1 carries the countdown length in arg1; it blocks new code requests, shows
			// the count in gray and queues the first tick one second later.
			if (msg.what == 1) {
				canGetCode = false;
				int time = msg.arg1;
				yanzhengmaIv.setText("获取验证码("+time+")");
				yanzhengmaIv.setTextColor(getRsColor(R.color.color_gray));
				if (mHandler != null) {
					Message message = mHandler.obtainMessage();
					message.what = 0;
					message.arg1 = time - 1;
					mHandler.sendMessageDelayed(message, 1000);
				}
			}else if (msg.what == 200) {//注册成功
				finish();
			}else if (msg.what == 0) {
				int time = msg.arg1;
				if (time <= 0) {
					canGetCode = true;
					yanzhengmaIv.setText("获取验证码");
					yanzhengmaIv.setTextColor(getRsColor(R.color.main_color));
				}else {
					yanzhengmaIv.setText("获取验证码("+time+")");
					yanzhengmaIv.setTextColor(getRsColor(R.color.color_gray));
					if (mHandler != null) {
						Message message = mHandler.obtainMessage();
						message.what = 0;
						message.arg1 = time - 1;
						mHandler.sendMessageDelayed(message, 1000);
					}
				}
				
			}
		};
	};
	 
	//注册
	private void toRegister(String mParam) {
		// Posts mParam as the form field "param" to APIInterface.registerUrl asynchronously.
		// OkHttp runs the callbacks off the main thread, so success is handed to mHandler, whose
		// handleMessage calls finish().
		LogUtil.e("TAG","to reg");
		RequestBody formBody = new FormBody.Builder()
    	        .add("param",mParam)
    	        .build();
    	Request request = new Request.Builder()
    	        .url(APIInterface.registerUrl)
				.post(formBody)
				.build();
		Call call = mOkHttpClient.newCall(request);
		 call.enqueue(new Callback() {
	            @Override public void onFailure(Call call, IOException e) {
	            	ToastUtils.toastTip("注册失败！");
	            	MyProDialog.dismiss();
	            }

	            @Override public void onResponse(Call call, Response response) throws IOException {
	                try {
						String responseStr = response.body().string();
						LogUtil.e("TAG","onResponse"+responseStr);
		                System.out.println("xy..reg onResponse"+responseStr);
		                // The body must be JSON with "erro_code" and "erro_message"; a non-JSON
		                // body or a missing key throws and ends in the "注册失败." toast.
		                JSONObject job = new JSONObject(responseStr);
						String erro_code = job.getString("erro_code");
						String erro_message = job.getString("erro_message");
						try {
							if ("200".equals(erro_code)) {//注册成功
								if (mHandler != null) {
									mHandler.sendEmptyMessage(200);
								}
								
							}
						} catch (Exception e2) {
							LogUtil.e("TAG","onResponse"+e2.getMessage());
						}
						
		                // erro_message is toasted whatever the code, so the server's own text is
		                // shown for both success and failure.
		                ToastUtils.toastTip(erro_message);
					} catch (Exception e) {
						ToastUtils.toastTip("注册失败.");
					}
            		// Reached on both the parsed and the failed-parse path; on success mHandler
            		// dismisses the dialog again when it handles message 200.
            		MyProDialog.dismiss();
				}
	        });
	}
   
 
	 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown ticks so the self-reposting chain stops and no message touches
		// the views after destruction.
		mHandler.removeCallbacksAndMessages(null);
	}
}
