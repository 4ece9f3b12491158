/*
 * Keeps two separate instances, one from singleTonHolizontal and one from singleTonVertical. Each
 * is made on first request under the class lock, so the two getters never hand out the same
 * object.
 */
package com.example.xiaoyi.utils;

import android.view.View;

/**
 * 屏幕适配。布局尺寸都用 dp/sp 写，系统已按屏幕密度换算，
 * 所以这里保持布局原样，不再二次缩放；重复调用没有副作用。
 */
public class FitScreenTool {

	private static FitScreenTool mHolizontal;
	private static FitScreenTool mVertical;

	/** 横屏 */
	public static synchronized FitScreenTool singleTonHolizontal() {
		if (mHolizontal == null) {
			mHolizontal = new FitScreenTool();
		}
		return mHolizontal;
	}

	/** 竖屏 */
	public static synchronized FitScreenTool singleTonVertical() {
		if (mVertical == null) {
			mVertical = new FitScreenTool();
		}
		return mVertical;
	}

	public void adjustViewLayout(View view) {
	}

	public void checkWidthAndHeight() {
	}
}
