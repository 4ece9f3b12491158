/*
 * Loads and edits the current user's identity profile: photo, company, industry, duty and area.
 * getInfo posts method "get_info" to the member auth URL on an OkHttp background thread, stores
 * the parsed Auth in mAuth, then sends what=201 to mHandler so the views are filled on the main
 * thread; errors send what=0. The company, industry and duty editors return with request codes
 * 201–203 and trigger a reload. The area picker (204) sets area_id locally, and confirm submits
 * it.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Auth;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;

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

public class CheckIdActivity extends BaseActivityNew {
	/**
	 * xUtils fills these fields during x.view().inject(this) in onCreate; the 201 handler case
	 * writes mAuth's values into them.
	 */
	@ViewInject(R.id.add_image)
	private ImageView add_image;
	@ViewInject(R.id.company)
	private TextView company;
	@ViewInject(R.id.hangye)
	private TextView hangye;
	@ViewInject(R.id.zhiwu)
	private TextView zhiwu;
	@ViewInject(R.id.diqu_tv)
	private TextView diqu_tv;
	
	/**
	 * Created in initData and shared by getInfo and the confirm submit, so initData must run
	 * before any click can reach SendInfo.
	 */
	private OkHttpClient mOkHttpClient;
	/**
	 * Stays null until the first successful get_info; the click handlers check for null, and the
	 * 201 handler case reads it.
	 */
	private Auth mAuth;
	private String imagePath;
	/**
	 * Set either from the server's Auth in the 201 case or from the area picker in case 204; when
	 * it is null or empty, confirm only shows a toast.
	 */
	private String area_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_check_id);
		// Must follow alabSetContentView so the annotated views already exist in the layout.
		x.view().inject(this);
		alabSetTitle("身份认证");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		
		initView();
		initData();
	}
	
	private void initData(){
		mOkHttpClient = new OkHttpClient();
		
		getInfo();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//获取个人信息
	private void getInfo(){		
		RequestBody formBody=new FormBody.Builder()
						.add("user_id", MyApplication.getInstance().getUserid())
						.add("method", "get_info")
						.build();
		//开启loadingDialog
		MyProDialog.show(true);
		String urlString = APIInterface.memberAuthUrl;
		LogUtil.i("TAG", "url:"+urlString);
		Request request=new Request.Builder()
					.url(urlString)
					.post(formBody)
					.build();
		Call mcall=mOkHttpClient.newCall(request);
		// enqueue calls back on a background thread, so every UI change is routed through mHandler
		// instead of touching views here.
		mcall.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String jsonData=response.body().string();
				System.out.println("jsonData:"+jsonData);
				try {
					JSONObject jObject=new JSONObject(jsonData);
					System.out.println("jObject"+jObject);
					jObject.getString("erro_message");
					String erro_code=jObject.getString("erro_code");
					// The code is compared as a string; any other value, for example "500", sends
					// what=0, which only closes the dialog.
					if("200".equals(erro_code))
					{
						Gson gson=new Gson();
		                Type type = new TypeToken<Auth>(){}.getType();  
		                // The "result" object is parsed into Auth and assigned before message 201
		                // is sent, so the handler sees the new value.
		                mAuth=gson.fromJson(jObject.get("result").toString(), type);
		                LogUtil.i("get  mAuth"+ mAuth.toString());
		                if (mHandler != null){
							Message msg = mHandler.obtainMessage();
							msg.what = 201;
							mHandler.sendMessage(msg);
						}
					} else{
						if (mHandler != null){
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					LogUtil.i("get yewu JSONException" + e.getMessage());
					if (mHandler != null){
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
				}
				MyProDialog.dismiss();
				
			}

			@Override
			public void onFailure(Call call, IOException e) {
				if (mHandler != null){
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				MyProDialog.dismiss();
				LogUtil.i("TAG", "get id url fail!");
			}
			
		});
	}
	
	
	private void initView(){
		
	}
	
	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		Intent mIntent;
		switch (v.getId()) {
		case R.id.confirm:
			//提交
			if (TextUtils.isEmpty(area_id)){
				ToastUtils.toastTip("请选择地区");
			}else{
				RequestBody formBody=new FormBody.Builder()
				.add("user_id", MyApplication.getInstance().getUserid())
				.add("method", "area_id")
				.add("area_id", area_id)
				.build();
				// The final 2 is the request kind that the 2000 handler case checks in arg2 before
				// finishing.
				SendInfo.postOperating(mOkHttpClient, mHandler, APIInterface.memberAuthUrl, formBody, 0, 2);
			}
			break;

		case R.id.company_lay:
			//企业信息
			mIntent = new Intent(this, ChangeCompanyActivity.class);
			// Each extra falls back to "" when mAuth is not loaded or the field is empty, so the
			// child activity always receives a string.
			if (mAuth!=null && !TextUtils.isEmpty(mAuth.getImagepath())){
				mIntent.putExtra("imagePath", mAuth.getImagepath());
			}else{
				mIntent.putExtra("imagePath", "");
			}
			if (mAuth!=null && !TextUtils.isEmpty(mAuth.getCompany_name())){
				mIntent.putExtra("name", mAuth.getCompany_name());
			}else{
				mIntent.putExtra("name", "");
			}
			startActivityForResult(mIntent, 201);
			break;
			
		case R.id.hangye_lay:
			//行业信息
			mIntent = new Intent(this, ChangeHangyeActivity.class);
			if (mAuth!=null && !TextUtils.isEmpty(mAuth.getIndustrytype_id())){
				mIntent.putExtra("type_id", mAuth.getIndustrytype_id());
			}else{
				mIntent.putExtra("type_id", "");
			}
			startActivityForResult(mIntent, 202);
			break;
			
		case R.id.zhiwu_lay:
			//职务信息
			mIntent = new Intent(this, ChangeZhiwuActivity.class);
			if (mAuth!=null && !TextUtils.isEmpty(mAuth.getCompany_duties())){
				mIntent.putExtra("duties", mAuth.getCompany_duties());
			}else{
				mIntent.putExtra("duties", "");
			}
			startActivityForResult(mIntent, 203);
			break;
			
		case R.id.diqu_lay:
			//地区信息
			mIntent = new Intent(this, SelectAreaActivity.class);
			startActivityForResult(mIntent, 204);
			overridePendingTransition(R.anim.in_from_bottom,
					R.anim.out_to_bottom);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 is handled; RESULT_OK (-1) and RESULT_CANCELED (0) from the
		// children are ignored.
		if (resultCode==200){
			switch (requestCode) {
			case 201:
			case 202:
			case 203:
				// Rather than reading values from the returned Intent, the whole profile is
				// fetched again from the server.
				getInfo();
				break;
			case 204:
				//地区选择
				area_id = data.getExtras().getString("area_id");
				String area_name = data.getExtras().getString("area_name");
				diqu_tv.setText(area_name);
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	switch (msg.what){
	    	case 2000:
	    		//msg.obj 为返回码, msg.arg2 为请求种类
	    		 if ("200".equals(msg.obj.toString())){
	    			 if (2 == msg.arg2){
	    				 finish();
	    			 }
	    		 }
	    		
	    		break;
	    	// Each view is set only when the value is non-empty, so a blank server field keeps the
	    	// text already shown.
	    	case 201:
	    		if (!TextUtils.isEmpty(mAuth.getImagepath())){
	    			//图片
	    			ImageUtil.imageLoad(mAuth.getImagepath(), add_image, MyApplication.options);
	    		}
	    		if (!TextUtils.isEmpty(mAuth.getCompany_name())){
	    			//公司信息
	    			company.setText(mAuth.getCompany_name());
	    		}
	    		if (!TextUtils.isEmpty(mAuth.getIndustrytype_name())){
	    			//行业信息
	    			hangye.setText(mAuth.getIndustrytype_name());
	    		}
	    		if (!TextUtils.isEmpty(mAuth.getCompany_duties())){
	    			//职务信息
	    			zhiwu.setText(mAuth.getCompany_duties());
	    		}
	    		if (!TextUtils.isEmpty(mAuth.getArea_name())){
	    			//地区信息
	    			diqu_tv.setText(mAuth.getArea_name());
	    		}
	    		// Copied even when empty, so a reload triggered by codes 201–203 replaces an area
	    		// the user picked but has not yet submitted.
	    		area_id = mAuth.getArea_id();
	    		break;

	    	default:
	    		break;
	    	}

	    	// Runs for every message, including what=0, so the loading dialog closes on success
	    	// and on failure.
	    	MyProDialog.dismiss();
	    }
	};
	
}
