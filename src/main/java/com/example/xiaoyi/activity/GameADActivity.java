/*
 * Loads game notices from the server once at start-up and shows them in a list. initData posts an
 * empty form through OkHttp. The background callback parses a JSON array of objects with content
 * and create_date into helperPoSort entries in hps, then sends message 200 to mHandler, which
 * refreshes the ListView on the UI thread. The progress dialog shown at the start is dismissed on
 * failure, after any response, and when the handler receives a message.
 */
package com.example.xiaoyi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.xiaoyi.adapter.GameMsgAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameADActivity extends BaseActivity{
	private ListView mListView;
	private GameMsgAdapter msgAdapter;
	/**
	 * Shared between the network callback, which fills it, and the adapter, which reads it;
	 * initView creates it, so the adapter always receives a list.
	 */
	private List<helperPoSort> hps = null;
	private OkHttpClient mOkHttpClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alabSetContentView(R.layout.activity_game_ad);
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		setTitle("游戏公告");
		initView();
		initData();
	}
	
	private void initData() {
		mOkHttpClient = new OkHttpClient();
		MyProDialog.show(false);
		System.out.println("get game Notice");
		RequestBody formBody = new FormBody.Builder().build();
		Request request = new Request.Builder().post(formBody).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new okhttp3.Callback(){

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.d("TAG", "get game notice fail!");
				ToastUtils.toastTip("获取数据异常！");
				MyProDialog.dismiss();
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				try{
					String str =response.body().string();
					LogUtil.e("TAG", "onResponse"+str);
					try{
						// A body that is not a JSON array gives the error toast and no list
						// update.
						JSONArray jar = new JSONArray(str);
						
						if(hps==null){
							hps = new ArrayList<helperPoSort>();
						}
						// Cleared before filling, so a repeated load replaces the entries rather
						// than appending to them.
						hps.clear();
						for(int i=0;i<jar.length();i++){
							// A notice missing content or create_date is logged and skipped, and
							// the rest still load. Each id is the index in the array, so skipped
							// items leave gaps in the ids.
							try{
								JSONObject notice = jar.getJSONObject(i);
								helperPoSort hp = new helperPoSort();
								hp.set_id(""+i);
								hp.setStr1(notice.getString("content"));
								hp.setStr2(notice.getString("create_date"));
								hps.add(hp);
							}catch(Exception e){
								LogUtil.d("TAG", "get game notice analysis  fail!"+i+" "+e.getMessage());
							}

						}
						if(mHandler!=null)
							mHandler.sendEmptyMessage(200);
						LogUtil.d("TAG", "get game notice success!");
					}catch(Exception e){
						ToastUtils.toastTip("获取数据异常！");
						LogUtil.d("TAG", "get game notice analysis 2 fail!");
					}
				}catch(Exception e){
					ToastUtils.toastTip("获取数据异常！");
					 LogUtil.d("TAG", "get activiy notice analysis 2 fail!");
				 }
				MyProDialog.dismiss();
			}
			
		});
	}

	private void initView() {
		mListView = (ListView)findViewById(R.id.listview);
		hps = new ArrayList<helperPoSort>();
		mListView.setDivider(null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	/**
	 * The first call creates the adapter on hps; later calls only notify it, which relies on hps
	 * staying the same list object.
	 */
	private void updateList() {
		if(msgAdapter==null){
			msgAdapter = new GameMsgAdapter(this, hps);
			mListView.setAdapter(msgAdapter);
		}else{
			msgAdapter.notifyDataSetChanged();
		}
	}
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			MyProDialog.dismiss();
			switch(msg.what){
			case 200:
				updateList();
				break;
			}
		}
	};

}
