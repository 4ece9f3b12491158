/*
 * Shows four tab fragments in one container and switches between them when the bottom icons or
 * labels are tapped. It also sends the profile-page buttons to other screens, handles logout and
 * the press-back-twice exit, and takes image results from other screens. onClick keeps the static
 * nowPage and the instance historyPage in step with fragmentList, and switchFragment reads both to
 * pick the slide direction. Call checkFragment before indexing fragmentList, because it rebuilds
 * the list when it holds fewer than four entries.
 */
package com.example.xiaoyi.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xiaoyi.dialog.TipDialog;
import com.example.xiaoyi.fragment.BaseFragment;
import com.example.xiaoyi.fragment.FragmentFour;
import com.example.xiaoyi.fragment.FragmentHome;
import com.example.xiaoyi.fragment.FragmentSecond;
import com.example.xiaoyi.fragment.FragmentThird;
import com.example.xiaoyi.utils.ActivityAnimUtils;
import com.example.xiaoyi.utils.FitScreenTool;
import com.example.xiaoyi.utils.ImageUtil;
import com.example.xiaoyi.utils.LogUtil;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi.utils.ToastUtils;
import com.example.xiaoyi.utils.Utils;
import com.example.xiaoyi.utils.Write;
import com.example.xiaoyi.view.MyListViewForScrollView;
import com.example.xiaoyi_txms.R;
import com.example.xiaoyi_txms.activity.AboutUsActivity;
import com.example.xiaoyi_txms.activity.CheckIdActivity;
import com.example.xiaoyi_txms.activity.ComplainAndSuggestActivity;
import com.example.xiaoyi_txms.activity.MyCollectActivity;
import com.example.xiaoyi_txms.activity.MyDingzhiActivity;
import com.example.xiaoyi_txms.activity.MyFollowActivity;
import com.example.xiaoyi_txms.activity.MyFriendActivity;
import com.example.xiaoyi_txms.activity.MyMsgActivity;
import com.example.xiaoyi_txms.activity.MyRenMaiActivity;
import com.example.xiaoyi_txms.activity.MySendActivity;
import com.example.xiaoyi_txms.activity.PersonInfoActivity;
import com.example.xiaoyi_txms.activity.RechargeActivity;
import com.example.xiaoyi_txms.activity.SetDingzhiActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.OkHttpClient;

@SuppressWarnings("deprecation")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Picked in onCreate from the requested orientation, then used to scale the root layout once
	 * the views are bound.
	 */
	protected FitScreenTool fst = null;
	private LinearLayout fragment_content;
	private TextView mTv1;
	private TextView mTv2;
	private TextView mTv3;
	private TextView mTv4;

	private ImageView iv1, iv2, iv3, iv4;

	private RelativeLayout cd1, cd2, cd3, cd4;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	private OkHttpClient mOkHttpClient;

	private ActionBar actionBar;// 隐藏actionbar

	private FragmentManager fm = null;
	private FragmentTransaction ft = null;
	/**
	 * Index of the tab that is showing now, so onClick passes it to switchFragment as the fragment
	 * to hide. It is compared with nowPage to decide the animation.
	 */
	private int historyPage = 0;// 上一页面标记
													// 0第一页，1第二页，2第三页，
													// 3第四页
	private static int nowPage = 1;// 当前标记

	/**
	 * Static references to the tab fragments, shared by every instance of this activity;
	 * checkFragment overwrites all four whenever it rebuilds the list.
	 */
	private static FragmentHome mFragmentHome;
	private static FragmentSecond mFragmentSecond;
	private static FragmentThird mFragmentThird;

	private static FragmentFour mFragmentFour;

	private boolean isMove = false;

	/**
	 * Runs the task that resets isQuit after a back press; cancelled in onDestroy.
	 */
	private Timer timer = new Timer();

	private int statusBarHeight = 0;


	private SharedPreferences mPreferences;

	private ImageView moveImageView;

	private static int left = -1;
	private static int top = -1;
	private static int right = -1;
	private static int bottom = -1;
	private ArrayAdapter<String> contentListAdapter;
	private MyListViewForScrollView contentList;
	private Display currDisplay;
	/**
	 * Set to true by the first back press and reset to false from the Timer's thread, which is why
	 * the field is volatile.
	 */
	private static volatile Boolean isQuit = false;

	private int downX, downY;
	private int downGetX;
	private int downGetY;
	private long startTime;

	/**
	 * For what == 201 the message object is cast to a Bitmap and logged; any other message only
	 * reads its what value.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The cast below throws if a message with what 201 carries something other than a
			// Bitmap.
			if (msg.what == 201) {
				Bitmap bitmap = (Bitmap) msg.obj;
				LogUtil.i("TAG", "head： " + bitmap);
			} else {
				int what = msg.what;
			}
		}
	};

	/**
	 * Static so other classes can read which tab is selected; onClick and initView set it to 0–3.
	 */
	public static int getNowPage() {
		return nowPage;
	}

	public static void setNowPage(int nowPage) {
		MainActivity.nowPage = nowPage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_slide);
		// Portrait is requested first, so getRequestedOrientation in the check below returns
		// portrait and the vertical FitScreenTool is chosen.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		layoutFullscreen(); // 全屏
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			fst = FitScreenTool.singleTonHolizontal();
		} else {
			fst = FitScreenTool.singleTonVertical();
		}
		// initData runs before initView, so the preferences and status-bar height are ready. The
		// layout is adjusted only after initView has bound the views.
		initData();
		initView();
		fst.adjustViewLayout(findViewById(R.id.main_layout));
		Write.debug("come in  MainActivity");
	}

	// *******************界面全屏和非全屏切换************************************
	private void layoutFullscreen() {
		// getActionBar can return null when the theme has no action bar, hence the check.
		actionBar = this.getActionBar();
		if (actionBar != null)
			actionBar.hide(); // 隐藏标题栏
	}

	/**
	 * Swaps the title for the custom top_action_bar layout; does nothing when there is no action
	 * bar.
	 */
	private void layoutUnFullscreen() {
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setCustomView(R.layout.top_action_bar);
			actionBar.show();
		}
	}

	// *****************************************************************************************
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so coming back from login or registration updates whether the
		// register image shows.
		MyApplication.setCurrentActivity(this);
		if (TextUtils.isEmpty(MyApplication.getInstance().getUserid())) {
			moveImageView.setVisibility(View.VISIBLE);
		} else {
			moveImageView.setVisibility(View.GONE);
		}
	}

	private void initData() {
		// The same "txms" file is cleared of userName and userPwd on logout.
		mPreferences = this.getSharedPreferences("txms", Context.MODE_PRIVATE);
		Intent intent = getIntent();
		// 获取消息来源,如果是打开主页面
		if(intent != null) {
			Bundle mBundle = intent.getExtras();
			if (mBundle != null) {
				String flag = mBundle.getString("flag");
				if (!TextUtils.isEmpty(flag)) {
					// finish() does not stop this method, so onCreate still goes on to initView
					// after starting LoginActivity.
					if ("exitToLogin".equals(flag)) {
						Intent mIntent = new Intent(this, LoginActivity.class);
						startActivity(mIntent);
						overridePendingTransition(R.anim.in_from_left,R.anim.out_to_rigth);
						finish();
					}
				}
			}
		}
		mOkHttpClient = new OkHttpClient();

		// 获取当前屏幕
		currDisplay = getWindowManager().getDefaultDisplay();
		// The status bar height comes from the platform dimen; if the resource is not found,
		// statusBarHeight stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		// getIdentifier returns 0 when the name is not found, so only positive ids are looked up.
		if (resourceId > 0) {
			statusBarHeight = getResources()
					.getDimensionPixelSize(resourceId);
		}
		LogUtil.i("WangJ", "状态栏:" + statusBarHeight);
	}

	@SuppressWarnings("deprecation")
	private void initView() {

		fragment_content = (LinearLayout) findViewById(R.id.fragment_content);

		mTv1 = (TextView) findViewById(R.id.tv1);
		mTv2 = (TextView) findViewById(R.id.tv2);
		mTv3 = (TextView) findViewById(R.id.tv3);
		mTv4 = (TextView) findViewById(R.id.tv4);

		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);

		cd1 = (RelativeLayout) findViewById(R.id.cd1);
		cd2 = (RelativeLayout) findViewById(R.id.cd2);
		cd3 = (RelativeLayout) findViewById(R.id.cd3);
		cd4 = (RelativeLayout) findViewById(R.id.cd4);
		moveImageView = (ImageView) findViewById(R.id.move_lay);
		moveImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(MainActivity.this,
						RegisterActivity.class);
				startActivity(mIntent);
			}
		});

		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		cd1.setOnClickListener(this);
		cd2.setOnClickListener(this);
		cd3.setOnClickListener(this);
		cd4.setOnClickListener(this);

		fm = getSupportFragmentManager();
		if (fragmentList == null) {
			fragmentList = new ArrayList<Fragment>();
		}

		// checkFragment fills the list. Home is then put in the container with replace, which adds
		// it, so later switches back to tab 0 take the show branch of switchFragment.
		checkFragment();
		changeFragment(mFragmentHome);

		// nowPage and historyPage both start at 0, so the first tap on another tab switches away
		// from Home.
		nowPage = 0;
		// 设置初始值
		setTextViewTheme(mTv1);
		historyPage = 0;

		checkLogin();
	}

	private void checkLogin() {
	}

	
	// 切换时调的方法
	public void initBottomView() {
		// All four labels are reset to gray before the caller highlights one with
		// setTextViewTheme.
		mTv1.setTextColor(getResources().getColor(R.color.color_gray_9d));
		mTv2.setTextColor(getResources().getColor(R.color.color_gray_9d));
		mTv3.setTextColor(getResources().getColor(R.color.color_gray_9d));
		mTv4.setTextColor(getResources().getColor(R.color.color_gray_9d));
	}

	@Override
	public void onClick(View v) {
		// Runs first so the fragmentList.get calls below never index a short list.
		checkFragment();
		switch (v.getId()) {
		case R.id.cd1:
		case R.id.iv1:
			nowPage = 0;
			if (TextUtils.isEmpty(MyApplication.getInstance().getUserid())) {
				moveImageView.setVisibility(View.VISIBLE);
			} else {
				moveImageView.setVisibility(View.GONE);
			}
			initBottomView();
			iv1.setBackgroundResource(R.drawable.shouye_sy);
			iv2.setBackgroundResource(R.drawable.shouye_yewu_hui);
			iv3.setBackgroundResource(R.drawable.shouye_fax_hui);
			iv4.setBackgroundResource(R.drawable.shouye_wode_hui);
			setTextViewTheme(mTv1);
			// Example: if Home (0) is showing and the third tab is tapped, nowPage is 2.
			// switchFragment(list[0], list[2]) runs, and 2 > 0 picks the slide-in-from-right
			// animation. Tapping the tab already shown skips the switch.
			if (nowPage != historyPage) {
				switchFragment(fragmentList.get(historyPage), fragmentList.get(nowPage));
			}
			historyPage = 0;
			break;

		case R.id.cd2:
		case R.id.iv2:
			nowPage = 1;
			moveImageView.setVisibility(View.GONE);
			initBottomView();
			iv1.setBackgroundResource(R.drawable.shouye_sy_hui);
			iv2.setBackgroundResource(R.drawable.shouye_yewu);
			iv3.setBackgroundResource(R.drawable.shouye_fax_hui);
			iv4.setBackgroundResource(R.drawable.shouye_wode_hui);

			setTextViewTheme(mTv2);
			if (nowPage != historyPage) {
				switchFragment(fragmentList.get(historyPage), fragmentList.get(nowPage));
			}
			historyPage = 1;
			break;

		case R.id.cd3:
		case R.id.iv3:
			nowPage = 2;
			initBottomView();
			moveImageView.setVisibility(View.GONE);
			iv1.setBackgroundResource(R.drawable.shouye_sy_hui);
			iv2.setBackgroundResource(R.drawable.shouye_yewu_hui);
			iv3.setBackgroundResource(R.drawable.shouye_fax);
			iv4.setBackgroundResource(R.drawable.shouye_wode_hui);

			setTextViewTheme(mTv3);
			if (nowPage != historyPage) {
				switchFragment(fragmentList.get(historyPage), fragmentList.get(nowPage));
			}
			historyPage = 2;
			break;
		case R.id.cd4:
		case R.id.iv4:
			// Visitors are sent to login and break leaves the switch early, so nowPage,
			// historyPage and the icons stay as they were.
			if(MyApplication.getInstance().isVisitors()) {
				ToastUtils.toastTip("请先登录");
				Intent mIntent = new Intent(this, LoginActivity.class);
				startActivity(mIntent); 
				break;
			}
			nowPage = 3;
			initBottomView();
			moveImageView.setVisibility(View.GONE);
			iv1.setBackgroundResource(R.drawable.shouye_sy_hui);
			iv2.setBackgroundResource(R.drawable.shouye_yewu_hui);
			iv3.setBackgroundResource(R.drawable.shouye_fax_hui);
			iv4.setBackgroundResource(R.drawable.shouye_wode);

			setTextViewTheme(mTv4);
			if (nowPage != historyPage) {
				switchFragment(fragmentList.get(historyPage), fragmentList.get(nowPage));
			}
			historyPage = 3;
			break;
		default:
			break;
		}
	}
	
	/**
	 * 切换fragment，带左右切换动画
	 */
	public void switchFragment(Fragment from, Fragment to) {

		
		if (from != null && to!=null) {
			// From onClick both indexes are always 0–3, so the plain fm transaction without
			// animation is used only if other code sets larger values.
			if (nowPage < 4 && historyPage < 4) {
				// A higher tab index slides the new page in from the right, and a lower or equal
				// one slides it in from the left.
				if(nowPage > historyPage) {
					ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					ft = getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_from_left, R.anim.out_to_rigth);
				}
				
			} else {
				ft = fm.beginTransaction();
			}
			
			// The first visit adds the fragment and later visits only show it, so a hidden tab
			// keeps its views and state between switches.
			if (!to.isAdded()) { // 先判断是否被add过
				ft.hide(from).add(R.id.fragment_content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				ft.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
		}
	}

	/**
	 * 若fragmentList已被Gc无内容，则重新建立fragment
	 */
	private void checkFragment() {
		// Only a size of four counts as filled. Any smaller size, including an empty list, creates
		// four new fragments in tab order 0–3 and reassigns the static fields.
		if (fragmentList.size() < 4) {// 判断fragmentList是否被Gc
			mFragmentHome = new FragmentHome();
			mFragmentSecond = new FragmentSecond();
			mFragmentThird = new FragmentThird();
			mFragmentFour = new FragmentFour();

			fragmentList.clear();
			fragmentList.add(mFragmentHome);
			fragmentList.add(mFragmentSecond);
			fragmentList.add(mFragmentThird);
			fragmentList.add(mFragmentFour);
		}
	}

	/*
	 * 自定义点击事件
	 */
	public void btnClick(View v) {
		
		// Public and takes a View, so it can serve as a click handler for the tab fragments'
		// buttons. Each id opens one screen with the right-slide animation, and custom service, my
		// custom and my posts first require isMember().
		switch (v.getId()) {
		case R.id.shenji_vip: {
			Intent mIntent = new Intent(this,RechargeActivity.class);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		}
		case R.id.four_dingzhi: {
			// 去往我的订制
			if(MyApplication.getInstance().isMember()) {
				Intent mIntent = new Intent(this,MyDingzhiActivity.class);
				ActivityAnimUtils.inFromRightAc(this, mIntent);
			} else {
				ToastUtils.mesToastTip("您没有权限，请先升级成VIP");
			}
			
			break;
		}
		case R.id.four_send: {
			// 判断是不是member
			if(MyApplication.getInstance().isMember()) {
				// 去往我的发布
				Intent mIntent = new Intent(this,MySendActivity.class);
				ActivityAnimUtils.inFromRightAc(this, mIntent);
			} else {
				ToastUtils.mesToastTip("您没有权限，请先升级成VIP");
			}
			break;
		}
		case R.id.four_friend: {
			// 去往我的好友
			Intent mIntent = new Intent(this,MyFriendActivity.class);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		}
		case R.id.four_guanzhu: {
			// 去往我的关注
			Intent mIntent = new Intent(this,MyFollowActivity.class);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		}
		case R.id.relative1: {
			// 个人资料
			Intent mIntent = new Intent(this,PersonInfoActivity.class);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		}
		case R.id.relative2: {
			// 服务订制
			if(MyApplication.getInstance().isMember()) {
				// 去往服务订制
				Intent mIntent = new Intent(this,SetDingzhiActivity.class);
				ActivityAnimUtils.inFromRightAc(this, mIntent);
			} else {
				ToastUtils.mesToastTip("您没有权限，请先升级成VIP");
			}
			break;
		}
		case R.id.relative3: {
			// 去往信息提醒
			Intent mIntent = new Intent(this,MyMsgActivity.class);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		}
		case R.id.relative4: {
			// 去往实名认证
			Intent mIntent = new Intent(this,CheckIdActivity.class);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		}
		case R.id.relative5: {
			// 去往人脉
			Intent mIntent = new Intent(this,MyRenMaiActivity.class);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		}
		case R.id.relative6: {
			// 去往投诉建议
			Intent mIntent = new Intent(this,ComplainAndSuggestActivity.class);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		}
		case R.id.relative7: {
			// 去往我的收藏
			Intent mIntent = new Intent(this,MyCollectActivity.class);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		}
		case R.id.relative8: {
			// 去往关于我们
			Intent mIntent = new Intent(this,AboutUsActivity.class);
			ActivityAnimUtils.inFromRightAc(this, mIntent);
			break;
		}
		case R.id.exitLogin: {
			// 退出登录操作
			TipDialog mDialog = new TipDialog(this, "确定退出?", true) {
				@Override
				public void okClick() {
					super.okClick();
					// 退出操作——清空数据
					MyApplication.getInstance().setUserid("");
					MyApplication.getInstance().setMavatar("");
					MyApplication.getInstance().setVip("");
					MyApplication.getInstance().setMcity_name("");
					MyApplication.getInstance().setNickname("");
					MyApplication.getInstance().setLevel("");// 等级
					MyApplication.setComeIn(false);
					
					SharedPreferences.Editor mEditor = mPreferences.edit();
					mEditor.putString("userName", "");
					mEditor.putString("userPwd", "");
					// commit() writes to disk synchronously, so the cleared credentials are stored
					// before the login screen starts.
					mEditor.commit();
					
					Intent mIntent = new Intent(MainActivity.this,
							LoginActivity.class);
					MainActivity.this.startActivity(mIntent); 
					MainActivity.this.finish();
				};
			};
			// The dialog cannot be dismissed with back, so the user must confirm or cancel.
			mDialog.setCancelable(false);
			mDialog.show();
			
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// A first back press shows the hint, schedules the reset, and returns false without
		// calling super, so the default back handling does not run. A second press while isQuit is
		// still true finishes the activity and then also reaches super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isQuit) {
				isQuit = true;
				Toast.makeText(getBaseContext(), "再按一次退出 应用", Toast.LENGTH_SHORT).show();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};

				// Example: presses at 0 s and 2 s exit the app, while a second press at 3 s comes
				// after the reset and counts as a new first press.
				timer.schedule(task, 2500);
				return flag;
			} else {
				MyApplication.setComeIn(false);
				finish();// 退出App
			}
		}
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	/**
	 * replace removes whatever the container holds and puts this fragment in; initView uses it
	 * only for the first page.
	 */
	private void changeFragment(BaseFragment fragment) {

		ft = fm.beginTransaction();
		ft.replace(R.id.fragment_content, fragment);
		ft.commit();
	}

	// 回调接口,重载了Activity的onActivityResult方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 200 passes the returned image Uri to ImageUtil.photoZoom. For 201 the "data"
		// extra is read as a Bitmap and turned into a string. A null intent or extras in the 201
		// path throws NullPointerException, which is caught and logged.
		if (requestCode == 200 && resultCode == RESULT_OK) { // 如果返回码是可以用的
			LogUtil.i("TAG", data.getData().toString());
			ImageUtil.photoZoom(this, data.getData());
		} else if (requestCode == 201) {
			Bundle bundle = new Bundle();
			try {
				bundle = data.getExtras(); 
				if (resultCode == RESULT_OK) // 如果返回码返回是正常的
				{
					Bitmap bitmap = bundle.getParcelable("data"); // 获取返回的数据，并转换为Bitmap图片格式  
					String headpath = Utils.bitmaptoString(bitmap);
					
				}
			} catch (NullPointerException e) {
				LogUtil.i("TAG", "get headpath error");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled so a pending reset task does not run after destruction. The
		// static isQuit is reset so a new instance starts with a fresh first-press state.
		MyApplication.setComeIn(false);
		super.onDestroy();
		Write.debug("MainActivity onDestroy");
		timer.cancel();
		isQuit = false;

		if (contentListAdapter != null) {
			contentListAdapter.clear();
			contentListAdapter = null;
		}
		// The list is set to null here, and initView recreates it if it is null.
		if (fragmentList != null) {
			fragmentList.clear();
			fragmentList = null;
		}
	}

	/**
	 * Highlights the selected tab label; initBottomView grays the others first.
	 */
	public void setTextViewTheme(TextView view) {
		view.setTextColor(getResources().getColor(R.color.main_color));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Handles the same "exitToLogin" flag as initData, for an intent delivered to an instance
		// that already exists, opening login and finishing.
		if(intent != null) {
			Bundle mBundle = intent.getExtras();
			if(mBundle != null) {
				String flag = mBundle.getString("flag");
				if (!TextUtils.isEmpty(flag)) {
					if ("exitToLogin".equals(flag)) {
						Intent mIntent = new Intent(this, LoginActivity.class);
						startActivity(mIntent);
						overridePendingTransition(R.anim.in_from_left,R.anim.out_to_rigth);
						finish();
					}
				}
			}
		}
		super.onNewIntent(intent);
	}
	
}
