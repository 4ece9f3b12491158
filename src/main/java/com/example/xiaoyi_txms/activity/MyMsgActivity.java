/*
 * Shows the newest notice of each of three notice types beside three clickable rows, each opening
 * MSGListActivity for its type. initData starts three independent requests, one per type, and each
 * asks the server for a single notice. Each callback runs on an OkHttp worker thread and posts the
 * parsed list to mHandler on the main thread. The type travels in arg1, so the handler fills the
 * matching content and time TextViews. Replies may arrive in any order, and each one touches only
 * its own row.
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.ActivityAnimUtils;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Notices;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyMsgActivity extends BaseActivityNew {
    /**
     * Shared by the three concurrent requests started in initData.
     */
    private OkHttpClient mOkHttpClient;
    
    @ViewInject(R.id.content1)
    private TextView content1;
    @ViewInject(R.id.content2)
    private TextView content2;
    @ViewInject(R.id.content3)
    private TextView content3;
    
    @ViewInject(R.id.right_time1)
    private TextView right_time1;
    @ViewInject(R.id.right_time2)
    private TextView right_time2;
    @ViewInject(R.id.right_time3)
    private TextView right_time3;
    
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alabSetContentView(R.layout.activity_my_msg2);
        // Must follow alabSetContentView so the ids resolve, and must come before any handler
        // message reads these views.
        x.view().inject(this);
        alabSetTitle("我的消息");
        fst.adjustViewLayout( findViewById(R.id.main_layout));
        
        initView();
        initData();
    }
    
    
    private void initData() {
    	mOkHttpClient = new OkHttpClient();
    	// Types 1, 2 and 3 fill the rows content1/right_time1, content2/right_time2 and
    	// content3/right_time3 respectively.
    	getData(1);
    	getData(2);
    	getData(3);
    }
    
    
    
    private void initView() {
    	
	}
     /**
      * 获取指定类型的最新一条消息
      */
	private void getData(final int type) {
        // type is final so the callback can copy it into msg.arg1. For type 2 the query ends
        // "&type=2&page=1&page_size=1", asking for one notice.
        String urlString = APIInterface.memberGetNoticesUrl + "?user_id=" + MyApplication.getInstance().getUserid()
        		+ "&type=" + type+ "&page=1&page_size=1";
        LogUtil.i("TAG", "url:" + urlString);

        Request request = new Request.Builder()
                .url(urlString)
                .get()
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            	// The handler has no case for 0, so on failure the row keeps whatever the layout
            	// shows.
            	if (mHandler != null) {
                	Message msg = mHandler.obtainMessage();
                	msg.what = 0;
                	mHandler.sendMessage(msg);
                }
                LogUtil.i("TAG", "get ad url fail!");
                MyProDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                System.out.println("jsonData:" + content);
                try {
                    JSONObject jObject = new JSONObject(content);
                    System.out.println("jObject" + jObject);
                    // The value is unused, but getString throws if the key is missing, which
                    // routes the reply to the catch below.
                    jObject.getString("erro_message");
                    String erro_code = jObject.getString("erro_code");
                    if("200".equals(erro_code)) {
                    	List<Notices> hpssT = new ArrayList<Notices>();
                		// A missing "result" array also throws JSONException and ends up as
                		// message 0.
                		JSONArray result = jObject.getJSONArray("result");
                		Gson gson = new Gson();
						for(int i = 0; i < result.length(); i++){
							Type type1 = new TypeToken<Notices>() {}.getType();
	                    	// toString turns each array element back into JSON text so Gson can
	                    	// map it to Notices.
	                    	Notices mNotices= gson.fromJson(result.get(i).toString(), type1);
	                    	hpssT.add(mNotices);
                        } 
					    LogUtil.i("get mAttrsInfo hpssT" + hpssT.size());
					    if (mHandler != null) {
					    	Message msg = mHandler.obtainMessage();
					    	msg.what = 201;
					    	// arg1 tells the handler which of the three rows this reply belongs
					    	// to.
					    	msg.arg1 = type;
					    	msg.obj = hpssT;
					    	mHandler.sendMessage(msg);
					    }
                    }else{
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
                // Closes the shared progress dialog after every reply, whatever its outcome.
                MyProDialog.dismiss();
            }
        });
    }
	
	
	
	@Override
	public void btnClick(View v) {
		super.btnClick(v);
		Intent mIntent;
		// Each row passes "from" equal to its notice type: touxinmishu 1, huiyuantishi 2,
		// new_friend 3.
		switch (v.getId()) {
		case R.id.touxinmishu:
			mIntent = new Intent(this, MSGListActivity.class);
			mIntent.putExtra("from", 1);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		case R.id.huiyuantishi:
			mIntent = new Intent(this, MSGListActivity.class);
			mIntent.putExtra("from", 2);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		case R.id.new_friend:
			mIntent = new Intent(this, MSGListActivity.class);
			mIntent.putExtra("from", 3);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		default:
			break;
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 201:
			@SuppressWarnings("unchecked")
			List<Notices> hpssT = (List<Notices>) msg.obj;
			// Only the first notice is used. An empty or null list leaves the row's text
			// unchanged.
			switch (msg.arg1) {
			case 1:
				if (hpssT != null && hpssT.size()> 0) {
					Notices mNotices = hpssT.get(0);
					content1.setText(mNotices.getContent());
					right_time1.setText(mNotices.getCreate_time());
				}
				break;
			case 2:
				if (hpssT != null && hpssT.size()> 0) {
					Notices mNotices = hpssT.get(0);
					content2.setText(mNotices.getContent());
					right_time2.setText(mNotices.getCreate_time());
				}
				break;
			case 3:
				if (hpssT != null && hpssT.size()> 0) {
					Notices mNotices = hpssT.get(0);
					content3.setText(mNotices.getContent());
					right_time3.setText(mNotices.getCreate_time());
				}
				break;
			default:
				break;
			}
			break;
		// Failure messages (what 0) end here and change nothing on screen.
		default:
			break;
		}
		};
	};
}
