/*
 * Lets the user type a message and posts it as a form to one of three endpoints, chosen by the
 * "fromString" extra, along with the current user id and the "idStr" extra. onCreate sets the
 * layout, injects the views and then reads the extras in initData. btnClick checks the text,
 * builds the form body and passes it to SendInfo together with mHandler. mHandler closes the
 * screen with result 200 once a message with what 2000 carries the code "200".
 */
package com.example.xiaoyi_txms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.api.APIInterface;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SendContentActivity extends BaseActivityNew {
    @ViewInject(R.id.text_content)
    private EditText text_content;
    private OkHttpClient mOkHttpClient;
    private String idStr;
    /**
     * Starts empty. The equals calls below put the constant first, so they return false rather
     * than throw even when the extra leaves this null.
     */
    private String fromString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alabSetContentView(R.layout.activity_send_content);
        // Injection has to run after the layout is set and before initData, because initData may
        // call setHint on text_content.
        x.view().inject(this);
        alabSetTitle("留言");
        fst.adjustViewLayout(findViewById(R.id.main_layout));
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mOkHttpClient = new OkHttpClient();
        Intent mIntent = this.getIntent();
        // Without an intent or its extras the screen closes at once, because idStr would be
        // missing from every request it could send.
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                idStr = mBundle.getString("idStr");
                fromString = mBundle.getString("fromString");
                // Only the vip source changes the title and hint. The dynamic and business sources
                // keep the title set in onCreate.
                if ("vip".equals(fromString)) {
                    alabSetTitle("委托对接");
                    text_content.setHint("请输入内容");
                }
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
    }

    @Override
    public void btnClick(View v) {
        super.btnClick(v);
        if (v.getId() == R.id.text_content_send) {
            String contentString = text_content.getText().toString();
            // Empty text only shows a toast, and no request is made.
            if (TextUtils.isEmpty(contentString)) {
                ToastUtils.mesToastTip("请输入留言内容！");
            } else {
                String url = APIInterface.messageUrl;
                RequestBody formBody = null;
                // Each source uses its own endpoint and its own field names for the user, the
                // target id and the text.
                if ("dynamic".equals(fromString)) {
                    url = APIInterface.dynamicMessageUrl;
                    formBody = new FormBody.Builder()
                            .add("visitor_id", MyApplication.getInstance().getUserid())
                            .add("dynamic_id", idStr)
                            .add("message_content", contentString)
                            .build();
                } else if ("business".equals(fromString)) {
                    url = APIInterface.messageUrl;
                    formBody = new FormBody.Builder()
                            .add("user_id", MyApplication.getInstance().getUserid())
                            .add("business_id", idStr)
                            .add("content", contentString)
                            .build();
                } else if ("vip".equals(fromString)) {
                    url = APIInterface.vip_channelDockingUrl;
                    formBody = new FormBody.Builder()
                            .add("visitor_id", MyApplication.getInstance().getUserid())
                            .add("channel_id", idStr)
                            .add("docking_content", contentString)
                            .build();
                }
                // The reply is not returned here. It is read later in mHandler.
                SendInfo.sendMessage(mOkHttpClient, mHandler, url,
                        formBody, 1);
            }
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only what 2000 is handled. Any other message, or a code other than "200", leaves the
            // screen open with the typed text still in place.
            if (msg.what == 2000) {
                String result_code = msg.obj.toString();
                if ("200".equals(result_code)) {
                    // The result is set before finish so that the opening screen receives 200 as
                    // the outcome.
                    SendContentActivity.this.setResult(200);
                    SendContentActivity.this.finish();
                }
            }
        }
    };
}
