/*
 * A message dialog with one confirm button. onCreate fills in the message and routes clicks on the
 * confirm button, and on the outer layout, to onClick, which acts only on the confirm button. The
 * back key closes the dialog only when canCancel is true.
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

public class SureDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private FitScreenTool mst = FitScreenTool.singleTonHolizontal();
	private LinearLayout layoutView;
	private TextView loadingText;
	private String msg;
	private boolean canCancel;

	public SureDialog(Context context, String msg) {
		super(context, R.style.loaddialog);
		this.context = context;
		this.msg = msg;
	}

	/**
	 * The two-argument constructor leaves canCancel false, so back never closes that dialog.
	 */
	public SureDialog(Context context, String msg, boolean canCancel) {
		super(context, R.style.loaddialog);
		this.context = context;
		this.msg = msg;
		this.canCancel = canCancel;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes every key, including back when canCancel is false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(canCancel){
				dismiss();
			}
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toast_dialog);
		layout(context);
		layoutView = (LinearLayout) this.findViewById(R.id.mm_layout);
		// Clicks on the outer layout reach onClick but match no button id, so they do nothing.
		layoutView.setOnClickListener(this);
		mst.adjustViewLayout(layoutView);
	}

	private void layout(Context context) {

		loadingText = (TextView) findViewById(R.id.loading_text);
		loadingText.setText(msg);

		Button yes_button = (Button) findViewById(R.id.yes_button);

		yes_button.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.yes_button) {
			okClick();
		}
	}

	/**
	 * loadingText is set only in onCreate, so this works only after the dialog has been created.
	 */
	public void setText(String msg) {
		loadingText.setText(msg);
	}

	@Override
	public void dismiss() {

		super.dismiss();
	}

	/**
	 * Overridable confirm action; the base version only dismisses.
	 */
	public void okClick() {
		dismiss();
	}
}
