/*
 * Shows six server-backed pages in a ViewPager. Five are pull-to-refresh ListViews backed by
 * hpss1–hpss5, and the sixth is an ExpandableListView whose two groups come from two chained
 * requests. Selecting a page sets currIndex and calls getData, which resets that page's counter;
 * getDataInfo then fetches one page over OkHttp. The background callback parses the JSON with Gson
 * and posts a Message to mHandler, which on the main thread merges rows, switches between list and
 * empty view, creates or notifies the adapter and ends the refresh. On page 0 a row can open a
 * bottom input bar to reply to a comment: a global layout listener detects the keyboard and
 * scrolls the list, and send_btn posts the reply.
 */
package com.example.xiaoyi_txms.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.activity.LoginActivity;
import com.example.xiaoyi.adapter.DiscoverOtherAdapter;
import com.example.xiaoyi.adapter.DiscoverThirdAdapter;
import com.example.xiaoyi.adapter.DiscoverVIPAdapter;
import com.example.xiaoyi.adapter.JinRongDaKeTangAdapter;
import com.example.xiaoyi.adapter.TaoQiYeAdapter;
import com.example.xiaoyi.adapter.TouHangQuanAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.DateUtils;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.pull_push.PullToRefreshBase;
import com.example.xiaoyi.view.pull_push.PullToRefreshListView;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.ClassRoom;
import com.example.xiaoyi_txms.activity.po.Dynamic;
import com.example.xiaoyi_txms.activity.po.Enterprise;
import com.example.xiaoyi_txms.activity.po.Investment;
import com.example.xiaoyi_txms.activity.po.Thr_party;
import com.example.xiaoyi_txms.activity.po.Vip_channel;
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
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title, right button and layout helpers (the alab* methods and fst) and the btnClick and
 * onClickRightMuneIb hooks come from BaseActivityNew; this class only fills them in.
 */
public class DiscoverActivity extends BaseActivityNew {

	/**
	 * Six tab headers in pager order; onPageSelected paints the chosen one white on the main color
	 * and the rest black on transparent, and btnClick maps each id to its page.
	 */
	private TextView title_tv1, title_tv2, title_tv3, title_tv4, title_tv5,title_tv6;
	/**
	 * Page views in pager order, so an index here equals currIndex and the matching titles entry.
	 */
	private ArrayList<View> views;
	private ViewPager mViewPager;
	/**
	 * Floating publish button, visible only while page 0 is selected.
	 */
	private ImageView move_lay;
	/**
	 * Pull-to-refresh wrappers for pages 0 to 4; each refresh listener resets that page's counter
	 * before requesting.
	 */
	private PullToRefreshListView mPullListView1, mPullListView2, mPullListView3,
			mPullListView4, mPullListView5;
	/**
	 * Inner lists taken from getRefreshableView; adapters, item clicks and the footer are attached
	 * to these, not to the wrappers.
	 */
	private ListView mListView1, mListView2, mListView3, mListView4, mListView5;
	private TouHangQuanAdapter mAdapter1;
	private TaoQiYeAdapter  mAdapter2;
	private DiscoverOtherAdapter mAdapter3;
	private DiscoverVIPAdapter mAdapter4;
	private DiscoverThirdAdapter mAdapter5;
	/**
	 * Per-page empty-state labels, shown instead of the list when the page's row list is empty
	 * after a reply.
	 */
	private TextView mNullDataTextView1, mNullDataTextView2, mNullDataTextView3,
	        mNullDataTextView4, mNullDataTextView5;
	/**
	 * Footer pieces on mListView1: loadMoreViewLay is shown while a further page loads,
	 * loadMoreViewTv when no load is running or possible.
	 */
	private TextView loadMoreViewTv;
	private LinearLayout loadMoreViewLay;
	private View loadMoreView;

	/**
	 * Selected page, 0 to 5; getData, the refresh listeners, the scroll and item-click listeners
	 * and search all read it, and titles[currIndex] must stay in range.
	 */
	private int currIndex = 0;
	/**
	 * Sent as page_size on every list request, and toGetPageData uses it to decide whether another
	 * full page can exist.
	 */
	private int page_size = 20;
	/**
	 * Next page to request per tab. Each is reset to 1 on page selection, refresh and getData, and
	 * the 201 handler raises it only when a page brought rows; pageIndex6 is never raised, so the
	 * last page always reloads page 1.
	 */
	private int pageIndex1 = 1;
	private int pageIndex2 = 1;
	private int pageIndex3 = 1;
	private int pageIndex4 = 1;
	private int pageIndex5 = 1;
	private int pageIndex6 = 1;

	/**
	 * Row lists for pages 0 to 4, created once in initData and handed to the adapters; they are
	 * only cleared and appended in place, so each adapter keeps seeing the same list object.
	 */
	private List<Dynamic> hpss1;
	private List<Enterprise> hpss2;
	private List<Investment> hpss3;
	private List<Vip_channel> hpss4;
	private List<Thr_party> hpss5;

	/**
	 * Page titles indexed by currIndex; six entries, one per pager view.
	 */
	private String[] titles = { "投行圈", "淘企业", "金牌投行", "VIP通道", "第三方机构","金融大课堂" };
	/**
	 * Root layout whose visible rectangle the global layout listener compares against its first
	 * bottom value to detect the keyboard.
	 */
	private RelativeLayout main_layout_dis;
	/**
	 * Bottom input bar holding send_info; message 100 toggles it, and pause, a list touch and a
	 * sent reply close it.
	 */
	private RelativeLayout bottom_layout;
	private ExpandableListView mExpandableListView;
	private EditText send_info;
	/**
	 * Single client shared by all list requests and by the reply post in btnClick.
	 */
	private OkHttpClient mOkHttpClient;
	private InputMethodManager imm;
	/**
	 * Display height in pixels captured in initData; message 101 logs it.
	 */
	private int currDisplayHeight;

	/**
	 * Page 5 data: titleList holds the group headers and listItem one child list per group, group
	 * 0 filled by the type=classroom reply and group 1 by type=encyclopedia.
	 */
	private TextView mNullDataTextView6;
	private List<helperPoSort> titleList;
	private ArrayList<ArrayList<ClassRoom>> listItem;
	private JinRongDaKeTangAdapter mAdapter6;

	/**
	 * Index into hpss1 of the post being replied to, set from arg1 of message 100 and read by
	 * send_btn and message 2000.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_discover);
		alabSetBtnRightIv(R.drawable.yhyw_shousuo);
		// The root is looked up and the listener registered before any request, so its first
		// layout pass records the keyboard-closed baseline.
		main_layout_dis = (RelativeLayout) findViewById(R.id.main_layout_dis);
		fst.adjustViewLayout(main_layout_dis);
		main_layout_dis
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(mOnGlobalLayoutListener);
		// initView must run first: initData calls setCurrentItem and move_lay, and a page change
		// there runs onPageSelected, which uses the title views and lists built here.
		initView();

		initData();
		// Keeps the keyboard closed when the screen opens; send_info is focused and the keyboard
		// shown only by message 100.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing the bar and keyboard on pause keeps the input bar from staying open over the
		// list when the screen comes back.
		if (bottom_layout.getVisibility() == View.VISIBLE) {
			bottom_layout.setVisibility(View.GONE);
			imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0);
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		// 保证系统生命周期方法的前后对称调用和资源释放，有始有终。需要删除监听器，否则内存泄漏。
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			// removeOnGlobalLayoutListener exists only from API 16, so the older method name is
			// used up to that level and the newer one above it; both detach the same listener
			// object registered in onCreate.
			main_layout_dis.getViewTreeObserver()
					.removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
		} else {
			main_layout_dis.getViewTreeObserver().removeOnGlobalLayoutListener(
					mOnGlobalLayoutListener);
		}
		super.onDestroy();
	}

	private void initData() {
		// One OkHttpClient for this screen; every getDataInfo call and the reply post reuse it.
		mOkHttpClient = new OkHttpClient();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		currDisplayHeight = getWindowManager().getDefaultDisplay().getHeight();

		// 获取状态栏高度
		int resourceId = getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight1 = getResources().getDimensionPixelSize(resourceId);
		}
		LogUtil.i("TAG", "状态栏:" + statusBarHeight1);
		LogUtil.e("TAG", "标题栏高度：" + getResources().getDimension(R.dimen.main_tab_title_height));
		// Adds the title bar height to the status bar height, e.g. 72 px plus 144 px gives 216 px.
		statusBarHeight1 = (int) (statusBarHeight1 + getResources().getDimension(R.dimen.main_tab_title_height));
		LogUtil.e("TAG", "statusBarHeight1："+statusBarHeight1);
		Intent mIntent = getIntent();
		// Without an intent or its extras there is no page to show, so the screen closes.
		if (mIntent != null) {
			Bundle mBundle = mIntent.getExtras();
			if (mBundle != null) {
				// getInt yields 0 when "index" is absent, which opens page 0; a value outside 0 to
				// 5 fails at the titles lookup.
				currIndex = mBundle.getInt("index");
				alabSetTitle(titles[currIndex]);

				// The lists must exist before any request, because the handler clears and appends
				// to them when replies arrive.
				hpss1 = new ArrayList<Dynamic>();
				hpss2 = new ArrayList<Enterprise>();
				hpss3 = new ArrayList<Investment>();
				hpss4 = new ArrayList<Vip_channel>();
				hpss5 = new ArrayList<Thr_party>();
				
				titleList = new ArrayList<helperPoSort>();
				listItem = new ArrayList<ArrayList<ClassRoom>>();
				// Moving from page 0 to another page fires onPageSelected, which sets currIndex
				// again and calls getData for that page.
				mViewPager.setCurrentItem(currIndex);
				if (currIndex == 0) {
					move_lay.setVisibility(View.VISIBLE);
				} else {
					move_lay.setVisibility(View.GONE);
				}
				// The dialog is dismissed at the end of onResponse or at the end of handleMessage,
				// whichever comes first.
				MyProDialog.show(true);
				// Page 0 is already the pager's current item, so no page-change event fires and
				// the first page must be requested here.
				if (currIndex == 0) {
					getData(currIndex);
				} else {
					mViewPager.setCurrentItem(currIndex);
				}

			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Reads currIndex for the switch and passes index on to getDataInfo; every caller passes
	 * currIndex, so both name the same page. Each branch resets that page's counter, so the reply
	 * is treated as page 1 and replaces the old rows.
	 */
	private void getData(int index) {
		switch (currIndex) {
		case 0:
			pageIndex1 = 1;
			getDataInfo(pageIndex1, index);
			break;
		case 1:
			pageIndex2 = 1;
			getDataInfo(pageIndex2, index);
			break;
		case 2:
			pageIndex3 = 1;
			getDataInfo(pageIndex3, index);
			break;
		case 3:
			pageIndex4 = 1;
			getDataInfo(pageIndex4, index);
			break;
		case 4:
			pageIndex5 = 1;
			getDataInfo(pageIndex5, index);
			break;
		case 5:
			// Rebuilds the two group headers, one for each listItem group that the classroom and
			// encyclopedia replies fill.
			titleList = new ArrayList<helperPoSort>();
			titleList.add(new helperPoSort("0", "金融课堂", "",R.drawable.jrdkt_lw));
			titleList.add(new helperPoSort("0", "投融百科", "",R.drawable.jrdkt_js));
			pageIndex6 = 1;
			// Only the classroom list is requested here; the handler chains the encyclopedia
			// request (list index 6) after this reply.
			getDataInfo(pageIndex6, index);

		default:
			break;
		}

	}
	/**
	 * Builds the list URL for listIndex, sends it asynchronously and reports back only through
	 * mHandler: what 0 on any failure, what 201 with the parsed list on success.
	 */
	private void getDataInfo(int pageIndex, int listIndex) {
		// Default URL, kept for any listIndex outside 0 to 6.
		String urlString = APIInterface.dynamicGetListsUrl + "?page="
				+ pageIndex + "&page_size=" + page_size + "&visitor_id="
				+ MyApplication.getInstance().getUserid();

		// Only lists 0 and 2 send visitor_id. For example, page 3 of list 1 becomes
		// enterpriseGetListsUrl + "?page=3&page_size=20".
		switch (listIndex) {
		case 0:
			urlString = APIInterface.dynamicGetListsUrl + "?page=" + pageIndex
					+ "&page_size=" + page_size + "&visitor_id="
					+ MyApplication.getInstance().getUserid();
			break;
		case 1:
			urlString = APIInterface.enterpriseGetListsUrl + "?page="
					+ pageIndex + "&page_size=" + page_size;
			break;
		case 2:
			urlString = APIInterface.investmentGetListsUrl + "?page="
					+ pageIndex + "&page_size=" + page_size + "&visitor_id="
					+ MyApplication.getInstance().getUserid();
			break;
		case 3:
			urlString = APIInterface.vip_channelGetListsUrl + "?page="
					+ pageIndex + "&page_size=" + page_size;
			break;
		case 4:
			urlString = APIInterface.thr_partyGetListsUrl + "?page=" + pageIndex
					+ "&page_size=" + page_size;
			break;
		case 5:
			// Lists 5 and 6 share one endpoint and differ only in the type parameter.
			urlString = APIInterface.classRoomListsUrl+"?page="+pageIndex
					+"&page_size=" + page_size + "&type=classroom";
			break;
		case 6:
			urlString = APIInterface.classRoomListsUrl+"?page="+pageIndex
			+"&page_size=" + page_size + "&type=encyclopedia";
			break;
		default:
			break;
		}
		LogUtil.i("TAG", "url:" + urlString);
		final Request request = new Request.Builder().url(urlString).get()
				.build();
		// enqueue runs the callbacks on an OkHttp worker thread, so every view change is deferred
		// to mHandler on the main thread.
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call failedCall, IOException e) {
				// Clearing isLoad lets a later scroll to the end request the same page again.
				isLoad = false;
				if (mHandler != null) {
					// arg1 carries the list index so the failure branch updates the right page.
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					msg.arg1 = listIndex;
					mHandler.sendMessage(msg);
				}
				LogUtil.i("TAG", "get ad url fail!");
			}

			@Override
			public void onResponse(Call responseCall, Response response) throws IOException {
				// The body is read once as a string; the parsing below works on this copy.
				String jsonData = response.body().string();
				System.out.println("jsonData:" + jsonData);
				try {
					JSONObject jObject = new JSONObject(jsonData);
					System.out.println("jObject" + jObject);
					// Both keys are required; if either is missing getString throws JSONException,
					// which is sent as a failure.
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					// Status is compared as a string, so only the exact text "200" counts as
					// success.
					if ("200".equals(erro_code)) {
						switch (listIndex) {
						case 0:
							List<Dynamic> hpssT = new ArrayList<Dynamic>();
							Dynamic mDynamic = null;
							Gson gson = new Gson();
							Type type;
							JSONArray jarArray = jObject.getJSONArray("result");
							// Each array element is turned back into a JSON string and parsed by
							// Gson into one Dynamic; an empty array posts an empty list.
							for (int i = 0; i < jarArray.length(); i++) {
								type = new TypeToken<Dynamic>() {
								}.getType();
								mDynamic = gson.fromJson(
										jarArray.getString(i), type);
								System.out.println("mDynamic" + mDynamic);
								hpssT.add(mDynamic);
							}
							LogUtil.i("get  hpssT" + hpssT.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								// arg2 is the page this reply answers, so the handler clears old
								// rows only for page 1.
								msg.what = 201;
								msg.arg1 = listIndex;
								msg.arg2 = pageIndex;
								msg.obj = hpssT;
								mHandler.sendMessage(msg);
							}
							break;
						case 1:
							List<Enterprise> hpssT2 = new ArrayList<Enterprise>();
							Enterprise mEnterprise = null;
							Gson gson2 = new Gson();
							Type type2;
							JSONArray jarArray2 = jObject
									.getJSONArray("result");
							// Same element-by-element Gson parse as list 0, here into Enterprise.
							for (int i = 0; i < jarArray2.length(); i++) {
								type2 = new TypeToken<Enterprise>() {
								}.getType();
								mEnterprise = gson2.fromJson(
										jarArray2.getString(i), type2);
								System.out.println("mEnterprise" + mEnterprise);
								hpssT2.add(mEnterprise);
							}
							LogUtil.i("get  mEnterprise" + hpssT2.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.arg1 = listIndex;
								msg.arg2 = pageIndex;
								msg.obj = hpssT2;
								mHandler.sendMessage(msg);
							}
							break;
						case 2:
							List<Investment> hpssT3 = new ArrayList<Investment>();
							Investment mInvestment = null;
							Gson gson3 = new Gson();
							Type type3;
							JSONArray jarArray3 = jObject
									.getJSONArray("result");
							// Same parse into Investment; visitor_id was also sent for this list.
							for (int i = 0; i < jarArray3.length(); i++) {
								type3 = new TypeToken<Investment>() {
								}.getType();
								mInvestment = gson3.fromJson(
										jarArray3.getString(i), type3);
								System.out.println("mInvestment" + mInvestment);
								hpssT3.add(mInvestment);
							}
							LogUtil.i("get  mInvestment" + hpssT3.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.arg1 = listIndex;
								msg.arg2 = pageIndex;
								msg.obj = hpssT3;
								mHandler.sendMessage(msg);
							}
							break;
						case 3:
							List<Vip_channel> hpssT4 = new ArrayList<Vip_channel>();
							Vip_channel mVip_channel = null;
							Gson gson4 = new Gson();
							Type type4;
							JSONArray jarArray4 = jObject
									.getJSONArray("result");
							// Same parse into Vip_channel.
							for (int i = 0; i < jarArray4.length(); i++) {
								type4 = new TypeToken<Vip_channel>() {
								}.getType();
								mVip_channel = gson4.fromJson(
										jarArray4.getString(i), type4);
								System.out.println("mVip_channel"
										+ mVip_channel);
								hpssT4.add(mVip_channel);
							}
							LogUtil.i("get  mInvestment" + hpssT4.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.arg1 = listIndex;
								msg.arg2 = pageIndex;
								msg.obj = hpssT4;
								mHandler.sendMessage(msg);
							}
							break;
						case 4:
							List<Thr_party> hpssT5 = new ArrayList<Thr_party>();
							Thr_party mThr_party = null;
							Gson gson5 = new Gson();
							Type type5;
							JSONArray jarArray5 = jObject
									.getJSONArray("result");
							// Same parse into Thr_party.
							for (int i = 0; i < jarArray5.length(); i++) {
								type5 = new TypeToken<Thr_party>() {
								}.getType();
								mThr_party = gson5.fromJson(
										jarArray5.getString(i), type5);
								System.out.println("mThr_party" + mThr_party);
								hpssT5.add(mThr_party);
							}
							LogUtil.i("get  mThr_party" + hpssT5.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.arg1 = listIndex;
								msg.arg2 = pageIndex;
								msg.obj = hpssT5;
								mHandler.sendMessage(msg);
							}
							break;
						case 5:
							List<ClassRoom> hpssT6 = new ArrayList<ClassRoom>();
							ClassRoom mRoom = null;
							Gson gson6 = new Gson();
							Type type6;
							JSONArray jarArray6 = jObject
									.getJSONArray("result");
							// Classroom items become ClassRoom objects, which the handler adds as
							// group 0.
							for (int i = 0; i < jarArray6.length(); i++) {
								type6 = new TypeToken<ClassRoom>() {
								}.getType();
								mRoom = gson6.fromJson(
										jarArray6.getString(i), type6);
								System.out.println("mThr_party" + mRoom);
								hpssT6.add(mRoom);
							}
							LogUtil.i("get6  mRoom" + hpssT6.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								// arg2 is not set here; the handler's case 5 uses pageIndex6
								// instead.
								msg.what = 201;
								msg.arg1 = listIndex;
								msg.obj = hpssT6;
								mHandler.sendMessage(msg);
							}
							break;
						case 6:
							List<ClassRoom> hpssT7 = new ArrayList<ClassRoom>();
							ClassRoom mRoom2 = null;
							Gson gson7 = new Gson();
							Type type7;
							JSONArray jarArray7 = jObject
									.getJSONArray("result");
							// Encyclopedia items, also ClassRoom objects, become group 1 in the
							// handler.
							for (int i = 0; i < jarArray7.length(); i++) {
								type7 = new TypeToken<ClassRoom>() {
								}.getType();
								mRoom2 = gson7.fromJson(
										jarArray7.getString(i), type7);
								System.out.println("mThr_party" + mRoom2);
								hpssT7.add(mRoom2);
							}
							LogUtil.i("get7  mRoom" + hpssT7.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.arg1 = listIndex;
								msg.obj = hpssT7;
								mHandler.sendMessage(msg);
							}
							break;
						default:
							break;
						}
					} else {// 服务器返回错误状态
						ToastUtils.mesToastTip(erro_message);
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							msg.arg1 = listIndex;
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException | JsonSyntaxException e) {
					LogUtil.i("get yewu JSONException" + e.getMessage());
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						msg.arg1 = listIndex;
						mHandler.sendMessage(msg);
					}
				}

				// Runs after every handled reply, success or not, so the dialog closes and further
				// pages can load.
				MyProDialog.dismiss();
				isLoad = false;
			}
		});

	}

	/**
	 * This empties the cached list of tab index, the tab that replied, and restarts its page count,
	 * only when the page about to be shown is page 1. Later pages keep the existing rows so new
	 * results are appended. On the classroom tab both groups of listItem go, and the classroom and
	 * encyclopedia replies that follow add them again.
	 */
	private void clearOldData(int page, int index) {
		// The 201 handler passes the page the reply answers; the failure handler passes the tab's
		// next-page counter. So a failed first load (counter still 1) also empties the list.
		if (page == 1) {
			switch (index) {
			case 0:
				hpss1.clear();
				// Put back to 1 so that the 201 handler's increment makes it 2 once a first page
				// with rows arrives.
				pageIndex1 = 1;
				break;
			case 1:
				hpss2.clear();
				pageIndex2 = 1;
				break;
			case 2:
				hpss3.clear();
				pageIndex3 = 1;
				break;
			case 3:
				hpss4.clear();
				pageIndex4 = 1;
				break;
			case 4:
				hpss5.clear();
				pageIndex5 = 1;
				break;
			case 5:
				listItem.clear();
				// The list shown must know at once that its groups are empty, or it still lays
				// out the old children until both replies have come.
				if (mAdapter6 != null) {
					mAdapter6.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	private void initView() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		title_tv1 = (TextView) findViewById(R.id.title_tv1);
		title_tv2 = (TextView) findViewById(R.id.title_tv2);
		title_tv3 = (TextView) findViewById(R.id.title_tv3);
		title_tv4 = (TextView) findViewById(R.id.title_tv4);
		title_tv5 = (TextView) findViewById(R.id.title_tv5);
		title_tv6 = (TextView) findViewById(R.id.title_tv6);

		// 悬浮的发布按钮
		move_lay = (ImageView) findViewById(R.id.move_lay);
		// Visitors are sent to login; signed-in users open the publish screen with the current
		// page index and a "from" tag.
		move_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    if(MyApplication.getInstance().isVisitors()){
                    ToastUtils.toastTip("请先登录");
                    Intent mIntent = new Intent(DiscoverActivity.this,
                            LoginActivity.class);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(DiscoverActivity.this,
                            SendContentAndPicActivity.class);
                    mIntent.putExtra("currIndex", currIndex);
                    mIntent.putExtra("from", "dicover");
                    startActivity(mIntent);
                }
			}
		});

		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		send_info = (EditText) findViewById(R.id.send_info);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        LayoutInflater mLi = LayoutInflater.from(this);
        View view1 = mLi.inflate(R.layout.view_listview, null);
        View view2 = mLi.inflate(R.layout.view_listview, null);
        View view3 = mLi.inflate(R.layout.view_listview, null);
        View view4 = mLi.inflate(R.layout.view_listview, null);
        View view5 = mLi.inflate(R.layout.view_listview, null);
        // The sixth page uses the expandable layout; each page has its own inflated view, so the
        // shared ids listview and nodata are looked up per view.
        View view6 = mLi.inflate(R.layout.view_expandablelistview, null);
        mPullListView1 = (PullToRefreshListView) view1.findViewById(R.id.listview);
        mPullListView2 = (PullToRefreshListView) view2.findViewById(R.id.listview);
        mPullListView3 = (PullToRefreshListView) view3.findViewById(R.id.listview);
        mPullListView4 = (PullToRefreshListView) view4.findViewById(R.id.listview);
        mPullListView5 = (PullToRefreshListView) view5.findViewById(R.id.listview);
        mExpandableListView = (ExpandableListView) view6.findViewById(R.id.mExpandableListView);
        // Removes the default group arrow.
        mExpandableListView.setGroupIndicator(null);
        mNullDataTextView1 = (TextView) view1.findViewById(R.id.nodata);
        mNullDataTextView2 = (TextView) view2.findViewById(R.id.nodata);
        mNullDataTextView3 = (TextView) view3.findViewById(R.id.nodata);
        mNullDataTextView4 = (TextView) view4.findViewById(R.id.nodata);
        mNullDataTextView5 = (TextView) view5.findViewById(R.id.nodata);
        mNullDataTextView6 = (TextView) view6.findViewById(R.id.nodata);

		// Pull-down refresh asks for page 1 of the visible page; the page-1 reply then clears the
		// old rows through clearOldData.
		mPullListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex1 = 1;
				getDataInfo(pageIndex1, currIndex);
			}
		});
		mListView1 = mPullListView1.getRefreshableView();
		mListView1.setDividerHeight(0);
		mListView1.setDivider(null);
		// While the input bar is open, a touch on list 0 closes it and hides the keyboard.
		// Returning true consumes the touch, so it neither scrolls nor clicks a row. When the bar
		// is closed, false lets the list handle the touch normally.
		mListView1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bool = false;
				if (bottom_layout.getVisibility() == View.VISIBLE) {
					bottom_layout.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0);
					if (currIndex == 0) {
						if (mAdapter1 != null) {
							mAdapter1.notifyDataSetChanged();
						}
					}
					bool = true;
				}
				return bool;
			}
		});
		// Footer inflated once and added only to mListView1.
		loadMoreView = mInflater.inflate(R.layout.load_more_footer, null);
		loadMoreViewTv = (TextView) loadMoreView.findViewById(R.id.no_data_hint);
		loadMoreViewLay = (LinearLayout) loadMoreView
				.findViewById(R.id.ll_load_more);
		mListView1.setOnScrollListener(mOnScrollListener);

		mPullListView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex2 = 1;
				getDataInfo(pageIndex2, currIndex);
			}
		});
		mListView2 = mPullListView2.getRefreshableView();
		mListView2.setDividerHeight(0);
		mListView2.setDivider(null);
		mPullListView3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex3 = 1;
				getDataInfo(pageIndex3, currIndex);
			}
		});
		mListView3 = mPullListView3.getRefreshableView();
		mListView3.setDividerHeight(0);
		mListView3.setDivider(null);
		mPullListView4.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex4 = 1;
				getDataInfo(pageIndex4, currIndex);
			}
		});
		mListView4 = mPullListView4.getRefreshableView();
		mListView4.setDividerHeight(0);
		mListView4.setDivider(null);
		mPullListView5.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex5 = 1;
				getDataInfo(pageIndex5, currIndex);
			}
		});
		mListView5 = mPullListView5.getRefreshableView();
		mListView5.setDividerHeight(0);
		mListView5.setDivider(null);

		// The false argument makes the footer unselectable, so taps on it do not reach
		// mItemClickListener.
		mListView1.addFooterView(loadMoreView, null, false);
		mListView1.setOnScrollListener(mOnScrollListener);
		mListView1.setOnItemClickListener(mItemClickListener);
		mListView2.setOnItemClickListener(mItemClickListener);
		mListView3.setOnItemClickListener(mItemClickListener);
		mListView4.setOnItemClickListener(mItemClickListener);
		mListView5.setOnItemClickListener(mItemClickListener);


        // Opens the detail screen with the ClassRoom at that group and child index; returning
        // false leaves the click unconsumed.
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
		          Intent mIntent = new Intent(DiscoverActivity.this, DiscoverClassDetailActivity.class);
		          mIntent.putExtra("classRoom", listItem.get(groupPosition).get(childPosition));
		          startActivity(mIntent);
				return false;
			}
		});
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		views.add(view5);
		views.add(view6);
		// Serves the fixed six views. instantiateItem returns the view itself, which is why
		// isViewFromObject is an identity check. destroyItem removes the view so adding it again
		// later does not fail because it still has a parent.
		PagerAdapter mPagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));
				return views.get(position);
			}
		};
		mViewPager.setAdapter(mPagerAdapter);
	}

	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		// The title ids only change the pager page; loading and highlighting happen in
		// onPageSelected.
		switch (v.getId()) {
		case R.id.title_tv1:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.title_tv2:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.title_tv3:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.title_tv4:
			mViewPager.setCurrentItem(3);
			break;
		case R.id.title_tv5:
			mViewPager.setCurrentItem(4);
			break;
		case R.id.title_tv6:
			mViewPager.setCurrentItem(5);
			break;
        case R.id.send_btn:
            // Comments can be sent only from page 0; on other pages the button just closes the
            // bar.
            if(currIndex != 0){
                bottom_layout.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0);
                break;
            }
            String sendInfoString = send_info.getText().toString();
            if(TextUtils.isEmpty(sendInfoString)) {
                ToastUtils.toastTip("请输入评论内容");
                break;
            }
            // Target comment: post position and reply index msg_position, both stored by message
            // 100.
            Dynamic.DynamicMsgInfo mDynamicMsgInfo = hpss1.get(position).getMessage().get(msg_position);
            String url = APIInterface.dynamicMessageUrl;
            // Posts the visitor, the post id, the text and the id of the comment being replied to.
            RequestBody formBody = new FormBody.Builder()
                    .add("visitor_id",MyApplication.getInstance().getUserid())
                    .add("dynamic_id",mDynamicMsgInfo.getDynamic_id())
                    .add("message_content",sendInfoString)
                    .add("message_id",mDynamicMsgInfo.getId())
                    .build();
            // The handler's 2000 case reads send_info again to build the local copy, so the text
            // must not be cleared before that case runs.
            SendInfo.sendMessage(mOkHttpClient, mHandler, url, formBody, 1);
            break;
		default:
			break;
		}
	}

	// 设置搜索按钮的点击事件
	@Override
	protected void onClickRightMuneIb() {
		super.onClickRightMuneIb();
        // Search is blocked for visitors. Otherwise it gets a 1-based page number, e.g. page 2
        // sends from 3 and type_id "3", and opens with a top-to-bottom transition.
        if(MyApplication.getInstance().isVisitors()){
            ToastUtils.toastTip("请先登录");
            Intent mIntent = new Intent(DiscoverActivity.this,
                    LoginActivity.class);
            startActivity(mIntent);
        } else {
            Intent mIntent = new Intent(DiscoverActivity.this, SearchActivity.class);
            mIntent.putExtra("from", currIndex+1);
            mIntent.putExtra("type_id", ""+(currIndex+1));
            startActivity(mIntent);
            overridePendingTransition(R.anim.in_from_top,R.anim.out_to_bottom);
        }
	}

	/**
	 * True while the keyboard is treated as hidden; it makes 101 and 102 fire once per open or
	 * close instead of on every layout pass.
	 */
	private boolean mBackEnable = true;
	/**
	 * When true, the next layout pass with the keyboard hidden finishes the activity.
	 */
	private boolean mIsBtnBack = false;
	/**
	 * Bottom edge of the root with the keyboard closed; MIN_VALUE means not measured yet.
	 */
	private int rootBottom = Integer.MIN_VALUE;

	/**
	 * Status bar plus title bar height in pixels, computed in initData.
	 */
	private int statusBarHeight1 = 0;
	/**
	 * Detects the keyboard from the root's visible bottom: a value below the baseline means the
	 * keyboard is open, any other value means it is closed.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			// 获取屏幕中的可视区域
			main_layout_dis.getGlobalVisibleRect(r);
			// The first pass runs with the keyboard hidden (SOFT_INPUT_STATE_ALWAYS_HIDDEN), so
			// its bottom is the baseline.
			if (rootBottom == Integer.MIN_VALUE) {
				rootBottom = r.bottom;
			} else if (r.bottom < rootBottom) {
				// 当前键盘打开
				if (mBackEnable && mHandler != null) {
					// The 100 ms delay lets the resized layout settle before 101 measures
					// send_info; e.g. baseline 1920 and bottom 1100 mean the keyboard is open.
					mHandler.sendEmptyMessageDelayed(101, 100);
				}
				mBackEnable = false;
			} else {
				// 虚拟键盘隐藏
				if (!mBackEnable && mHandler != null) {
					// Message 102 scrolls back by the distance that 101 used.
					mHandler.sendEmptyMessageDelayed(102, 100);
				}
				mBackEnable = true;
				if (mIsBtnBack) {
					finish();
				}
			}
		}

	};
    /**
     * Screen Y of the bottom of the tapped row, sent as arg2 of message 100.
     */
    private int tappedBottomY;

    /**
     * Index of the comment being replied to within the post's message list, parsed from message
     * 100's obj.
     */
    private int msg_position;
	/**
	 * Created on the main thread as a field, so every case here runs on the UI thread; the network
	 * callbacks and TouHangQuanAdapter post into it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 failed list load, 201 loaded list, 100 toggle the input bar, 101 and 102
			// keyboard scrolling, 2000 reply result.
			switch (msg.what) {
			case 0:
				// Each failure branch keeps rows already loaded unless the tab's counter is still
				// 1, binds the adapter if there is none yet and ends the pull refresh.
				if (msg.arg1 == 0) {
					clearOldData(pageIndex1, msg.arg1);
					if (mAdapter1 != null) {
						mAdapter1.notifyDataSetChanged();
					} else {
						mAdapter1 = new TouHangQuanAdapter(DiscoverActivity.this,
								hpss1, mHandler);
						mListView1.setAdapter(mAdapter1);
					}
					mPullListView1.onRefreshComplete();

					// Hides the footer of list 0 after a failed load.
					if (loadMoreView.getVisibility() == View.VISIBLE) {
						loadMoreView.setVisibility(View.GONE);
					}
				} else if (msg.arg1 == 1) {
					clearOldData(pageIndex2, msg.arg1);
					if (mAdapter2 != null) {
						mAdapter2.notifyDataSetChanged();
					} else {
						mAdapter2 = new TaoQiYeAdapter(DiscoverActivity.this,
								hpss2);
						mListView2.setAdapter(mAdapter2);
					}
					mPullListView2.onRefreshComplete();

				}

				else if (msg.arg1 == 2) {
					clearOldData(pageIndex3, msg.arg1);
					if (mAdapter3 != null) {
						mAdapter3.notifyDataSetChanged();
					} else {
						mAdapter3 = new DiscoverOtherAdapter(DiscoverActivity.this,
								hpss3);
						mListView3.setAdapter(mAdapter3);
					}
					mPullListView3.onRefreshComplete();
				} else if (msg.arg1 == 3) {
					clearOldData(pageIndex4, msg.arg1);
					if (mAdapter4 != null) {
						mAdapter4.notifyDataSetChanged();
					} else {
						mAdapter4 = new DiscoverVIPAdapter(DiscoverActivity.this,
								hpss4);
						mListView4.setAdapter(mAdapter4);
					}
					mPullListView4.onRefreshComplete();
				} else if (msg.arg1 == 4) {
					clearOldData(pageIndex5, msg.arg1);
					if (mAdapter5 != null) {
						mAdapter5.notifyDataSetChanged();
					} else {
						mAdapter5 = new DiscoverThirdAdapter(DiscoverActivity.this,
								hpss5);
						mListView5.setAdapter(mAdapter5);
					}
					mPullListView5.onRefreshComplete();
				}
				else if(msg.arg1 == 5){
					// When the classroom request fails, its group stays as an empty group 0 and the
					// encyclopedia request is still made so the tab can show whatever it returns.
					clearOldData(pageIndex6, msg.arg1);
					listItem.add(new ArrayList<ClassRoom>());
					getDataInfo(pageIndex6, 6);
				} else if(msg.arg1 == 6){
					// A failed encyclopedia request adds an empty group 1, so listItem still has
					// one list per title.
					listItem.add(new ArrayList<ClassRoom>());
					// titleList holds two headers after getData(5), so the expandable list is
					// shown even with empty groups.
					if(titleList.size()>0){
						mNullDataTextView6.setVisibility(View.GONE);
						mExpandableListView.setVisibility(View.VISIBLE);
					}else{
						mNullDataTextView6.setVisibility(View.VISIBLE);
						mExpandableListView.setVisibility(View.GONE);
					}
					// The adapter is created once and every group is expanded only then; later
					// replies just notify it.
					if(mAdapter6 == null){
					mAdapter6 = new JinRongDaKeTangAdapter(DiscoverActivity.this,titleList,listItem);
					mExpandableListView.setAdapter(mAdapter6);
						for(int i=0;i<mAdapter6.getGroupCount();i++){
							mExpandableListView.expandGroup(i);
						}
					}else{
						mAdapter6.notifyDataSetChanged();
					}
					
				}
				// After any failure the footer shows its hint instead of the loading area.
				loadMoreViewLay.setVisibility(View.GONE);
				loadMoreViewTv.setVisibility(View.VISIBLE);
				break;
			case 201:
				switch (msg.arg1) {
				case 0:
					// arg2 is the page that was requested: page 1 replaces the rows and later
					// pages append.
					clearOldData(msg.arg2, msg.arg1);
					List<Dynamic> hpssT = (List<Dynamic>) msg.obj;
					// For example, a first page of 20 rows gives hpss1 size 20 and pageIndex1 2.
					// An empty page leaves the counter alone, so the same page is asked for again.
					if (hpssT != null && hpssT.size() > 0) {
						hpss1.addAll(hpssT);
						pageIndex1++;
					}

					// With no rows the empty label replaces the list; this also covers a first
					// page that returned nothing.
					if (hpss1.size() > 0) {
						mNullDataTextView1.setVisibility(View.GONE);
						mPullListView1.setVisibility(View.VISIBLE);
					} else {
						mNullDataTextView1.setVisibility(View.VISIBLE);
						mPullListView1.setVisibility(View.GONE);
					}

					// The first reply creates the adapter over hpss1 and mHandler, through which
					// rows post message 100.
					if (mAdapter1 != null) {
						mAdapter1.notifyDataSetChanged();
					} else {
						mAdapter1 = new TouHangQuanAdapter(DiscoverActivity.this,
								hpss1, mHandler);
						mListView1.setAdapter(mAdapter1);
					}
					mPullListView1.onRefreshComplete();
					break;
				case 1:
					// Same merge as page 0, for enterprise rows.
					clearOldData(msg.arg2, msg.arg1);
					List<Enterprise> hpssT2 = (List<Enterprise>) msg.obj;
					if (hpssT2 != null && hpssT2.size() > 0) {
						hpss2.addAll(hpssT2);
						pageIndex2++;
					}

					if (hpss2.size() > 0) {
						mNullDataTextView2.setVisibility(View.GONE);
						mPullListView2.setVisibility(View.VISIBLE);
					} else {
						mNullDataTextView2.setVisibility(View.VISIBLE);
						mPullListView2.setVisibility(View.GONE);
					}

					if (mAdapter2 != null) {
						mAdapter2.notifyDataSetChanged();
					} else {
						mAdapter2 = new TaoQiYeAdapter(DiscoverActivity.this,
								hpss2);
						mListView2.setAdapter(mAdapter2);
					}
					mPullListView2.onRefreshComplete();
					break;
				case 2:
					// Same merge for investment rows.
					clearOldData(msg.arg2, msg.arg1);
					List<Investment> hpssT3 = (List<Investment>) msg.obj;
					if (hpssT3 != null && hpssT3.size() > 0) {
						hpss3.addAll(hpssT3);
						pageIndex3++;
					}

					if (hpss3.size() > 0) {
						mNullDataTextView3.setVisibility(View.GONE);
						mPullListView3.setVisibility(View.VISIBLE);
					} else {
						mNullDataTextView3.setVisibility(View.VISIBLE);
						mPullListView3.setVisibility(View.GONE);
					}

					if (mAdapter3 != null) {
						mAdapter3.notifyDataSetChanged();
					} else {
						mAdapter3 = new DiscoverOtherAdapter(DiscoverActivity.this,
								hpss3);
						mListView3.setAdapter(mAdapter3);
					}
					mPullListView3.onRefreshComplete();
					mPullListView3.onRefreshComplete();

					break;
				case 3:
					// Same merge for VIP channel rows.
					clearOldData(msg.arg2, msg.arg1);
					List<Vip_channel> hpssT4 = (List<Vip_channel>) msg.obj;
					if (hpssT4 != null && hpssT4.size() > 0) {
						hpss4.addAll(hpssT4);
						pageIndex4++;
					}

					if (hpss4.size() > 0) {
						mNullDataTextView4.setVisibility(View.GONE);
						mPullListView4.setVisibility(View.VISIBLE);
					} else {
						mNullDataTextView4.setVisibility(View.VISIBLE);
						mPullListView4.setVisibility(View.GONE);
					}

					if (mAdapter4 != null) {
						mAdapter4.notifyDataSetChanged();
					} else {
						mAdapter4 = new DiscoverVIPAdapter(DiscoverActivity.this,
								hpss4);
						mListView4.setAdapter(mAdapter4);
					}
					mPullListView4.onRefreshComplete();
					break;

				case 4:
					// Same merge for third-party rows.
					clearOldData(msg.arg2, msg.arg1);
					List<Thr_party> hpssT5 = (List<Thr_party>) msg.obj;
					if (hpssT5 != null && hpssT5.size() > 0) {
						hpss5.addAll(hpssT5);
						pageIndex5++;
					}

					if (hpss5.size() > 0) {
						mNullDataTextView5.setVisibility(View.GONE);
						mPullListView5.setVisibility(View.VISIBLE);
					} else {
						mNullDataTextView5.setVisibility(View.VISIBLE);
						mPullListView5.setVisibility(View.GONE);
					}

					if (mAdapter5 != null) {
						mAdapter5.notifyDataSetChanged();
					} else {
						mAdapter5 = new DiscoverThirdAdapter(DiscoverActivity.this,
								hpss5);
						mListView5.setAdapter(mAdapter5);
					}
					mPullListView5.onRefreshComplete();
					break;
				case 5:
					// pageIndex6 is always 1, so listItem is emptied before the classroom list
					// becomes group 0.
					clearOldData(pageIndex6, msg.arg1);
					ArrayList<ClassRoom> hpssT6 = (ArrayList<ClassRoom>) msg.obj;
					if (hpssT6 != null) {
						listItem.add(hpssT6);
						// This is chained even when the first list is empty, which stays group 0.
						getDataInfo(pageIndex6, 6);
					}
					break;
				case 6:
					// Encyclopedia list becomes group 1; after this the expandable list is bound
					// or refreshed.
					ArrayList<ClassRoom> hpssT7 = (ArrayList<ClassRoom>) msg.obj;
					if (hpssT7 != null) {
						
						listItem.add(hpssT7);
					}

					if(titleList.size()>0){
						mNullDataTextView6.setVisibility(View.GONE);
						mExpandableListView.setVisibility(View.VISIBLE);
					}else{
						mNullDataTextView6.setVisibility(View.VISIBLE);
						mExpandableListView.setVisibility(View.GONE);
					}
					// Binding happens once, with both groups present; expandGroup runs for each of
					// the two groups.
					if(mAdapter6 == null){
					mAdapter6 = new JinRongDaKeTangAdapter(DiscoverActivity.this,titleList,listItem);
					mExpandableListView.setAdapter(mAdapter6);
						for(int i=0;i<mAdapter6.getGroupCount();i++){
							mExpandableListView.expandGroup(i);
						}
					}else{
						mAdapter6.notifyDataSetChanged();
					}
					break;
				default:
					break;
				}
				break;
			case 100:
				// From the adapter: arg1 is the post index in hpss1, arg2 the tapped row's bottom
				// Y and obj the reply index as text.
				position = msg.arg1;
				tappedBottomY = msg.arg2;
                String msg_positions = msg.obj.toString();
                try{
                    // A non-numeric obj keeps the previous msg_position.
                    msg_position = Integer.parseInt(msg_positions);
                }catch(NumberFormatException e){
                    LogUtil.e("TAG", "NumberFormatException:"+e.getMessage());
                }

				// A second tap while the bar is open closes it.
				if (bottom_layout.getVisibility() == View.VISIBLE) {
					bottom_layout.setVisibility(View.GONE);
					imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0);
				} else {
					bottom_layout.setVisibility(View.VISIBLE);
					send_info.setFocusableInTouchMode(true);
					send_info.requestFocus();
					// Focus must be in send_info before the keyboard is shown, since showSoftInput
					// acts on the focused view; SHOW_FORCED opens it even though the window starts
					// with the keyboard hidden.
					imm.showSoftInput(send_info, InputMethodManager.SHOW_FORCED);
				}
				break;
			case 101:
                int[] location = new int[2];
                send_info.getLocationOnScreen(location);
			    LogUtil.i("tappedBottomY= " + tappedBottomY);
                LogUtil.i("send_info.x = " + location[1]);
                LogUtil.i("currDisplayHeight" + currDisplayHeight);
                // Distance from the tapped row's bottom to the input's top, e.g. 1500 − 1100 = 400
                // px, so the list scrolls by 400 to keep the row above the bar.
                scrollParam = tappedBottomY-location[1];
                LogUtil.i("scrollParam= " + scrollParam);
				mListView1.smoothScrollBy(scrollParam, 100);
				break;
            case 102:
                LogUtil.i("scrollParam == " + scrollParam);
                // Undoes 101 with the stored distance.
                mListView1.smoothScrollBy(-scrollParam, 100);
                break;
            case 2000:
                // On "200" the reply is built locally and added to the post's comments, so it
                // appears without reloading the list.
                if("200".equals(msg.obj.toString())){
                    Dynamic mDynamic = hpss1.get(position);
                    Dynamic.DynamicMsgInfo mDynamicMsgInfoT = mDynamic.getMessage().get(msg_position);
                    Dynamic.DynamicMsgInfo mDynamicMsgInfo = new Dynamic.DynamicMsgInfo();
                    mDynamicMsgInfo.setDynamic_id(mDynamicMsgInfoT.getDynamic_id());
                    mDynamicMsgInfo.setId("");
                    mDynamicMsgInfo.setMessage_content(send_info.getText().toString());
                    mDynamicMsgInfo.setNick_name(MyApplication.getInstance().getNickname());
                    // The replied-to field is the fixed prefix plus the target comment's nickname.
                    mDynamicMsgInfo.setReturned_person("回复"+mDynamicMsgInfoT.getNick_name());
                    mDynamicMsgInfo.setMessage_time(DateUtils.formatData(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    hpss1.get(position).getMessage().add(mDynamicMsgInfo);
                }
                // Cleared only after the text was copied into the new entry above.
                send_info.setText("");
                if (bottom_layout.getVisibility() == View.VISIBLE) {
                    bottom_layout.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(send_info.getWindowToken(), 0);
                }
                if (mAdapter1 != null) {
                    mAdapter1.notifyDataSetChanged();
                }
                break;
			default:
				break;
			}
			// Runs after every message code, including the bar and scroll ones.
			MyProDialog.dismiss();
		};
	};

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position1,
                                long id) {
            // Row positions are shifted down by one before indexing the tab's list; position 1
            // opens element 0.
            position1 = position1 - 1;// 列表位置都减1
            if (currIndex == 0) {// 动态
                Intent mIntent = new Intent(DiscoverActivity.this,
                        DiscoverDetail01Activity.class);
                mIntent.putExtra("dynamic_id", hpss1.get(position1).getId());
                mIntent.putExtra("from", "dynamic");
                startActivity(mIntent);
            } else if (currIndex == 1) {// 企业
                Intent mIntent = new Intent(DiscoverActivity.this,
                        DiscoverDetail2Activity.class);
                mIntent.putExtra("enterprise", hpss2.get(position1));
                startActivity(mIntent);
            } else if (currIndex == 2) {// 投行
                Intent mIntent = new Intent(DiscoverActivity.this,
                        DiscoverDetail3Activity.class);
                mIntent.putExtra("investment", hpss3.get(position1));
                startActivity(mIntent);
            } else if (currIndex == 3) {// vip
                Intent mIntent = new Intent(DiscoverActivity.this,
                        DiscoverDetail1Activity.class);
                mIntent.putExtra("vip_channel", hpss4.get(position1));
                startActivity(mIntent);
            } else if (currIndex == 4) {// 第三方机构
                Intent mIntent = new Intent(DiscoverActivity.this,
                        DiscoverThirdDetailActivity.class);
                mIntent.putExtra("thr_party", hpss5.get(position1));
                startActivity(mIntent);
            } else {//大课堂 currIndex==5
                Intent mIntent = new Intent(DiscoverActivity.this,
                        DiscoverDetail3Activity.class);
                startActivity(mIntent);
            }
        }
    };


	/**
	 * Keeps headers, publish button, title and data in step with the pager page.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int selected) {
			int colorWhite = getResources().getColor(R.color.color_white);
			int colorMain = getResources().getColor(R.color.main_color);
			int colorBlack = getResources().getColor(R.color.color_black);
			int colorTransparent = getResources().getColor(R.color.color_transparent); //透明
			switch (selected) {
			case 0:
				// Resets the page counter so the reload starts from page 1.
				pageIndex1 = 1;
				move_lay.setVisibility(View.VISIBLE);
				title_tv1.setTextColor(colorWhite);
				title_tv1.setBackgroundColor(colorMain);
				title_tv2.setTextColor(colorBlack);
				title_tv2.setBackgroundColor(colorTransparent);
				title_tv3.setTextColor(colorBlack);
				title_tv3.setBackgroundColor(colorTransparent);
				title_tv4.setTextColor(colorBlack);
				title_tv4.setBackgroundColor(colorTransparent);
				title_tv5.setTextColor(colorBlack);
				title_tv5.setBackgroundColor(colorTransparent);
				title_tv6.setTextColor(colorBlack);
				title_tv6.setBackgroundColor(colorTransparent);
				break;
			case 1:
				pageIndex2 = 1;
				move_lay.setVisibility(View.GONE);
				title_tv2.setTextColor(colorWhite);
				title_tv2.setBackgroundColor(colorMain);
				title_tv1.setTextColor(colorBlack);
				title_tv1.setBackgroundColor(colorTransparent);
				title_tv3.setTextColor(colorBlack);
				title_tv3.setBackgroundColor(colorTransparent);
				title_tv4.setTextColor(colorBlack);
				title_tv4.setBackgroundColor(colorTransparent);
				title_tv5.setTextColor(colorBlack);
				title_tv5.setBackgroundColor(colorTransparent);
				title_tv6.setTextColor(colorBlack);
				title_tv6.setBackgroundColor(colorTransparent);
				break;
			case 2:
				pageIndex3 = 1;
				move_lay.setVisibility(View.GONE);
				title_tv3.setTextColor(colorWhite);
				title_tv3.setBackgroundColor(colorMain);
				title_tv1.setTextColor(colorBlack);
				title_tv1.setBackgroundColor(colorTransparent);
				title_tv2.setTextColor(colorBlack);
				title_tv2.setBackgroundColor(colorTransparent);
				title_tv4.setTextColor(colorBlack);
				title_tv4.setBackgroundColor(colorTransparent);
				title_tv5.setTextColor(colorBlack);
				title_tv5.setBackgroundColor(colorTransparent);
				title_tv6.setTextColor(colorBlack);
				title_tv6.setBackgroundColor(colorTransparent);
				break;
			case 3:
				pageIndex4 = 1;
				move_lay.setVisibility(View.GONE);
				title_tv4.setTextColor(colorWhite);
				title_tv4.setBackgroundColor(colorMain);
				title_tv1.setTextColor(colorBlack);
				title_tv1.setBackgroundColor(colorTransparent);
				title_tv2.setTextColor(colorBlack);
				title_tv2.setBackgroundColor(colorTransparent);
				title_tv3.setTextColor(colorBlack);
				title_tv3.setBackgroundColor(colorTransparent);

				title_tv5.setTextColor(colorBlack);
				title_tv5.setBackgroundColor(colorTransparent);
				title_tv6.setTextColor(colorBlack);
				title_tv6.setBackgroundColor(colorTransparent);
				break;
			case 4:
				pageIndex5 = 1;
				move_lay.setVisibility(View.GONE);
				title_tv5.setTextColor(colorWhite);
				title_tv5.setBackgroundColor(colorMain);
				title_tv1.setTextColor(colorBlack);
				title_tv1.setBackgroundColor(colorTransparent);
				title_tv2.setTextColor(colorBlack);
				title_tv2.setBackgroundColor(colorTransparent);
				title_tv3.setTextColor(colorBlack);
				title_tv3.setBackgroundColor(colorTransparent);
				title_tv4.setTextColor(colorBlack);
				title_tv4.setBackgroundColor(colorTransparent);
				title_tv6.setTextColor(colorBlack);
				title_tv6.setBackgroundColor(colorTransparent);
				break;
			case 5:
				pageIndex6=1;
				move_lay.setVisibility(View.GONE);
				title_tv6.setTextColor(colorWhite);
				title_tv6.setBackgroundColor(colorMain);
				title_tv1.setTextColor(colorBlack);
				title_tv1.setBackgroundColor(colorTransparent);
				title_tv2.setTextColor(colorBlack);
				title_tv2.setBackgroundColor(colorTransparent);
				title_tv3.setTextColor(colorBlack);
				title_tv3.setBackgroundColor(colorTransparent);
				title_tv4.setTextColor(colorBlack);
				title_tv4.setBackgroundColor(colorTransparent);
				title_tv5.setTextColor(colorBlack);
				title_tv5.setBackgroundColor(colorTransparent);
				break;
			default:
				break;
			}
			// currIndex must change before getData, which switches on it and passes it to
			// getDataInfo.
			currIndex = selected;
			alabSetTitle(titles[currIndex]);
			getData(currIndex);
		}
	}

	/**
	 * Attached to mListView1; it asks for the next page when the list stops scrolling with its
	 * last position visible.
	 */
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		int visibleLastIndex = 0; // 最后的可视项索引
		int visibleItemCount; // 当前窗口可见项总数

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_IDLE:
				// Starts from mAdapter1's count, so on page 5 that value is used as is.
				int itemsLastIndex = mAdapter1.getCount() - 1; // 数据集最后一项的索引
				switch (currIndex) {
				case 0:
					itemsLastIndex = mAdapter1.getCount() - 1;
					break;
				case 1:
					itemsLastIndex = mAdapter2.getCount() - 1;
					break;
				case 2:
					itemsLastIndex = mAdapter3.getCount() - 1;
					break;
				case 3:
					itemsLastIndex = mAdapter4.getCount() - 1;
					break;
				case 4:
					itemsLastIndex = mAdapter5.getCount() - 1;
					break;

				default:
					break;
				}
				// Two positions past the last data index: 20 items give itemsLastIndex 19 and
				// lastIndex 21, so the list must show position 21 before a load starts.
				int lastIndex = itemsLastIndex + 2;
				LogUtil.i("itemsLastIndex" + itemsLastIndex + " lastIndex"
						+ lastIndex + " visibleLastIndex"
						+ visibleLastIndex);
				if (visibleLastIndex == lastIndex) {
					toGetPageData();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			this.visibleItemCount = visibleItemCount;
			// Last visible position, e.g. first visible 15 with 7 visible gives 21.
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};

	/**
	 * True from the moment a further page is requested until its reply or failure arrives; blocks
	 * a second request for the same page.
	 */
	private boolean isLoad = false;

	/**
	 * Requests the next page only while every page so far was full. Size 40 is a multiple of 20,
	 * so pageIndex1 (then 3) is requested; size 37 means the last page was short, so the end hint
	 * is shown instead.
	 */
	private void toGetPageData() {
		LogUtil.i("toGetPageData:" + currIndex + " size" + hpss1.size()
				+ isLoad);
		switch (currIndex) {
		case 0:
			if (!isLoad) {
				// Zero rows also pass this test, so an empty list still asks for its next page.
				if (hpss1.size() % page_size == 0) {
					isLoad = true;
					loadMoreViewTv.setVisibility(View.GONE);
					loadMoreViewLay.setVisibility(View.VISIBLE);
					getDataInfo(pageIndex1, currIndex);
				} else {
					loadMoreViewLay.setVisibility(View.GONE);
					loadMoreViewTv.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 1:
			if (!isLoad) {
				if (hpss2.size() % page_size == 0) {
					isLoad = true;
					loadMoreViewTv.setVisibility(View.GONE);
					loadMoreViewLay.setVisibility(View.VISIBLE);
					getDataInfo(pageIndex2, currIndex);
				} else {
					loadMoreViewLay.setVisibility(View.GONE);
					loadMoreViewTv.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 2:
			if (!isLoad) {
				if (hpss3.size() % page_size == 0) {
					isLoad = true;
					loadMoreViewTv.setVisibility(View.GONE);
					loadMoreViewLay.setVisibility(View.VISIBLE);
					getDataInfo(pageIndex3, currIndex);
				} else {
					loadMoreViewLay.setVisibility(View.GONE);
					loadMoreViewTv.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 3:
			if (!isLoad) {
				if (hpss4.size() % page_size == 0) {
					isLoad = true;
					loadMoreViewTv.setVisibility(View.GONE);
					loadMoreViewLay.setVisibility(View.VISIBLE);
					getDataInfo(pageIndex4, currIndex);
				} else {
					loadMoreViewLay.setVisibility(View.GONE);
					loadMoreViewTv.setVisibility(View.VISIBLE);
				}
			}
			break;
		case 4:
			if (!isLoad) {
				if (hpss5.size() % page_size == 0) {
					isLoad = true;
					loadMoreViewTv.setVisibility(View.GONE);
					loadMoreViewLay.setVisibility(View.VISIBLE);
					getDataInfo(pageIndex5, currIndex);
				} else {
					loadMoreViewLay.setVisibility(View.GONE);
					loadMoreViewTv.setVisibility(View.VISIBLE);
				}
			}
			break;

		default:
			break;
		}
	}
    /**
     * Scroll distance saved by message 101 so that 102 can reverse exactly the same amount.
     */
    private  int scrollParam;
}
