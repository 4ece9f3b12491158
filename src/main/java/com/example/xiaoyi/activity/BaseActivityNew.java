/*
 * Newer base screen: it applies CustomTheme, hides the system action bar and installs
 * activity_base_new, whose custom top bar has a back area (layout, arrow and text) and a right
 * menu icon and text. init looks these views up once, routes all five of their clicks to this
 * class's onClick, registers the activity with MyApplication and picks a FitScreenTool instance,
 * which onStart checks and onDestroy clears. onClick turns bar taps into the hooks onClickBack,
 * onClickRightMuneTv and onClickRightMuneIb. These hooks are empty here, so a subclass overrides
 * them to act on those taps, and a back tap still finishes the screen after its hook runs.
 * Subclasses add their layout with alabSetContentView and fill the bar with the alabSet methods
 * after super.onCreate.
 */
package com.example.xiaoyi.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xiaoyi.utils.FastClick;
import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.Write;
import com.example.xiaoyi_txms.R;

/**
 * This activity is itself the click listener for the top bar's views, registered in init.
 */
public class BaseActivityNew extends Activity implements View.OnClickListener {
    private RelativeLayout base_main_layout, internet_hint;
    private LinearLayout topInclude;
    private RelativeLayout titleShow;
    /**
     * Kept so that hideActionBar can hide the bar again later; it is null when the theme provides
     * no action bar.
     */
    private ActionBar actionBar;
    protected FitScreenTool fst = null;

    /**
     * Top bar views cached by init; the alabSet and alabHide methods use these references instead
     * of searching for the views again.
     */
    private ImageButton backIb, rightMuneIb;
    private TextView backTv, topTitle, rightMuneTv;
    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the base layout inflates with it.
        setTheme(R.style.CustomTheme);
        setContentView(R.layout.activity_base_new);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //设置竖屏显示
        LogUtil.d("TAH", getClass().getSimpleName());

        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Write.debug("come in to :" + this);
        init();
        // 加入activity栈统一管理
        MyApplication.pushActivity(this);
    }

    private void init() {
        internet_hint = (RelativeLayout) findViewById(R.id.internet_hint);
        base_main_layout = (RelativeLayout) findViewById(R.id.base_main_layout);
        topInclude = (LinearLayout) findViewById(R.id.top_include);
        titleShow = (RelativeLayout) findViewById(R.id.titleShow);


        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backIb = (ImageButton) findViewById(R.id.back_ib);
        rightMuneIb = (ImageButton) findViewById(R.id.right_mune_ib);
        backTv = (TextView) findViewById(R.id.back_tv);
        topTitle = (TextView) findViewById(R.id.top_title);
        rightMuneTv = (TextView) findViewById(R.id.right_mune_tv);

        // All five bar views share one listener, and onClick tells them apart by id.
        backLayout.setOnClickListener(this);
        backIb.setOnClickListener(this);
        backTv.setOnClickListener(this);
        rightMuneIb.setOnClickListener(this);
        rightMuneTv.setOnClickListener(this);


        MyApplication.setCurrentActivity(this);// 记录当前activity

        // Portrait was requested earlier in onCreate, before init ran, so the vertical instance is
        // taken here.
        if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fst = FitScreenTool.singleTonHolizontal();
        } else {
            fst = FitScreenTool.singleTonVertical();
        }
        // 默认适配的幅宽和高度
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered again on start and on resume, so the TestMainActivity check in onKeyDown sees
        // this screen after the user returns to it.
        MyApplication.setCurrentActivity(this);
        fst.checkWidthAndHeight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
    }

    /**
     * Appends the inflated layout to main_layout; repeated calls stack layouts, and the root's
     * layout_ attributes are dropped because the parent is null.
     */
    public void alabSetContentView(int layoutResId) {
        LinearLayout llContent = (LinearLayout) findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(layoutResId, null);
        llContent.addView(v);
    }

    /**
     * 控制左边箭头是否隐藏，true隐藏
     *
     * @param bSetHide
     */
    public void alabHideBtnLeft(boolean bSetHide) {
        if (backIb != null) {
            if (bSetHide)
                backIb.setVisibility(View.INVISIBLE);
            else
                backIb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置左边文字并显示
     */
    public void alabSetBtnLeftText(String backStr) {
        if (backTv != null) {
            backTv.setVisibility(View.VISIBLE);
            backTv.setText(backStr);
        }
    }

    // 隐藏服务提示
    public void alabHintTop(boolean bSetHide) {
        titleShow.setVisibility(View.GONE);
        internet_hint.setVisibility(View.GONE);
    }

    /**
     * 设置右边图标并显示
     *
     * @param rs
     */
    public void alabSetBtnRightIv(int rs) {
        rightMuneIb.setVisibility(View.VISIBLE);
        rightMuneIb.setImageResource(rs);
    }

    /**
     * 设置右边文字并显示
     *
     * @param MubeStr
     */
    public void alabSetBtnRightTv(String MubeStr) {
        rightMuneTv.setVisibility(View.VISIBLE);
        rightMuneTv.setText(MubeStr);
    }

    // 设置标题
    public void alabSetTitle(String title) {
        topTitle.setText(title);
    }

    /***
     * 屏蔽系统后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        // The hardware back key finishes the screen directly and returns false; it never calls
        // onClickBack. If a TestMainActivity is current, the default handling runs instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && !(MyApplication.getCurrentActivity() instanceof TestMainActivity)) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_rigth);
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    /**
     * 按钮点击事件入口，快速重复点击时忽略
     *
     * @param v
     */
    public void btnClick(View v) {
        Intent mIntent;
        // Only internet_hint is handled, and it opens the system settings screen; other ids fall
        // through.
        if (!FastClick.isFastClick()) {
            switch (v.getId()) {
                case R.id.internet_hint:
                    mIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);//ACTION_SETTINGS
                    startActivity(mIntent);
                    break;
            }
        }
    }

    protected int getRsColor(int rs) {
        // Returns a resolved color value, which is what setBaseBgColor expects.
        return getResources().getColor(rs);
    }

    protected String getRsString(int rs) {
        return getResources().getString(rs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fst = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
            case R.id.back_ib:
            case R.id.back_tv://图标右边的文字
                // The hook runs before finish, so a subclass still has its views and state while
                // it reacts to the back tap.
                onClickBack();
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_rigth);
                break;
            case R.id.right_mune_tv:
                onClickRightMuneTv();
                break;
            case R.id.right_mune_ib:
                onClickRightMuneIb();
                break;
        }
    }

    /**
     * 设置背景颜色
     *
     * @param rs
     */
    protected void setBaseBgColor(int rs) {
        // rs must be a color value, such as the result of getRsColor, not a resource id.
        if (base_main_layout != null) {
            base_main_layout.setBackgroundColor(rs);
        }
    }

    /**
     * 隐藏系统菜单
     */
    protected void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * 隐藏自定义菜单
     */
    protected void hideSelfActionBar() {
        if (topInclude != null) {
            // GONE also removes the bar's space from the layout.
            topInclude.setVisibility(View.GONE);
        }
    }

    /**
     * 返回键
     */
    protected void onClickBack() {

    }

    /**
     * 右边的图标
     */
    protected void onClickRightMuneIb() {

    }

    /**
     * 右边的文字
     */
    protected void onClickRightMuneTv() {

    }

}
