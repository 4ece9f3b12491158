/*
 * Drives the home screen: an auto-scrolling ad carousel, a grid of tiles that open the business
 * and discover screens at a given tab index and, for users whose level is "2" or "3", two lists
 * fetched over HTTP, recommended contacts and the user's customized entries. onActivityCreated
 * finds the views and creates the OkHttp client, and onResume then starts the ad fetch through
 * GetInfo and, when the level allows, the two list requests. Their callbacks run off the main
 * thread, parse the JSON and post a coded Message to mHandler, which rebuilds the views on the UI
 * thread. CacheData.imgs is the shared list the carousel adapter reads, and code 201 refills it
 * from CacheData.imgsT.
 */
package com.example.xiaoyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xiaoyi.adapter.AdImageAdapter;
import com.example.xiaoyi.data.CacheData;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi.presenter.GetInfo;
import com.example.xiaoyi.utils.ActivityAnimUtils;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.TAGFlowLayout;
import com.example.xiaoyi.view.viewFlow.CircleFlowIndicator;
import com.example.xiaoyi.view.viewFlow.ViewFlow;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.BusinessActivity;
import com.example.xiaoyi_txms.activity.BusinessDetailActivity;
import com.example.xiaoyi_txms.activity.DiscoverActivity;
import com.example.xiaoyi_txms.activity.DiscoverDetail0Activity;
import com.example.xiaoyi_txms.activity.MyDingzhiActivity;
import com.example.xiaoyi_txms.activity.MyRenMaiActivity;
import com.example.xiaoyi_txms.activity.po.MyCustomized;
import com.example.xiaoyi_txms.activity.po.RecommendContacts;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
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

public class FragmentHome extends BaseFragment implements OnClickListener {
	/**
	 * Kept after the view is destroyed so onCreateView hands back the same inflated layout instead
	 * of inflating again.
	 */
	private View contentView = null;

	private ViewFlow mViewFlow;

	/**
	 * Last successfully loaded contacts; the failure code 1 checks its size, so a failed reload
	 * leaves earlier contacts on screen.
	 */
	private List<RecommendContacts> mContacts;

	private OkHttpClient mOkHttpClient;
	private String msgContent;

	private LayoutInflater mInflater;

	private LinearLayout renmai_layout;
	private RelativeLayout renmai_relayout;
	private LinearLayout wodedingzhi;
	private LinearLayout renmaituijian;
	private LinearLayout bank_yewu;
	private LinearLayout zulin;
	private LinearLayout first3lay;
	private LinearLayout second3lay;
	private LinearLayout jinrong;
	private LinearLayout other;
	private LinearLayout touhangquan;
	private LinearLayout taoqiye;
	private LinearLayout jinpaiqiye;
	private LinearLayout viptongdao;
	private LinearLayout disanfangjigou;
	private LinearLayout shouye_kt;
	private LinearLayout dingzhi_lay;
	private ImageView more_dingzhi;
	private ImageView more_renmai;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// Inflates only on the first call, and every later call returns the cached view, which
		// onDestroyView has already detached from its old parent.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_main, null);
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		((ViewGroup) contentView.getParent()).removeView(contentView);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the ads and both lists reload each time the fragment comes back
		// to the front.
		getAdUrl();
		String level = MyApplication.getInstance().getLevel();
		// Only levels "2" and "3" show the two sections and start their requests; any other level,
		// or none, hides both sections and sends no request.
		if (!TextUtils.isEmpty(level)
		        && ("2".equals(level) || "3".equals(level))) {
			wodedingzhi.setVisibility(View.VISIBLE);
			renmaituijian.setVisibility(View.VISIBLE);

			getInfoRenMai();
			getInfoDingZhi();
		} else {
			wodedingzhi.setVisibility(View.GONE);
			renmaituijian.setVisibility(View.GONE);
		}

	}

	// 获取定制信息
	private void getInfoDingZhi() {
		// Asks for the first page of three entries, e.g. user id 42 gives
		// "?page=1&page_size=3&user_id=42" appended to the endpoint.
		String urlString = APIInterface.mycustomizedUrl + "?page="
		        + 1 + "&page_size="
		        + 3 + "&user_id="
		        + MyApplication.getInstance().getUserid();
		LogUtil.i("TAG", "url:" + urlString);
		Request request = new Request.Builder().url(urlString).get().build();
		Call call = mOkHttpClient.newCall(request);
		// OkHttp runs these callbacks on its own thread, so the results go to mHandler instead of
		// touching views here.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mHandler != null) {
					// Code 0 tells the handler to hide the customized section.
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				LogUtil.i("TAG", "get ad url fail!");
			}

			@Override
			public void onResponse(Call call, Response response)
			        throws IOException {
				// The body can be read as a string only once, so it is held in content for the
				// parse below.
				String content = response.body().string();
				System.out.println("jsonData:" + content);

				try {
					JSONObject jObject = new JSONObject(content);
					System.out.println("jObject" + jObject);
					// getString throws JSONException when either key is missing, which lands in
					// the outer catch and sends code 0.
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					// getString turns a numeric code into text, so the status 200 matches whether
					// the server sends it as a number or as a string.
					if ("200".equals(erro_code)) {
						List<MyCustomized> hpssT = new ArrayList<MyCustomized>();
						// Inner catch: if one element fails, the entries parsed before it are
						// still sent with code 202 rather than dropping the whole list.
						try {
							Gson gson = new Gson();
							JSONArray jarArray = jObject.getJSONArray("result");

							for (int i = 0; i < jarArray.length(); i++) {
								// The TypeToken gives Gson the element type so each array item
								// becomes one MyCustomized.
								Type type = new TypeToken<MyCustomized>() {
								}.getType();
								MyCustomized mMyCustomized = gson.fromJson(
								        jarArray.getString(i), type);
								System.out
								        .println("MyCustomized" + mMyCustomized);
								hpssT.add(mMyCustomized);

							}

						} catch (JSONException e) {
							LogUtil.i("get list JsonSyntaxException"
							        + e.getMessage());
						}
						LogUtil.i("get  hpssT" + hpssT.size());
						if (mHandler != null) {// 数据解析成功
							Message msg = mHandler.obtainMessage();
							msg.what = 202;
							msg.obj = hpssT;
							mHandler.sendMessage(msg);
						}
					} else {
						// A non-200 status shows the server's message, then code 0 hides the
						// section.
						ToastUtils.mesToastTip(erro_message);
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					}

				} catch (JSONException e) {
					LogUtil.i("get dingzhi JSONException" + e.getMessage());
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
				}
				// Closes the progress dialog opened in getInfoRenMai once this response has been
				// handled, whatever the parse outcome.
				MyProDialog.dismiss();
			}
		});

	}

	// 获取人脉推荐联系人信息
	private void getInfoRenMai() {
		// The dialog stays up until a callback of these requests dismisses it.
		MyProDialog.show(true);
		String urlString = APIInterface.memberHomeGetContactsUrl
		        + "?user_id=" + MyApplication.getInstance().getUserid();
		LogUtil.i("TAG", "url:" + urlString);
		Request request = new Request.Builder().url(urlString).get().build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
				MyProDialog.dismiss();
				LogUtil.i("TAG", "get id url fail!");
			}

			@Override
			public void onResponse(Call call, Response response)
			        throws IOException {
				String content = response.body().string();
				System.out.println("jsonData:" + content);

				try {
					JSONObject jObject = new JSONObject(content);
					System.out.println("jObject" + jObject);
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					// Every element goes through one shared Gson and TypeToken; a JSONException on
					// any element skips to the catch and sends code 1, so a partly parsed list is
					// not sent.
					if ("200".equals(erro_code)) {
						JSONArray jarArray = jObject.getJSONArray("result");
						Gson gson = new Gson();
						Type type = new TypeToken<RecommendContacts>() {
						}.getType();
						List<RecommendContacts> mContactsT = new ArrayList<RecommendContacts>();
						for (int i = 0; i < jarArray.length(); i++) {
							RecommendContacts mContacts = gson.fromJson(jarArray
							        .get(i).toString(), type);
							mContactsT.add(mContacts);

						}
						LogUtil.i("get  mContactsT" + mContactsT.toString());
						// Code 200 carries the new list in msg.obj for the handler to copy into
						// mContacts.
						if (mHandler != null) {// 数据解析成功
							Message msg = mHandler.obtainMessage();
							msg.what = 200;
							msg.obj = mContactsT;
							mHandler.sendMessage(msg);
						}
					} else {
						ToastUtils.mesToastTip(erro_message);
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							// Code 1 is the failure signal; the handler decides visibility from
							// whatever mContacts still holds.
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}

				} catch (JSONException e) {
					LogUtil.i("get yewu JSONException" + e.getMessage());
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}
				MyProDialog.dismiss();
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found first because initViewFlow and the handler use them; the client is
		// created here, before onResume runs the requests that need it.
		initView();
		initViewFlow();
		mOkHttpClient = new OkHttpClient();
		// One shared set of WRAP_CONTENT margin params, reused for every tag view added to the
		// flow layouts.
		lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
		        LayoutParams.WRAP_CONTENT);

		mContacts = new ArrayList<RecommendContacts>();

		mInflater = LayoutInflater.from(getActivity());
	}

	private void getAdUrl() {
		GetInfo.getADUrl(mOkHttpClient, mHandler);
	}

	private void initView() {
		wodedingzhi = (LinearLayout) getView().findViewById(R.id.wodedingzhi);
		renmaituijian = (LinearLayout) getView().findViewById(
		        R.id.renmaituijian);

		mViewFlow = (ViewFlow) getView().findViewById(R.id.home_viewflow);
		dingzhi_lay = (LinearLayout) getView().findViewById(R.id.dingzhi_lay);
		renmai_layout = (LinearLayout) getView()
		        .findViewById(R.id.renmai_layout);
		renmai_relayout = (RelativeLayout) getView().findViewById(
		        R.id.renmai_relayout);
		bank_yewu = (LinearLayout) getView().findViewById(R.id.bank_yewu);
		zulin = (LinearLayout) getView().findViewById(R.id.zulin);
		first3lay = (LinearLayout) getView().findViewById(R.id.first3lay);
		second3lay = (LinearLayout) getView().findViewById(R.id.second3lay);
		jinrong = (LinearLayout) getView().findViewById(R.id.jinrong);
		other = (LinearLayout) getView().findViewById(R.id.other);
		touhangquan = (LinearLayout) getView().findViewById(R.id.touhangquan);
		taoqiye = (LinearLayout) getView().findViewById(R.id.taoqiye);
		jinpaiqiye = (LinearLayout) getView().findViewById(R.id.jinpaiqiye);
		viptongdao = (LinearLayout) getView().findViewById(R.id.viptongdao);
		disanfangjigou = (LinearLayout) getView().findViewById(
		        R.id.disanfangjigou);
		shouye_kt = (LinearLayout) getView().findViewById(R.id.shouye_kt);
		more_renmai = (ImageView) getView().findViewById(R.id.more_renmai);
		more_dingzhi = (ImageView) getView().findViewById(R.id.more_dingzhi);

		// Every tile and both "more" buttons share this fragment's onClick, which tells them apart
		// by view id.
		bank_yewu.setOnClickListener(this);
		zulin.setOnClickListener(this);
		first3lay.setOnClickListener(this);
		second3lay.setOnClickListener(this);
		jinrong.setOnClickListener(this);
		other.setOnClickListener(this);
		touhangquan.setOnClickListener(this);
		taoqiye.setOnClickListener(this);
		jinpaiqiye.setOnClickListener(this);
		viptongdao.setOnClickListener(this);
		disanfangjigou.setOnClickListener(this);
		shouye_kt.setOnClickListener(this);
		more_dingzhi.setOnClickListener(this);
		more_renmai.setOnClickListener(this);
	}

	private void initViewFlow() {
		// With no cached ads the carousel gets one local placeholder entry, so the adapter never
		// starts empty.
		if (CacheData.imgs == null || CacheData.imgs.size() == 0) {
			CacheData.imgs = new ArrayList<helperPoSort>();
			CacheData.imgs.add(new helperPoSort("0", "drawable://2130837665",
			        "", 0));
		}
		// The adapter reads CacheData.imgs directly, so the handler's code 201 refills that list
		// and then calls this method again.
		mViewFlow.setAdapter(new AdImageAdapter(getActivity(), CacheData.imgs,
		        1));
		// The side buffer matches the number of images.
		mViewFlow.setmSideBuffer(CacheData.imgs.size());
		CircleFlowIndicator indic = (CircleFlowIndicator) contentView
		        .findViewById(R.id.home_viewflowindic);
		mViewFlow.setFlowIndicator(indic);
		mViewFlow.setTimeSpan(5000);
		// Starts at ten times the image count, e.g. 30 for three images, a multiple of the count
		// well away from position zero.
		mViewFlow.setSelection(CacheData.imgs.size() * 10);
		mViewFlow.startAutoFlowTimer();
	}

	/**
	 * Set in onActivityCreated and passed to TAGFlowLayout.addView for each tag.
	 */
	private ViewGroup.MarginLayoutParams lp;

	/**
	 * Created with the fragment on the main thread, so handleMessage runs on the UI thread and may
	 * change views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 获取定制数据
				wodedingzhi.setVisibility(View.GONE);
			} else if (msg.what == 1) {
				// On failure, contacts already shown stay visible; with none, both contact
				// containers are hidden.
				if (mContacts.size() == 0) {
					renmaituijian.setVisibility(View.GONE);
					renmai_relayout.setVisibility(View.GONE);
				} else {
					renmai_relayout.setVisibility(View.VISIBLE);
				}
			} else if (msg.what == 200) {// 获取人脉联系人成功
				List<RecommendContacts> mContactsT = (List<RecommendContacts>) msg.obj;
				// A null payload keeps the previous contacts; otherwise the list is replaced, not
				// appended.
				if (mContactsT != null) {
					mContacts.clear();
					mContacts.addAll(mContactsT);
				}

				// An empty result hides both containers; a non-empty one only shows
				// renmai_relayout, leaving renmaituijian as onResume set it.
				if (mContacts.size() == 0) {
					renmaituijian.setVisibility(View.GONE);
					renmai_relayout.setVisibility(View.GONE);
				} else {
					renmai_relayout.setVisibility(View.VISIBLE);
				}

				// Cleared first so each resume rebuilds the rows instead of adding duplicates.
				renmai_layout.removeAllViews();
				for (int i = 0; i < mContacts.size(); i++) {
					final RecommendContacts mContact = mContacts.get(i);
					final View mView = mInflater.inflate(
					        R.layout.item_renmai, null);
					ImageView headImageView = (ImageView) mView
					        .findViewById(R.id.head_image);
					ImageUtil.imageLoad(mContact.getMavatar(), headImageView,
					        MyApplication.options_head);

					TextView name = (TextView) mView.findViewById(R.id.name);
					TextView company = (TextView) mView
					        .findViewById(R.id.company);
					name.setText(mContact.getNick_name());
					company.setText(mContact.getCompany_name());
					// The tag stores the contact's user id, which the click handler reads back as
					// a string for the detail screen.
					mView.setTag(mContact.getUser_id());
					mView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(getActivity(),
							        DiscoverDetail0Activity.class);
							mIntent.putExtra("user_id", v.getTag().toString());
							mIntent.putExtra("from", "dynamic");
							startActivity(mIntent);
						}
					});

					renmai_layout.addView(mView);

				}

			} else if (msg.what == 201) {// 获取广告图片成功
				// Both cache lists are created if missing, so the copy below cannot fail on null;
				// if imgsT is empty, initViewFlow puts the placeholder back.
				if (CacheData.imgsT == null) {
					CacheData.imgsT = new ArrayList<helperPoSort>();
				}
				if (CacheData.imgs == null) {
					CacheData.imgs = new ArrayList<helperPoSort>();
				}
				CacheData.imgs.clear();
				CacheData.imgs.addAll(CacheData.imgsT);
				initViewFlow();
			}

			else if (msg.what == 202) {// 获取定制数据
				List<MyCustomized> hpssT = (List<MyCustomized>) msg.obj;
				// An empty or null result hides the section and returns early, leaving any older
				// rows in dingzhi_lay untouched.
				if (hpssT == null || hpssT.size() == 0) {
					wodedingzhi.setVisibility(View.GONE);
					return;
				}
				// Old entries are removed before the new page is inflated, so repeated loads do
				// not stack.
				dingzhi_lay.removeAllViews();
				for (int i = 0; i < hpssT.size(); i++) {
					final MyCustomized myCustomized = hpssT.get(i);
					View mView = mInflater.inflate(R.layout.item_dingzhi, null);
					LinearLayout item_layout = (LinearLayout) mView
					        .findViewById(R.id.item_layout);
					TextView time_tv = (TextView) mView
					        .findViewById(R.id.time_tv);
					TextView zan_tv = (TextView) mView.findViewById(R.id.zan_tv);
					zan_tv.setText(myCustomized.getThumbup_number());
					time_tv.setText(myCustomized.getCreate_time());
					// The click opens the business detail screen with this entry's id and creation
					// time.
					item_layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(getActivity(),
							        BusinessDetailActivity.class);
							mIntent.putExtra("business_id",
							        myCustomized.getId());
							mIntent.putExtra("time",
							        myCustomized.getCreate_time());
							startActivity(mIntent);
						}
					});
					TAGFlowLayout mFlowLayout = (TAGFlowLayout) mView
					        .findViewById(R.id.my_tag);

					// One tag view per business attribute, each added to this entry's flow layout
					// with the shared lp.
					for (int j = 0; j < myCustomized.getBusinessattribute().length; j++) {
						View mView2 = mInflater.inflate(
						        R.layout.lv_textview_item, null);
						TextView mTextView = (TextView) mView2
						        .findViewById(R.id.tv_tag);
						mTextView
						        .setText(myCustomized.getBusinessattribute()[j]);
						mFlowLayout.addView(mView2, lp);
					}

					dingzhi_lay.addView(mView);

				}

			}

		}
	};

	@Override
	public void onClick(View v) {
		// Six tiles open BusinessActivity with index 0 to 5, six more open DiscoverActivity with
		// index 0 to 5, and the two "more" buttons open their list screens through
		// ActivityAnimUtils.
		switch (v.getId()) {
		case R.id.bank_yewu:
			// mIntent is declared in the first case and reused by the later ones, since all cases
			// of a switch share one scope.
			Intent mIntent = new Intent(getActivity(), BusinessActivity.class);
			mIntent.putExtra("index", 0);
			getActivity().startActivity(mIntent);
			break;
		case R.id.first3lay:
			mIntent = new Intent(getActivity(), BusinessActivity.class);
			mIntent.putExtra("index", 1);
			getActivity().startActivity(mIntent);
			break;
		case R.id.jinrong:
			mIntent = new Intent(getActivity(), BusinessActivity.class);
			mIntent.putExtra("index", 2);
			getActivity().startActivity(mIntent);
			break;
		case R.id.zulin:
			mIntent = new Intent(getActivity(), BusinessActivity.class);
			mIntent.putExtra("index", 3);
			getActivity().startActivity(mIntent);
			break;
		case R.id.second3lay:
			mIntent = new Intent(getActivity(), BusinessActivity.class);
			mIntent.putExtra("index", 4);
			getActivity().startActivity(mIntent);
			break;
		case R.id.other:
			mIntent = new Intent(getActivity(), BusinessActivity.class);
			mIntent.putExtra("index", 5);
			getActivity().startActivity(mIntent);
			break;
		case R.id.more_dingzhi:
			mIntent = new Intent(getActivity(), MyDingzhiActivity.class);
			// Unlike the tiles, these screens are opened through ActivityAnimUtils.inFromRightAc
			// instead of startActivity.
			ActivityAnimUtils.inFromRightAc(getActivity(), mIntent);
			break;
		case R.id.more_renmai:
			mIntent = new Intent(getActivity(), MyRenMaiActivity.class);
			ActivityAnimUtils.inFromRightAc(getActivity(), mIntent);
			break;
		case R.id.touhangquan:
			mIntent = new Intent(getActivity(), DiscoverActivity.class);
			mIntent.putExtra("index", 0);
			getActivity().startActivity(mIntent);
			break;
		case R.id.taoqiye:
			mIntent = new Intent(getActivity(), DiscoverActivity.class);
			mIntent.putExtra("index", 1);
			getActivity().startActivity(mIntent);
			break;
		case R.id.jinpaiqiye:
			mIntent = new Intent(getActivity(), DiscoverActivity.class);
			mIntent.putExtra("index", 2);
			getActivity().startActivity(mIntent);
			break;
		case R.id.viptongdao:
			mIntent = new Intent(getActivity(), DiscoverActivity.class);
			mIntent.putExtra("index", 3);
			getActivity().startActivity(mIntent);
			break;
		case R.id.disanfangjigou:
			mIntent = new Intent(getActivity(), DiscoverActivity.class);
			mIntent.putExtra("index", 4);
			getActivity().startActivity(mIntent);
			break;
		case R.id.shouye_kt:
			mIntent = new Intent(getActivity(), DiscoverActivity.class);
			mIntent.putExtra("index", 5);
			getActivity().startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
