/*
 * Shows the detail of one enterprise from the launching intent's "enterprise" extra, and lets the
 * user collect, uncollect and share it. initData shows the progress dialog and starts an
 * asynchronous OkHttp GET. On the worker-thread callback the reply is parsed with Gson into
 * mEnterpriseDetail, and mHandler is sent what 201, or 0 on any failure. mHandler fills the views,
 * sets the header title and picks the collect icon from is_collect. A collect tap goes through
 * SendInfo.operating with the same client and handler, and the 2000 case updates the icon and
 * is_collect together.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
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
import com.example.xiaoyi_txms.activity.po.Enterprise;
import com.example.xiaoyi_txms.activity.po.EnterpriseDetail;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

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

/**
 * 企业详情
 * 
 */
public class DiscoverDetail2Activity extends BaseActivityNew {

	/**
	 * Filled by x.view().inject(this) in onCreate. shoucang's background is what shows the collect
	 * state.
	 */
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.image)
	private ImageView image;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.shoucang)
	private ImageButton shoucang;
	/**
	 * Read from the extra in initData; only its id is used, to build the detail URL.
	 */
	private Enterprise enterprise;
	private OkHttpClient mOkHttpClient;
	/**
	 * Null until a "200" reply is parsed. It is set on OkHttp's worker thread and read on
	 * mHandler's thread and in the click handlers. Its is_collect is changed in place after each
	 * successful collect reply.
	 */
	private EnterpriseDetail mEnterpriseDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_discover_detail2);
		alabSetBtnRightIv(R.drawable.yhyw_fx);
		x.view().inject(this);
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
		initData();
	}

	/**
	 * Without an intent or an extras bundle, the activity finishes and no request is made.
	 */
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		Intent mIntent = getIntent();
		if (mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			if (mBundle != null) {
				enterprise = (Enterprise) mBundle.get("enterprise");
				// The dialog shown here is closed by onResponse and again by handleMessage; on
				// failure, only the handler closes it.
				MyProDialog.show(true);
				getDataInfo();

			} else {
				this.finish();
			}
		} else {
			this.finish();
		}
	}

	private void getDataInfo() {
		// For example, an enterprise id of 12 and a user id of u1 give
		// getenterpriseinfoUrl?enterprise_id=12&visitor_id=u1.
		String url = APIInterface.getenterpriseinfoUrl + "?enterprise_id="+enterprise.getId()+"&visitor_id="+MyApplication.getInstance().getUserid();
		LogUtil.i("TAG", "url:" + url);
		final Request request = new Request.Builder().url(url).get().build();
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String jsonData = response.body().string();
				System.out.println("jsonData:" + jsonData);
				try {
					JSONObject jObject = new JSONObject(jsonData);
					System.out.println("jObject" + jObject);
					String erro_message = jObject.getString("erro_message");
					// A reply missing either key throws JSONException and ends in the catch block
					// with a what-0 message.
					String erro_code = jObject.getString("erro_code");
					if ("200".equals(erro_code)) {
						// "result" 必须是 JSON 对象，否则进入异常分支
						jObject.getJSONObject("result");
						Gson gson = new Gson();
						Type type = new TypeToken<EnterpriseDetail>() {
						}.getType();
						// Gson maps the "result" text onto EnterpriseDetail, matching on field
						// names.
						mEnterpriseDetail = gson.fromJson(
								jObject.get("result").toString(), type);

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							// 201 makes handleMessage fill the views; 0 only reaches the default
							// branch and closes the dialog.
							msg.what = 201;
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

			@Override
			public void onFailure(Call call, IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				LogUtil.i("TAG", "get ad url fail!");
			}
		});
	}

	private void initView() {
	}
	

	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		switch (v.getId()) {
		// mEnterpriseDetail is null until loading succeeds, so a tap before then does nothing.
		case R.id.shoucang:
			if(!MyApplication.getInstance().isVisitorsToLogin() && mEnterpriseDetail != null){
				String url;
				// flag is 0 when is_collect is "collected" and 1 for any other value, null
				// included; for example, "uncollect" gives 1. The 2000 case gives arg1 the same
				// meaning: 0 sets the uncollected icon and 1 the collected one.
				int flag = 1;
				if("collected".equals(mEnterpriseDetail.getIs_collect())){
					flag = 0;
				}
				// The same URL serves both directions; the direction travels only as the flag
				// argument.
				url = APIInterface.enterpriseCollectUrl + "?enterprise_id="+mEnterpriseDetail.getId()+"&visitor_id="+MyApplication.getInstance().getUserid();
		        // mHandler is passed along with the flag, and its 2000 case is what reads msg.obj
		        // and msg.arg1 to update the icon and is_collect.
		        SendInfo.operating(mOkHttpClient, mHandler, url, flag);
			}
			
			break;
		}
	}
	
	@Override
	protected void onClickRightMuneIb() {
		super.onClickRightMuneIb();
		// Needs mEnterpriseDetail loaded. A share tap before the response does nothing.
		if (mEnterpriseDetail == null) {
			return;
		}
		// The link is the detail's share_url, the title is fixed, and the description is the
		// company name.
		UMWeb web = new UMWeb(mEnterpriseDetail.getShare_url());
		web.setTitle("投行秘书");//标题
		UMImage thumb =  new UMImage(this, R.drawable.mydl_logo);
		web.setThumb(thumb);
		web.setDescription(mEnterpriseDetail.getCompany_name());//描述
		new ShareAction(this).withMedia(web)
		.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
		.setCallback(shareListener).open();
	}
	
	/**
	 * Each share outcome shows a toast, except onStart, which does nothing.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		/**
		 * @descrption 分享开始的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {
			
		}

		/**
		 * @descrption 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.toastTip("分享成功");
		}

		/**
		 * @descrption 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.toastTip("分享失败");
			
		}

		/**
		 * @descrption 分享取消的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.toastTip("分享取消");
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the Umeng share SDK so it can finish a share that was handed off
		// to another app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Bound to the looper of the thread that creates the activity, so view updates happen there
	 * rather than on OkHttp's thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// For 201, any is_collect other than "collected" gets the thq_sc icon, which matches
			// the flag of 1 that the next collect tap would send.
			case 201:
				if (mEnterpriseDetail != null) {
					ImageUtil.imageLoad(mEnterpriseDetail.getImagepath(),
							image, MyApplication.options);
					content.setText(mEnterpriseDetail.getContent());
					title.setText(mEnterpriseDetail.getCompany_name());
					alabSetTitle(mEnterpriseDetail.getCompany_name());
					if("collected".equals(mEnterpriseDetail.getIs_collect())){
						shoucang.setBackgroundResource(R.drawable.thq_sch);
					}else{
						shoucang.setBackgroundResource(R.drawable.thq_sc);
					}
				}
				
				break;
			case 2000:
				// On a "200" reply the icon and is_collect flip according to arg1, so the next
				// tap sends the opposite flag.
				if("200".equals(msg.obj.toString())){
					if(msg.arg1 == 0){
						shoucang.setBackgroundResource(R.drawable.thq_sc);
						mEnterpriseDetail.setIs_collect("uncollect");
					}else{
						shoucang.setBackgroundResource(R.drawable.thq_sch);
						mEnterpriseDetail.setIs_collect("collected");
					}
				}
			default:
				break;
			}
			// Runs for every message, including 2000 replies from collect taps, so the dialog is
			// closed after each one.
			MyProDialog.dismiss();
		}
	};
}
