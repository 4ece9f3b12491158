/*
 * Shows the user's avatar and nickname, taken from the application-wide MyApplication instance.
 * The layout is inflated once and cached in contentView, so onDestroyView detaches it from its old
 * parent before the view is handed out again. onActivityCreated finds the views and fills them,
 * and onResume refills them so that changes made elsewhere appear when the screen returns.
 */
package com.example.xiaoyi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xiaoyi.dialog.MyProDialog;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;

import okhttp3.OkHttpClient;

public class FragmentFour extends BaseFragment implements View.OnClickListener {
	private ImageView head_default;
	private View contentView = null;
	private TextView nick_name;

	private OkHttpClient mOkHttpClient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the cached view keeps its widgets across view recreation. Inflating with a null
		// root means no layout params from container are applied.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_four, null);
		}
		return contentView;
	}

	/**
	 * A view can have only one parent, so the cached view is removed here before the next
	 * onCreateView returns it to a new container.
	 */
	@Override
	public void onDestroyView() {
		((ViewGroup) contentView.getParent()).removeView(contentView);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// head_default and nick_name are set in initView from onActivityCreated, which runs before
		// onResume, so they are non-null here.
		ImageUtil.imageLoad(MyApplication.getInstance().getMavatar(),head_default,MyApplication.options_head);
		nick_name.setText(MyApplication.getInstance().getNickname());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		mOkHttpClient = new OkHttpClient();
	}

	/**
	 * 用于初始化控件
	 */
	private void initView() {
		head_default = (ImageView) getView().findViewById(R.id.head_default);
		nick_name = (TextView) getView().findViewById(R.id.nick_name);

		ImageUtil.imageLoad(MyApplication.getInstance().getMavatar(),head_default,MyApplication.options_head);
		nick_name.setText(MyApplication.getInstance().getNickname());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {


		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the shared progress dialog on every message, whatever its what code.
			MyProDialog.dismiss();
			int what = msg.what;
		}
	};


}
