/*
 * Static helpers query the package and activity managers: version name and code, granted
 * permissions, manifest meta-data, whether a package or activity is on top of the running tasks,
 * and whether a named service runs. Several lookups return fallbacks such as "", -1 or null
 * instead of throwing when information is missing.
 */
package com.example.xiaoyi.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public class PackageUtils {

	/**
	 * 获取版本名称
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getVersionName(Context ctx) {
		// Stays "" when ctx is null, when the lookup throws, or when the version name is null or
		// empty, so callers never get null.
		String versionName = "";
		if (ctx != null) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
				versionName = pi.versionName;
				if (TextUtils.isEmpty(versionName)) {
					versionName = "";
				}
			} catch (Exception e) {
			}
		}

		return versionName;
	}

	/**
	 * 获取版本号
	 * 
	 * @param ctx
	 * @return
	 */
	public static int getVersionCode(Context ctx) {
		// -1 is returned for a null context or a failed lookup.
		int versionCode = -1;
		if (ctx != null) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
				versionCode = pi.versionCode;
			} catch (Exception e) {
			}
		}

		return versionCode;
	}

	public static String getPackageName(Context ctx) {
		return (ctx == null) ? "" : ctx.getPackageName();
	}

	/**
	 * 检查包是否含有某项权限
	 * 
	 * @param ctx
	 * @param permName
	 * @return
	 */
	public static boolean checkPermission(Context ctx, String permName, String pkgName) {
		boolean flag = false;
		PackageManager pm = ctx.getPackageManager();
		try {

			// Checks the grant against the given package; any exception from the manager is
			// printed and yields false.
			if (pm.checkPermission(permName, pkgName) == PackageManager.PERMISSION_GRANTED) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	public static boolean checkPermission(Context ctx, String permName) {
		// Checks the calling app's own package.
		return checkPermission(ctx, permName, ctx.getPackageName());
	}

	/**
	 * 获取application-meta中,同名属性的value,若不存在返回null
	 * 
	 * @param context
	 * @param metaKey
	 * @return
	 */
	public static String getMetaValue(Context context, String metaKey) {
		Bundle metaData = null;
		String metaValue = null;
		// Null is returned for a null context or key, a missing meta-data bundle, an unknown
		// package, or a key whose value is absent or not a string.
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai =
					context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				metaValue = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}

		return metaValue;
	}

	/**
	 * 判断某个应用是否处于后台运行
	 * 
	 * @context 上下文环境
	 * @packageName 包名
	 * @activityClassName 活动Activity名
	 * @return int值分别表示:  0  --  指定应用处于后台运行状态
	 *                         1  --  指定应用处于前台运行状态
	 *                         2  --  指定应用的某个活动在前台运行
	 */
	public static int isBackground(Context context, String packageName,String activityClassName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is read, and its top activity decides the result: another package
		// gives 0, the given package with a different class gives 1, and the given package with
		// the given class gives 2. No running task also gives 0.
		List<ActivityManager.RunningTaskInfo> tasksInfo  = activityManager.getRunningTasks(1);
		if (tasksInfo .size() > 0) {
			ComponentName topConponent = tasksInfo.get(0).topActivity;
			LogUtil.d("TAG","topConponent.getPackageName()..."+topConponent.getPackageName());
			if (packageName.equals(topConponent.getPackageName())) {
				if (topConponent.getClassName().equals(activityClassName)) {
					LogUtil.d("TAG",activityClassName + "在运行");
					return 2;
				} else {
					LogUtil.d("TAG",packageName + "前台运行");
					return 1;
				}

			} else {
				LogUtil.d("TAG",packageName + "后台运行");
				return 0;
			}
		}

		return 0;
	}

	/**
	 * 检查服务运行情况,所有运行的服务都可以查到...
	 */
	public static boolean checkServerFun(Context ctx,String serviceStr){
		ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 60 running services are checked, compared by full class name, so a service
		// beyond that count is not found.
		List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(60);
		if(serviceList != null && serviceList.size() > 0){
			for(int i=0;i<serviceList.size();i++){
				if(serviceStr.equals(serviceList.get(i).service.getClassName())){
					return true;
				}
			}
		}
		return false;
	}
}
