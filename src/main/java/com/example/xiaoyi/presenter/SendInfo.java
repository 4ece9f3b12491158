/*
 * Sends HTTP requests through OkHttp without blocking and passes each JSON reply back to the
 * caller's Handler. Each static method builds a GET or POST request and enqueues it. In the
 * callback it reads "erro_message" and "erro_code", shows the message as a toast, and posts a
 * Message with what = 2000, the caller's int(s) in arg1/arg2 and the code string in obj. Only
 * operating and sendYeWu show MyProDialog themselves, but every callback dismisses it, so a dialog
 * opened by the caller before the other methods also closes when the call ends.
 */
package com.example.xiaoyi.presenter;

import android.os.Handler;
import android.os.Message;

import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SendInfo {
    /**
     * GET request that first applies two gates: visitor mode skips the request silently, and the
     * apply URL is refused for non-senior members. In either gated case no dialog is shown and the
     * Handler receives no message, so callers must not wait on a reply.
     */
    public static void operating(OkHttpClient mOkHttpClient, final Handler mHandler, String urlStr, final int flag) {
        // Returns before any toast, dialog or request, so the caller gets no feedback at all from
        // this path.
        if(MyApplication.getInstance().isVisitorsToLogin()){
            return;
        }
        // A substring match, so any URL that contains applyUrl anywhere, including one with extra
        // query parameters, is treated as an apply request.
        if (urlStr.contains(APIInterface.applyUrl) && !MyApplication.getInstance().isSeniorMember()) {
            ToastUtils.toastTip( "请先升级为高级VIP会员.");
        } else {
            // The dialog is shown before enqueueing so it covers the whole request; both callbacks
            // below dismiss it.
            MyProDialog.show(true);

            System.out.println("urlStr:" + urlStr);
            Request request = new Request.Builder()
                    .url(urlStr)
                    .get()
                    .build();
            Call call = mOkHttpClient.newCall(request);
            // enqueue returns immediately and OkHttp runs the callbacks on its own background
            // thread, so the Handler is what brings the result back to the thread that owns it.
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // A network or I/O failure sends no Handler message, so the caller only learns
                    // about it through the toast.
                    LogUtil.i("TAG", "getCookie fail!");
                    ToastUtils.mesToastTip("操作失败！");
                    MyProDialog.dismiss();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the entire body into memory and can be called only once per
                    // response, so jsonData is the single copy used below.
                    final String jsonData = response.body().string();
                    System.out.println("jsonData:" + jsonData);
                    try {
                        JSONObject jObject = new JSONObject(jsonData);
                        System.out.println("jObject" + jObject);
                        // getString throws JSONException when a key is missing; because both keys
                        // are read before the toast, a reply lacking either one produces no toast
                        // and no Handler message, only the log line.
                        final String erro_message = jObject.getString("erro_message");
                        final String erro_code = jObject.getString("erro_code");
                        ToastUtils.mesToastTip(erro_message);
                        // A null Handler is allowed and makes the call fire-and-forget: the toast
                        // still appears.
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            // Every method in this class uses the same what value of 2000, so a
                            // receiver sharing one Handler tells requests apart by arg1 (and
                            // arg2).
                            msg.what = 2000;
                            msg.arg1 = flag;
                            // The code is passed as a String, so the receiver must compare it as
                            // text rather than as a number.
                            msg.obj = erro_code;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        LogUtil.i("reg JSONException" + e.getMessage());
                    }
                    // Placed after the try/catch so the dialog closes both when parsing succeeds
                    // and when a JSONException is caught.
                    MyProDialog.dismiss();
                }

            });
        }
    }
    /**
     * Same gating and flow as the four-argument overload, with the extra index returned in arg2 so
     * the receiver can tell, for example, which list item the request was for.
     */
    public static void operating(OkHttpClient mOkHttpClient, final Handler mHandler, String urlStr, final int flag,final int index) {
        if(MyApplication.getInstance().isVisitorsToLogin()){
            return;
        }
        if (urlStr.contains(APIInterface.applyUrl) && !MyApplication.getInstance().isSeniorMember()) {
            ToastUtils.toastTip( "请先升级为高级VIP会员.");
        } else {
            MyProDialog.show(true);

            System.out.println("urlStr:" + urlStr);
            Request request = new Request.Builder()
                    .url(urlStr)
                    .get()
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("TAG", "getCookie fail!");
                    ToastUtils.mesToastTip("操作失败！");
                    MyProDialog.dismiss();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String jsonData = response.body().string();
                    System.out.println("jsonData:" + jsonData);
                    try {
                        JSONObject jObject = new JSONObject(jsonData);
                        System.out.println("jObject" + jObject);
                        final String erro_message = jObject.getString("erro_message");
                        final String erro_code = jObject.getString("erro_code");
                        ToastUtils.mesToastTip(erro_message);
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 2000;
                            msg.arg1 = flag;
                            // arg2 is set only here; the shorter overload leaves it at the default
                            // from obtainMessage.
                            msg.arg2 = index;
                            msg.obj = erro_code;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        LogUtil.i("reg JSONException" + e.getMessage());
                    }
                    MyProDialog.dismiss();
                }

            });
        }
    }

    /**
     * POST of a prepared body with none of the visitor or membership checks and without showing
     * the dialog. The callbacks still dismiss it.
     */
    public static void sendMessage(OkHttpClient mOkHttpClient, final Handler mHandler, String urlStr, final RequestBody formBody, final int flag) {
        System.out.println("formBody:"+formBody.toString());
        System.out.println("urlStr:" + urlStr);
        Request request = new Request.Builder()
                .url(urlStr)
                .post(formBody)
                .build();
        // The caller's client is used as given, so its timeouts, interceptors and cookie handling
        // apply unchanged.
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("TAG", "sendMessage onFailure fail!");
                ToastUtils.mesToastTip("操作失败！");
                MyProDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonData = response.body().string();
                System.out.println("jsonData:"+jsonData);
                try {
                    JSONObject jObject = new JSONObject(jsonData);
                    System.out.println("jObject" + jObject);
                    final String erro_message = jObject.getString("erro_message");
                    final String erro_code = jObject.getString("erro_code");
                    ToastUtils.mesToastTip(erro_message);
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2000;
                        msg.arg1 = flag;
                        msg.obj = erro_code;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    LogUtil.i("reg JSONException" + e.getMessage());
                }
                MyProDialog.dismiss();
            }

        });
    }

    /**
     * Same flow as sendMessage; it differs only in the toast shown on network failure.
     */
    public static void sendSelfInfo(OkHttpClient mOkHttpClient, final Handler mHandler, String urlStr, final RequestBody formBody, final int flag) {
        System.out.println("formBody:"+formBody.toString());
        System.out.println("urlStr:" + urlStr);
        Request request = new Request.Builder()
                .url(urlStr)
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("TAG", "sendMessage onFailure fail!");
                ToastUtils.mesToastTip("修改失败！");
                MyProDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonData = response.body().string();
                System.out.println("jsonData:"+jsonData);
                try {
                    JSONObject jObject = new JSONObject(jsonData);
                    System.out.println("jObject" + jObject);
                    final String erro_message = jObject.getString("erro_message");
                    final String erro_code = jObject.getString("erro_code");
                    ToastUtils.mesToastTip(erro_message);
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2000;
                        msg.arg1 = flag;
                        msg.obj = erro_code;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    LogUtil.i("reg JSONException" + e.getMessage());
                }
                MyProDialog.dismiss();
            }

        });
    }

    /**
     * POST variant that returns two caller values: flag in arg1 and flag2 in arg2. For example,
     * flag = 3, flag2 = 7 arrives as msg.arg1 == 3, msg.arg2 == 7 alongside the code string.
     */
    public static void postOperating(OkHttpClient mOkHttpClient, final Handler mHandler, String urlStr, final RequestBody formBody, final int flag,final int flag2) {
        System.out.println("formBody:"+formBody.toString());
        System.out.println("urlStr:" + urlStr);
        Request request = new Request.Builder()
                .url(urlStr)
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("TAG", "sendMessage onFailure fail!");
                ToastUtils.mesToastTip("操作失败！");
                MyProDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonData = response.body().string();
                System.out.println("jsonData:"+jsonData);
                try {
                    JSONObject jObject = new JSONObject(jsonData);
                    System.out.println("jObject" + jObject);
                    final String erro_message = jObject.getString("erro_message");
                    final String erro_code = jObject.getString("erro_code");
                    ToastUtils.mesToastTip(erro_message);
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2000;
                        msg.arg1 = flag;
                        msg.arg2 = flag2;
                        msg.obj = erro_code;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    LogUtil.i("reg JSONException" + e.getMessage());
                }
                MyProDialog.dismiss();
            }

        });
    }

    /**
     * Multipart-style upload that tags the request with the current activity. It runs on a client
     * derived from the caller's with a longer read timeout. When flag is 1000 it also stores the
     * returned avatar address in MyApplication before notifying the Handler.
     */
    public static void sendPicAndMessage(OkHttpClient mOkHttpClient, final Handler mHandler, String urlStr, final RequestBody requestBody, final int flag) {
        System.out.println("urlStr:" + urlStr);
        Request request = new Request.Builder()
                .url(urlStr)
                .post(requestBody)
                .tag(MyApplication.getCurrentActivity())
                .build();
        // Uploads may take longer, so use a client with an extended read timeout
        OkHttpClient okHttpClient = mOkHttpClient.newBuilder()
                .readTimeout(20000, TimeUnit.MILLISECONDS)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("TAG", "sendPicAndMessage onFailure fail!"+e.getMessage());
                // Compares the exception message exactly with "timeout", with the literal first so
                // a null message is handled; any other text, or null, falls to the generic failure
                // toast.
                if("timeout".equals(e.getMessage())) {
                    ToastUtils.mesToastTip("发送超时，请重新发送！");
                }else{
                    ToastUtils.mesToastTip("发送失败！");
                }
                MyProDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonData = response.body().string();
                System.out.println("jsonData:"+jsonData);
                try {
                    JSONObject jObject = new JSONObject(jsonData);
                    System.out.println("jObject" + jObject);
                    final String erro_message = jObject.getString("erro_message");
                    final String erro_code = jObject.getString("erro_code");
                    ToastUtils.mesToastTip(erro_message);
                    if (mHandler != null) {
                        // The avatar update sits inside the Handler null check, so with a null
                        // Handler the stored avatar is not updated even for flag 1000.
                        if(flag==1000){
                            // The nested try keeps a reply without result.mavatar from skipping
                            // the Handler message; such a reply only logs and leaves the stored
                            // avatar unchanged.
                            try {
                                String headString = jObject.getJSONObject("result").getString("mavatar");
                                // Runs before the message is sent, so a receiver handling flag
                                // 1000 can already read the new avatar from MyApplication.
                                MyApplication.getInstance().setMavatar(headString);
                            }catch (Exception e){
                                LogUtil.i("get head url fail");
                            }
                        }
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2000;
                        msg.arg1 = flag;
                        msg.obj = erro_code;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    LogUtil.i("reg JSONException" + e.getMessage());
                }
                MyProDialog.dismiss();
            }

        });
    }

    /**
     * POST that shows the dialog itself but has no visitor or membership checks and no flag
     * parameter. Its Handler message carries only what and obj.
     */
    public static void sendYeWu(OkHttpClient mOkHttpClient, final Handler mHandler, String urlStr, final RequestBody formBody) {
        MyProDialog.show(true);

        System.out.println("urlStr:" + urlStr);
        Request request = new Request.Builder()
                .url(urlStr)
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("TAG", "getCookie fail!");
                ToastUtils.mesToastTip("发布失败！");
                MyProDialog.dismiss();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String jsonData = response.body().string();
                System.out.println("jsonData:" + jsonData);
                try {
                    JSONObject jObject = new JSONObject(jsonData);
                    System.out.println("jObject" + jObject);
                    final String erro_message = jObject.getString("erro_message");
                    final String erro_code = jObject.getString("erro_code");
                    ToastUtils.mesToastTip(erro_message);
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 2000;
                        // arg1 is not set here, so it holds the default from obtainMessage;
                        // receivers that switch on arg1 need to recognise that value for this
                        // request.
                        msg.obj = erro_code;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    LogUtil.i("reg JSONException" + e.getMessage());
                }
                MyProDialog.dismiss();
            }

        });
    }
	
}
