/*
 * Shows the current user's own releases in two swipeable pages, the first for the business kind
 * and the second for the dynamic kind, each a pull-to-refresh list. Selecting a page or pulling to
 * refresh resets that page's counter to 1 and calls getDataInfo. getDataInfo fetches one page of
 * 20 entries asynchronously with OkHttp and parses them with Gson. The background callback never
 * touches views; it posts a Message to mHandler, where what is 201 on success or 0 on failure and
 * arg1 picks the page. The handler then updates the shared lists, adapters and page counters on
 * the main thread, and tapping an entry opens its detail screen with the entry's id.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.adapter.DongtaiAdapter;
import com.example.xiaoyi.adapter.YewuAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.pull_push.PullToRefreshBase;
import com.example.xiaoyi.view.pull_push.PullToRefreshListView;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.MyRelease;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySendActivity extends BaseActivityNew {

	private LinearLayout layout1,layout2;
	private ImageView layout1_iv,layout2_iv;
	private TextView layout1_tv ,layout2_tv;

	private ViewPager mViewPager;
	/**
	 * Backing lists handed to the adapters; they are only cleared and refilled in place after
	 * initData, so the adapters keep seeing the same instances.
	 */
	private List<MyRelease> businessReleases,dynamicReleases;
	private PullToRefreshListView mPullListView1,mPullListView2;
	private ListView mListView1,mListView2;
	private YewuAdapter mAdapter1;
	private DongtaiAdapter mAdapter2;
	private ArrayList<View> views;
	private TextView mNullDataTextView1,mNullDataTextView2;

	/**
	 * Index of the visible pager page, 0 for business and 1 for dynamic; it is passed to
	 * getDataInfo as index and decides the method parameter.
	 */
	private int currIndex = 0;
	/**
	 * Next page to request for each list, starting at 1; the handler advances them after each
	 * successful load.
	 */
	private int pageIndex1 = 1,pageIndex2 = 1;
	private OkHttpClient mOkHttpClient;	// 内部包含了一个连接池，可以减少不同请求之间的握手时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_my_send);
		alabSetTitle("我的发布");

		fst.adjustViewLayout(findViewById(R.id.main_layout));

		// initView must run first, because initData starts a request whose reply is handled by
		// code that uses the list views created there.
		initView();
		initData();
	}

	private void initData() {
		mOkHttpClient = new OkHttpClient();
		businessReleases = new ArrayList<MyRelease>();
		dynamicReleases = new ArrayList<MyRelease>();
		// The dialog is dismissed in onResponse or by the handler's failure branch.
		MyProDialog.show(true);
		// Only the business page loads here, since currIndex is 0 at start; the dynamic page loads
		// when it is selected.
		getDataInfo(pageIndex1,currIndex);
	}

	private void initView() {
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout1_iv = (ImageView) findViewById(R.id.layout1_iv);
		layout2_iv = (ImageView) findViewById(R.id.layout2_iv);
		layout1_tv = (TextView) findViewById(R.id.layout1_tv);
		layout2_tv = (TextView) findViewById(R.id.layout2_tv);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		LayoutInflater mLi = LayoutInflater.from(this);
		// Both pages inflate the same layout, so each copy has its own listview and nodata views,
		// looked up inside view1 and view2 rather than through the activity.
		View view1 = mLi.inflate(R.layout.view_listview, null);
		View view2 = mLi.inflate(R.layout.view_listview, null);

		mPullListView1 = (PullToRefreshListView) view1.findViewById(R.id.listview);
		mPullListView2 = (PullToRefreshListView) view2.findViewById(R.id.listview);

		mPullListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts from page 1, so the reply's arg2 of 1 makes the handler
				// replace the list instead of appending.
				pageIndex1 = 1;
				getDataInfo(pageIndex1,currIndex);
			}
		});
		mListView1 = mPullListView1.getRefreshableView();
		mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(MySendActivity.this,BusinessDetailActivity.class);
				// The clicked row maps to position - 1 in businessReleases, so a click at position
				// 1 opens the first entry.
				mIntent.putExtra("business_id",businessReleases.get(position - 1).getId());
				mIntent.putExtra("time",businessReleases.get(position - 1).getCreate_time());
				startActivity(mIntent);
			}
		});
		mListView1.setDividerHeight(0);
		mListView1.setDivider(null);

		mPullListView2.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex2 = 1;
				getDataInfo(pageIndex2,currIndex);
			}
		});
		mListView2 = mPullListView2.getRefreshableView();
		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(MySendActivity.this,DiscoverDetail01Activity.class);
				mIntent.putExtra("dynamic_id",dynamicReleases.get(position - 1).getId());
				mIntent.putExtra("from","dynamic");
				startActivity(mIntent);
			}
		});
		mListView2.setDividerHeight(0);
		mListView2.setDivider(null);


		mNullDataTextView1 = (TextView) view1.findViewById(R.id.nodata);
		mNullDataTextView2 = (TextView) view2.findViewById(R.id.nodata);

		// The pager shows these views in this order, so page 0 is the business list and page 1 the
		// dynamic list.
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);

		PagerAdapter mPagerAdapter = new PagerAdapter(){

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the view itself, because instantiateItem returns the view it
				// adds.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(views.get(position));

			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager)container).addView(views.get(position));
				return views.get(position);
			}
		};

		mViewPager.setAdapter(mPagerAdapter);
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch the views and lists that the OkHttp callback leaves alone.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://页面信息加载失败
					// Failure empties the affected list and shows that through its adapter,
					// creating the adapter on first use; the page counter is not changed and the
					// nodata view keeps its current visibility.
					switch (msg.arg1){
						case 0:
							businessReleases.clear();
							if (mAdapter1 == null) {
								mAdapter1 = new YewuAdapter(MySendActivity.this,businessReleases);
								mListView1.setAdapter(mAdapter1);
							} else {
								mAdapter1.notifyDataSetChanged();
							}
							mPullListView1.onRefreshComplete();
							break;
						case 1:
							dynamicReleases.clear();
							if (mAdapter2 == null) {
								mAdapter2 = new DongtaiAdapter(MySendActivity.this,dynamicReleases);
								mListView2.setAdapter(mAdapter2);
							} else {
								mAdapter2.notifyDataSetChanged();
							}
							mPullListView2.onRefreshComplete();
							break;
					}
					// This dismiss is what closes the dialog after a network error, since
					// onFailure does not dismiss it itself.
					MyProDialog.dismiss();
					break;

				case 201://页面信息加载成功
					switch (msg.arg1){
						case 0:
							// A reply for page 1 (arg2) replaces the list and later pages append
							// to it. The counter moves on only after a successful load: once page 1
							// is shown, pageIndex1 becomes 2, however many page-1 replies came.
							if(msg.arg2 == 1){
								businessReleases.clear();
								pageIndex1 = 1;
							}
							// msg.obj is the list built in onResponse; it may be empty when the
							// result array is empty or parsing stopped early.
							List<MyRelease> hpssT = (List<MyRelease>) msg.obj;
							if (hpssT != null &&hpssT.size() > 0) {
								businessReleases.addAll(hpssT);
							}
							// An empty list shows the nodata text in place of the list.
							if(businessReleases.size() > 0){
								mNullDataTextView1.setVisibility(View.GONE);
								mPullListView1.setVisibility(View.VISIBLE);
							}else{
								mNullDataTextView1.setVisibility(View.VISIBLE);
								mPullListView1.setVisibility(View.GONE);
							}
							// The adapter is created once with the backing list; later loads only
							// notify it.
							if (mAdapter1 == null) {
								mAdapter1 = new YewuAdapter(MySendActivity.this,businessReleases);
								mListView1.setAdapter(mAdapter1);
							} else {
								mAdapter1.notifyDataSetChanged();
							}
							mPullListView1.onRefreshComplete();
							pageIndex1++;
							break;
						case 1:
							// Same rules as the business branch: page 1 replaces, later pages
							// append, and pageIndex2 moves on after each success.
							if(msg.arg2 == 1){
								dynamicReleases.clear();
								pageIndex2 = 1;
							}
							List<MyRelease> hpssT2 = (List<MyRelease>) msg.obj;
							if (hpssT2 != null &&hpssT2.size() > 0) {
								dynamicReleases.addAll(hpssT2);
							}
							if(dynamicReleases.size() > 0){
								mNullDataTextView2.setVisibility(View.GONE);
								mPullListView2.setVisibility(View.VISIBLE);
							}else{
								mNullDataTextView2.setVisibility(View.VISIBLE);
								mPullListView2.setVisibility(View.GONE);
							}
							if (mAdapter2 == null) {
								mAdapter2 = new DongtaiAdapter(MySendActivity.this,dynamicReleases);
								mListView2.setAdapter(mAdapter2);
							} else {
								mAdapter2.notifyDataSetChanged();
							}
							mPullListView2.onRefreshComplete();
							pageIndex2++;
							break;
					}
				default:
					break;
			}
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			//每次进行滑动时先显示进度条
			MyProDialog.show(true);

			// currIndex is set before the fetch so this call and later refreshes target the newly
			// selected page.
			currIndex = position;
			switch (position) {
				case 0:
					// Icons and text colours mark the selected tab; position 0 highlights the
					// first tab and dims the second.
					layout1_iv.setBackgroundResource(R.drawable.wdfb_ywho);
					layout2_iv.setBackgroundResource(R.drawable.wdfb_dtho);
					layout1_tv.setTextColor(getResources().getColor(R.color.main_color_top));
					layout2_tv.setTextColor(getResources().getColor(R.color.color_black));
					// Every selection reloads from page 1, so switching back and forth fetches the
					// first page again each time.
					pageIndex1 = 1;
					getDataInfo(pageIndex1,currIndex);
					break;
				case 1:
					layout1_iv.setBackgroundResource(R.drawable.wdfb_ywh);
					layout2_iv.setBackgroundResource(R.drawable.wdfb_dth);
					layout1_tv.setTextColor(getResources().getColor(R.color.color_black));
					layout2_tv.setTextColor(getResources().getColor(R.color.main_color_top));
					pageIndex2 = 1;
					getDataInfo(pageIndex2,currIndex);
					break;
			}
		}
		/**
		 *参数 arg0 :当前页面，及你点击滑动的页面
		 * 参数 arg1:当前页面偏移的百分比
		 * 参数arg2:当前页面偏移的像素位置
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * 个参数有三种状态（0，1，2）。
		 * 	state ==1的时辰默示正在滑动
		 * 	state ==2的时辰默示滑动终了了
		 * 	state ==0的时辰默示什么都没做
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Builds the query from mPageIndex, a fixed page size of 20, the current user id and a method
	 * chosen by index. For example, page 1 with index 0 gives
	 * ?page=1&page_size=20&user_id=<id>&method=business. The call runs on an OkHttp background
	 * thread and reports back only through mHandler, carrying index in arg1 and, on success,
	 * mPageIndex in arg2.
	 */
	private void getDataInfo(final int mPageIndex,final int index){
		String url = APIInterface.myReleaseUrl + "?page=" + mPageIndex + "&page_size=" + 20 +"&user_id=" +MyApplication.getInstance().getUserid();
		if(index == 0){
			url = url + "&method=business";
		}else{
			url = url + "&method=dynamic";
		}
		LogUtil.i("TAG", "url:" + url);
		Request request = new Request.Builder().url(url).get().build();
		Call call = mOkHttpClient.newCall(request);
		// 请求加入调度
		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onResponse(Call arg0, Response response)
					throws IOException {
				String jsondata = response.body().string();
				System.out.println("jsonData:" + jsondata);
				JSONObject jObject;
				try {
					jObject = new JSONObject(jsondata);
					System.out.println("jObject" + jObject);
					// getString throws if erro_message or erro_code is missing, which sends the
					// failure message below; only an erro_code of "200" counts as success.
					String erro_message = jObject.getString("erro_message");
					String erro_code = jObject.getString("erro_code");
					if("200".equals(erro_code)){
						List<MyRelease> hpssT = new ArrayList<MyRelease>();
						// A malformed entry stops the loop but keeps the entries parsed before it,
						// and the reply is still reported as success.
						try {
							Gson gson = new Gson();
							JSONArray jarArray = jObject.getJSONArray("result");
							for (int i = 0; i < jarArray.length(); i++) {
								Type type = new TypeToken<MyRelease>() {}.getType();
								MyRelease mMyRelease = gson.fromJson(jarArray.getString(i),
										type);
								System.out.println("MyRelease" + mMyRelease);
								hpssT.add(mMyRelease);
							}
						} catch (JSONException | JsonSyntaxException e) {
							LogUtil.i("get list JsonSyntaxException"+ e.getMessage());
						}
						LogUtil.i("get  hpssT" + hpssT.size());
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 201;
							msg.arg1 = index;
							msg.arg2 = mPageIndex;
							msg.obj = hpssT;
							mHandler.sendMessage(msg);
						}
					}else{
						// Shows the server's erro_message, then reports failure so the handler
						// clears that page's list.
						ToastUtils.mesToastTip(erro_message);
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							msg.arg1 = index;
							mHandler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					LogUtil.i("get yewu JSONException" + e.getMessage());
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						msg.arg1 = index;
						mHandler.sendMessage(msg);
					}
				}
				MyProDialog.dismiss();
			}

			@Override
			public void onFailure(Call arg0, IOException arg1) {
				// Network errors take the same failure path, where the handler clears the list and
				// dismisses the dialog.
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					msg.arg1 = index;
					mHandler.sendMessage(msg);
				}
				LogUtil.i("TAG", "get ad url fail!");
			}
		});
	}

	@Override
	public void btnClick(View arg0) {
		// The base class sees the click first; the two tabs then move the pager, whose page change
		// runs onPageSelected and its reload.
		super.btnClick(arg0);
		switch (arg0.getId()) {
			case R.id.layout1:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.layout2:
				mViewPager.setCurrentItem(1);
				break;
			default:
				break;
		}
	}
}
