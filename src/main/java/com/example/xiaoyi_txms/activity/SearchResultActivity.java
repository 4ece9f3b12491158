/*
 * Shows keyword search results for one of seven content modules, chosen by the integer "from"
 * extra, in a single pull-to-refresh list. Startup reads the extras and fires a request: module 0
 * posts a form to the business search endpoint, modules 1 to 5 each send a GET to their own list
 * endpoint, and module 6 chains a classroom GET with an encyclopedia GET. Each reply is parsed on
 * an OkHttp worker thread and passed to mHandler as what 201 (rows) or 0 (failure). The handler,
 * on the main thread, merges the rows into the current module's list and binds or refreshes that
 * module's adapter. The hpss and mAdapter fields with index k serve from == k, while the request
 * code currIndex is from minus one.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.adapter.BusinessAdapter;
import com.example.xiaoyi.adapter.DiscoverOtherAdapter;
import com.example.xiaoyi.adapter.DiscoverThirdAdapter;
import com.example.xiaoyi.adapter.DiscoverVIPAdapter;
import com.example.xiaoyi.adapter.JinRongKeTangAdapter;
import com.example.xiaoyi.adapter.TaoQiYeAdapter;
import com.example.xiaoyi.adapter.TouHangQuanAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.po.helperPo;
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
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class SearchResultActivity extends BaseActivityNew {
	/**
	 * One client is built in initData and reused for every request of this screen.
	 */
	private OkHttpClient mOkHttpClient;
	private PullToRefreshListView mPullListView1;
	private ListView mListView1;
	private BusinessAdapter mAdapter0;
	private TouHangQuanAdapter mAdapter1;
	private TaoQiYeAdapter mAdapter2;
	private DiscoverOtherAdapter mAdapter3;
	private DiscoverVIPAdapter mAdapter4;
	private DiscoverThirdAdapter mAdapter5;
	private JinRongKeTangAdapter mAdapter6;
	/**
	 * Page number sent with each request and checked by clearOldData; 1 means the reply replaces
	 * the shown rows rather than being added to them.
	 */
	private int pageIndex = 1;
	private String searchCondition;//搜索关键字
	private String type_id;//业务区域分类id
	/**
	 * Rows shown per module, hpssN serving from == N; all are created empty in initData before any
	 * request is sent, so the handler and click listener never meet a null list.
	 */
	private List<helperPo> hpss0;
	private List<Dynamic> hpss1;
	private List<Enterprise> hpss2;
	private List<Investment> hpss3;
	private List<Vip_channel> hpss4;
	private List<Thr_party> hpss5;
	private List<ClassRoom> hpss6;
	private int from = 0;//来自哪个模块的搜索
	/**
	 * Rows asked for per page, sent as page_size to every endpoint.
	 */
	private int page_size=20;
	private String scene;
	/**
	 * Created by a field initialiser on the thread that builds the activity, so its messages run
	 * on that looper while the OkHttp callbacks run elsewhere; all list and view changes happen
	 * here. what 0 means failure and 201 success, arg1 carries the request's currIndex and obj the
	 * parsed rows; any other what is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://fail
				// A failed classroom request (currIndex 5) still goes on to the encyclopedia
				// request, so one failing half does not stop the other. A failure for any other
				// module leaves the list as it was and only ends the refresh.
				if(msg.arg1==5){
					getDataInfo(pageIndex, 6);
				}else{
					if(msg.arg1==6){
						// When the encyclopedia half fails, the classroom rows already stored in
						// hpss6 are still bound, so they show even without encyclopedia hits.
						if (mAdapter6 == null) {
							mAdapter6 = new JinRongKeTangAdapter(SearchResultActivity.this, hpss6);
							mListView1.setAdapter(mAdapter6);
						} else
							mAdapter6.notifyDataSetChanged();
						mPullListView1.onRefreshComplete();
					} else mPullListView1.onRefreshComplete();
				}
				break;
			case 201://success
				// Clears only when pageIndex is 1, so a fresh search or pull-to-refresh replaces
				// the list; any later page would be appended instead. In the module 6 chain only
				// the first reply clears, so the encyclopedia hits join the classroom ones.
				if (msg.arg1 != 6) clearOldData(pageIndex);
				// Rows are routed by the module the screen was opened for, not by arg1; arg1 only
				// matters inside the module 6 chain.
				switch(from){
				case 0:
					List<helperPo> hpssT0 = (List<helperPo>) msg.obj;			
					if (hpssT0 != null)	hpss0.addAll(hpssT0);		
					// Modules 0, 1 and 6 keep one adapter over their list and, after the first
					// reply, only notify it of changes.
					if (mAdapter0 == null) {
						mAdapter0 = new BusinessAdapter(SearchResultActivity.this, hpss0);
						mListView1.setAdapter(mAdapter0);
					} else
						mAdapter0.notifyDataSetChanged();
					mPullListView1.onRefreshComplete();
					break;
				case 1:
					List<Dynamic> hpssT1 = (List<Dynamic>) msg.obj;			
					// A null or empty reply adds nothing, so after a page-1 clear the list is
					// empty and gets hidden below.
					if (hpssT1 != null&&hpssT1.size()>0)	hpss1.addAll(hpssT1);
					//如果返回数据为空则隐藏
					if(hpss1.size()>0){
						mPullListView1.setVisibility(View.VISIBLE);
					}else{
						mPullListView1.setVisibility(View.GONE);
					}
					// 这边先更新
					if (mAdapter1 != null)mAdapter1.notifyDataSetChanged();
					else{
						mAdapter1 = new TouHangQuanAdapter(SearchResultActivity.this, hpss1, mHandler);
						mListView1.setAdapter(mAdapter1);
					}
					mPullListView1.onRefreshComplete();
					break;
				case 2:
					List<Enterprise> hpssT2 = (List<Enterprise>) msg.obj;			
					if (hpssT2 != null&&hpssT2.size()>0)	hpss2.addAll(hpssT2);	
					//如果返回数据为空则隐藏
					if(hpss2.size()>0){
						mPullListView1.setVisibility(View.VISIBLE);
					}else{
						mPullListView1.setVisibility(View.GONE);
					}
					// Modules 2 to 5 build and set a fresh adapter over the same list on each
					// reply instead of notifying an existing one.
					mAdapter2 = new TaoQiYeAdapter(SearchResultActivity.this, hpss2);
					mListView1.setAdapter(mAdapter2);
					mPullListView1.onRefreshComplete();
					break;
				case 3:
					List<Investment> hpssT3 = (List<Investment>) msg.obj;		
					if (hpssT3 != null&&hpssT3.size()>0)	hpss3.addAll(hpssT3);
					//如果返回数据为空则隐藏
					if(hpss3.size()>0){
						mPullListView1.setVisibility(View.VISIBLE);
					}else{
						mPullListView1.setVisibility(View.GONE);
					}
					mAdapter3 = new DiscoverOtherAdapter(SearchResultActivity.this,hpss3);
					mListView1.setAdapter(mAdapter3);
					mPullListView1.onRefreshComplete();
					break;
				case 4:
					List<Vip_channel> hpssT4 = (List<Vip_channel>) msg.obj;		
					if (hpssT4 != null&&hpssT4.size()>0)hpss4.addAll(hpssT4);	
					//如果返回数据为空则隐藏
					if(hpss4.size()>0){
						mPullListView1.setVisibility(View.VISIBLE);
					}else{
						mPullListView1.setVisibility(View.GONE);
					}
					mAdapter4 = new DiscoverVIPAdapter(SearchResultActivity.this,hpss4);
					mListView1.setAdapter(mAdapter4);
					mPullListView1.onRefreshComplete();
					break;
				case 5:
					List<Thr_party> hpssT5 = (List<Thr_party>) msg.obj;	
					if (hpssT5 != null&&hpssT5.size()>0)hpss5.addAll(hpssT5);	
					//如果返回数据为空则隐藏
					if(hpss5.size()>0){
						mPullListView1.setVisibility(View.VISIBLE);
					}else{
						mPullListView1.setVisibility(View.GONE);
					}
					mAdapter5 = new DiscoverThirdAdapter(SearchResultActivity.this ,hpss5);
					mListView1.setAdapter(mAdapter5);
					mPullListView1.onRefreshComplete();
					break;				
				case 6:
					// First half of the chain: classroom rows are stored without touching the
					// adapter, then the encyclopedia page with the same number is requested; the
					// list is bound only when that second reply arrives or fails.
					if(msg.arg1==5){
						List<ClassRoom> hpssT7 = (List<ClassRoom>) msg.obj;	
						if (hpssT7 != null&&hpssT7.size()>0) hpss6.addAll(hpssT7);	
						getDataInfo(pageIndex, 6);
					}else{
						// Second half: encyclopedia rows go after the classroom ones, e.g. 20
						// classroom hits plus 5 encyclopedia hits give 25 rows, classroom first.
						if(msg.arg1==6){
							List<ClassRoom> hpssT6 = (List<ClassRoom>) msg.obj;	
							if (hpssT6 != null&&hpssT6.size()>0) hpss6.addAll(hpssT6);	
							if (mAdapter6 == null) {
								mAdapter6 = new JinRongKeTangAdapter(SearchResultActivity.this, hpss6);
								mListView1.setAdapter(mAdapter6);
							} else
								mAdapter6.notifyDataSetChanged();
							mPullListView1.onRefreshComplete();
						}
					}
					break;
				}
				break;
			}
		}
	};
	/**
	 * Empties the current module's list only for page 1; for page 2 or later nothing is removed,
	 * so the next reply's rows follow those already shown. A from outside 0 to 6 matches no case
	 * and clears nothing.
	 */
	private void clearOldData(int page) {
		if(page==1){
			switch(from){
			case 0:
				hpss0.clear();
				break;
			case 1:
				hpss1.clear();
				break;
			case 2:
				hpss2.clear();
				break;
			case 3:
				hpss3.clear();
				break;
			case 4:
				hpss4.clear();
				break;
			case 5:
				hpss5.clear();
				break;				
			case 6:
				hpss6.clear();
				break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_search_result);
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		x.view().inject(this);
		// initData sends the first request before initView looks up the list; this works because
		// replies reach mHandler only through the main message queue, which is not served until
		// onCreate returns.
		initData();
		initView();
		setBaseBgColor(getRsColor(R.color.color_white));
	}

	/**
	 * Prepares the client and empty lists, reads the search parameters from the launching intent
	 * and starts loading page 1 behind the progress dialog; an intent with no extras closes the
	 * screen at once.
	 */
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		hpss0=new ArrayList<helperPo>();
		hpss1=new ArrayList<Dynamic>();
		hpss2=new ArrayList<Enterprise>();
		hpss3=new ArrayList<Investment>();
		hpss4=new ArrayList<Vip_channel>();
		hpss5=new ArrayList<Thr_party>();
		hpss6=new ArrayList<ClassRoom>();
		Intent mIntent=getIntent();
		if(null!=mIntent){
			Bundle mBundle=mIntent.getExtras();
			if(null!=mBundle){
			    alabSetTitle("搜索结果");
				// Bundle.getInt returns 0 when the key is missing, so a launch without "from" runs
				// the business search.
				from=mBundle.getInt("from");//来自哪个模块的搜索
				scene = mBundle.getString("scene");
				type_id=mBundle.getString("type_id");//业务区域分类id
				searchCondition=mBundle.getString("searchCondition");//搜索关键字
				MyProDialog.show(true);
				getDataInfo(pageIndex);				
			}else finish();
		}else finish();
	}

	private void initView() {
		
		mPullListView1 = (PullToRefreshListView) findViewById(R.id.listview);

		// Pulling the list restarts at page 1, so the reply replaces the current rows through
		// clearOldData.
		mPullListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getDataInfo(pageIndex);
			}

		});

		mListView1 = mPullListView1.getRefreshableView();
		mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The reported position runs one ahead of the data index, e.g. the first result
				// arrives as position 1 and reads index 0 of the module's list.
				position=position-1;
				Intent mIntent;
				// Each module opens its own detail screen; modules 2 to 6 pass the whole row as an
				// extra, module 0 passes the id and creation time (str5), and module 1 only the
				// row's user_id.
				switch(from){
				case 0:
					mIntent=new Intent(SearchResultActivity.this, BusinessDetailActivity.class);
					LogUtil.i(position+"------"+hpss1.size());
					mIntent.putExtra("business_id", hpss0.get(position).getId());
					mIntent.putExtra("time", hpss0.get(position).getStr5());					
					startActivity(mIntent);
					break;
				case 1:
					mIntent=new Intent(SearchResultActivity.this, DiscoverDetail0Activity.class);
					mIntent.putExtra("user_id", hpss1.get(position).getUser_id());
					mIntent.putExtra("from", "dynamic");
					startActivity(mIntent);
					break;
				case 2:
					mIntent=new Intent(SearchResultActivity.this, DiscoverDetail2Activity.class);
					mIntent.putExtra("enterprise", hpss2.get(position));
					startActivity(mIntent);
					break;
				case 3:
					mIntent=new Intent(SearchResultActivity.this, DiscoverDetail3Activity.class);
					mIntent.putExtra("investment", hpss3.get(position));
					startActivity(mIntent);
					break;
				case 4:
					mIntent=new Intent(SearchResultActivity.this, DiscoverDetail1Activity.class);
					mIntent.putExtra("vip_channel", hpss4.get(position));
					startActivity(mIntent);
					break;			
				case 5:
					mIntent=new Intent(SearchResultActivity.this, DiscoverThirdDetailActivity.class);
					mIntent.putExtra("thr_party", hpss5.get(position));
					startActivity(mIntent);
					break;
				case 6:
					mIntent=new Intent(SearchResultActivity.this, DiscoverClassDetailActivity.class);
					mIntent.putExtra("classRoom", hpss6.get(position));
					startActivity(mIntent);
					break;
				}
			}
		});
		mListView1.setDividerHeight(0);
		mListView1.setDivider(null);
	}
	/**
	 * Maps the screen's module to a request: from 0 goes to the form POST in getDataInfo0, and
	 * from N for N of 1 to 6 goes to getDataInfo with currIndex N - 1, e.g. from 6 starts the
	 * chain with currIndex 5, the classroom half.
	 */
	private void getDataInfo(int pageIndex) {
		switch(from){
		case 0:
			getDataInfo0(pageIndex);
			break;
		case 1:
			getDataInfo(pageIndex,0);
			break;
		case 2:
			getDataInfo(pageIndex,1);
			break;
		case 3:
			getDataInfo(pageIndex,2);
			break;
		case 4:
			getDataInfo(pageIndex,3);
			break;
		case 5:
			getDataInfo(pageIndex,4);
			break;
		case 6:
			getDataInfo(pageIndex,5);
			break;
		}
	}
	/**
	 * Sends one GET for module currIndex and reports the parsed rows, or a failure, to mHandler
	 * with currIndex in arg1. The keyword is percent-encoded with Uri.encode; only the dynamic (0)
	 * and investment (2) requests also carry visitor_id, and 5 and 6 share one endpoint told apart
	 * by type=classroom or type=encyclopedia. The pageIndex parameter hides the field of the same
	 * name.
	 */
	private void getDataInfo(final int pageIndex,final int currIndex) {
		// This default, identical to case 0, stays in use for any currIndex outside 0 to 6.
		String url = APIInterface.dynamicGetListsUrl + "?page=" + pageIndex + "&page_size="+page_size+"&visitor_id="+MyApplication.getInstance().getUserid()+"&keywords="+Uri.encode(searchCondition);
		switch(currIndex){
		case 0:
			url = APIInterface.dynamicGetListsUrl + "?page=" + pageIndex + "&page_size="+page_size+"&visitor_id="+MyApplication.getInstance().getUserid()+"&keywords="+Uri.encode(searchCondition);
			break;
		case 1:
			url = APIInterface.enterpriseGetListsUrl + "?page=" + pageIndex + "&page_size="+page_size+"&keywords="+Uri.encode(searchCondition);
			break;
		case 2:
			url = APIInterface.investmentGetListsUrl + "?page=" + pageIndex + "&page_size="+page_size+"&visitor_id="+MyApplication.getInstance().getUserid()+"&keywords="+Uri.encode(searchCondition);
			break;
		case 3:
			url = APIInterface.vip_channelGetListsUrl + "?page=" + pageIndex + "&page_size="+page_size+"&keywords="+Uri.encode(searchCondition);
			break;
		case 4:
			url = APIInterface.thr_partyGetListsUrl + "?page=" + pageIndex + "&page_size="+page_size+"&keywords="+Uri.encode(searchCondition);
			break;
		case 5:
			url = APIInterface.classRoomListsUrl + "?page=" + pageIndex + "&page_size="+page_size+"&type=classroom"+"&keywords="+Uri.encode(searchCondition);
			break;
		case 6:
			url = APIInterface.classRoomListsUrl + "?page=" + pageIndex + "&page_size="+page_size+"&type=encyclopedia"+"&keywords="+Uri.encode(searchCondition);
			break;
		}
		LogUtil.i("TAG","url:" + url);
		final Request request = new Request.Builder().url(url).get().build();
		final Call call = mOkHttpClient.newCall(request);
		// enqueue returns at once; both callbacks run on an OkHttp worker thread, so they touch no
		// views and only post messages.
		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, final IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					msg.arg1=currIndex;
					mHandler.sendMessage(msg);
				}
				MyProDialog.dismiss();
				LogUtil.i("TAG","get ad url fail!");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// string() reads the whole body and closes it; the HTTP status is not checked
				// here, only erro_code inside the JSON decides success.
				String content=response.body().string();
				System.out.println("jsonData:" + content);
				JSONObject jObject;
				try {
					jObject = new JSONObject(content);
					System.out.println("jObject" + jObject);
					// Both keys must be present, since a reply missing either throws JSONException
					// and is reported as failure; erro_code is compared as text, so only exactly
					// "200" counts as success.
					String erro_message=jObject.getString("erro_message");
					String erro_code=jObject.getString("erro_code");
					if("200".equals(erro_code)){
						switch(currIndex){
						case 0:
							List<Dynamic> hpssT = new ArrayList<Dynamic>();
							Gson gson = new Gson();
							// Each element is turned back into JSON text with getString and parsed
							// by Gson into the row type; one malformed element raises
							// JsonSyntaxException and sends the whole page to the failure branch.
							JSONArray jarArray = jObject.getJSONArray("result");
							for (int i = 0; i < jarArray.length(); i++) {
								Type type = new TypeToken<Dynamic>() {
								}.getType();
								Dynamic mDynamic = gson.fromJson(jarArray.getString(i), type);
								System.out.println("mDynamic" + mDynamic);
								hpssT.add(mDynamic);
							}
							LogUtil.i("get  hpssT" + hpssT.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.arg1=currIndex;
								msg.obj = hpssT;
								mHandler.sendMessage(msg);
							}
							break;
						case 1:
							List<Enterprise> hpssT2 = new ArrayList<Enterprise>();
							Gson gson2 = new Gson();
							JSONArray jarArray2 = jObject.getJSONArray("result");
							for (int i = 0; i < jarArray2.length(); i++) {
								Type type2 = new TypeToken<Enterprise>() {
								}.getType();
								Enterprise mEnterprise = gson2.fromJson(jarArray2.getString(i), type2);
								System.out.println("mEnterprise" + mEnterprise);
								hpssT2.add(mEnterprise);
							}
							LogUtil.i("get  mEnterprise" + hpssT2.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.arg1=currIndex;
								msg.obj = hpssT2;
								mHandler.sendMessage(msg);
							}
							break;
						case 2:
							List<Investment> hpssT3 = new ArrayList<Investment>();
							Gson gson3 = new Gson();
							JSONArray jarArray3 = jObject.getJSONArray("result");
							for (int i = 0; i < jarArray3.length(); i++) {
								Type type3 = new TypeToken<Investment>() {
								}.getType();
								Investment mInvestment = gson3.fromJson(jarArray3.getString(i), type3);
								System.out.println("mInvestment" + mInvestment);
								hpssT3.add(mInvestment);
							}
							LogUtil.i("get  mInvestment" + hpssT3.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.arg1=currIndex;
								msg.obj = hpssT3;
								mHandler.sendMessage(msg);
							}
							break;
						case 3:
							List<Vip_channel> hpssT4 = new ArrayList<Vip_channel>();
							Gson gson4 = new Gson();
							JSONArray jarArray4 = jObject.getJSONArray("result");
							for (int i = 0; i < jarArray4.length(); i++) {
								Type type4 = new TypeToken<Vip_channel>() {
								}.getType();
								Vip_channel mVip_channel = gson4.fromJson(jarArray4.getString(i), type4);
								System.out.println("mVip_channel" + mVip_channel);
								hpssT4.add(mVip_channel);
							}
							LogUtil.i("get  mInvestment" + hpssT4.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.arg1=currIndex;
								msg.obj = hpssT4;
								mHandler.sendMessage(msg);
							}
							break;
						case 4:
							List<Thr_party> hpssT5 = new ArrayList<Thr_party>();
							Gson gson5 = new Gson();
							JSONArray jarArray5 = jObject.getJSONArray("result");
							for (int i = 0; i < jarArray5.length(); i++) {
								Type type5 = new TypeToken<Thr_party>() {
								}.getType();
								Thr_party mThr_party = gson5.fromJson(jarArray5.getString(i), type5);
								System.out.println("mThr_party" + mThr_party);
								hpssT5.add(mThr_party);
							}
							LogUtil.i("get  mThr_party" + hpssT5.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.arg1=currIndex;
								msg.obj = hpssT5;
								mHandler.sendMessage(msg);
							}
							break;						
						case 5:
							List<ClassRoom> hpssT6 = new ArrayList<ClassRoom>();
							Gson gson6 = new Gson();
							JSONArray jarArray6 = jObject.getJSONArray("result");
							for (int i = 0; i < jarArray6.length(); i++) {
								Type type6 = new TypeToken<ClassRoom>() {
								}.getType();
								ClassRoom mRoom = gson6.fromJson(jarArray6.getString(i), type6);
								System.out.println("mThr_party" + mRoom);
								// Classroom rows get setVideo(false) and encyclopedia rows
								// setVideo(true), so once both are merged into hpss6 each row
								// still tells which request it came from.
								mRoom.setVideo(false);
								hpssT6.add(mRoom);
							}
							LogUtil.i("get6  mRoom" + hpssT6.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.arg1=currIndex;
								msg.obj = hpssT6;
								mHandler.sendMessage(msg);
							}
							break;
						case 6:
							List<ClassRoom> hpssT7 = new ArrayList<ClassRoom>();
							Gson gson7 = new Gson();
							JSONArray jarArray7 = jObject.getJSONArray("result");
							for (int i = 0; i < jarArray7.length(); i++) {
								Type type7 = new TypeToken<ClassRoom>() {
								}.getType();
								ClassRoom mRoom = gson7.fromJson(jarArray7.getString(i), type7);
								System.out.println("mThr_party" + mRoom);
								mRoom.setVideo(true);
								hpssT7.add(mRoom);
							}
							LogUtil.i("get7  mRoom" + hpssT7.size());
							if (mHandler != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 201;
								msg.arg1=currIndex;
								msg.obj = hpssT7;
								mHandler.sendMessage(msg);
							}
							break;
						}
					}else{
						// Server-side error: its message is shown as a toast, and the failure
						// message lets the handler end the refresh, or continue the chain when
						// currIndex is 5.
						ToastUtils.mesToastTip(erro_message);
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							msg.arg1=currIndex;
							mHandler.sendMessage(msg);
						}
					}	
				} catch (JSONException | JsonSyntaxException e) {
					LogUtil.i("get yewu JSONException" + e.getMessage());
					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = 0;
						msg.arg1=currIndex;
						mHandler.sendMessage(msg);
					}
				}
				// Reached after success, server error and parse error alike, so the dialog is
				// dismissed once per reply, including after the first half of the module 6 chain.
				MyProDialog.dismiss();
			}		
		});
		
	}
	/**
	 * Business search (from 0): posts keyword, type_id, visitor_id and paging as form fields and
	 * fills helperPo rows by hand from named JSON fields. Its messages leave arg1 at 0, which the
	 * handler treats as neither half of the module 6 chain, so a failure just ends the refresh and
	 * a success clears page 1 before adding rows.
	 */
	private void getDataInfo0(final int page) {		
		String url =APIInterface.businessSearchUrl;
		LogUtil.i("TAG","url:" + url);
		RequestBody formBody = new FormBody.Builder()
		        .add("visitor_id", MyApplication.getInstance().getUserid())
		        .add("keywords", searchCondition)
		        .add("type_id", type_id)
		        .add("page", page+"")
		        .add("page_size", page_size+"")
		        .build();
		final Request request = new Request.Builder().url(url).post(formBody).build();
		final Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, final IOException e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				LogUtil.i("TAG","getDataInfo0 url fail!");
				MyProDialog.dismiss();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String content=response.body().string();
				System.out.println("jsonData:" + content);
				JSONObject jObject;
				try {
					jObject = new JSONObject(content);
					System.out.println("jObject" + jObject);
					String erro_message=jObject.getString("erro_message");
					String erro_code=jObject.getString("erro_code");
					if("200".equals(erro_code)){
						helperPo hps = null;
						List<helperPo> hpssT = new ArrayList<helperPo>();			
						JSONArray result = jObject.getJSONArray("result");
						// Each of the eight named fields is read with getString, so a row missing
						// any of them throws and the outer catch fails the whole page.
						for (int i = 0; i < result.length(); i++) {
							hps = new helperPo();
							JSONObject jObject2 = result.getJSONObject(i);
							hps.setId(jObject2.getString("id"));
							hps.setStr1(jObject2.getString("company_name"));
							hps.setStr2(jObject2.getString("type_name"));
							hps.setStr3(jObject2.getString("area_name"));
							hps.setStr4(jObject2.getString("collect_count"));
							hps.setStr5(jObject2.getString("create_time"));
							hps.setStr7(jObject2.getString("thumbup_number"));
							hps.setStr8(jObject2.getString("is_thumbup"));
							try {
								// businessattribute is optional: its values are joined with commas
								// and no trailing comma, e.g. ["a","b","c"] gives "a,b,c" and an
								// empty array gives ""; if the key is missing or not an array, the
								// inner catch logs it, str6 stays unset and the row is still
								// added.
								JSONArray jar = jObject2.getJSONArray("businessattribute") ;
								String businessattribute = "";
								for (int j = 0; j < jar.length(); j++) {
									if (j == jar.length() - 1)
										businessattribute = businessattribute + jar.getString(j);
									else
										businessattribute = businessattribute + jar.getString(j) + ",";
								}
								hps.setStr6(businessattribute);
							} catch (Exception e) {
								LogUtil.i("get getDataInfo0 JSONException" + e.getMessage());
							}
							hpssT.add(hps);
						}					
						LogUtil.i("getgetDataInfo0 hpssT" + hpssT.size());
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 201;
							msg.obj = hpssT;
							mHandler.sendMessage(msg);
						}
					}else{
						ToastUtils.mesToastTip(erro_message);
						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 0;
							mHandler.sendMessage(msg);
						}
					}					
				} catch (JSONException e) {
					LogUtil.i("get getDataInfo0 JSONException" + e.getMessage());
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
	@Override
	public void btnClick(View v) {
		super.btnClick(v);
	}

}
