/*
 * Holds a static setMsgStatus method whose empty body makes calls do nothing.
 */
package com.example.xiaoyi.presenter;

import okhttp3.OkHttpClient;

public class MsgInfo {

    public static void setMsgStatus(OkHttpClient mOkHttpClient) {
    }

}
