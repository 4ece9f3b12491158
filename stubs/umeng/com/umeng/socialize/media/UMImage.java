/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not available here.
 * Only the members the app calls.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	/**
	 * Keeps nothing, unlike Umeng's, which holds the image for the share.
	 */
	public UMImage(Context context, int resId) {
	}
}
