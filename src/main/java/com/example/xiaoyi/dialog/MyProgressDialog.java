/*
 * A full-screen loading dialog with a frame animation, created fresh on each show. creatDialog
 * dismisses any dialog still showing, builds the new one, fits its layout to the current
 * orientation and starts the animation. The static dismiss and is_showing methods act on whichever
 * dialog is current, so they can be called without an instance.
 */
package com.example.xiaoyi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;

/**
 * The dialog and its animation are static, so a new show first dismisses the dialog still showing.
 */
public class MyProgressDialog {

    public static Dialog loadingDialog = null;
    private RelativeLayout mainLayout;
    static MyApplication app;
    private FitScreenTool mst;
    private static AnimationDrawable animationDrawable;

    public void show(Context context, boolean isCancel,boolean isRight) {
        creatDialog(context, "", isCancel,isRight);
    }

    public void show(Context context, String msg, boolean isCancel,boolean isRight) {
        creatDialog(context, msg, isCancel,isRight);
    }

    /**
     * Stops the animation before dismissing, and any exception thrown by either step is logged and
     * swallowed.
     */
    public static void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {

            try {
                animationDrawable.stop();
                loadingDialog.dismiss();
            } catch (Exception e) {
                LogUtil.d("TAG", "loadingDialog.dismiss() exception");
            }

        }
    }

    public static boolean is_showing() {
		// Returns false once a failed show has cleared loadingDialog to null.
		return loadingDialog == null ? false : loadingDialog.isShowing();
	}

    private void creatDialog(Context context, String msg, boolean isCancel,boolean isRight) {
        dismiss();
        loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setContentView(R.layout.loading_progress);

        mainLayout = (RelativeLayout) loadingDialog.findViewById(R.id.main_layout);

        // A landscape activity gets the horizontal screen tool; every other orientation, including
        // unspecified, gets the vertical one.
        if(MyApplication.getCurrentActivity().getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            mst = FitScreenTool.singleTonHolizontal();
        }else{
            mst = FitScreenTool.singleTonVertical();
        }
        mst.adjustViewLayout(mainLayout);

        ImageView animationIV = (ImageView) loadingDialog.findViewById(R.id.animationIV);

        animationIV.setImageResource(R.drawable.loading_animation_point);
        animationDrawable = (AnimationDrawable) animationIV.getDrawable();
        animationDrawable.start();
        try{
            loadingDialog.show();
        }catch(Exception e){
            // Clearing the field makes is_showing return false and dismiss do nothing for this
            // failed dialog.
            loadingDialog = null;
            LogUtil.e("TAG", "loadingDialog  Exception.........");
        }
    }
}
