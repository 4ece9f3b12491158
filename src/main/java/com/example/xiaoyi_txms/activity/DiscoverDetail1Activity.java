/*
 * Shows the detail of one VIP channel taken from the launching intent's extras. The channel's
 * title goes into the header at once, and then an asynchronous OkHttp GET fetches the detail. On
 * OkHttp's callback thread the reply is parsed with Gson into mChannelDetail, and mHandler is sent
 * what 201, or 0 on any failure. mHandler fills the image, content and title views and dismisses
 * the progress dialog. The share and dial buttons read mChannelDetail and do nothing until it is
 * set, while the weituo button needs only the channel from the intent.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.net.Uri;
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
import com.example.xiaoyi_txms.activity.po.Vip_channel;
import com.example.xiaoyi_txms.activity.po.Vip_channelDetail;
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
 * VIP频道详情
 * 
 */
public class DiscoverDetail1Activity extends BaseActivityNew {

	@ViewInject(R.id.image)
	private ImageView image;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;

	/**
	 * Created in initData and reused by getData for the detail request.
	 */
	private OkHttpClient mOkHttpClient;
	/**
	 * Null until a reply with erro_code "200" is parsed. It is written on OkHttp's callback thread
	 * and read on mHandler's thread and in the click handlers, which check it for null first.
	 */
	private Vip_channelDetail mChannelDetail;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_discover_detail);
		alabSetBtnRightIv(R.drawable.yhyw_fx);
		// Injection comes before initView and initData, the first code here that may touch the
		// injected views.
		x.view().inject(this);
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
		initData();
	}

	/**
	 * The activity finishes when there is no intent or no extras bundle, so getData only runs
	 * after a channel has been read from the "vip_channel" extra.
	 */
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		Intent mIntent = getIntent();
		if (mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			if (mBundle != null) {
				vip_channel = (Vip_channel) mBundle.get("vip_channel");
				alabSetTitle(vip_channel.getTitle());
				getData();
			} else {
				this.finish();
			}
		} else {
			this.finish();
		}
	}
	
	/**
	 * Read from the "vip_channel" extra in initData. getData uses its id for the request, and the
	 * weituo button passes the same id on as "idStr".
	 */
	private Vip_channel vip_channel;
	private void getData() {
		// For example, a channel id of 7 and a user id of u1 give
		// vip_channelDetailUrl?channel_id=7&visitor_id=u1.
		String url = APIInterface.vip_channelDetailUrl + "?channel_id="+vip_channel.getId()+"&visitor_id="+MyApplication.getInstance().getUserid();
		LogUtil.i("TAG", "url:" + url);
		final Request request = new Request.Builder().url(url).get().build();
		final Call call = mOkHttpClient.newCall(request);
		// enqueue runs the callbacks on an OkHttp worker thread, so results reach the views only
		// through mHandler messages.
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String jsonData = response.body().string();
				System.out.println("jsonData:" + jsonData);
				try {
					JSONObject jObject = new JSONObject(jsonData);
					System.out.println("jObject" + jObject);
					// getString throws JSONException when either key is absent, which sends the
					// reply to the catch block and a what-0 message.
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					if ("200".equals(erro_code)) {
						Gson gson = new Gson();
						Type type = new TypeToken<Vip_channelDetail>() {
						}.getType();
						// The "result" value is turned back into JSON text and mapped onto
						// Vip_channelDetail by Gson, matching on field names.
						mChannelDetail = gson.fromJson(
								jObject.get("result").toString(), type);

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							// 201 is the only code that makes handleMessage fill the views; 0
							// reaches the default branch, which only dismisses the dialog.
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
				// onResponse dismisses the progress dialog itself, and handleMessage dismisses it
				// again for every message; onFailure relies on the handler alone.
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
		case R.id.weituo:
			// The weituo and dial actions run only when isVisitorsToLogin() returns false;
			// otherwise the tap does nothing.
			if(!MyApplication.getInstance().isVisitorsToLogin()){
				Intent mIntent = new Intent(this, SendContentActivity.class);
				mIntent.putExtra("idStr", vip_channel.getId());
				mIntent.putExtra("fromString", "vip");
				this.startActivity(mIntent);
			}
			break;
			
		case R.id.to_call:
			// The number comes with the detail, so a tap before it has loaded does nothing.
			if(!MyApplication.getInstance().isVisitorsToLogin() && mChannelDetail != null){
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ mChannelDetail.getTel()));  
			startActivity(intent);}
			break;
		}
	}

	@Override
	protected void onClickRightMuneIb() {
		super.onClickRightMuneIb();
		// The share link and description come from the detail, so a share tap before it has loaded
		// does nothing.
		if (mChannelDetail == null) {
			return;
		}
		UMWeb web = new UMWeb(mChannelDetail.getShare_url());
		web.setTitle("投行秘书");//标题
		UMImage thumb =  new UMImage(this, R.drawable.mydl_logo);
		web.setThumb(thumb);
		web.setDescription(mChannelDetail.getTitle());//描述
		// Only the four listed platforms are offered in the share panel, and the outcome is
		// reported to shareListener.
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
	 * The no-argument Handler binds to the looper of the thread that creates the activity.
	 * handleMessage therefore runs there, not on the OkHttp thread that sends the messages.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:
				if (mChannelDetail != null) {
					ImageUtil.imageLoad(mChannelDetail.getImagepath(), image, MyApplication.options);
					content.setText(mChannelDetail.getContent());
					title_tv.setText(mChannelDetail.getTitle());
				}
				break;
				
			case 2000:
				if("200".equals(msg.obj.toString())){
					
				}
				break;
			default:
				break;
			}
			// Runs for every message, including the 0 sent on failures, so the dialog is closed
			// whatever the outcome.
			MyProDialog.dismiss();
		}
	};
}
