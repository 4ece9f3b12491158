/*
 * Base for fragment screens: onCreate opens the "txms" preferences, registers the activity with
 * MyApplication and picks a FitScreenTool instance, which onStart checks and onDestroy clears.
 * Unlike the other two bases, it sets no layout and requests no orientation, so the subclass
 * layout must supply the btn_back and top_title views that the helpers look up. The back key
 * always finishes the screen with a slide, and a few helpers paint views in the app's main_color.
 */
package com.example.xiaoyi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;

public class BaseFragmentActivity extends  FragmentActivity implements View.OnTouchListener{
	public SharedPreferences preferences;
	protected FitScreenTool mst=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("TAH", getClass().getSimpleName());
		init();
	}
	private void init() {
		preferences = getSharedPreferences("txms", MODE_PRIVATE);
		MyApplication.setCurrentActivity(this);// 记录当前activity
		// No orientation is requested in this class, so this reads whatever was requested before
		// this point, such as the value in the manifest.
		if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			mst = FitScreenTool.singleTonHolizontal();
		} else {
			mst = FitScreenTool.singleTonVertical();
		}
		// 默认适配的幅宽和高度
	}
	@Override
	protected void onStart() {
		super.onStart();
		mst.checkWidthAndHeight();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.setCurrentActivity(this);
	}
	public void alabHideButtonRight(boolean bSetHide) {
	}

	// 拿到左上角按钮对象
	public ImageButton alabGetButtonLeft() {
		return (ImageButton) findViewById(R.id.btn_back);
	}

	// 设置标题
	public void setTitle(String title) {
		TextView top_title = (TextView) findViewById(R.id.top_title);
		// top_title must exist in the subclass layout; if it does not, findViewById returns null
		// and setText throws.
		top_title.setText(title);
	}

	/***
	 * 屏蔽系统后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		// There is no TestMainActivity exception here: the back key always finishes the screen and
		// returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_rigth);
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	/**
	 * 按钮点击事件入口
	 * @param v
	 */
	public void btnClick(View v) {
        if(v.getId()==R.id.btn_back){
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_rigth);
		}else  if (v.getId()==R.id.internet_hint){
			Intent mIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);// ACTION_SETTINGS
			startActivity(mIntent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mst = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
	/*
	 *获取资源
	 */
	public String getResourcesString(int id){
		return getResources().getString(id);
	}
	public int getResourcesColor(int id){
		return getResources().getColor(id);
	}
	/**
	 * 设置主题
	 * @param view
	 */
	public void setBackgroundTheme(View view){
		// The color resource is resolved here, so callers pass only the view.
		view.setBackgroundColor(getResources().getColor(R.color.main_color));
	}
	public void setTextViewTheme(TextView view){
		view.setTextColor(getResources().getColor(R.color.main_color));
	}
	public void setEditTextTheme(EditText view){
		view.setTextColor(getResources().getColor(R.color.main_color));
	}
}
