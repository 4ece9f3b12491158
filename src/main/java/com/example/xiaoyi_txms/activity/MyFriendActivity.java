/*
 * Shows the signed-in user's friends in a pull-to-refresh list, fetched twenty at a time over
 * HTTP. getDataInfo sends the request on an OkHttp worker thread, parses the JSON reply into
 * MyFriends objects and posts the outcome to mHandler. mHandler runs on the main thread and
 * updates hpss1, the adapter and the views. hpss1 is shared by the handler, the adapter and the
 * item click listener. Both the first load and a pull request page 1, and pageIndex1 decides
 * whether a result replaces or extends the list.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.adapter.MyFriendAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.view.pull_push.PullToRefreshBase;
import com.example.xiaoyi.view.pull_push.PullToRefreshListView;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.MyFriends;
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

public class MyFriendActivity extends BaseActivityNew {
    /**
     * Built on the first handler message, wrapping hpss1, and null until then; later messages only
     * call notifyDataSetChanged.
     */
    private MyFriendAdapter mAdapter1;
    
    private TextView mNullDataTextView1;
    private ImageView layout1_iv;
    private TextView layout1_tv;
    private ListView mListView1;
    /**
     * Backing list for the adapter and the click listener, created in initData before any request
     * is sent.
     */
    private List<MyFriends> hpss1;
    private PullToRefreshListView mPullListView1;
    /**
     * Page that the next successful result counts as; 1 means the result replaces the list. Each
     * success raises it by one, so after the first load it is 2 until a refresh or message 20 sets
     * it back to 1.
     */
    private int pageIndex1 = 1;
    private OkHttpClient mOkHttpClient;
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alabSetContentView(R.layout.view_listview);
        alabSetTitle("我的好友");
        fst.adjustViewLayout( findViewById(R.id.main_layout));
        // initView runs first so the list views exist. Replies reach mHandler only after onCreate
        // returns, because the handler runs on this same main thread.
        initView();
        initData();
    }
    
    
    private void initData() {
    	// getDataInfo uses the client, so it must be created first.
    	mOkHttpClient = new OkHttpClient();
    	// Closed again by onResponse or by handler case 0.
    	MyProDialog.show(true);
    	hpss1 = new ArrayList<MyFriends>();
    	getDataInfo(pageIndex1);
    }
    
    
    
    private void initView() {
    	mPullListView1  = (PullToRefreshListView) findViewById(R.id.listview);
    	//刷新加载更多设置
    	mPullListView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to 1 makes case 201 clear hpss1 before adding the reply, so a pull
				// replaces the list instead of appending to it.
				pageIndex1 = 1;
				getDataInfo(pageIndex1);
			}
		});
    	mListView1 = mPullListView1.getRefreshableView();
    	mListView1.setDividerHeight(0);
    	mListView1.setDivider(null);
    	mListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
            		Intent mIntent = new Intent(MyFriendActivity.this, DiscoverDetail0Activity.class);
            		// Position 0 is the pull header, so position - 1 indexes hpss1, which must stay
            		// the same list object the adapter was built with. It is only ever cleared or
            		// appended, never replaced.
            		mIntent.putExtra("user_id", hpss1.get(position - 1).getFid());
            		mIntent.putExtra("from", "dynamic");
            		startActivity(mIntent);
            }
        });
    	 // Shown by case 201 in place of the list when hpss1 ends up empty.
    	 mNullDataTextView1 =(TextView) findViewById(R.id.nodata);
	}
    /**
     * 获取好友列表数据
     */
    private void getDataInfo(int page) {
        // For page 1 this builds the base URL plus
        // "?page=1&page_size=20&user_id=<id>&method=friends".
        String urlString = APIInterface.myfriendsorcollectsUrl + "?page="
        + page + "&page_size=" + 20
        + "&user_id=" + MyApplication.getInstance().getUserid();
        
        urlString = urlString + "&method=friends";
        
        LogUtil.i("TAG", "url:" + urlString);

        Request request = new Request.Builder()
                .url(urlString)
                .get()
                .build();

        // enqueue runs the callbacks on an OkHttp worker thread, so every result goes through
        // mHandler instead of touching views here.
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            	// Message 0 makes the handler empty the list, stop the refresh spinner and close
            	// the dialog.
            	if (mHandler != null) {
                	Message msg = mHandler.obtainMessage();
                	msg.what = 0;
                	mHandler.sendMessage(msg);
                }
                LogUtil.i("TAG", "get ad url fail!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                System.out.println("jsonData:" + content);
                try {
                    JSONObject jObject = new JSONObject(content);
                    System.out.println("jObject" + jObject);
                    // getString throws if either key is missing, which sends control to the outer
                    // catch and so to message 0.
                    String erro_message = jObject.getString("erro_message");
                    String erro_code = jObject.getString("erro_code");
                    //200正常 其他msg提示
                    if("200".equals(erro_code)) {
                    	List<MyFriends> hpssT = new ArrayList<MyFriends>();
                		
					    // A parse error keeps the friends parsed so far and still sends them as
					    // 201. A missing "result" array gives an empty list, so the no-data text
					    // is shown.
					    try {
					    	Gson gson = new Gson();
					    	JSONArray jarArray =  jObject.getJSONArray("result");
					    	for(int i = 0; i < jarArray.length(); i++){
					    		// The TypeToken gives Gson the target type for each array element,
					    		// read as a JSON string.
					    		Type type = new TypeToken<MyFriends>() {}.getType();
					    		MyFriends mMyFriendsOrCollects= gson.fromJson(jarArray.getString(i), type);
					    		System.out.println("MyFriendsOrCollects" + mMyFriendsOrCollects);
					    		hpssT.add(mMyFriendsOrCollects);
					    	}
                		
					    } catch (JSONException | JsonSyntaxException e) {
					    	LogUtil.i("get list JsonSyntaxException" + e.getMessage());
					    }
					    LogUtil.i("get  hpssT" + hpssT.size());
					    //发通知页面更新
					    if (mHandler != null) {
					    	Message msg = mHandler.obtainMessage();
					    	msg.what = 201;
					    	msg.obj = hpssT;
					    	mHandler.sendMessage(msg);
					    }
                    }else{
                    	// Non-200 replies show the server's message, then empty the list through
                    	// message 0.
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
                // Runs after the success, non-200 and bad-JSON branches alike.
                MyProDialog.dismiss();
            }
        });
    }

	
	
	
	/**
	 * Only delegates to the base class; this screen handles no buttons of its own.
	 */
	@Override
	public void btnClick(View v) {
		super.btnClick(v);
	}
	
	/**
	 * This runs on the main thread. what 0 means failure, 20 means reload from the first page with
	 * the dialog shown, and 201 carries a List<MyFriends> in obj.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 0:
			// Failure empties the list but leaves pageIndex1 and the no-data text as they are.
			hpss1.clear();
	        if (mAdapter1 == null) {
	            mAdapter1 = new MyFriendAdapter(MyFriendActivity.this, hpss1, mHandler);
	            mListView1.setAdapter(mAdapter1);
	        } else {
	        		mAdapter1.notifyDataSetChanged();
	        }
	        mPullListView1.onRefreshComplete();
			MyProDialog.dismiss();
			break;
		// Reload from page 1 with the dialog shown. mHandler is passed to MyFriendAdapter, so
		// messages may come from outside this class.
		case 20:
			MyProDialog.show(true);
			pageIndex1 = 1;
			getDataInfo(pageIndex1);
			break;
		case 201:
			 // On page 1 the old entries are dropped, so a refresh shows only the new result; on
			 // later pages the result is appended.
			 if (pageIndex1 == 1) {
				 hpss1.clear();
	        }
			@SuppressWarnings("unchecked")
			List<MyFriends> hpssT = (List<MyFriends>) msg.obj;
			if (hpssT != null && hpssT.size() > 0) {
				hpss1.addAll(hpssT);
			}
			if (hpss1.size() > 0) {
				mNullDataTextView1.setVisibility(View.GONE);
				mPullListView1.setVisibility(View.VISIBLE);
			} else {
				mNullDataTextView1.setVisibility(View.VISIBLE);
				mPullListView1.setVisibility(View.GONE);
			}
	        if (mAdapter1 == null) {
	            mAdapter1 = new MyFriendAdapter(MyFriendActivity.this, hpss1, mHandler);
	            mListView1.setAdapter(mAdapter1);
	        } else {
	        		mAdapter1.notifyDataSetChanged();
	        }
	        mPullListView1.onRefreshComplete();
	        // Counts this page as loaded, so the next page number is one higher.
	        pageIndex1++;
			break;
		default:
			break;
		}
		};
	};
}
