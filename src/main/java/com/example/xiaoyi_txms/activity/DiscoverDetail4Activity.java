/*
 * Lists finance classroom or encyclopedia entries, chosen by the "groupPosition" int extra: 0
 * selects the classroom title and type, and any other value selects the encyclopedia. initData
 * shows a progress dialog and requests page 1 with 20 items. The OkHttp callback parses the
 * "result" array into ClassRoom objects off the main thread and posts the list to mHandler as
 * what=201. On the main thread the handler appends the items to hpList, then either creates the
 * adapter on the first delivery or notifies it. Tapping a row opens DiscoverClassDetailActivity
 * with the tapped ClassRoom.
 */
package com.example.xiaoyi_txms.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.adapter.DisCoveryDetailListAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.ClassRoom;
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

/**
 * 百科全书详情
 *
 */
@SuppressLint("HandlerLeak") public class DiscoverDetail4Activity extends BaseActivityNew {
    /**
     * Chooses both the request type and the parse branch; a value other than 0 or 1 requests the
     * encyclopedia, but the response switch posts nothing for it, so the list stays empty.
     */
    private int groupPosition;
    private ListView mListView;
    private OkHttpClient mOkHttpClient;
    /**
     * Shared by the handler, which appends to it, and the item click listener, which indexes it by
     * row position.
     */
    private List<ClassRoom> hpList;
    /**
     * Created lazily on the first 201 message and reused after that.
     */
    private DisCoveryDetailListAdapter mAdapter;

    @SuppressLint("HandlerLeak") @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alabSetContentView(R.layout.activity_discover_detail4);
        alabSetBtnRightIv(R.drawable.yhyw_fx);
        fst.adjustViewLayout(findViewById(R.id.main_layout));

        // initView must run first so that mListView exists before any response can reach the
        // handler.
        initView();
        initData();
    }

    private void initData() {
        mOkHttpClient = new OkHttpClient();
        Intent mIntent=this.getIntent();
        if (mIntent!=null) {
            Bundle mBundle=mIntent.getExtras();
            if (mBundle!=null) {
                // getInt returns 0 when the key is absent, so a missing value shows the classroom
                // list.
                groupPosition=mBundle.getInt("groupPosition");
                LogUtil.d("groupPosition:"+groupPosition);
                if (groupPosition==0) {//金融课堂
                    alabSetTitle("金融课堂");
                }else {//百科
                    alabSetTitle("投融百科");
                }
                // Shown before the request; both the callback and the handler dismiss it.
                MyProDialog.show(true);
                getDataInfo();
            }else {
                finish();
            }
        } else {
            finish();
        }
        // Assigned after the request is queued, but the handler runs on the main thread only after
        // onCreate returns, so the list exists before a 201 message is handled.
        hpList=new ArrayList<>();
    }

    /**
     * groupPosition 为 0 时请求金融课堂列表，否则请求百科列表
     */
    private void getDataInfo() {
        String urlString = null;
        if (this.groupPosition==0) {//金融课堂
             // Always the first page: "...?page=1&page_size=20&type=classroom"; the other branch
             // differs only in type=encyclopedia.
             urlString=APIInterface.classRoomListsUrl + "?page=" +1 +"&page_size="+ 20+"&type=classroom";
        }else{
             urlString=APIInterface.classRoomListsUrl + "?page=" +1 +"&page_size="+ 20+"&type=encyclopedia";
        }
        LogUtil.i("TAG", "url:" + urlString);
        Request request = new Request.Builder()
                .url(urlString)
                .get()
                .build();
        Call call  = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
                LogUtil.i("TAG", "get ad url fail!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body in one go, and the body can be read only once.
                String content = response.body().string();
                System.out.println("jsonData:" + content);
                try {
                    JSONObject jObject = new JSONObject(content);
                    System.out.println("jObject" + jObject);
                    String erro_message = jObject.getString("erro_message");
                    String erro_code = jObject.getString("erro_code");
                    if("200".equals(erro_code)){
                        // The groupPosition field is read here on the callback thread; it is set
                        // in initData before the request is queued.
                        switch (groupPosition) {
                            case 0:
                                List<ClassRoom> hpssT6 = new ArrayList<ClassRoom>();
                                ClassRoom mRoom=null;
                                Gson gson6 = new Gson();
                                JSONArray jar6 = jObject.getJSONArray("result");
                                // Each element is read back as a JSON string and mapped by Gson
                                // onto ClassRoom; an empty array yields an empty list, which is
                                // still posted.
                                for (int i = 0; i < jar6.length(); i++) {
                                    Type type = new TypeToken<ClassRoom>(){}.getType();
                                    mRoom = gson6.fromJson(jar6.getString(i), type);
                                    System.out.println("mRoom"+mRoom);
                                    hpssT6.add(mRoom);
                                }
                                LogUtil.i("get6  mRoom"+hpssT6.size()+"");
                                if (mHandler != null) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 201;
                                    // The list travels in msg.obj and is cast back to
                                    // List<ClassRoom> in the handler.
                                    msg.obj=hpssT6;
                                    mHandler.sendMessage(msg);
                                }
                                break;
                            case 1:
                                List<ClassRoom> hpssT7 = new ArrayList<ClassRoom>();
                                ClassRoom mRoom7=null;
                                Gson gson7 = new Gson();
                                JSONArray jar7 = jObject.getJSONArray("result");
                                for (int i = 0; i < jar7.length(); i++) {
                                    Type type = new TypeToken<ClassRoom>(){}.getType();
                                    mRoom7 = gson7.fromJson(jar7.getString(i), type);
                                    System.out.println("mRoom"+mRoom7);
                                    hpssT7.add(mRoom7);
                                }
                                LogUtil.i("get7  mRoom"+hpssT7.size()+"");
                                if (mHandler != null) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 201;
                                    msg.obj=hpssT7;
                                    mHandler.sendMessage(msg);
                                }
                                break;
                            default:
                                break;
                        }
                    }else{
                        // Any erro_code other than "200" shows the server's message and posts
                        // what=0, which only dismisses the dialog.
                        ToastUtils.mesToastTip(erro_message);
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 0;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.i("get yewu JSONException"+e.getMessage());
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
        mListView=(ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent=new Intent(DiscoverDetail4Activity.this, DiscoverClassDetailActivity.class);
                // position indexes hpList, which backs the adapter, and the chosen ClassRoom goes
                // into the Intent under "classRoom".
                mIntent.putExtra("classRoom", hpList.get(position));
                startActivity(mIntent);
            }
        });
    }

	/**
	 * Created during field initialisation on the activity's thread, so handleMessage runs on the
	 * main looper, where the list and adapter can be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case 2000:
                    if ("200".equals(msg.obj.toString())) {

                    }
                    break;
                case 201:
                    List<ClassRoom> hpssT=(List<ClassRoom>) msg.obj;
                    // A null or empty list leaves hpList as it is, but the adapter is still
                    // created below, so an empty list is shown.
                    if (hpssT!=null&&hpssT.size()>0){
                        hpList.addAll(hpssT);
                    }
                    // The first delivery creates the adapter from hpList; later deliveries append
                    // to hpList and call notifyDataSetChanged.
                    if (mAdapter==null) {
                        mAdapter=new DisCoveryDetailListAdapter(DiscoverDetail4Activity.this, hpList);
                        mListView.setAdapter(mAdapter);
                    }else {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
			}
            // Runs for every message, so the dialog closes on success, error and failure alike.
            MyProDialog.dismiss();
		}
	};
}
