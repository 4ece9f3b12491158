/*
 * Shows the signed-in user's contacts screen: a GET request with the current user id and method
 * random_recommend is sent in the background, its JSON is parsed into a list of RecommendContacts
 * and two groups of six counters, and a main-thread Handler then builds the rows and fills the
 * counter text views. The OkHttp callback only writes fields and posts message 201 on success or 0
 * on failure; the Handler reads those fields afterwards. initData must run before getInfo because
 * it creates the client, the list and the inflater that both sides use. btnClick opens
 * RenMaiListActivity with a "from" code from 1 to 12, chosen by the clicked view.
 */
package com.example.xiaoyi_txms.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.RecommendContacts;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//我的人脉

@SuppressLint("HandlerLeak")
public class MyRenMaiActivity extends BaseActivityNew {

	/**
	 * Shows the sum of the six first-group counters in parentheses; the views below show each
	 * counter alone.
	 */
	@ViewInject(R.id.first_total)
	private TextView first_total;

	@ViewInject(R.id.bank1tv)
	private TextView bank1tv;

	@ViewInject(R.id.zhengjuan1tv)
	private TextView zhengjuan1tv;

	@ViewInject(R.id.trust1tv)
	private TextView trust1tv;

	@ViewInject(R.id.fund1tv)
	private TextView fund1tv;
	@ViewInject(R.id.thrparty1tv)
	private TextView thrparty1tv;
	@ViewInject(R.id.other1tv)
	private TextView other1tv;

	/**
	 * Same as first_total, but for the sec_stage_count counters.
	 */
	@ViewInject(R.id.second_total)
	private TextView second_total;
	@ViewInject(R.id.bank2tv)
	private TextView bank2tv;

	@ViewInject(R.id.zhengjuan2tv)
	private TextView zhengjuan2tv;

	@ViewInject(R.id.trust2tv)
	private TextView trust2tv;

	@ViewInject(R.id.fund2tv)
	private TextView fund2tv;
	@ViewInject(R.id.thrparty2tv)
	private TextView thrparty2tv;
	@ViewInject(R.id.other2tv)
	private TextView other2tv;

	// for 人脉
	private List<RecommendContacts> mRecommendContacts;

	@ViewInject(R.id.tuijian)
	private LinearLayout tuijian;
	/**
	 * Created in initData and used only by handler case 201 to inflate one item_friend row per
	 * contact.
	 */
	private LayoutInflater inflater;

	/**
	 * First-group counters, filled from result.fir_stage_count. They start at 0 and keep their
	 * last values if that object or one of its keys is missing.
	 */
	private int bank1 = 0;
	private int bonk1 = 0;
	private int trust1 = 0;
	private int fund1 = 0;
	private int thrparty1 = 0;
	private int other1 = 0;

	/**
	 * Second-group counters, filled from result.sec_stage_count in the same way.
	 */
	private int bank2 = 0;
	private int bonk2 = 0;
	private int trust2 = 0;
	private int fund2 = 0;
	private int thrparty2 = 0;
	private int other2 = 0;

	/**
	 * One client per activity instance, created in initData before getInfo enqueues its call.
	 */
	private OkHttpClient mOkHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_my_ren_mai);
		x.view().inject(this); // 注入view和事件
		alabSetTitle("我的人脉");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		initView();
		initData();
	}

	private void initData() {
		mOkHttpClient = new OkHttpClient();
		mRecommendContacts = new ArrayList();
		inflater = LayoutInflater.from(this);
		// 请求“人脉”数据
		getInfo();

	}

	private void getInfo() {
		MyProDialog.show(true);
		// For user id 42 the URL is the base contacts URL followed by
		// ?user_id=42&method=random_recommend.
		String urlString = APIInterface.memberGetContactsUrl + "?user_id="
				+ MyApplication.getInstance().getUserid()
				+ "&method=random_recommend";
		LogUtil.i("TAG", "url:" + urlString);
		final Request request = new Request.Builder().url(urlString).get()
				.build();
		Call call = mOkHttpClient.newCall(request);
		// The callbacks run on an OkHttp worker thread, so they touch no views and hand the UI
		// work to mHandler.
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				MyProDialog.dismiss();
				LogUtil.i("TAG", "get id url fail!");
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String errorString = "";
				String erro_code = "";
				// This reads the whole body as text for any HTTP status. A body that is not JSON
				// fails in the JSONObject constructor and ends in the outer catch, which posts 0.
				String jsonData = response.body().string();
				System.out.println("jsonData:"+jsonData);
				try {
					JSONObject jObject = new JSONObject(jsonData);

					System.out.println("jObject" + jObject);
					// getString throws if erro_message or erro_code is absent. The outer catch
					// then posts 0 instead of 201.
					errorString = jObject.getString("erro_message");
					erro_code = jObject.getString("erro_code");

					if ("200".equals(erro_code)) {
						JSONObject jObject2 = jObject.getJSONObject("result");
						// 人脉数据
						try {
						    // A missing random_recommend array throws JSONException, not
						    // JsonSyntaxException. It skips the inner catch and reaches the outer
						    // one, so the counters are not read and 0 is posted.
						    JSONArray jar = jObject2.getJSONArray("random_recommend");

						if (mRecommendContacts == null) {
							mRecommendContacts = new ArrayList<RecommendContacts>();
						}
						Gson gson = new Gson();
						// The token describes a single element. The loop below turns each array
						// entry back into a string and parses it alone, so one bad entry stops the
						// loop while earlier entries stay added.
						Type type = new TypeToken<RecommendContacts>() {
						}.getType();

							for (int i = 0; i < jar.length(); i++) {
								RecommendContacts mRecommendContact = gson
										.fromJson(jar.get(i).toString(), type);
								LogUtil.i("get  mRecommendContacts"+mRecommendContacts.toString());
								mRecommendContacts.add(mRecommendContact);
							}
							LogUtil.i("get  mRecommendContacts"+mRecommendContacts.size());
						} catch (JsonSyntaxException e) {
							LogUtil.i("get mRecommendContacts JSONException"
									+ e.getMessage());

						}

						// 累计
						try {
						// This block and the next each have their own catch, so a missing stage
						// object leaves only its own six counters unchanged and 201 is still
						// posted.
						JSONObject jObFirst = jObject2
								.getJSONObject("fir_stage_count");
						bank1 = jObFirst.getInt("bank");
						bonk1 = jObFirst.getInt("bonk");
						trust1 = jObFirst.getInt("trust");
						fund1 = jObFirst.getInt("fund");
						thrparty1 = jObFirst.getInt("thrparty");
						other1 = jObFirst.getInt("other");
						
						}catch(Exception e){
							LogUtil.i("get fir_stage_count JSONException"+e.getMessage());
						}
						
						
						
						try {
						JSONObject jObSecond = jObject2
								.getJSONObject("sec_stage_count");
						bank2 = jObSecond.getInt("bank");
						bonk2 = jObSecond.getInt("bonk");
						trust2 = jObSecond.getInt("trust");
						fund2 = jObSecond.getInt("fund");
						thrparty2 = jObSecond.getInt("thrparty");
						other2 = jObSecond.getInt("other");
						}catch(Exception e){
							LogUtil.i("get sec_stage_count JSONException"+e.getMessage());
						}
						
						// 201 is posted only on the "200" path, after the list and both counter
						// groups have been written, so the handler reads complete data.
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 201;
							mHandler.sendMessage(msg);
						}

					} else {
						// 错误提示
						ToastUtils.mesToastTip(errorString);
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

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread. As a field initializer it exists before onCreate, so
	 * the callbacks' null checks pass.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000: {
				// Finishes the activity only when obj reads "200" and arg2 is 2; any other 2000
				// message just dismisses the dialog.
				if ("200".equals(msg.obj.toString()) && 2 == msg.arg2) {
					finish();
				}
			}
				break;
			case 201: {
				// 显示人脉列表
				for (int i = 0; i < mRecommendContacts.size(); i++) {
					final RecommendContacts mRecommendContact = mRecommendContacts
							.get(i);
					// Each row is inflated without a parent and attached to tuijian at the end of
					// the loop.
					View mView = inflater.inflate(R.layout.item_friend, null);
					ImageView head_default = (ImageView) mView
							.findViewById(R.id.head_default);
					ImageView right_iv = (ImageView) mView
							.findViewById(R.id.right_iv);
					TextView nick_name = (TextView) mView
							.findViewById(R.id.nick_name);
					TextView myCompany = (TextView) mView
							.findViewById(R.id.myCompany);
					ImageUtil.imageLoad(mRecommendContact.getMavatar(),
							head_default, MyApplication.options_head);
					nick_name.setText(mRecommendContact.getNick_name() + " "
							+ mRecommendContact.getCompany_duties());
					myCompany.setText(mRecommendContact.getCompany_name());

					// The row's right-hand image is hidden for recommendation rows.
					right_iv.setVisibility(View.GONE);
					// The user id is kept as the row tag, so the listener reads it from the
					// clicked view and passes it as the "user_id" extra.
					mView.setTag(mRecommendContact.getUser_id());
					mView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(MyRenMaiActivity.this,
									DiscoverDetail0Activity.class);
							mIntent.putExtra("user_id", v.getTag().toString());
							mIntent.putExtra("from", "dynamic");
							startActivity(mIntent);

						}
					});

					tuijian.addView(mView);
				}

				// 累计
				first_total.setText("(" + (bank1 + bonk1 + trust1 + fund1 + thrparty1 + other1) + ")");
				// Each counter is shown in parentheses, e.g. bank1 = 3 gives "(3)".
				bank1tv.setText("(" + bank1 + ")");
				zhengjuan1tv.setText("(" + bonk1 + ")");
				trust1tv.setText("(" + trust1 + ")");
				fund1tv.setText("(" + fund1 + ")");
				thrparty1tv.setText("(" + thrparty1 + ")");
				other1tv.setText("(" + other1 + ")");
				
				// With bank2 = 4, bonk2 = 1 and the rest 0, the total reads "(5)".
				second_total.setText("(" + (bank2 + bonk2+ trust2 + fund2+ thrparty2 + other2) + ")");
				bank2tv.setText("(" + bank2 + ")");
				zhengjuan2tv.setText("(" + bonk2 + ")");
				trust2tv.setText("(" + trust2 + ")");
				fund2tv.setText("(" + fund2 + ")");
				thrparty2tv.setText("(" + thrparty2 + ")");
				other2tv.setText("(" + other2 + ")");

			}
				break;
			default:
				break;
			}
			// Runs after every message, including 0 and unknown codes, so every path that posts a
			// message also closes the dialog opened in getInfo.
			MyProDialog.dismiss();
			return;
		}

	};

	// 初始化控件
	private void initView() {

	}

	// 控件响应事件
	@Override
	public void btnClick(View view) {
		// The base handling runs first. Ids not listed below then fall through the switch without
		// opening anything.
		super.btnClick(view);
		Intent mIntent;
		switch (view.getId()) {
		case R.id.bank:
			mIntent = new Intent(this, RenMaiListActivity.class);
			// Ids without a suffix send codes 1 to 6 and ids ending in 2 send codes 7 to 12, in
			// the order bank, zhengjuan, xintuo, jijingongsi, sanfanglicai, qitajigou.
			mIntent.putExtra("from",1);
			startActivity(mIntent);
			break;

		case R.id.zhengjuan:
			mIntent = new Intent(this, RenMaiListActivity.class);
			mIntent.putExtra("from",2);
			startActivity(mIntent);
			break;
		case R.id.xintuo:
			mIntent = new Intent(this, RenMaiListActivity.class);
			mIntent.putExtra("from",3);
			startActivity(mIntent);
			break;
		case R.id.jijingongsi:
			mIntent = new Intent(this, RenMaiListActivity.class);
			mIntent.putExtra("from",4);
			startActivity(mIntent);
			break;
		case R.id.sanfanglicai:
			mIntent = new Intent(this, RenMaiListActivity.class);
			mIntent.putExtra("from",5);
			startActivity(mIntent);
			break;
		case R.id.qitajigou:
			mIntent = new Intent(this, RenMaiListActivity.class);
			mIntent.putExtra("from",6);
			startActivity(mIntent);
			break;
		case R.id.bank2:
			mIntent = new Intent(this, RenMaiListActivity.class);
			mIntent.putExtra("from",7);
			startActivity(mIntent);
			break;
		case R.id.zhengjuan2:
			mIntent = new Intent(this, RenMaiListActivity.class);
			mIntent.putExtra("from",8);
			startActivity(mIntent);
			break;
		case R.id.xintuo2:
			mIntent = new Intent(this, RenMaiListActivity.class);
			mIntent.putExtra("from",9);
			startActivity(mIntent);
			break;
		case R.id.jijingongsi2:
			mIntent = new Intent(this, RenMaiListActivity.class);
			mIntent.putExtra("from",10);
			startActivity(mIntent);
			break;
		case R.id.sanfanglicai2:
			mIntent = new Intent(this, RenMaiListActivity.class);
			mIntent.putExtra("from",11);
			startActivity(mIntent);
			break;
		case R.id.qitajigou2:
			mIntent = new Intent(this, RenMaiListActivity.class);
			mIntent.putExtra("from",12);
			startActivity(mIntent);
			break;

		}
	}
}
