/*
 * Shows the signed-in user's collected items in a pull-to-refresh list, fetched 20 per page over
 * HTTP. getDataInfo enqueues an OkHttp GET whose callback runs off the main thread, parses the
 * JSON reply into MyCollect objects and posts the result to mHandler, which updates the list, the
 * adapter and the views. Message 201 carries a parsed page, and message 0 signals a network
 * failure, an error reply or unparseable JSON. pageIndex is shared by the refresh listener, the
 * handler and getDataInfo: refresh resets it to 1, and each successful page advances it by one.
 */
package com.example.xiaoyi_txms.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.adapter.MyShouCangAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.pull_push.PullToRefreshBase;
import com.example.xiaoyi.view.pull_push.PullToRefreshListView;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.MyCollect;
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

public class MyCollectActivity extends BaseActivityNew {
	private TextView emptyView;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private List<MyCollect> collectList;
	/**
	 * Next page to request; starts at 1, is reset to 1 by pull-to-refresh, and rises by one after
	 * each page handled in case 201.
	 */
	private int pageIndex=1;
	private OkHttpClient mOkHttpClient;
	private MyShouCangAdapter adapter;
	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * views with results posted from the network callback. Codes: 201 means a parsed page is in
	 * obj, 20 means show the dialog and fetch pageIndex, and 0 means failure.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:
				// Page 1 replaces the list instead of appending, so a refresh does not duplicate
				// earlier items.
				if(pageIndex == 1) {
					collectList.clear();
				}
				List<MyCollect> collects = (List<MyCollect>) msg.obj;
				if(collects!=null&&collects.size()>0){
					collectList.addAll(collects);
				}
				// Visibility follows the whole accumulated list, not just this page, so an empty
				// later page keeps earlier items on screen.
				if (collectList.size()>0) {
					emptyView.setVisibility(View.GONE);
					pullListView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					pullListView.setVisibility(View.GONE);
				}
				// The adapter is built once over collectList; later changes to that list only need
				// notifyDataSetChanged.
				if(adapter==null){
					adapter=new MyShouCangAdapter(MyCollectActivity.this, collectList);
					listView.setAdapter(adapter);	
				}else{
					adapter.notifyDataSetChanged();
				}
				pullListView.onRefreshComplete();
				// After the first page pageIndex goes from 1 to 2, so the next fetch of pageIndex
				// asks for page 2.
				pageIndex += 1;
				break;
			case 20:
				MyProDialog.show(true);
				getDataInfo(pageIndex);
				break;	
			case 0:
				// On failure the whole list is emptied even if earlier pages had loaded, and the
				// empty view's visibility is left as it was.
				collectList.clear();
				if(adapter==null){
					adapter=new MyShouCangAdapter(MyCollectActivity.this, collectList);
					listView.setAdapter(adapter);	
				}else{
					adapter.notifyDataSetChanged();
				}
				pullListView.onRefreshComplete();
				MyProDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.view_listview);
		alabSetTitle("我的收藏");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		// initView runs first so the list and empty views exist before initData starts the request
		// whose reply the handler draws into them.
		initView();
		initData();
	}
	
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		MyProDialog.show(true);
		// collectList must exist before any 201 or 0 message arrives, because the handler clears
		// and appends it without a null check.
		collectList=new ArrayList<MyCollect>();
		getDataInfo(pageIndex);
	}
	private void initView() {
		pullListView = (PullToRefreshListView)findViewById(R.id.listview);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getDataInfo(pageIndex);
			}

		});
		listView = pullListView.getRefreshableView();
		listView.setDividerHeight(0);
		listView.setDivider(null);
		emptyView = (TextView)findViewById(R.id.nodata);
	}
	
	private void getDataInfo(int page) {
		
		// For page 2 this builds ?page=2&page_size=20&user_id=<current user id>, and
		// &method=collects is appended next.
		String url = APIInterface.myfriendsorcollectsUrl + "?page="+page+"&page_size="+20+"&user_id="+MyApplication.getInstance().getUserid();
		url=url+"&method=collects";
		LogUtil.i("TAG", "url:"+url);		
		final Request request = new Request.Builder()
			                        .get()
			                        .url(url)
			                        .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
        	
        	@Override
            public void onFailure(Call call, IOException e) {     	     
        		// Code 0 makes the handler clear the list, end the refresh animation and dismiss
        		// the dialog.
        		if(mHandler!=null){
        			Message msg = mHandler.obtainMessage();
        			msg.what = 0;
        			mHandler.sendMessage(msg);
        		}
                LogUtil.i("TAG", "get ad url fail!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonData = response.body().string(); 
                System.out.println("jsonData:"+jsonData);                    	
                try {
					JSONObject jObject=new JSONObject(jsonData);
					System.out.println("jObject"+jObject);
					// getString throws JSONException if erro_message or erro_code is absent, which
					// reaches the outer catch and sends code 0.
					String errorMessage=jObject.getString("erro_message");
					String errorCode=jObject.getString("erro_code");
					// Only the string "200" counts as success; any other code shows erro_message
					// as a toast and sends 0.
					if("200".equals(errorCode)){
						List<MyCollect> tempList=new ArrayList<MyCollect>();
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<MyCollect>() {}.getType();
							// Each array has its own JsonSyntaxException catch, so a malformed
							// find_collect item keeps the items parsed before it and still lets
							// business_collect be read. A missing result or array throws
							// JSONException instead, which jumps to the catch below and leaves
							// business_collect unread.
							try {
								JSONArray findCollects = jObject.getJSONObject("result")
										.getJSONArray("find_collect");								
								for(int i=0;i<findCollects.length();i++) {
									MyCollect myCollect = gson.fromJson(findCollects.getString(i), type);
									System.out.println("MyCollect"+myCollect);					
									tempList.add(myCollect);
								}
							} catch (JsonSyntaxException e) {
							     LogUtil.i("get find_collect JsonSyntaxException"+e.getMessage());
							}
							try {
								JSONArray businessCollects = jObject.getJSONObject("result").getJSONArray("business_collect");
								for(int i=0;i<businessCollects.length();i++) {
									MyCollect myCollect = gson.fromJson(businessCollects.getString(i), type);
									// Business entries with a null or empty image path get the
									// literal "none"; find_collect entries are kept as parsed.
									if(TextUtils.isEmpty(myCollect.getImagepath())){
										myCollect.setImagepath("none");
									}							
									System.out.println("MyCollect"+myCollect);
									tempList.add(myCollect);
								}
							} catch (JsonSyntaxException e) {
							     LogUtil.i("get business_collect JsonSyntaxException"+e.getMessage());
							}

						} catch (JSONException e) {
						     LogUtil.i("get list JsonSyntaxException"+e.getMessage());
						}
						LogUtil.i("get  MyCollect"+tempList.size());
						// The page is posted as 201 even when parsing stopped partway, so the
						// handler shows whatever was collected, possibly nothing.
						if(mHandler!=null){
		        			Message msg = mHandler.obtainMessage();
		        			msg.what = 201;
		        			msg.obj = tempList;
		        			mHandler.sendMessage(msg);
		        		}
					}else{
						ToastUtils.mesToastTip(errorMessage);
						if(mHandler!=null){
		        			Message msg = mHandler.obtainMessage();
		        			msg.what = 0;
		        			mHandler.sendMessage(msg);
		        		}
					}
				} catch (JSONException e) {
				     LogUtil.i("get yewu JSONException"+e.getMessage());
				     if(mHandler!=null){
		        			Message msg = mHandler.obtainMessage();
		        			msg.what = 0;
		        			mHandler.sendMessage(msg);
		        	}
				}
                // Closes the dialog after every parsed reply, whether it was posted as 201 or 0.
                MyProDialog.dismiss();
            }
        });
	}
	@Override
	public void btnClick(View view) {
		super.btnClick(view);
	}
}
