/*
 * Shows and hides one shared progress dialog from any thread by posting to the current activity's
 * UI thread. show creates the shared MyProgressDialog on first use and shows it with an empty
 * message; dismiss closes it only if it is showing.
 */
package com.example.xiaoyi.dialog;

import com.example.xiaoyi.utils.MyApplication;

public class MyProDialog {
    private static MyProgressDialog myProgressDialog = null;
    public static void show(final boolean isCancel) {
        // The instance is created lazily and reused, while the dialog it shows is held statically
        // inside MyProgressDialog.
        if(myProgressDialog==null){
            myProgressDialog = new MyProgressDialog();
        }
        MyApplication.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myProgressDialog.show(MyApplication.getCurrentActivity(), isCancel, false);
            }
        });
    }
    public static void dismiss() {
        // The showing check runs on the UI thread, after a show posted before this dismiss.
        if(myProgressDialog!=null){
            MyApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MyProgressDialog.is_showing()) {
                        MyProgressDialog.dismiss();
                    }
                }
            });
        }
    }
}
