/*
 * Runs a VIP recharge screen: the user picks a VIP tier, business sectors and a payment method,
 * and the pay button starts a chain of three network requests. initData fetches tier prices and
 * ids, rechargeCommit creates an order, and rechargePay fetches a payment string that toAlipay
 * hands to the Alipay SDK. Each OkHttp callback runs off the main thread and sends a numbered
 * message to mHandler, which updates the UI or starts the next step; the Alipay result goes back
 * through mHandlerPay. The steps share the fields id1/id2, prices, order_id, select, vipType and
 * payType.
 */
package com.example.xiaoyi_txms.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.po.AuthResult;
import com.example.xiaoyi.po.PayResult;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description   : 充值
 */
public class RechargeActivity extends BaseActivityNew {

	/**
	 * Created in initData and reused by rechargeCommit and rechargePay, so initData must run
	 * before either of them.
	 */
	private OkHttpClient mOkHttpClient;
	
	private TextView vip_type;// VIP类型
	private TextView pay_monry;
	private ImageButton vip_pt;
	private ImageButton vip_gj;
	private ImageButton yewu1btn;
	private ImageButton yewu2btn;
	private ImageButton yewu3btn;
	private ImageButton yewu4btn;
	private ImageButton yewu5btn;
	private ImageButton yewu6btn;
	private ImageView weixin_iv;
	private ImageView zhifubao_iv;
	private ImageView wangyin_iv;
	
	/**
	 * Also controls sector toggling: btnClick calls operate only when vipType is not 1, so in tier
	 * 1 all six sectors stay selected.
	 */
	private int vipType = 1;// VIP类型(0-普通vip 1-高级vip)
	/**
	 * Picks the payment form value in rechargeCommit and the branch taken on message 203; only 2
	 * reaches toAlipay.
	 */
	private int payType = 1;// 支付方式(1-微信 2-支付宝 3-网银)
	private int yewu1 = 1;// 业务板块
	private int yewu2 = 1;
	private int yewu3 = 1;
	private int yewu4 = 1;
	private int yewu5 = 1;
	private int yewu6 = 1;
	private int selectCount = 0;// 选中的业务板块个数
	
	/**
	 * These defaults are shown until the price response overwrites them; id1 and id2 become the
	 * goods_id posted in rechargeCommit.
	 */
	private String vipPrice1 = "108";//普通VIP价格
	private String id1 = "1";
	private String vipPrice2 = "188";//高级VIP价格
	private String id2 = "2";
	/**
	 * Set from the order-creation response and appended as a query parameter by rechargePay.
	 */
	private String order_id = "";
	private String order_no = "";
	
	/**
	 * Selected sector numbers "1" to "6" as strings, kept in the order they were picked; operate
	 * relies on that order to evict the oldest entry, and rechargeCommit joins the list with
	 * commas.
	 */
	private List<String> select = new ArrayList<String>();
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandlerPay = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.toastTip("支付成功");
				} else {
					if (TextUtils.equals(resultStatus, "6001")) {
						ToastUtils.toastTip("支付取消");
					} else if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.toastTip("支付处理中，以最终支付结果为准！");
					} else {
						ToastUtils.toastTip("支付失败");
					}
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					ToastUtils.toastTip("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
				} else {
					// 其他状态值则为授权失败
					ToastUtils.toastTip("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
				}
				break;
			}
			default:
				break;
			}
			// Runs after every message, including unknown what codes.
			MyProDialog.dismiss();
		};
	};
	
	/**
	 * Switches network results back onto the handler's thread: 201 means prices loaded, 202 means
	 * order created, 203 carries the payment string, and 0 or any other code just falls to the
	 * dismissal at the end.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2000:
				if("200".equals(msg.obj.toString())){
				}
				break;
			case 201:
				// Shows the tier-1 price because vipType starts at 1; for example goods_money
				// "199" displays "￥199".
				pay_monry.setText("￥" + vipPrice2);// 初始化高级vip价格
				break;
			case 202:
				// order_id has just been stored, so the next request in the chain can be made.
				rechargePay();
				break;
			case 203: {
				String resultPay = msg.obj.toString();
				// Only Alipay is acted on; the other payment types just close the dialog.
				switch (payType) {
				case 1:// 微信
					break;
				case 2:// 支付宝
					toAlipay(resultPay);
					break;
				case 3:
					break;
				}
				
				MyProDialog.dismiss();
				// Returns early because the dialog was already dismissed above.
				return;
			}
			default:
				break;
			}
			MyProDialog.dismiss();
		}
		// payV2 blocks until the payment finishes, so it runs on a new thread, and its result map
		// is posted to mHandlerPay as SDK_PAY_FLAG.
		private void toAlipay(final String resultPay) {
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(RechargeActivity.this);
					Map<String, String> result = alipay.payV2(resultPay, true);
					Log.i("msp", result.toString());

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandlerPay.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_recharge);
		alabSetTitle("充值");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		// initView has to come first, because message 201 and the click handlers write to the
		// views it looks up.
		initView();
		initData();
	}

	/**
	 * Description   : 数据初始化
	 */
	private void initData() {
		// Prefills all six sectors to match the default tier 1.
		select.add("1");
		select.add("2");
		select.add("3");
		select.add("4");
		select.add("5");
		select.add("6");
		mOkHttpClient = new OkHttpClient();
		MyProDialog.show(true);
		String urlString = APIInterface.getvippriceUrl;
		LogUtil.i("TAG", "url:" + urlString);
		Request request = new Request.Builder().url(urlString).get().build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				LogUtil.i("TAG", "get vip price fail!");
				MyProDialog.dismiss();
			}

			@Override
			public void onResponse(Call call, final Response response)
					throws IOException {
				String content = response.body().string();
				System.out.println("jsonData:" + content);
				try {
					JSONObject jObject = new JSONObject(content);
					System.out.println("jObject" + jObject);
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					if ("200".equals(erro_code)) {
						JSONArray jar = jObject.getJSONArray("result");
						// Any item whose goods_name is not the 普通VIP literal is treated as tier 2,
						// and if there are several, the last one wins. Example: [{普通VIP, id 3,
						// 99}, {高级VIP, id 4, 199}] gives id1=3, vipPrice1=99, id2=4,
						// vipPrice2=199.
						for (int i=0; i<jar.length(); i++) {
							JSONObject jObject2 = jar.getJSONObject(i);
							if ("普通VIP".equals(jObject2.getString("goods_name"))) {
								id1 = jObject2.getString("id");
								vipPrice1 = jObject2.getString("goods_money");
							} else {
								id2 = jObject2.getString("id");
								vipPrice2 = jObject2.getString("goods_money");
							}
						}

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 201;
							mHandler.sendMessage(msg);
						}
					} else {
						// For a non-200 erro_code, the server's message is shown and code 0 is
						// sent so the handler dismisses the dialog.
						ToastUtils.mesToastTip(erro_message);
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					LogUtil.i("get vip price JSONException" + e.getMessage());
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
	 * Second step of the chain: posts the order form, and on success stores order_id and sends
	 * 202, which makes the handler call rechargePay.
	 */
	private void rechargeCommit() {
		MyProDialog.show(true);
		// id1 is used only for tier 0; every other vipType orders id2.
		String goods_id = id2;
		if (vipType == 0)
			goods_id = id1;
		String businesstypes_id = "";
		// Joins the selection with commas and no trailing comma: ["2","5"] gives "2,5", and an
		// empty list gives "".
		for (int i = 0; i < select.size(); i++) {
			if (i == select.size() - 1) {
				businesstypes_id = businesstypes_id + select.get(i);
			} else {
				businesstypes_id = businesstypes_id + select.get(i) + ",";
			}
		}
		String payment = "wxpay";
		// payType 3 also sends "alipay"; any value not listed keeps the "wxpay" default.
		switch (payType) {
		case 1:// 微信
			payment = "wxpay";
			break;
		case 2:// 支付宝
			payment = "alipay";
			break;
		case 3:
			payment = "alipay";
			break;
		}
		RequestBody formBody = new FormBody.Builder()
				.add("user_id", MyApplication.getInstance().getUserid())
				.add("goods_id", goods_id)
				.add("businesstypes_id", businesstypes_id)
				.add("payment", payment)
				.build();
		String urlString = APIInterface.rechargeOrderUrl;
		LogUtil.i("TAG", "url:" + urlString);
		Request request = new Request.Builder().url(urlString).post(formBody)
				.build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				LogUtil.i("TAG", "get vip price fail!");
				MyProDialog.dismiss();
			}

			@Override
			public void onResponse(Call call, final Response response)
					throws IOException {
				String content = response.body().string();
				System.out.println("jsonData:" + content);
				try {
					JSONObject jObject = new JSONObject(content);
					System.out.println("jObject" + jObject);
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					if ("200".equals(erro_code)) {
						// Here result is an object holding the order fields, not an array as in
						// the price response.
						JSONObject jObject2 = jObject.getJSONObject("result");
						order_id = jObject2.getString("order_id");
						order_no = jObject2.getString("order_no");

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 202;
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
					LogUtil.i("get vip price JSONException" + e.getMessage());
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
	 * Third step, reached only through message 202: GETs the payment info for order_id and sends
	 * the first element of the result array as message 203.
	 */
	private void rechargePay() {
		String urlString = APIInterface.rechargePayUrl + "?order_id=" + order_id;
		LogUtil.i("TAG", "url:" + urlString);
		Request request = new Request.Builder().url(urlString).get().build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				LogUtil.i("TAG", "get vip price fail!");
				MyProDialog.dismiss();
			}

			@Override
			public void onResponse(Call call, final Response response)
					throws IOException {
				String content = response.body().string();
				System.out.println("jsonData:" + content);
				try {
					JSONObject jObject = new JSONObject(content);
					System.out.println("jObject" + jObject);
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					if ("200".equals(erro_code)) {
						JSONArray jArray = jObject.getJSONArray("result");
						// An empty result array makes getString(0) throw JSONException, which is
						// caught and reported as code 0.
						String result = jArray.getString(0);

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 203;
							msg.obj = result;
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
					LogUtil.i("get pay JSONException" + e.getMessage());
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
		vip_pt = (ImageButton) findViewById(R.id.vip_pt);
		vip_gj = (ImageButton) findViewById(R.id.vip_gj);
		vip_type = (TextView) findViewById(R.id.vip_type);
		pay_monry = (TextView) findViewById(R.id.pay_monry);
		yewu1btn = (ImageButton) findViewById(R.id.yewu1);
		yewu2btn = (ImageButton) findViewById(R.id.yewu2);
		yewu3btn = (ImageButton) findViewById(R.id.yewu3);
		yewu4btn = (ImageButton) findViewById(R.id.yewu4);
		yewu5btn = (ImageButton) findViewById(R.id.yewu5);
		yewu6btn = (ImageButton) findViewById(R.id.yewu6);
		weixin_iv = (ImageView) findViewById(R.id.weixin_iv);
		zhifubao_iv = (ImageView) findViewById(R.id.zhifubao_iv);
		wangyin_iv = (ImageView) findViewById(R.id.wangyin_iv);
	}

	@Override
	public void btnClick(View view) {
		super.btnClick(view);
		switch (view.getId()) {
		case R.id.yewu1:
		case R.id.yewu1tv:
			// Ignored in tier 1, where all sectors are preselected.
			if (vipType != 1)
				operate(1);
			break;
		case R.id.yewu2:
		case R.id.yewu2tv:
			if (vipType != 1)
				operate(2);
			break;
		case R.id.yewu3:
		case R.id.yewu3tv:
			if (vipType != 1)
				operate(3);
			break;
		case R.id.yewu4:
		case R.id.yewu4tv:
			if (vipType != 1)
				operate(4);
			break;
		case R.id.yewu5:
		case R.id.yewu5tv:
			if (vipType != 1)
				operate(5);
			break;
		case R.id.yewu6:
		case R.id.yewu6tv:
			if (vipType != 1)
				operate(6);
			break;
		// Each payment row shows only its own check mark and records payType.
		case R.id.weixin_lay:// 微信支付
			weixin_iv.setVisibility(View.VISIBLE);
			zhifubao_iv.setVisibility(View.GONE);
			wangyin_iv.setVisibility(View.GONE);
			payType = 1;
			break;
		case R.id.zhifubao_lay:// 支付宝支付
			weixin_iv.setVisibility(View.GONE);
			zhifubao_iv.setVisibility(View.VISIBLE);
			wangyin_iv.setVisibility(View.GONE);
			payType = 2;
			break;
		case R.id.wangyin_lay:// 网银支付
			weixin_iv.setVisibility(View.GONE);
			zhifubao_iv.setVisibility(View.GONE);
			wangyin_iv.setVisibility(View.VISIBLE);
			payType = 3;
			break;
		case R.id.vip_pt:
			vip_pt.setBackgroundResource(R.drawable.czyw_ptt);
			vip_gj.setBackgroundResource(R.drawable.czyw_gjj);
			vip_type.setText("普通VIP");
			pay_monry.setText("￥" + vipPrice1);
			vipType = 0;
			// Switching to tier 0 clears the selection so the user picks sectors afresh; switching
			// to tier 1 restores all six.
			select.clear();
			updateView();
			break;
		case R.id.vip_gj:
			vip_pt.setBackgroundResource(R.drawable.czyw_pt);
			vip_gj.setBackgroundResource(R.drawable.czyw_gj);
			vip_type.setText("高级VIP");
			pay_monry.setText("￥" + vipPrice2);
			vipType = 1;
			select.clear();
			select.add("1");
			select.add("2");
			select.add("3");
			select.add("4");
			select.add("5");
			select.add("6");
			updateView();
			break;
		case R.id.pay:
			// Tier 0 needs at least two sectors, and operate caps it at two, so exactly two are
			// sent; tier 1 always has six.
			if (vipType == 0 && select.size() < 2) {
				ToastUtils.toastTip("请选择两个业务板块");
				return;
			}
			
			rechargeCommit();
			break;
		default:
			break;
		}
	}

	/**
	 * Description   : 业务板块点击操作
	 */
	private void operate(int index) {
		// Tapping a sector that is already selected removes it and returns; remove(String) removes
		// by value, not by position.
		if (index == 1) {
			for (int i = 0; i < select.size(); i++) {
				if (select.get(i).equals("1")) {
					select.remove("1");
					updateView();
					return;
				}
			}
		}
		if (index == 4) {
			for (int i = 0; i < select.size(); i++) {
				if (select.get(i).equals("4")) {
					select.remove("4");
					updateView();
					return;
				}
			}
		}
		if (index == 2) {
			for (int i = 0; i < select.size(); i++) {
				if (select.get(i).equals("2")) {
					select.remove("2");
					updateView();
					return;
				}
			}
		}
		if (index == 5) {
			for (int i = 0; i < select.size(); i++) {
				if (select.get(i).equals("5")) {
					select.remove("5");
					updateView();
					return;
				}
			}
		}
		if (index == 3) {
			for (int i = 0; i < select.size(); i++) {
				if (select.get(i).equals("3")) {
					select.remove("3");
					updateView();
					return;
				}
			}
		}
		if (index == 6) {
			for (int i = 0; i < select.size(); i++) {
				if (select.get(i).equals("6")) {
					select.remove("6");
					updateView();
					return;
				}
			}
		}
		
		// In tier 0 a third pick evicts the oldest one: ["1","3"] plus a tap on 5 removes "1" and
		// gives ["3","5"].
		if (vipType == 0 && select.size() >= 2) {
			select.remove(0);
		}
		// Appends the number as a string so it matches the existing entries.
		select.add(index + "");
		updateView();
		
		return;
	}

	/**
	 * Description   : 更新业务界面
	 */
	private void updateView() {
		// Resets every sector to the czyw_gc background, then marks each selected one with
		// czyw_gx; parseInt expects entries to be numeric strings.
		yewu1btn.setBackgroundResource(R.drawable.czyw_gc);
		yewu2btn.setBackgroundResource(R.drawable.czyw_gc);
		yewu3btn.setBackgroundResource(R.drawable.czyw_gc);
		yewu4btn.setBackgroundResource(R.drawable.czyw_gc);
		yewu5btn.setBackgroundResource(R.drawable.czyw_gc);
		yewu6btn.setBackgroundResource(R.drawable.czyw_gc);
		for (int i=0; i < select.size(); i++) {
			String indexStr = select.get(i);
			switch(Integer.parseInt(indexStr)) {
			case 1:
				yewu1btn.setBackgroundResource(R.drawable.czyw_gx);
				break;
			case 2:
				yewu2btn.setBackgroundResource(R.drawable.czyw_gx);
				break;
			case 3:
				yewu3btn.setBackgroundResource(R.drawable.czyw_gx);
				break;
			case 4:
				yewu4btn.setBackgroundResource(R.drawable.czyw_gx);
				break;
			case 5:
				yewu5btn.setBackgroundResource(R.drawable.czyw_gx);
				break;
			case 6:
				yewu6btn.setBackgroundResource(R.drawable.czyw_gx);
				break;
			}
		}
	}
}
