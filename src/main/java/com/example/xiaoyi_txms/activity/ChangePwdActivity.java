/*
 * Changes the logged-in user's password. The old, new and confirmation fields are checked in that
 * order. Both passwords are MD5-hashed with EncryptionUtils and put with the user id into JSON.
 * The JSON is RSAUtil-encrypted and posted as the form field "param" via SendInfo with mHandler.
 * When the handler gets message 2000 with "200", it shows a dialog whose OK button sends the user
 * to login.
 */
package com.example.xiaoyi_txms.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.SureDialog;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.EncryptionUtils;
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

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChangePwdActivity extends BaseActivityNew {
	@ViewInject(R.id.old_pwd)
	private EditText old_pwd;
	@ViewInject(R.id.new_pwd)
	private EditText new_pwd;
	@ViewInject(R.id.confirm_new_pwd)
	private EditText confirm_new_pwd;
	private OkHttpClient mOkHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.view_change_pwd);
		// Fills the @ViewInject fields; it must follow alabSetContentView so the ids resolve.
		x.view().inject(this);
		alabSetTitle("修改密码");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
		initData();
	}

	private void initData() {
		mOkHttpClient=new OkHttpClient();

	}

	private void initView() {
	}

	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		switch (v.getId()) {
		case R.id.complete_pwd:
			String oldPwd = old_pwd.getText().toString();
			if (TextUtils.isEmpty(oldPwd)) {
				ToastUtils.toastTip("请输入原始密码！");
				return;
			}
			String newPwd = new_pwd.getText().toString();
			if (TextUtils.isEmpty(newPwd)) {
				ToastUtils.toastTip("请输入新密码！");
				return;
			}
			String confirmPwd=confirm_new_pwd.getText().toString();
			// An empty confirmation fails here, because newPwd is already known to be non-empty.
			if(!newPwd.equals(confirmPwd)){
				ToastUtils.toastTip("新密码与确认密码不一致");
				return;
			}
			
			Map<String, String> valus=new HashMap<>();
			valus.put("user_id", MyApplication.getInstance().getUserid());
			// Only MD5 digests of the passwords go into the payload, never the plain text.
			valus.put("old_password",EncryptionUtils.getMD5Str(oldPwd));
			valus.put("password", EncryptionUtils.getMD5Str(newPwd));
			
			String jsonData = JsonType.simpleMapToJsonStr(valus);
			LogUtil.i("TAG", "jsonData:" + jsonData.length());
			
			try {
				String mParam="";
				// 超过117个字符时分两段加密
				if(jsonData.length()>117){
					mParam="[\"";
					mParam+=RSAUtil.myEncrypted(RSAUtil
							.Reversal(jsonData.substring(0, 117)));
					mParam+="\",\"";
					
					mParam+=RSAUtil.myEncrypted(RSAUtil
							.Reversal(jsonData.substring(117, jsonData.length())));
					mParam+="\"]";
				}else{
					mParam=RSAUtil.myEncrypted(RSAUtil
						.Reversal(jsonData));
				}
				RequestBody formBody = new FormBody.Builder()
						.add("param", mParam).build();
				
				SendInfo.sendSelfInfo(mOkHttpClient, mHandler, APIInterface.loginedmodifypassUrl, formBody, 1);
			} catch (Exception e) {
				// Only logged; the user gets no message.
				LogUtil.i("TAg", "加密报错：" + e.getMessage());
			}
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==2000){
				String result_code=msg.obj.toString();
				if("200".equals(result_code)){
					SureDialog mDialog=new SureDialog(ChangePwdActivity.this, "密码修改成功，请重新登录") {
						
						@Override
						public void okClick() {
							MyApplication.exitToLogin(ChangePwdActivity.this);
						}
					};
					// The dialog cannot be dismissed except by OK, so the user must log in again.
					mDialog.setCancelable(false);
					mDialog.show();
				}
			}
		};
	};
}
