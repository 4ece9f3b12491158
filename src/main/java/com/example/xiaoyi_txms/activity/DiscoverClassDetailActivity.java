/*
 * Shows one classroom item passed in through the intent extras, then fetches its full detail over
 * HTTP and fills in the screen. The title, image and intro from the extras appear first. The
 * detail request runs on an OkHttp worker thread, stores the parsed ClassRoomDetail in a field and
 * posts a message to mHandler, which updates the views on the UI thread. Playing the video and
 * sharing both read that stored detail, so they depend on the request having succeeded.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.activity.VideoPlayActivity;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.ClassRoom;
import com.example.xiaoyi_txms.activity.po.ClassRoomDetail;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发现课堂详情
 */
public class DiscoverClassDetailActivity extends BaseActivityNew {
	
	/**
	 * Created in initData just before getDataInfo, which needs it to build the call.
	 */
	private OkHttpClient mOkHttpClient;
	@ViewInject(R.id.image)
	private ImageView image;
	@ViewInject(R.id.videoView)
	private VideoView videoView;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.shoucang)
	private ImageButton shoucang;
	@ViewInject(R.id.paly_btn)
	private ImageView paly_btn;
	private ClassRoom mClassRoom;
	/**
	 * Null until the server answers with erro_code "200". It is written on the OkHttp worker
	 * thread and read by the handler, the play button and sharing.
	 */
	private ClassRoomDetail mClassRoomDetail;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before x.view().inject, so the @ViewInject fields can be
		// found. initData runs last because it writes to those views.
		alabSetContentView(R.layout.activity_discover_detail_room);
		alabSetBtnRightIv(R.drawable.yhyw_fx);
		x.view().inject(this);
		fst.adjustViewLayout(this.findViewById(R.id.main_layout));
		initView();
		initData();
	}
	
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		Intent mIntent = getIntent();
		// A missing intent or missing extras closes the screen, since there is no item to show.
		if(mIntent != null){
			Bundle mBundle = mIntent.getExtras();
			if(mBundle != null){
				// The item comes from the extras key "classRoom". Its id is later used as the
				// record_id of the detail request.
				mClassRoom = (ClassRoom) mBundle.get("classRoom");
				alabSetTitle(mClassRoom.getTitle());
				// 图片下载显示
				ImageUtil.imageLoad(mClassRoom.getImagepath(), image, MyApplication.options);
				content.setText(mClassRoom.getIntro());
				title.setText(mClassRoom.getTitle());
				// The progress dialog is dismissed by the handler for every message it gets,
				// success or failure.
				MyProDialog.show(true);	
				getDataInfo();	
			}else {
				finish();
			}
		}else {
			finish();
		}
		
	}
	
	
	/**
	 * The handler is built with the no-argument constructor while the activity is created on the
	 * main thread, so it is bound to the main looper. The network callback therefore posts
	 * messages here instead of touching views. what 201 means success; 0 marks any failure.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:
				content.setText(mClassRoomDetail.getContent());
				title.setText(mClassRoomDetail.getTitle());
				// For example, an empty video path hides the play button, and "a.mp4" shows it.
				if(!TextUtils.isEmpty(mClassRoomDetail.getVideopath())){
					paly_btn.setVisibility(View.VISIBLE);
				}else {
					paly_btn.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
			MyProDialog.dismiss();
		}
	};
	/**
	 * 获取详情
	 */
	private void getDataInfo() {
		// For an item with id 5, the URL ends in "?record_id=5".
		String urlString = APIInterface.getClassRoomInfoUrl + "?record_id=" + mClassRoom.getId();
		LogUtil.i("TAG", "url:" + urlString);
		Request request = new Request.Builder().url(urlString).get().build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				LogUtil.i("TAG", "get ad url fail!");
			}

			@Override
			public void onResponse(Call call, final Response response)
					throws IOException {
				// The response body can be read only once, so the text is kept in jsonData for the
				// parsing below.
				final String jsonData = response.body().string();
				System.out.println("jsonData:" + jsonData);
				try {
					JSONObject jObject = new JSONObject(jsonData);
					System.out.println("jObject" + jObject);
					// getString throws JSONException if erro_message or erro_code is missing. The
					// catch block then sends message 0.
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					// The code is compared as the string "200". On success, only the "result"
					// object is handed to Gson.
					if ("200".equals(erro_code)) {
						Gson gson = new Gson();
						Type type = new TypeToken<ClassRoomDetail>(){}.getType();  
						mClassRoomDetail = gson.fromJson(jObject.get("result")
								.toString(), type);
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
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
				// Dismissed here as well as in the handler, so the dialog closes even if the
				// handler message is handled later.
				MyProDialog.dismiss();
			}
		});
	}
	
	

	private void initView() {
	}

	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		if (v.getId() == R.id.shoucang) {
			// A visitor stops here. For other users the favourite button does nothing further in
			// this method.
			if(MyApplication.getInstance().isVisitorsToLogin()){//游客 提示
				return;
			}
			
		}else if(v.getId() == R.id.paly_btn){
			// The video path is passed to VideoPlayActivity under the extras key "url".
			String pathString = mClassRoomDetail.getVideopath();
			Intent mIntent = new Intent(DiscoverClassDetailActivity.this, VideoPlayActivity.class);
			mIntent.putExtra("url", pathString);
			startActivity(mIntent);
		}
	}

	/**
	 * 分享
	 */
	@Override
	protected void onClickRightMuneIb() {
		super.onClickRightMuneIb();
		// 详情尚未加载成功时无法分享
		if (mClassRoomDetail == null) {
			return;
		}
		//对于WEB网页的支持
		UMWeb web = new UMWeb(mClassRoomDetail.getShare_url());
		web.setTitle("投行秘书");//标题
		UMImage thumb =  new UMImage(DiscoverClassDetailActivity.this, R.drawable.mydl_logo);
		web.setThumb(thumb);  //缩略图
		web.setDescription(mClassRoomDetail.getTitle());//描述
		new ShareAction(DiscoverClassDetailActivity.this)
				.withMedia(web)
				.setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,
						SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(shareListener).open();
	}

	/**
	 * Shows a toast when sharing succeeds, fails or is cancelled. onStart does nothing.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.toastTip("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.toastTip("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.toastTip("分享取消");
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to UMShareAPI so that the share SDK can finish and report to
		// shareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	

}
