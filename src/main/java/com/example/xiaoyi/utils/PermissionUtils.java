/*
 * Checks whether every permission in a list is granted to the current activity, and passes
 * permission requests on to the support library.
 */
package com.example.xiaoyi.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
/**
 * 
 * @param permissions 所有权限
 * @return  所有权限是否被允许
 */
public static boolean checkPermissionAllGranted(String[] permissions){
	boolean  allowAll = true;
	for(String perm: permissions){
	   // Stops at the first denied permission; an empty array returns true.
	   if(ContextCompat.checkSelfPermission(MyApplication.getCurrentActivity(), perm)!= PackageManager.PERMISSION_GRANTED){
               allowAll =false;
               break;
	   }
	}
	return allowAll;
}

public static void requestPermissions(Activity mActivity,
		String[] permissions,
		int requestCode) {
	ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
}
}
