/*
 * Shows the detail of one Investment passed in through the launching Intent. onCreate injects the
 * views and hides the shoucang button, then reads the "investment" extra and requests its detail
 * over OkHttp with the current user id. The network callback runs off the main thread: it parses
 * the JSON envelope, stores the InvestmentDetail in a field and posts what=201 to mHandler, which
 * fills the image, title and content; failures post what=0, which only dismisses the progress
 * dialog. The guanzhu button sends a follow request through SendInfo.operating, and the handler's
 * 2000 case with arg1 1 flips the cached listener state and icon. The right menu button opens a
 * share panel once the detail has loaded, and onActivityResult hands results to UMShareAPI.
 */
package com.example.xiaoyi_txms.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.activity.BaseActivityNew;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.presenter.SendInfo;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.po.Investment;
import com.example.xiaoyi_txms.activity.po.InvestmentDetail;
import com.example.xiaoyi_txms.api.APIInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 投研秘书详情
 *
 */
@SuppressLint("HandlerLeak") public class DiscoverDetail3Activity extends BaseActivityNew {
    @ViewInject(R.id.image) private ImageView image;
    @ViewInject(R.id.shoucang) private ImageButton shoucang;
    @ViewInject(R.id.guanzhu) private ImageButton guanzhu;
    @ViewInject(R.id.title_tv) private TextView title_tv;
    @ViewInject(R.id.content) private TextView content;

    /**
     * Written on the OkHttp callback thread and read on the main thread by the handler and the
     * share menu; it stays null until a response with erro_code "200" has been parsed.
     */
    private InvestmentDetail mInvestmentDetail;
    private OkHttpClient mOkHttpClient;
    /**
     * Comes from the Intent extras; its is_listener string is the only follow state this screen
     * keeps, and the handler rewrites it on each toggle.
     */
    private Investment investment;

    @SuppressLint("HandlerLeak") @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alabSetContentView(R.layout.activity_discover_detail3);
        // Fills the @ViewInject fields, so it must run before initView, which touches shoucang.
        x.view().inject(this);
        alabSetBtnRightIv(R.drawable.yhyw_fx);
        fst.adjustViewLayout(findViewById(R.id.main_layout));

        initView();
        initData();
    }

    private void initData() {
        mOkHttpClient = new OkHttpClient();
        Intent mIntent=this.getIntent();
        if (mIntent!=null) {
            Bundle mBundle=mIntent.getExtras();
            if (mBundle!=null) {
                // The Investment stored under "investment" gives the page title through its nick
                // name, and its id drives the detail request.
                investment=(Investment) mBundle.get("investment");
                alabSetTitle(investment.getNick_name());
                getData();
            }else {
                // With no extras there is nothing to show, so the activity closes without sending
                // any request.
                finish();
            }
        } else {
            finish();
        }
    }

    private void getData() {
        // For example, investment id 12 and user id 5 give "...?investment_id=12&visitor_id=5".
        String urlString = APIInterface.investmentDetailUrl + "?investment_id=" +investment.getId()+"&visitor_id="+MyApplication.getInstance().getUserid();
        LogUtil.i("TAG", "url:" + urlString);
        Request request = new Request.Builder()
                .url(urlString)
                .get()
                .build();
        Call call  = mOkHttpClient.newCall(request);
        // OkHttp calls these callbacks on its own worker thread, so every view update is sent as a
        // message to mHandler instead of being made here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mHandler != null) {
                    // what=0 matches no case in the handler, so this message only makes it dismiss
                    // the progress dialog.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
                LogUtil.i("TAG", "get ad url fail!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body in one go, and the body can be read only once.
                String jsonData = response.body().string();
                System.out.println("jsonData:" + jsonData);
                try {
                    JSONObject jObject = new JSONObject(jsonData);
                    System.out.println("jObject" + jObject);
                    // getString throws JSONException when a key is missing, which lands in the
                    // catch below and posts what=0.
                    String erro_message = jObject.getString("erro_message");
                    String erro_code = jObject.getString("erro_code");
                    // The code is compared as a string, so the server's "200" must arrive in
                    // exactly that form; any other value shows erro_message as a toast.
                    if("200".equals(erro_code)){
                        Gson gson = new Gson();
                        Type type = new TypeToken<InvestmentDetail>(){}.getType();
                        // The field is assigned before the 201 message is sent, so the handler
                        // finds the parsed detail when it runs.
                        mInvestmentDetail = gson.fromJson(jObject.get("result").toString(), type);
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 201;
                            mHandler.sendMessage(msg);
                        }
                    } else{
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
                // Runs after both the success and error branches; the handler dismisses the dialog
                // again when it processes the message.
                MyProDialog.dismiss();
            }
        });
    }

    private void initView() {
        shoucang.setVisibility(View.GONE);
    }

    @Override public void btnClick(View view) {
        super.btnClick(view);
        switch (view.getId()) {
            case R.id.shoucang:
                if (MyApplication.getInstance().isVisitorsToLogin())return;//游客状态登录
                break;
            case R.id.guanzhu:
                String urlStr= APIInterface.followingUrl;
                // For example, user 5 following user 8 gives "...?visitor_id=5&following_id=8";
                // the handler's 2000 case with arg1 1 handles the follow toggle.
                urlStr+="?visitor_id="+MyApplication.getInstance().getUserid()+"&following_id="+investment.getUser_id();
                SendInfo.operating(mOkHttpClient, mHandler, urlStr, 1);
                break;
            default:
                break;
        }
    }

	/**
	 * Created during field initialisation on the activity's thread, so it runs handleMessage on
	 * the main looper, where view changes are allowed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
                case 2000:
                    // Only a reply whose obj reads "200" changes any icon; other replies fall
                    // through to the dialog dismissal.
                    if ("200".equals(msg.obj.toString())) {
                        if (msg.arg1==1){
                            // Trace: if the investment arrived as "listened", the 201 case shows
                            // wdgz_qx and stores "unlisten"; a later successful follow reply then
                            // takes the else branch here, showing pt_gz and storing "listened".
                            if ("listened".equals(investment.getIs_listener())){//已经关注
                                guanzhu.setBackgroundResource(R.drawable.wdgz_qx);
                                investment.setIs_listener("unlisten");
                            }else {
                                guanzhu.setBackgroundResource(R.drawable.pt_gz);
                                investment.setIs_listener("listened");
                            }
                        }else if (msg.arg1==2){
                            // arg1 values 2 and 3 set the two shoucang icons; this screen itself
                            // only sends arg1 1.
                            shoucang.setBackgroundResource(R.drawable.thq_sc);
                        }else if (msg.arg1==3){
                            shoucang.setBackgroundResource(R.drawable.thq_sch);
                        }
                    }
                    break;
                case 201:
                    // Guards against a 201 message arriving before the detail has been parsed.
                    if (mInvestmentDetail!=null) {
                        ImageUtil.imageLoad(mInvestmentDetail.getImagepath(), image, MyApplication.options);
                        content.setText(mInvestmentDetail.getContent());
                        title_tv.setText(mInvestmentDetail.getNick_name());
                        if ("listened".equals(investment.getIs_listener())){
                            guanzhu.setBackgroundResource(R.drawable.wdgz_qx);
                            investment.setIs_listener("unlisten");
                        }else {
                            guanzhu.setBackgroundResource(R.drawable.pt_gz);
                            investment.setIs_listener("listened");
                        }
                    }
                    break;
			}
            // Runs for every message, including what=0, so the dialog closes on success, error and
            // failure alike.
            MyProDialog.dismiss();
		}
	};

    @Override
    protected void onClickRightMuneIb() {
        super.onClickRightMuneIb();
        // The share link comes from the loaded detail, so before a successful load the menu button
        // does nothing.
        if (mInvestmentDetail == null) return;//详情未加载

        UMWeb web = new UMWeb(mInvestmentDetail.getShare_url());
        web.setTitle("投行秘书");//标题
        // The thumbnail is the app logo drawable, and the description is the investment's nick
        // name taken from the Intent, not from the loaded detail.
        UMImage thumb = new UMImage(this,R.drawable.mydl_logo);

        web.setThumb(thumb);  //缩略图
        web.setDescription(investment.getNick_name());//描述
        // The panel offers QQ, Qzone, WeChat and WeChat Moments only; its outcome is reported to
        // shareListener.
        new ShareAction(this).withMedia(web)
                .setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so that shares which return through another app still
        // reach shareListener.
        UMShareAPI.get(DiscoverDetail3Activity.this).onActivityResult(requestCode, resultCode, data);
    }

    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if(SHARE_MEDIA.QQ.equals(platform) || SHARE_MEDIA.QZONE.equals(platform) || SHARE_MEDIA.WEIXIN.equals(platform) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)){
            }
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.toastTip("分享成功");
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.toastTip("分享失败");
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.toastTip("分享取消");
        }
    };
}
