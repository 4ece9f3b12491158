/*
 * Static helpers that start another activity from the given one and swap the default transition
 * for slide animations from the app's anim resources.
 */
package com.example.xiaoyi.utils;

import android.app.Activity;
import android.content.Intent;

import com.example.xiaoyi_txms.R;

public class ActivityAnimUtils {

	/**
	 * 从右边划到左边
	 * 
	 * @param mActivity
	 * @param mIntent
	 */
	public static void inFromRightAc(Activity mActivity, Intent mIntent) {
		mActivity.startActivity(mIntent);
		// Called right after starting, so this slide pair applies to this launch.
		mActivity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	public static void inFromRightAcForResult(Activity mActivity,
			Intent mIntent, int requestCode) {
		mActivity.startActivityForResult(mIntent, requestCode);
		mActivity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	public static void inFromLeftAc(Activity mActivity, Intent mIntent) {
		mActivity.startActivity(mIntent);
		mActivity.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_rigth);
	}
}
