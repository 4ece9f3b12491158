/*
 * Serves as the process-wide application object: onCreate stores the instance for getInstance,
 * picks a save path, installs the crash handler and sets up the image loader with three shared
 * display option sets. The signed-in user's profile and level live in instance fields that other
 * code fills through setters and reads back, and the level checks decide visitor, member and login
 * behaviour. Static helpers keep the current activity, a stack of open activities and a local
 * broadcast manager. They also route the user back to MainActivity after clearing stored
 * preferences or caches. onCreate must run before any static field it sets is read.
 */
package com.example.xiaoyi.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.example.xiaoyi.activity.LoginActivity;
import com.example.xiaoyi.activity.MainActivity;
import com.example.xiaoyi_txms.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.Stack;

import org.xutils.x;

public class MyApplication extends Application{

	/**
	 * Set by onCreate through setInstance and null until then, so getInstance must not be used
	 * before the application has been created.
	 */
	private static MyApplication instance;
	/**
	 * The three option sets are built in onCreate and stay null before it: options uses the
	 * dl_logo placeholder, optionsAd the banner placeholder and options_head the default head
	 * image with strongly rounded corners.
	 */
	public static DisplayImageOptions options;
	public static DisplayImageOptions optionsAd;
	public static DisplayImageOptions options_head;
	/**
	 * Supplies the mounted extra storage card path, which is the second choice for savePath.
	 */
	private DevMountInfo mountInfo;
	private String extsdcardPath;
	private String extneralPath;
	private String savePath;

	/**
	 * Profile fields of the signed-in user; they hold whatever the setters last stored and are not
	 * persisted by this class.
	 */
	private String userid;
	private String mobile;
	private String email ="";
	private String nickname ="";
	private String mwechat="";
	private String mcity="";
	private String mcity_name="";
	private String msex;
	private String mavatar;
	private String amount;
	private String vip;
	private String overduedate;
	private String is_hot;
	private String regdate;
	
	/**
	 * Membership level as a numeric string; the default "5" makes a new instance count as a
	 * visitor in isVisitors and isVisitorsToLogin.
	 */
	private String level ="5";



	/**
	 * Name of the private SharedPreferences file that exitToLogin and clearData write to.
	 */
	public static final String PREFERENCES = "txms";
	public static final String ERROR = "服务器升级中...";
	/**
	 * Activities registered through pushActivity; popAll finishes them newest first, and being
	 * static the stack lives as long as the process.
	 */
	private static Stack<Activity> activitys = new Stack<Activity>();//管理Activity

	/**
	 * Must be kept current through setCurrentActivity, because isVisitorsToLogin and
	 * PermissionUtils use it as their context.
	 */
	private static Activity currentActivity;
	public static boolean checkServiceUpdateDone = true;
	private static boolean comeIn = false;

	public static String[] permissions = new String[] { 
	    Manifest.permission.CAMERA,
		Manifest.permission.INTERNET,
		Manifest.permission.SYSTEM_ALERT_WINDOW,
		Manifest.permission.ACCESS_NETWORK_STATE,
		Manifest.permission.READ_EXTERNAL_STORAGE,
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.CALL_PHONE,
		Manifest.permission.READ_LOGS,
		Manifest.permission.READ_PHONE_STATE,
		Manifest.permission.SET_DEBUG_APP,
		Manifest.permission.GET_ACCOUNTS,
		Manifest.permission.WRITE_APN_SETTINGS};

	/**
	 * Runs before onCreate, so the share platform keys are registered before the share API is
	 * obtained there.
	 */
	public MyApplication(){
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //微信 appid appsecret
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");//QQ平台
	}

	/**
	 * Created in onCreate from this application's context; getLocalMan returns null before that.
	 */
	private static LocalBroadcastManager localMan = null;
	
	
	public static LocalBroadcastManager getLocalMan() {
		return localMan;
	}

	
	

	public String getLevel() {
		return level;
	}




	public void setLevel(String level) {
		this.level = level;
	}




	public String getUserid() {
		return userid;
	}




	public void setUserid(String userid) {
		this.userid = userid;
	}




	public String getMobile() {
		return mobile;
	}




	public void setMobile(String mobile) {
		this.mobile = mobile;
	}




	public String getEmail() {
		return email;
	}




	public void setEmail(String email) {
		this.email = email;
	}




	public String getNickname() {
		return nickname;
	}




	public void setNickname(String nickname) {
		this.nickname = nickname;
	}




	public String getMwechat() {
		return mwechat;
	}




	public void setMwechat(String mwechat) {
		this.mwechat = mwechat;
	}




	public String getMsex() {
		return msex;
	}




	public void setMsex(String msex) {
		this.msex = msex;
	}




	public String getMavatar() {
		return mavatar;
	}




	public void setMavatar(String mavatar) {
		this.mavatar = mavatar;
	}




	public String getAmount() {
		return amount;
	}




	public void setAmount(String amount) {
		this.amount = amount;
	}




	public String getMcity() {
		return mcity;
	}




	public void setMcity(String mcity) {
		this.mcity = mcity;
	}




	public String getVip() {
		return vip;
	}




	public void setVip(String vip) {
		this.vip = vip;
	}




	public String getOverduedate() {
		return overduedate;
	}




	public void setOverduedate(String overduedate) {
		this.overduedate = overduedate;
	}




	public String getIs_hot() {
		return is_hot;
	}




	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}




	public String getRegdate() {
		return regdate;
	}




	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}




	public static void setLocalMan(LocalBroadcastManager localMan) {
		MyApplication.localMan = localMan;
	}

	public static boolean isComeIn() {
		return comeIn;
	}

	public static void setComeIn(boolean comeIn) {
		MyApplication.comeIn = comeIn;
	}

	public static void setInstance(MyApplication instance) {
		MyApplication.instance = instance;
	}
	
	public static MyApplication getInstance() {
		return instance;
	}
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savPath) {
		this.savePath = savPath;
	}
	

	public String getMcity_name() {
		return mcity_name;
	}

	public void setMcity_name(String mcity_name) {
		this.mcity_name = mcity_name;
	}

	public boolean isCanOperate(){

		// True only for levels "2", "3" and "4", so a null level or "5" gives false; for example
		// level "4" can operate even though isMember is false for it.
		return "2".equals(level) ||"3".equals(level)||"4".equals(level);
	}

	//游客
	public boolean  isVisitors(){

		// Null, empty and "5" all count as visitor; any other string, such as "1", does not, even
		// though "1" also fails isMember and isCanOperate.
		return TextUtils.isEmpty(level) || "5".equals(level);
	}

	//普通会员
	public boolean isMember(){

		// Only "2" and "3" pass, so every senior member ("3") is also a member, while "4" passes
		// isCanOperate but not this check.
		return !TextUtils.isEmpty(level) && ("2".equals(level) ||"3".equals(level));
	}

	//高级会员
	public boolean isSeniorMember(){

		return !TextUtils.isEmpty(level) && ("3".equals(level));
	}

	//游客要求登录
	public boolean isVisitorsToLogin() {

		// Uses the same visitor rule as isVisitors; for a visitor it shows a tip, starts
		// LoginActivity from the current activity and returns true so the caller can stop its
		// action. getCurrentActivity must already be set, otherwise the startActivity call on null
		// throws.
		if (TextUtils.isEmpty(level) || "5".equals(level)) {

			ToastUtils.toastTip("请先登录");
			Intent mIntent =new Intent(getCurrentActivity(), LoginActivity.class);
			getCurrentActivity().startActivity(mIntent);
			return true;
		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so any code reached during the rest of onCreate can already call
		// getInstance.
		setInstance(this);
		//获得扩展、外置卡路径
		mountInfo = DevMountInfo.getInstance();
		mountInfo.init(this);
	 x.Ext.init(this);
	 UMShareAPI.get(this);

	 // Assigned before the rest of the app can call getLocalMan.
	 localMan = LocalBroadcastManager.getInstance(this);
		extsdcardPath =  mountInfo.getExternalSDCardPath();
		// Primary external storage path, which is preferred over the extra card path below.
		if ( Environment.getExternalStorageDirectory() != null) {

			File f = Environment.getExternalStorageDirectory();
			extneralPath = f.getPath();
		}

		// With primary storage available, its path wins; with only an extra card mounted, that
		// card's path is used; with neither, savePath becomes the empty string rather than null.
		if (!TextUtils.isEmpty(extneralPath)) {
			savePath = extneralPath;
		} else if(!TextUtils.isEmpty(extsdcardPath)){//挂载扩展卡路径
			savePath = extsdcardPath;
		} else {
			savePath = "";
		}

		// The crash handler gets the application context, which lives as long as the process,
		// rather than an activity.
		ExceptionHandler crashHandler = ExceptionHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());

		// 创建缓存路径
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
				"imageloader/Cache");

		// 创建配置ImageLoader(所有的选项都是可选的,只使用那些你真的想定制)，这个可以设定在APPLACATION里面，设置为全局的配置参数
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				// maxwidth, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(
						new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 你可以通过自己的内存缓存实现
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 将保存的时候的URI名称用MD5
				// 加密
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				// 缓存的文件数量
				.discCache(new UnlimitedDiscCache(cacheDir))
				// 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(),
								10 * 1000, 30 * 1000))
				// connectTimeout
				// (10s),
				// readTimeout(30s)超时time
				.writeDebugLogs() // Remove for release app
				.build();// 开始构建

		// EXACTLY_STRETCHED scales the decoded bitmap to the target view size, and
		// resetViewBeforeLoading clears the view so a reused view does not show its old image
		// while loading.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.dl_logo) // resource or drawable
				.showImageForEmptyUri(R.drawable.dl_logo) // resource or drawable
				.showImageOnFail(R.drawable.dl_logo) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true)
				// default=false(图片在加载前是否重置、复位)
				.displayer(new RoundedBitmapDisplayer(20)) // 设置圆角弧度；
				.displayer(new FadeInBitmapDisplayer(100)) // 设置图片显示的渐显时间；
				.build(); // 构建完成
		// Same settings as options, except that the home banner drawable is the placeholder for
		// loading, empty URI and failure.
		optionsAd = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.shouye_banner) // resource or drawable
		.showImageForEmptyUri(R.drawable.shouye_banner) // resource or drawable
		.showImageOnFail(R.drawable.shouye_banner) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.resetViewBeforeLoading(true)
		// default=false(图片在加载前是否重置、复位)
		.displayer(new RoundedBitmapDisplayer(20)) // 设置圆角弧度；
		.displayer(new FadeInBitmapDisplayer(100)) // 设置图片显示的渐显时间；
		.build(); // 构建完成

		// Avatar options without fade-in; a 1000-pixel corner radius exceeds half of typical
		// avatar sizes, so images come out round or oval.
		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_head_image) // resource or drawable
				.showImageForEmptyUri(R.drawable.default_head_image) // resource or drawable
				.showImageOnFail(R.drawable.default_head_image) // resource or drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.resetViewBeforeLoading(true)
				// default=false(图片在加载前是否重置、复位)
				.displayer(new RoundedBitmapDisplayer(1000)) // 设置圆角弧度；
				.build(); // 构建完成
		

		
		// Initialising last applies config to the global loader; displayImage calls and the cache
		// clearing in clearData all depend on this having run.
		ImageLoader.getInstance().init(config); // 开始初始化
		
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity currentActivity) {
		MyApplication.currentActivity = currentActivity;
	}

	/**
	 * 退出app .
	 */
	public void myExitApp() {
		// Ends the whole process at once without finishing the activities held in the stack.
		System.exit(0);
	}

	/**
	 * 退出到主页.
	 * 
	 * @param context
	 *            上下文.
	 */
	public static void exit(Context context) {
		// Clears the stored community keys and both image caches before returning to MainActivity.
		MyApplication.clearData(context);
		Intent mIntent = new Intent(context, MainActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing MainActivity in the
		// task so it comes to the front; when none exists a new one is started.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(mIntent);
	}

	/**
	 * 退出到主页 自动更新app.
	 * @param context
	 *            上下文.
	 */
	public static void exit_to_updateApp(Context context) {

		// Same navigation as exit, but stored data and image caches are kept.
		Intent mIntent = new Intent(context, MainActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(mIntent);
	}

	/**
	 * 退出到登陆页.
	 * 
	 * @param context
	 *            上下文.
	 */
	public static void exitToLogin(Context context) {
		LogUtil.i("exitToLogin");
		// Blanks the stored user name and password; commit writes synchronously, so the values are
		// already empty when MainActivity starts.
		SharedPreferences txms = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = txms.edit();
		editor.putString("userName", "");
		editor.putString("userPwd", "");
		editor.commit();

		Intent mIntent = new Intent(context,MainActivity.class); //在主程序中跳到MainActivity
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Marks the intent so a receiving MainActivity can tell this path apart from exit and
		// exitToWelcome, which send no extra.
		mIntent.putExtra("flag", "exitToLogin");
		context.startActivity(mIntent);
	}

	public static void exitToWelcome(Context context) {
		Intent mIntent = new Intent(context, MainActivity.class); // 启动页即主页
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(mIntent);
	}

	/**
	 * 应用退出后清除数据.
	 * 1、清除绑定小区数据
	 * 2、清除内存中的图片文件
	 * 3、清除存储卡中的图片文件
	 * 
	 * @param context
	 *            上下文.
	 */
	public static void clearData(Context context) {
		// Only the five community keys are blanked; the user name and password stay, unlike in
		// exitToLogin.
		SharedPreferences txms = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = txms.edit();
		editor.putString("E_COMMUNITY_LN", "");
		editor.putString("E_COMMUNITY_SID", "");
		editor.putString("E_COMMUNITY_SNAME", "");
		editor.putString("E_COMMUNITY_MID", "");
		editor.putString("E_COMMUNITY_TOKEN", "");
		editor.commit();
		
		// Needs ImageLoader to have been initialised in onCreate; clears the memory cache first,
		// then the files in the disc cache directory.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		
	}
	
	public static boolean checkLogin(){
		boolean flag = true;
		
		return flag;
	}
	
	/**
	 * 发送下线广播
	 */
	public static void sendOfflineBroadcast(Context mContext) {
		LogUtil.d("TAG","发送下线广播...");
		Intent intent =new Intent();
		// isBackground is called once per branch: a result of 2 sends the fragment exit action, 1
		// sends the exit action and 0 sends nothing. The broadcast goes through the context, not
		// localMan, so receivers must be registered with a context to get it.
		if (PackageUtils.isBackground(mContext, "", "") == 2) {
			intent.setAction("com.xiaoyi.weinisi.fragment_exit_system");
			mContext.sendBroadcast(intent);
		} else if (PackageUtils.isBackground(mContext, "", "") == 1) {
            intent.setAction("com.xiaoyi.weinisi.exit_system");
            mContext.sendBroadcast(intent);
           
		}
	  
	 
	}
	
	//Activity栈管理
	public static void pushActivity(Activity mActivity) {
		// Stack.add pushes on top; the same activity pushed twice sits in the stack twice and is
		// finished twice by popAll.
		activitys.add(mActivity);
	}

	public static void removeActivity(Activity mActivity) {
		// Removes only the first matching entry; an activity that is not in the stack is ignored.
		activitys.remove(mActivity);
	}
	
	public static void popAll() {
		System.out.println("to ..........popAll "+activitys.size());
		// Pops until empty, so the stack is empty afterwards; activities finish from the most
		// recently pushed down to the first.
		while (!activitys.isEmpty()) {
			Activity act = activitys.pop();
			System.out.println("to ..........finish "+act);
			act.finish();
		}
	}
}
