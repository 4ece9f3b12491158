/*
 * Fetches the user's attribute groups, shows them as a list the user can tick, and posts the
 * ticked attribute ids back. initData requests the groups through OkHttp and parses each group and
 * its attr array with Gson on the callback thread, then hands the finished list to mHandler as
 * message 201. mHandler keeps mAttrsInfos on the main thread: it appends the groups, flips a tick
 * on message 202 and refreshes the adapter. btnClick joins the ticked ids and submits them through
 * SendInfo, and a 2000 message with code "200" closes the screen.
 */
package com.example.xiaoyi_txms.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.adapter.SetDingZhiAdapter;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Attr;
import com.example.xiaoyi_txms.activity.po.AttrsInfo;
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

public class SetDingzhiActivity extends BaseActivityNew {

    private ListView listview;
    private SetDingZhiAdapter mAdapter;
    /**
     * Holds the groups shown by the adapter, which is built over this same list. It is changed
     * only inside mHandler.
     */
    private List<AttrsInfo> mAttrsInfos;
    private OkHttpClient mOkHttpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alabSetContentView(R.layout.activity_set_dingzhi);
        alabSetTitle("设置定制");
        fst.adjustViewLayout(findViewById(R.id.main_layout));
        // initView must find the list view before any 201 message reaches updateView.
        initView();
        initData();
    }

    private void initData() {

        mOkHttpClient = new OkHttpClient();
        // The list is created before the request starts, so the handler never appends to null.
        mAttrsInfos = new ArrayList<AttrsInfo>();
        // Both callbacks dismiss the dialog after handing their outcome to mHandler.
        MyProDialog.show(true);
        String urlString = APIInterface.memberGetattrsUrl
                + "?user_id=" + MyApplication.getInstance().getUserid();
        LogUtil.i("TAG", "url:" + urlString);
        Request request = new Request.Builder().url(urlString).get().build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    // what 0 marks a failure. mHandler has no branch for it, so the list stays as
                    // it was.
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
                LogUtil.i("TAG", "get ad url fail!");
                MyProDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs off the main thread, so the parsed data reaches the UI only
                // through mHandler.
                String content = response.body().string();
                System.out.println("jsonData:" + content);
                try {
                    JSONObject jObject = new JSONObject(content);
                    System.out.println("jObject" + jObject);
                    // If either key is missing, getString throws a JSONException. The catch below
                    // then reports failure with what 0.
                    String erro_message = jObject.getString("erro_message");
                    String erro_code = jObject.getString("erro_code");
                    if ("200".equals(erro_code)) {
                        List<AttrsInfo> hpssT = new ArrayList<AttrsInfo>();
                        JSONArray result = jObject.getJSONArray("result");

                        Gson gson = new Gson();
                        Type type = null;
                        // Each result element becomes one AttrsInfo. For example, two groups with
                        // three attrs each yield two entries, each holding a list of three Attr.
                        for (int i = 0; i < result.length(); i++) {
                            type = new TypeToken<AttrsInfo>() {
                            }.getType();
                            AttrsInfo mAttrsInfo = gson.fromJson(result.get(i)
                                    .toString(), type);

                            List<Attr> mAttrs = new ArrayList<Attr>();
                            // A malformed attr entry ends parsing for that group but keeps the
                            // attrs read so far and the group itself. A missing attr key throws a
                            // JSONException instead, which abandons the whole result through the
                            // outer catch.
                            try {
                                JSONArray attrArr = result.getJSONObject(i).getJSONArray("attr");
                                for (int j = 0; j < attrArr.length(); j++) {
                                    type = new TypeToken<Attr>() {
                                    }.getType();
                                    Attr mAttr = gson.fromJson(attrArr.get(j).toString(), type);
                                    mAttrs.add(mAttr);
                                }
                            } catch (JsonSyntaxException e) {
                                LogUtil.i("get attr hpssT" + hpssT.size());
                            }
                            // The hand-parsed list replaces whatever Gson mapped for the group's
                            // attrs.
                            mAttrsInfo.setAttrs(mAttrs);
                            hpssT.add(mAttrsInfo);
                        }
                        LogUtil.i("get mAttrsInfo hpssT" + hpssT.size());
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 201;
                            // The list is handed over rather than added to mAttrsInfos here, so
                            // only the main thread changes the adapter's data.
                            msg.obj = hpssT;
                            mHandler.sendMessage(msg);
                        }
                    } else {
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

                // Also reached after a JSONException. An IOException from reading the body skips
                // this line.
                MyProDialog.dismiss();
            }

        });
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);

    }

    @Override
    public void btnClick(View v) {
        super.btnClick(v);
        if (v.getId() == R.id.confirm_dingzhi) {
            // The ticked ids are joined with a trailing comma. For example, ticked ids 3 and 7
            // give "3,7,", and the substring below sends "3,7".
            String businessattribute_ids = "";
            for (int j = 0; j < mAttrsInfos.size(); j++) {
                AttrsInfo mAttrsInfo = mAttrsInfos.get(j);
                List<Attr> mAttrs = mAttrsInfo.getAttrs();
                for (int i = 0; i < mAttrs.size(); i++) {
                    Attr mAttr = mAttrs.get(i);

                    // "checked" is the spelling the server, the 202 toggle and the adapter use;
                    // any other value counts as unticked.
                    if ("checked".equals(mAttr.getIs_checked())) {
                        businessattribute_ids += mAttr.getAttr_id() + ",";
                    }
                }
            }

            // An empty string means nothing is ticked, so only a toast appears. Otherwise the
            // string ends with a comma, and length - 1 strips exactly that comma.
            if (TextUtils.isEmpty(businessattribute_ids) || businessattribute_ids.length() == 0) {
                ToastUtils.mesToastTip("请选择属性标签");
            } else {
                MyProDialog.show(true);
                RequestBody formBody = new FormBody.Builder()
                        .add("user_id", MyApplication.getInstance().getUserid())
                        .add("businessattribute_id",
                                businessattribute_ids.substring(0,
                                        businessattribute_ids.length() - 1))
                        .build();
                System.out.println(businessattribute_ids.substring(0,
                        businessattribute_ids.length() - 1));
                // The reply comes back to mHandler as message 2000.
                SendInfo.postOperating(mOkHttpClient, mHandler,
                        APIInterface.memberCustomizedUrl, formBody, 0, 0);
            }
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 201) {
                @SuppressWarnings("unchecked")
                List<AttrsInfo> mAttrsInfosT = (List<AttrsInfo>) msg.obj;
                // An empty result adds nothing, but updateView still runs, so the adapter is
                // created and shows an empty list.
                if (mAttrsInfosT.size() > 0) {
                    mAttrsInfos.addAll(mAttrsInfosT);
                }
                updateView();
            } else if (msg.what == 202) {
                // arg1 is the group's index in mAttrsInfos, and obj is the attr id. The first attr
                // with a matching id flips: "checked" becomes "unchecked", and any other value
                // becomes "checked".
                int position = msg.arg1;
                String businessattribute_id = msg.obj.toString();
                AttrsInfo mAttrsInfo = mAttrsInfos.get(position);
                List<Attr> mAttrs = mAttrsInfo.getAttrs();
                for (int i = 0; i < mAttrs.size(); i++) {
                    Attr mAttr = mAttrs.get(i);
                    if (businessattribute_id.equals(mAttr.getAttr_id())) {
                        if ("checked".equals(mAttr.getIs_checked())) {
                            mAttrsInfos.get(position).getAttrs().get(i)
                                    .setIs_checked("unchecked");
                        } else {
                            mAttrsInfos.get(position).getAttrs().get(i)
                                    .setIs_checked("checked");
                        }
                        break;
                    }
                }
                updateView();
            }
            // This is a separate check rather than an else-if, so it applies whatever the branches
            // above did.
            if (msg.what == 2000) {
                String codeString = msg.obj.toString();
                if ("200".equals(codeString)) {
                    SetDingzhiActivity.this.finish();
                }
            }
        }

        // The first call builds the adapter over mAttrsInfos itself. Later changes to that list
        // therefore need only notifyDataSetChanged.
        private void updateView() {
            if (mAdapter == null) {
                mAdapter = new SetDingZhiAdapter(SetDingzhiActivity.this,
                        mAttrsInfos, mHandler);
                listview.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

}
