/*
 * Login screen that checks the typed account and password, packs them into JSON, passes it through
 * RSAUtil and posts it to the login URL as the single form field "param". OkHttp answers on a
 * background thread, where the callback copies the returned profile into the MyApplication
 * singleton and, on code "200", sends message 200 to mHandler. The handler then saves the name and
 * hashed password in the "txms" preferences and opens MainActivity. initData must run before any
 * login click, because the client and preferences it creates are null until then.
 */
package com.example.xiaoyi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.EncryptionUtils;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.NetUtils;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.utils.encrypted.JsonType;
import com.example.xiaoyi.utils.encrypted.RSAUtil;
import com.example.xiaoyi_txms.R;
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

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity {

	private EditText usernameEt = null;

	private EditText pwdEt = null;

	private TextView cancel_login = null;
	private String nameStr;

	private String pwdStr;

	private OkHttpClient mOkHttpClient;

	private SharedPreferences mPreferences;
	/**
	 * Built as a field initializer, so it is bound to the main thread's looper and can start
	 * activities after the network thread reports success. Any message other than 200 shows the
	 * failure toast.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MyProDialog.dismiss();
			if (msg.what == 200) {
				SharedPreferences.Editor mEditor = mPreferences.edit();
				mEditor.putString("userName", nameStr);
				// The same getMD5Str result that was sent to the server is stored, not the plain
				// text.
				mEditor.putString("userPwd", EncryptionUtils.getMD5Str(pwdStr));
				mEditor.commit();
				Intent mIntent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(mIntent);
				finish();
			} else {
				ToastUtils.toastTip("登录失败.");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		System.out.println("xy..onCreate");
		setBaseBgColor(getColorRs(R.color.color_white));
		LogUtil.e("TAG", "onCreate");

		fst.adjustViewLayout(findViewById(R.id.main_layout));

		initView();
		initData();
	}

	/**
	 * Runs after initView in onCreate; toLogin and the handler both rely on these two fields being
	 * set.
	 */
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		mPreferences = getSharedPreferences("txms", MODE_PRIVATE);
	}

	private void initView() {
		usernameEt = (EditText) findViewById(R.id.user_name);
		pwdEt = (EditText) findViewById(R.id.user_pwd);
		cancel_login = (TextView) findViewById(R.id.cancel_login);

	}

	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		Intent mIntent = null;
		// Dispatches on the clicked view's id; ids not listed fall through and do nothing beyond
		// the base class handling.
		switch (v.getId()) {
		case R.id.login:
			LogUtil.e("TAG", "login");
			if (!NetUtils.isNetWorkConnected(this)) {
				ToastUtils.toastTip(getString(R.string.network_isnot_available));
				return;
			}
			// Both values are trimmed first, so input made only of spaces is rejected as empty
			// below.
			nameStr = usernameEt.getText().toString().trim();
			pwdStr = pwdEt.getText().toString().trim();
			if (TextUtils.isEmpty(nameStr)) {
				ToastUtils.toastTip("用户名不能为空");
				return;
			}

			if (TextUtils.isEmpty(pwdStr)) {
				ToastUtils.toastTip("密码不能为空");
				return;
			}
			// The progress dialog is closed either in mHandler or at the end of the response and
			// failure callbacks.
			MyProDialog.show(false);
			Map<String, String> valus = new HashMap<>();
			valus.put("account", nameStr);
			valus.put("password", EncryptionUtils.getMD5Str(pwdStr));

			String jsonData = JsonType.simpleMapToJsonStr(valus);
			// the JSON holds the password hash, so it is not logged
			LogUtil.d("TAG", "jsonData ready");
			// If encryption throws, mParam stays the empty string and the request is still sent
			// with an empty "param".
			String mParam = "";
			try {
				mParam = RSAUtil.myEncrypted(RSAUtil.Reversal(jsonData));
			} catch (Exception e1) {
				LogUtil.d("TAg", "加密报错：" + e1.getMessage());
			}
			LogUtil.d("TAG", "mParam:" + mParam);
			LogUtil.e("TAG", "to login");
			RequestBody formBody = new FormBody.Builder().add("param", mParam)
					.build();
			// 登陆
			toLogin(formBody);
			break;
		// Behaves the same as the looklook case: it opens MainActivity without logging in and
		// closes this screen.
		case R.id.cancel_login: // 跳转主页
			mIntent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(mIntent);
			finish();
			break;

		// Unlike the home cases, this does not call finish, so going back from registration
		// returns here.
		case R.id.register: // 跳转注册
			mIntent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(mIntent);
			break;
		case R.id.forget_pwd: // 跳转忘记密码
			mIntent = new Intent(LoginActivity.this, FindPwdActivity.class);
			startActivity(mIntent);
			break;
		case R.id.looklook: // 跳转主页
			mIntent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(mIntent);
			finish();
			break;
		case R.id.back:
			finish();
			break;

		}
	}

	private void toLogin(RequestBody formBody) {
		Request request = new Request.Builder().url(APIInterface.loginUrl)
				.post(formBody).build();
		Call call = mOkHttpClient.newCall(request);
		// enqueue runs the request asynchronously, so onFailure and onResponse run off the main
		// thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				ToastUtils.toastTip("登录失败！");
				MyProDialog.dismiss();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				try {

					String str = response.body().string();
					LogUtil.e("TAG", "onResponse" + str);
					System.out.println("xy..reg onResponse" + str);
					JSONObject job = new JSONObject(str);
					// getString throws if either key is missing, which jumps to the outer catch
					// and its failure toast.
					String erro_code = job.getString("erro_code");
					String erro_message = job.getString("erro_message");
					try {
						if ("200".equals(erro_code)) {
							try {
								// Every listed key must be present in "result". If one is missing,
								// the inner catch only logs it, and no login completes. Profile
								// fields set before the failing key stay in MyApplication.
								JSONObject result = job.getJSONObject("result");
								String userid = result.getString("userid");
								String mobile = result.getString("mobile");
								String email = result.getString("email");
								String nickname = result.getString("nickname");
								String mwechat = result.getString("mwechat");
								String msex = result.getString("msex");
								String mavatar = result.getString("mavatar");
								String amount = result.getString("amount");
								String mcity = result.getString("mcity");
								String mcity_name = result
										.getString("mcity_name");
								String vip = result.getString("vip");
								String overduedate = result
										.getString("overduedate");
								String is_hot = result.getString("is_hot");
								String regdate = result.getString("regdate");

								String level = result.getString("level");

								MyApplication.getInstance().setUserid(userid);
								MyApplication.getInstance().setAmount(amount);
								MyApplication.getInstance().setEmail(email);
								MyApplication.getInstance().setIs_hot(is_hot);
								MyApplication.getInstance()
										.setMavatar(mavatar);
								MyApplication.getInstance().setMcity(mcity);
								MyApplication.getInstance().setMcity_name(
										mcity_name);
								MyApplication.getInstance().setMsex(msex);
								MyApplication.getInstance().setMwechat(mwechat);
								MyApplication.getInstance().setNickname(
										nickname);
								MyApplication.getInstance().setOverduedate(
										overduedate);
								MyApplication.getInstance().setRegdate(regdate);
								MyApplication.getInstance().setMobile(mobile);
								MyApplication.getInstance().setVip(vip);
								MyApplication.getInstance().setLevel(level);
								if (mHandler != null) {
									mHandler.sendEmptyMessage(200);
								}

							} catch (Exception e) {
								LogUtil.e("TAG",
										"get self info:" + e.getMessage());
							}
						}
					} catch (Exception e) {
						LogUtil.e("TAG", "onResponse" + e.getMessage());
					}
					// erro_message is shown for every parsed reply, on success and on error codes
					// alike.
					ToastUtils.toastTip(erro_message);

				} catch (Exception e) {
					ToastUtils.toastTip("登录失败.");
				}
				// On success the dialog is dismissed both here and in handleMessage.
				MyProDialog.dismiss();
			}
		});
	}

}
