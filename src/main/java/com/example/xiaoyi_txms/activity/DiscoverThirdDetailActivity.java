/*
 * Shows the detail page of one third-party item and lets the user collect it or share it. initData
 * reads the item from the intent extras and getDataInfo fetches its details on an OkHttp
 * background thread. The parsed result is stored in mThrPartyDetail, and then a message is posted
 * to mHandler, which fills in the views on the thread that owns the handler. btnClick and
 * onClickRightMuneIb read the same mThrPartyDetail and do nothing until it is loaded. The collect
 * request reports back to the same handler, which keeps the collect icon and the stored state in
 * step.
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
import com.example.xiaoyi_txms.activity.po.ThrPartyDetail;
import com.example.xiaoyi_txms.activity.po.Thr_party;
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

public class DiscoverThirdDetailActivity extends BaseActivityNew {

	private OkHttpClient mOkHttpClient;

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.content)
	private TextView content;

	@ViewInject(R.id.shoucang)
	private ImageButton shoucang;

	@ViewInject(R.id.image)
	private ImageView image;

	private Thr_party mParty;
	private ThrPartyDetail mThrPartyDetail;

	/**
	 * Created while the activity is constructed, so it runs on that thread's looper; background
	 * callbacks post here instead of touching views directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent only after a successful fetch; the null check also covers a detail that Gson
			// could not fill.
			case 201:
				if (mThrPartyDetail != null) {
					ImageUtil.imageLoad(mThrPartyDetail.getImagepath(), image, MyApplication.options);
					content.setText(mThrPartyDetail.getContent());
					title.setText(mThrPartyDetail.getTitle());
					alabSetTitle(mThrPartyDetail.getTitle());
					// The literal "collected" picks the filled icon; any other value, including
					// null, shows the empty one.
					if ("collected".equals(mThrPartyDetail.getIs_collect())) {
						shoucang.setBackgroundResource(R.drawable.thq_sch);
					} else {
						shoucang.setBackgroundResource(R.drawable.thq_sc);
					}
				}

				break;

			// Only an obj whose text is "200" flips the state, so the icon and is_collect change
			// together and the next click sends the opposite action.
			case 2000:
				if ("200".equals(msg.obj.toString())) {
					if ("collected".equals(mThrPartyDetail.getIs_collect())) {
						shoucang.setBackgroundResource(R.drawable.thq_sc);
						mThrPartyDetail.setIs_collect("uncollect");

					} else {
						shoucang.setBackgroundResource(R.drawable.thq_sch);
						mThrPartyDetail.setIs_collect("collected");

					}
				}
				break;
			}
			// Runs for every message, including what 0 from failures, which matches no case and
			// only closes the progress dialog.
			MyProDialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_discover_detail_third);
		alabSetBtnRightIv(R.drawable.yhyw_fx);
		x.view().inject(this);
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
		initData();
	}

	/**
	 * The client is created here because getDataInfo and the collect click both use it; without
	 * extras the activity finishes and sends no request.
	 */
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		Intent mIntent = getIntent();
		if (mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			if (mBundle != null) {
				mParty = (Thr_party) mBundle.get("thr_party");
				MyProDialog.show(true);
				getDataInfo();
			} else
				finish();
		} else
			finish();
	}

	/**
	 * 查询第三方详情
	 */
	private void getDataInfo() {
		// For an item with id 42 and a user id of 7, this sends ?party_id=42&visitor_id=7.
		String urlString = APIInterface.getThrPartyDetailUrl + "?party_id=" + mParty.getId() + "&visitor_id=" + MyApplication.getInstance().getUserid();
		LogUtil.i("TAG", "url:" + urlString);
		Request request = new Request.Builder()
				.url(urlString).get().build();
		Call call = mOkHttpClient.newCall(request);
		// OkHttp runs these callbacks off the main thread, so results go to mHandler.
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
			public void onResponse(Call call, Response response) throws IOException {
				String jsonData = response.body().string();

				System.out.println("jsonData:" + jsonData);
				JSONObject jObject;
				try {
					jObject = new JSONObject(jsonData);
					System.out.println("jObject" + jObject);
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					// Any code other than "200" shows erro_message and sends what 0; a reply
					// missing either key throws JSONException and also sends what 0.
					if ("200".equals(erro_code)) {
						jObject.getJSONObject("result");

						Gson gson = new Gson();
						Type type = new TypeToken<ThrPartyDetail>() {
						}.getType();
						// The field is set before the 201 message is sent, so the handler finds it
						// already filled.
						mThrPartyDetail = gson.fromJson(jObject.get("result").toString(), type);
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
				MyProDialog.dismiss();
			}
		});
	}

	private void initView() {

	}

	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		switch (v.getId()) {
		// Returns at once when the visitor-login check is true or the details are still loading.
		case R.id.shoucang:
			if (MyApplication.getInstance().isVisitorsToLogin())
				return;
			// details not loaded yet
			if (mThrPartyDetail == null)
				return;
			// Asks for the opposite of the current state: "collected" sends 0 (uncollect) and
			// anything else sends 1 (collect).
			int is_collection = 0;
			if ("collected".equals(mThrPartyDetail.getIs_collect())) {
				is_collection = 0;
			} else {
				is_collection = 1;
			}
			String url = APIInterface.getThrPartyCollectUrl + "?party_id=" + mThrPartyDetail.getId() + "&visitor_id=" + MyApplication.getInstance().getUserid();
			// mHandler is passed so the reply can arrive as the 2000 case in handleMessage.
			SendInfo.operating(mOkHttpClient, mHandler, url, is_collection);
			break;
		}
	}

	@Override
	protected void onClickRightMuneIb() {
		super.onClickRightMuneIb();
		// details not loaded yet
		if (mThrPartyDetail == null)
			return;
		// The link comes from the loaded detail and the item title becomes the description; the
		// fixed title and logo apply to every share.
		UMWeb web = new UMWeb(mThrPartyDetail.getShare_url());
		web.setTitle("投行秘书");// 标题
		UMImage thumb = new UMImage(this, R.drawable.mydl_logo);
		web.setThumb(thumb); // 缩略图
		web.setDescription(mThrPartyDetail.getTitle());// 描述

		new ShareAction(DiscoverThirdDetailActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener).open();

	}

	private UMShareListener shareListener = new UMShareListener() {

		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA share_media) {

			ToastUtils.toastTip("分享成功");

		}

		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			ToastUtils.toastTip("分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			ToastUtils.toastTip("分享取消");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the sharing SDK so it can finish a pending share and report to
		// shareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
