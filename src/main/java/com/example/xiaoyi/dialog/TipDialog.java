/*
 * A confirm-or-cancel message dialog whose two buttons call okClick and cancelClick, both of which
 * dismiss unless overridden. onCreate builds the message and buttons through layout, then applies
 * custom button labels. When canCancel is false, the cancel button and its separator are hidden
 * and the back key is ignored.
 */
package com.example.xiaoyi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi_txms.R;

public class TipDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private FitScreenTool mst = FitScreenTool.singleTonHolizontal();
    private LinearLayout layoutView;
    private TextView loadingText;
    private Button noButton, yesButton;
    /**
     * Both labels are null unless the five-argument constructor supplies them, in which case the
     * layout's default text is kept.
     */
    private String msg, noStr, yesStr;
    private boolean canCancel;

    public TipDialog(Context context, String msg, boolean canCancel) {
        super(context, R.style.loaddialog);
        this.context = context;
        this.canCancel = canCancel;
        this.msg = msg;
    }

    public TipDialog(Context context, String msg, boolean canCancel,String noStr,String yesStr) {
        super(context, R.style.loaddialog);
        this.context = context;
        this.canCancel = canCancel;
        this.msg = msg;
        this.noStr = noStr;
        this.yesStr = yesStr;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(canCancel){
                dismiss();
            }
        }
        // Every key is consumed, so back does nothing unless canCancel is true.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tip_dialog);
        layout(context);
        layoutView = (LinearLayout) this.findViewById(R.id.mm_layout);
        // The outer layout uses this listener, but onClick ignores ids other than the two buttons,
        // so taps outside them do nothing.
        layoutView.setOnClickListener(this);
        mst.adjustViewLayout(layoutView);

        noButton = (Button) findViewById(R.id.no_button);
        yesButton = (Button) findViewById(R.id.yes_button);
        // A null label keeps the layout's text, while an empty string clears the button's text.
        if(noStr!=null){
            noButton.setText(noStr);
        }
        if(yesStr!=null){
            yesButton.setText(yesStr);
        }
    }

    private void layout(Context context) {

        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingText.setText(msg);

        Button yes_button = (Button) findViewById(R.id.yes_button);
        Button no_button = (Button) findViewById(R.id.no_button);

        yes_button.setOnClickListener(this);
        no_button.setOnClickListener(this);
        // With canCancel false, only the confirm button stays visible, which matches back being
        // ignored in onKeyDown.
        if(!canCancel){
            no_button.setVisibility(View.GONE);
            TextView slipTv = (TextView) findViewById(R.id.slip_tv);
            slipTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.yes_button) {
            okClick();
        } else if (id == R.id.no_button) {
            // Reached only when canCancel is true, because the no button is hidden otherwise.
            cancelClick();
        }
    }

    /**
     * 取消按钮按下的事件
     * 子类可直接复写
     */
    public void cancelClick() {
        dismiss();
    }

    /**
     * 确定按钮按下的事件
     * 子类可直接复写
     */
    public void okClick() {
        dismiss();
    }

    /**
     * Only valid after onCreate, when loadingText has been found.
     */
    public void setText(String msg) {
        loadingText.setText(msg);
    }
}
