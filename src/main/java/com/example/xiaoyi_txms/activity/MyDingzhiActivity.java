/*
 * Lists the signed-in user's customized entries in a pull-to-refresh list, 20 per page, and opens
 * BusinessDetailActivity for a tapped row. getDataInfo enqueues an OkHttp GET whose background
 * callback parses the result array into MyCustomized objects and posts them to mHandler as message
 * 201, or posts message 0 on network failure, an error code or unparseable JSON. The handler,
 * running on the main thread, updates customizedList, the adapter and view visibility, and
 * dismisses the progress dialog after each message. pageIndex starts at 1, is reset to 1 by
 * refresh and rises by one per successful page.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.adapter.MyDingzhiAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.pull_push.PullToRefreshBase;
import com.example.xiaoyi.view.pull_push.PullToRefreshListView;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.MyCustomized;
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
import org.xutils.x;

/**
 * 所有定制
 */
public class MyDingzhiActivity extends BaseActivityNew {
	
	private TextView emptyView;
	private PullToRefreshListView pullListView;
	private ListView listView;
	private MyDingzhiAdapter adapter;
	private List<MyCustomized> customizedList; 
	/**
	 * Page sent by getDataInfo; while it is 1, case 201 replaces the list instead of appending.
	 */
	private int pageIndex=1;
	private OkHttpClient mOkHttpClient;
	/**
	 * Code 201 carries a List<MyCustomized> in obj; code 0 carries nothing.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:
				// A refresh resets pageIndex to 1 before requesting, so its reply replaces the
				// previously shown entries.
				if(pageIndex == 1) {
					customizedList.clear();
				}	
				List<MyCustomized> customizeds = (List<MyCustomized>) msg.obj;
				if(customizeds!=null&&customizeds.size()>0){
					customizedList.addAll(customizeds);
				}
				// Visibility follows the accumulated list, so an empty later page leaves earlier
				// entries visible.
				if (customizedList.size()>0) {
					emptyView.setVisibility(View.GONE);
					pullListView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
					pullListView.setVisibility(View.GONE);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new MyDingzhiAdapter(MyDingzhiActivity.this, customizedList);
					listView.setAdapter(adapter);
				}
				pullListView.onRefreshComplete();
				// Advanced after rendering, e.g. from 1 to 2 after the first load, ready for the
				// next page request.
				pageIndex += 1;
				break;			
			// Clears the data and notifies the adapter, but does not switch to the empty view.
			case 0:
				customizedList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				pullListView.onRefreshComplete();
				break;
			default:
				break;
			}
			// Placed after the switch so the dialog shown in initData is closed whether the load
			// succeeded or failed.
			MyProDialog.dismiss();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_my_dingzhi);
		alabSetTitle("所有定制");
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		// Runs xUtils view injection on this activity before initView looks up views by id.
		x.view().inject(this);
		initView();
		initData();
	}
	
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		customizedList=new ArrayList<MyCustomized>();		
		MyProDialog.show(true);	
		// Resetting here makes the first load count as page 1, so its reply replaces the list.
		pageIndex = 1;
		getDataInfo(pageIndex);
	}
	private void getDataInfo(int page) {
		// For page 1 this builds ?page=1&page_size=20&user_id=<current user id>.
		String url = APIInterface.mycustomizedUrl + "?page="+page+"&page_size=20&user_id="+MyApplication.getInstance().getUserid();
		LogUtil.i("TAG", "url:"+url);
		Request request = new Request.Builder()
			                        .get()
			                        .url(url)
			                        .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

			@Override
            public void onFailure(Call call, IOException e) {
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
					String errorMessage=jObject.getString("erro_message");
					String errorCode=jObject.getString("erro_code");
					// Only the string "200" counts as success; any other code shows erro_message
					// as a toast and sends 0.
					if("200".equals(errorCode)){
						List<MyCustomized> hpssT=new ArrayList<MyCustomized>();
						try {
							Gson gson = new Gson();
							// Here result is itself the array. A missing or non-array result, or a
							// malformed item, ends the loop in the combined catch, and items
							// parsed before the failure are still posted as 201.
							JSONArray jsonArray = jObject.getJSONArray("result");
							for(int i=0;i<jsonArray.length();i++) {
								Type type = new TypeToken<MyCustomized>() {}.getType();
								MyCustomized myCustomized = gson.fromJson(jsonArray.getString(i), type);
								System.out.println("MyCustomized"+myCustomized);
								hpssT.add(myCustomized);
							}
						} catch (JSONException | JsonSyntaxException e) {
						     LogUtil.i("get list JsonSyntaxException"+e.getMessage());
						}
						LogUtil.i("get  hpssT"+hpssT.size());
						if(mHandler!=null){
		        			Message msg = mHandler.obtainMessage();
		        			msg.what = 201;
		        			msg.obj = hpssT;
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
				     LogUtil.i("get dingzhi JSONException"+e.getMessage());
				     if(mHandler!=null){
		        			Message msg = mHandler.obtainMessage();
		        			msg.what = 0;
		        			mHandler.sendMessage(msg);
		        	}
				}
               // Closes the dialog for every parsed reply, in addition to the dismiss the handler
               // does for the posted message.
               MyProDialog.dismiss();
            }
        });
	
	}
	private void initView() {
		pullListView = (PullToRefreshListView)findViewById(R.id.listview);
		emptyView = (TextView)findViewById(R.id.nodata);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getDataInfo(pageIndex);
			}
		});
		listView = pullListView.getRefreshableView();
		// Taps open the detail screen for the tapped entry, passing its id as business_id and its
		// creation time as time.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is offset by the pull-to-refresh header row
				MyCustomized myCustomized = customizedList.get(position - 1);
				Intent mIntent = new Intent(MyDingzhiActivity.this, BusinessDetailActivity.class);
				mIntent.putExtra("business_id", myCustomized.getId());
				mIntent.putExtra("time", myCustomized.getCreate_time());
				startActivity(mIntent);				
			}
		});
		listView.setDividerHeight(0);
		listView.setDivider(null);
	}
}
