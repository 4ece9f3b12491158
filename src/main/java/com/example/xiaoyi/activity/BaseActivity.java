/*
 * Base screen for the older activities: it locks portrait, installs the shared activity_base frame
 * (title bar, network hint and content area) and lets subclasses drop their own layout into that
 * frame. onCreate runs init, which opens the "txms" preferences, sets the frame, looks up its
 * views, registers the activity with MyApplication and picks a FitScreenTool instance. onStart
 * calls checkWidthAndHeight on that instance, and onDestroy drops it. Subclasses must call the
 * title, button and content helpers only after super.onCreate, because every helper searches for
 * its views inside the frame.
 */
package com.example.xiaoyi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.R;

public class BaseActivity extends Activity{
    private RelativeLayout base_main_layout,internet_hint;
    private RelativeLayout titleShow;
    /**
     * Private "txms" preference file, opened in init and exposed to subclasses.
     */
    public SharedPreferences preferences;
    protected FitScreenTool fst=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置竖屏显示
        LogUtil.d("TAH",getClass().getSimpleName());
        init();
    }
    private void init(){
    	preferences=getSharedPreferences("txms", MODE_PRIVATE);
    	// The frame is set through super, so a subclass override of setContentView cannot replace
    	// it; subclass layouts go in through alabSetContentView instead.
    	super.setContentView(R.layout.activity_base);
    	internet_hint=(RelativeLayout) findViewById(R.id.internet_hint);
        base_main_layout=(RelativeLayout) findViewById(R.id.base_main_layout);
        titleShow=(RelativeLayout) findViewById(R.id.titleShow);
        MyApplication.setCurrentActivity(this);// 记录当前activity

        // onCreate requests portrait before it calls init, so this check reads portrait and the
        // vertical instance is taken.
        if (this.getRequestedOrientation() ==  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fst = FitScreenTool.singleTonHolizontal();
        } else {
            fst = FitScreenTool.singleTonVertical();
        }
        // 默认适配的幅宽和高度
    }
        @Override
    protected void onStart() {
        super.onStart();
        // Registered again on start and on resume, so that after the user returns from another
        // screen the back-key check in onKeyDown sees this activity as current.
        MyApplication.setCurrentActivity(this);
        fst.checkWidthAndHeight();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
    }
    /**
     * Each call inflates the layout and appends it to the frame's main_layout container, so
     * calling it twice stacks both layouts. With a null parent, the layout_ attributes on the
     * inflated root are not applied.
     */
    public void alabSetContentView(int layoutResId) {
		LinearLayout llContent = (LinearLayout) findViewById(R.id.main_layout);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layoutResId, null);
		llContent.addView(v);
	}
	
	// 隐藏左上角按钮
	public void alabHideButtonLeft(boolean bSetHide) {
		ImageButton bt = alabGetButtonLeft();
		if (bt != null) {
			if (bSetHide)
				bt.setVisibility(View.INVISIBLE);
			else
				bt.setVisibility(View.VISIBLE);
		}
	}
	// 隐藏服务提示
	public void alabHintTop(boolean bSetHide) {
			titleShow.setVisibility(View.GONE);
			internet_hint.setVisibility(View.GONE);
	}
	// 隐藏右上角按钮
	public void alabHideButtonRight(boolean bSetHide) {
		ImageButton bt = alabGetButtonRight();
		if (bt != null) {
			if (bSetHide)
				bt.setVisibility(View.INVISIBLE);
			else
				bt.setVisibility(View.VISIBLE);
		}
	}
	// 拿到左上角按钮对象
	public ImageButton alabGetButtonLeft() {
		return (ImageButton) findViewById(R.id.btn_back);
	}
	// 拿到右上角按钮对象
	public ImageButton alabGetButtonRight() {
		return (ImageButton) findViewById(R.id.base_mune);
	}
	
	// 设置标题
	public void setTitle(String title) {
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(title);
	}

	// 设置返回文字
	public void setBackTitle(String title) {
		TextView back = (TextView) findViewById(R.id.back);
		back.setText(title);
	}
	public void hintBackTitle(String title) {
		 TextView back = (TextView) findViewById(R.id.back);
		 back.setVisibility(View.GONE);
	}
	public int getColorRs(int rs) {
		return this.getResources().getColor(rs);
	}
	/**
	 * 设置背景颜色
	 * @param rs
	 */
	protected void setBaseBgColor(int rs){
		// rs is passed straight to setBackgroundColor, so it must be a resolved color value, such
		// as the result of getColorRs, and not a resource id.
		if(base_main_layout!=null){
			base_main_layout.setBackgroundColor(rs);
		}
	}
	public String getStringRs(int rs) {
		return getResources().getString(rs);
	}
	/***
	 * 屏蔽系统后退键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet=false;
		// The back key closes this screen with a slide and returns false, unless MyApplication
		// reports a TestMainActivity as current; in that case the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK&&!(MyApplication.getCurrentActivity() instanceof TestMainActivity)) {
			   finish();
			   overridePendingTransition(R.anim.in_from_left, R.anim.out_to_rigth);
		} else {
			bRet=super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
    /**
     * 按钮点击事件入口
     *
     * @param v
     */
    public void btnClick(View v) {
        Intent mIntent;
        // Dispatches on the clicked view's id; any id not listed here is ignored.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.lay_back:
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.in_from_left,R.anim.out_to_rigth);
                break;
            case R.id.btn_view:
                // 展示activity的源码
                mIntent = new Intent(this, WebViewActivity.class);
                mIntent.putExtra("title", getClass().getSimpleName() + ".java");
                mIntent.putExtra("url", "file:///android_asset/" + getClass().getSimpleName() + ".java");
                mIntent.putExtra("encoding", "GBK");
                startActivity(mIntent);
                break;
             case R.id.internet_hint:
            	mIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);//ACTION_SETTINGS
            	startActivity(mIntent);
	            break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fst is set only in init, so it is valid only between onCreate and this point.
        fst = null;
    }
}
