/*
 * Static helpers that send HTTP requests through a caller-supplied OkHttpClient and report results
 * through a Handler. getCheckCode posts the form field "param" while a progress dialog is shown
 * and toasts the server's message. When erro_code is "200" it sends message what=1 with the
 * countdown seconds in arg1. getADUrl fetches the advert list, refills the shared CacheData.imgsT
 * with image path and link pairs, and sends what=201. The callbacks run on OkHttp threads, so the
 * Handler carries results to its own thread; the remaining methods have empty bodies.
 */
package com.example.xiaoyi.presenter;

import android.os.Handler;
import android.os.Message;

import com.example.xiaoyi.data.CacheData;
import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.po.helperPoSort;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi_txms.api.APIInterface;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInfo {

    public static void getCheckCode(OkHttpClient mOkHttpClient, final Handler mHandler, String mParam) {
        // The dialog shown here is dismissed in the failure callback and after parsing in the
        // response callback.
        MyProDialog.show(false);
        String  url= APIInterface.sendverifycodeUrl;
        System.out.println("sendverifycodeUrl:"+APIInterface.sendverifycodeUrl);
        System.out.println("param:"+mParam);
        RequestBody formBody = new FormBody.Builder()
                .add("param", mParam)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(request);

        // enqueue returns at once, and the callbacks below run later on a background thread.
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("TAG", "getCookie fail!");
                ToastUtils.mesToastTip("获取验证码失败！");
                MyProDialog.dismiss();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, so the body cannot be
                // read a second time.
                String  content = response.body().string();
                System.out.println("jsonData:"+content);
                try {
                    JSONObject jObject = new JSONObject(content);
                    System.out.println("jObject"+jObject);
                    // getString throws JSONException when a key is missing, which skips the toast
                    // and the message but still reaches the dismiss below.
                    String erro_message = jObject.getString("erro_message");
                    String erro_code = jObject.getString("erro_code");
                    // The toast appears for every parsed reply, whether the code means success or
                    // not.
                    ToastUtils.mesToastTip(erro_message);//提示后台返回的错误信息
                    if ("200".equals(erro_code)) {
                        JSONObject result = jObject.getJSONObject("result");
                        String timer = result.getString("timer");
                        // Falls back to 60 when timer is not an integer; for example, "90" gives
                        // 90 and "abc" gives 60.
                        int time = 60;
                        try {time = Integer.parseInt(timer);
                        }catch(NumberFormatException e){LogUtil.i("reg JSONException get timer:" + e.getMessage());
                        }
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            msg.arg1 = time;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {LogUtil.i("reg JSONException" + e.getMessage());
                }
                // Placed after the try block so that it runs both after a successful parse and
                // after a JSONException.
                MyProDialog.dismiss();
            }
        });
    }

    public static void getADUrl(OkHttpClient mOkHttpClient, final Handler mHandler) {

        String  url= APIInterface.advertUrl;

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("TAG", "get ad url fail!");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String  content = response.body().string();
                System.out.println("jsonData:"+content);

                try {
                    JSONObject jObject = new JSONObject(content);
                    System.out.println("jObject"+jObject);
                    String erro_message = jObject.getString("erro_message");
                    String erro_code = jObject.getString("erro_code");
                    // Any other code leaves CacheData.imgsT as it was and sends no message.
                    if ("200".equals(erro_code)) {
                        JSONArray result = jObject.getJSONArray("result");
                        // An existing list is cleared rather than replaced, so code holding the
                        // same reference sees the new contents.
                        if (CacheData.imgsT == null) {
                            CacheData.imgsT = new ArrayList<>();
                        }else {
                            CacheData.imgsT.clear();
                        }
                        // Entry i gets _id "i", str1 imagepath and str2 link; the third entry, for
                        // example, gets "2". A missing key throws mid-loop, which leaves the list
                        // partly filled and sends no 201.
                        for(int i = 0; i < result.length(); i++){
                            helperPoSort hps =new helperPoSort();
                            JSONObject jObject2 = result.getJSONObject(i);
                            String imagepath = jObject2.getString("imagepath");
                            String link = jObject2.getString("link");

                            hps.set_id(""+i);
                            hps.setStr1(imagepath);
                            hps.setStr2(link);
                            CacheData.imgsT.add(hps);
                        }
                        // Sent only after every entry has been added, so the receiver sees the
                        // complete list.
                        if (mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 201;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {LogUtil.i("get ad url JSONException" + e.getMessage());
                }
            }
        });
    }

    /**
     * Has an empty body, as do the three methods below, so a call sends no request and no message.
     */
    public static void getUserInfo(OkHttpClient mOkHttpClient, final Handler mHandler) {
    }

    public static void toLogin(OkHttpClient mOkHttpClient) {

    }

    public static void getUserHead(OkHttpClient mOkHttpClient, final Handler mHandler) {

    }

    public static void getUserDetailInfo(OkHttpClient mOkHttpClient, final Handler mHandler) {
    }
}
