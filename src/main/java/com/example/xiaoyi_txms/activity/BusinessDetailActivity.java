/*
 * Shows one business listing, loaded by an id passed in the starting Intent, and lets the user
 * collect, follow, befriend, call, message or report on it. onCreate builds the view, then
 * initData reads business_id, and getBusinessInfo sends an OkHttp GET for the listing. The request
 * callback runs off the main thread, so it only parses the reply into mBusinessinfo and posts a
 * code to mHandler, and mHandler makes every view update on the main thread. Code 201 fills the
 * screen, code 0 shows an error toast, and code 2000 flips the follow or collect icon.
 * mBusinessinfo stays null until the first successful load, so most button actions check it first.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.TAGFlowLayout;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Businessinfo;
import com.example.xiaoyi_txms.activity.po.LeaveMessage;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BusinessDetailActivity extends BaseActivityNew {

	@ViewInject(R.id.business_details) private TextView business_details;
	@ViewInject(R.id.nickname) private TextView nickname;
	@ViewInject(R.id.sex) private TextView sex;
	@ViewInject(R.id.incompany) private TextView incompany;
	@ViewInject(R.id.mobile) private TextView mobile;
	@ViewInject(R.id.lixi) private TextView lixi;
	@ViewInject(R.id.lixi2) private TextView lixi2;
	@ViewInject(R.id.rongzi_price) private TextView rongzi_price;
	@ViewInject(R.id.rongzi_price2) private TextView rongzi_price2;
	@ViewInject(R.id.nianxian) private TextView nianxian;
	@ViewInject(R.id.nianxian2) private TextView nianxian2;
	@ViewInject(R.id.project_title) private TextView project_title;
	@ViewInject(R.id.project_title2) private TextView project_title2;
	@ViewInject(R.id.type_name) private TextView type_name;
	@ViewInject(R.id.time_tv) private TextView time_tv;
	
	@ViewInject(R.id.add_friend) private ImageButton add_friend;
	@ViewInject(R.id.guanzhu) private ImageButton guanzhu;
	@ViewInject(R.id.collect_iv) private ImageView collect_iv;
	@ViewInject(R.id.message_lay) private LinearLayout message_lay;
	@ViewInject(R.id.publishers_info) private LinearLayout publishers_info;
	
	/**
	 * Flow layout that holds one inflated tag view per business attribute; looked up in initView.
	 */
	private TAGFlowLayout tag;
	private LayoutInflater inflater;
	/**
	 * Shared wrap-content params reused for every tag view added in case 201.
	 */
	private ViewGroup.MarginLayoutParams lp;
	
	private OkHttpClient mOkHttpClient;
	
	/**
	 * Read from the Intent extras and used for the fetch; also passed to the message and complaint
	 * screens, so those two actions work before the detail loads.
	 */
	private String business_id;
	
	/**
	 * Null until a reply with erro_code "200" is parsed; it is set on the OkHttp thread and read
	 * in mHandler and btnClick.
	 */
	private Businessinfo mBusinessinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_business_detail);
		// Fills the @ViewInject fields; must run after alabSetContentView so the views exist.
		x.view().inject(this);
		hideSelfActionBar();
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		// initView runs before initData so tag is set before any reply can reach the handler.
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, not only once, so the publisher block follows the current
		// visitor state whenever the user returns to this screen.
		if(MyApplication.getInstance().isVisitors()){
			publishers_info.setVisibility(View.GONE);
		}else{
			publishers_info.setVisibility(View.VISIBLE);
		}
	}
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		inflater = LayoutInflater.from(this);
		lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// With no Intent or no extras there is no id to load, so the screen closes at once.
		Intent mIntent = getIntent();
		if (mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			if (mBundle != null) {
				business_id = mBundle.getString("business_id");
				getBusinessInfo();
			} else {
				finish();
			}
		} else {
			finish();
		}
		
	}

	/**
	 * Shows the progress dialog and sends a GET built as base url + "?business_id=12&user_id=7"
	 * for id 12 and user 7; both values are appended as they are.
	 */
	private void getBusinessInfo() {
		MyProDialog.show(true);
		String url = APIInterface.getBusinessinfoUrl ;
		url = url + "?business_id=" + business_id+"&user_id="+MyApplication.getInstance().getUserid();
		LogUtil.i("TAG", "url:" + url);
		Request request = new Request.Builder().url(url).get().build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				// A failure posts code 0 so the toast is shown on the main thread.
				if(mHandler != null){
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				LogUtil.i("TAG", "get ad url fail!");	
				MyProDialog.dismiss();
			}

			@Override
			public void onResponse(Call arg0, Response response)
					throws IOException {
				String content = response.body().string();
				System.out.println("jsonData:" + content);
				try {
					JSONObject jObject = new JSONObject(content);
					System.out.println("jObject" + jObject);
					// getString throws JSONException if either key is absent; that lands in the
					// outer catch and posts 0.
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					// erro_code is compared as text, so only the exact string "200" counts as
					// success.
					if ("200".equals(erro_code)) {
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<Businessinfo>() {
							}.getType();
							// The "result" object is read back as a string and parsed by Gson into
							// Businessinfo.
							mBusinessinfo = gson.fromJson(jObject.getString("result"), type);
							LogUtil.i("aa:"+mBusinessinfo.toString());
							LogUtil.i("bb:"+mBusinessinfo.getLeave_message());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								mHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							LogUtil.i("asy gson result " + e.getMessage());
						}
					} else {
						ToastUtils.mesToastTip(erro_message);
						if(mHandler != null){
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					LogUtil.i("get yewu JSONException" + e.getMessage());
					if(mHandler != null){
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
				}
				// Reached on every path through onResponse, whatever message was posted.
				MyProDialog.dismiss();
			}
		});
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. Code 200 does nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {	
			switch (msg.what) {
			case 0:
				ToastUtils.toastTip("获取数据异常");
				break;
			case 2000:
				// arg1 values 1 and 3 are the codes btnClick passes to SendInfo.operating for
				// follow and collect; code 2 (add friend) has no branch here, so its icon is left
				// unchanged.
				if(msg.arg1 == 1){// guanzhu
					if("unlisten".equals(mBusinessinfo.getListen_status())){
						guanzhu.setBackgroundResource(R.drawable.wdgz_qx);
						mBusinessinfo.setListen_status("listened");
						
					}else{
						guanzhu.setBackgroundResource(R.drawable.pt_gz);
						mBusinessinfo.setListen_status("unlisten");
					}
				}else if(msg.arg1 == 3){//  shoucang
					if("uncollect".equals(mBusinessinfo.getCollect_status())){
						collect_iv.setBackgroundResource(R.drawable.pt_sch);
						mBusinessinfo.setCollect_status("collect");
						
					}else{
						mBusinessinfo.setCollect_status("uncollect");
						collect_iv.setBackgroundResource(R.drawable.pt_sck);
					}
				}
				break;
			case 201:
				String[] tagStrings = mBusinessinfo.getBusinessattribute();
				// Old tags are removed first so a reload after a new message does not duplicate
				// them.
				tag.removeAllViews();
				for (int j = 0; j < tagStrings.length; j++) {
					View mView2 =inflater.inflate(R.layout.lv_textview_item, null);
		            TextView mTextView = (TextView) mView2.findViewById(R.id.tv_tag);
		            mTextView.setText(tagStrings[j]);
		            tag.addView(mView2, lp);
				}
				// Money, rate and deadline get unit suffixes: money 50, rate 8 and deadline 3 show
				// as "50万", "8%" and "3年".
				LogUtil.i("TAG","rongzi_price:" + mBusinessinfo.getMoney()+"万");
				time_tv.setText(mBusinessinfo.getCreate_time());
				rongzi_price.setText(mBusinessinfo.getMoney()+"万");
				rongzi_price2.setText(mBusinessinfo.getMoney()+"万");
				lixi.setText(mBusinessinfo.getInterest_rate()+"%");
				lixi2.setText(mBusinessinfo.getInterest_rate()+"%");
				nianxian.setText(mBusinessinfo.getDeadline()+"年");
				nianxian2.setText(mBusinessinfo.getDeadline()+"年");
				project_title.setText(mBusinessinfo.getCompany_name());
				project_title2.setText(mBusinessinfo.getBusiness_summary());
				type_name.setText(mBusinessinfo.getType_name());
				business_details.setText(mBusinessinfo.getBusiness_details());
				nickname.setText("姓名："+mBusinessinfo.getNickname());
				sex.setText(mBusinessinfo.getSex());
				mobile.setText(mBusinessinfo.getMobile());
				incompany.setText(mBusinessinfo.getUser_company_name());
				// Any status other than the exact strings uncollect, unlisten and is_friend, null
				// included, selects the other icon.
				if("uncollect".equals(mBusinessinfo.getCollect_status())){
					collect_iv.setBackgroundResource(R.drawable.pt_sck);
				}else{
					collect_iv.setBackgroundResource(R.drawable.pt_sch);
				}
				if("unlisten".equals(mBusinessinfo.getListen_status())){
					guanzhu.setBackgroundResource(R.drawable.pt_gz);
				}else{
					guanzhu.setBackgroundResource(R.drawable.wdgz_qx);
				}
				if("is_friend".equals(mBusinessinfo.getFriend_status())){
					add_friend.setBackgroundResource(R.drawable.wdhy_qxhy);
				}else{
					add_friend.setBackgroundResource(R.drawable.pt_hy);
				}
				
				// Cleared first for the same reason as the tags; a null list leaves the area
				// empty.
				message_lay.removeAllViews();
				if(mBusinessinfo.getLeave_message() != null){
					List<LeaveMessage> mLeaveMessages = mBusinessinfo.getLeave_message();
					for(int i=0;i<mLeaveMessages.size();i++){
						LeaveMessage mLeaveMessage = mLeaveMessages.get(i);
						View mView =inflater.inflate(R.layout.item_msg, null);
						TextView msg_info = (TextView) mView.findViewById(R.id.msg_info);
						msg_info.setText(mLeaveMessage.getContent());
						message_lay.addView(mView);
					}
				}
				
				
				break;

			case 200:

				break;
			}
			// Runs for every message, so the dialog from getBusinessInfo closes even on code 0.
			MyProDialog.dismiss();
		}
	};
	

	private void initView() {
		tag = (TAGFlowLayout)findViewById(R.id.tag_lay);
	}
	
	@Override
	public void btnClick(View v) {
		// super.btnClick runs first for every click; ids not listed below fall to default.
		super.btnClick(v);
		switch (v.getId()) {
		case R.id.shoucang: // 项目收藏
			// A visitor is sent to log in instead of sending the request. Nothing is done until the
			// detail has loaded.
			if (mBusinessinfo != null && !MyApplication.getInstance().isVisitorsToLogin()) {
				String urlStr = APIInterface.collectUrl;
				urlStr = urlStr + "?user_id="
						+ MyApplication.getInstance().getUserid()
						+ "&business_id=" + mBusinessinfo.getId();
				SendInfo.operating(mOkHttpClient, mHandler, urlStr, 3);
			}
			break;
		// Opens the message screen with request code 201; onActivityResult reloads the detail when
		// that screen returns result 200.
		case R.id.liuyan:// 项目留言
			if (!MyApplication.getInstance().isVisitorsToLogin()) {
				Intent mIntent = new Intent(this, SendContentActivity.class);
				mIntent.putExtra("idStr", business_id);
				mIntent.putExtra("fromString","business");
				startActivityForResult(mIntent, 201);
			}
			break;
		case R.id.call_tel:// 拨打号码
			if (mBusinessinfo != null && !MyApplication.getInstance().isVisitorsToLogin()) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mBusinessinfo.getTel()));
				startActivity(intent);
			}
			break;
		case R.id.back_ib:
			finish();
			break;
		case R.id.add_friend://加为好友
			// Follow and add friend need the publisher id, so they wait for the detail to load;
			// both are refused when the publisher is the current user.
			if(mBusinessinfo == null){
				break;
			}else if(MyApplication.getInstance().getUserid().equals(mBusinessinfo.getPublisher_id())){
				ToastUtils.toastTip("自己不能添加自己为好友");
			}else{
				String urlStr = APIInterface.applyUrl;
				urlStr += "?applyer_id="+MyApplication.getInstance().getUserid()+"&friend_id="+mBusinessinfo.getPublisher_id();
				SendInfo.operating(mOkHttpClient, mHandler, urlStr,2);
			}
			break;
		case R.id.guanzhu://关注
			if(mBusinessinfo == null){
				break;
			}else if(MyApplication.getInstance().getUserid().equals(mBusinessinfo.getPublisher_id())){
				ToastUtils.toastTip("自己不能关注自己");
			}else{
				String urlStr = APIInterface.followingUrl;
				urlStr += "?visitor_id="+MyApplication.getInstance().getUserid()+"&following_id="+mBusinessinfo.getPublisher_id();
				SendInfo.operating(mOkHttpClient, mHandler, urlStr,1);
			}
			break;
		// Reporting needs only business_id, so like messaging it works before the detail loads,
		// but it is started without a request code.
		case R.id.tousu://投诉
			if (!MyApplication.getInstance().isVisitorsToLogin()) {
				Intent mIntent = new Intent(this, SendContentAndPicActivity.class);
				mIntent.putExtra("business_id", business_id);
				mIntent.putExtra("from", "tousu");
				startActivity(mIntent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 201 comes from the liuyan action; a result of 200 triggers a full reload,
		// which also rebuilds the message list.
		if (requestCode==201&&resultCode==200) {
			getBusinessInfo();
		}
	}
}
