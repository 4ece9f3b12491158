/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not available here.
 * Only the members the app calls.
 */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * There is no share client here: open() hands the share to the first platform of the display
 * list (onStart, then onResult) and keeps it in lastShare for tests to read.
 */
public class ShareAction {

	/** The last share opened. */
	public static UMWeb lastShare;

	private UMWeb mWeb;
	private SHARE_MEDIA[] mPlatforms = new SHARE_MEDIA[0];
	private UMShareListener mListener;

	/**
	 * The activity is ignored; Umeng's ShareAction opens its share board on it.
	 */
	public ShareAction(Activity activity) {
	}

	public ShareAction withMedia(UMWeb web) {
		mWeb = web;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		mPlatforms = platforms;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public void open() {
		lastShare = mWeb;
		if (mListener != null && mPlatforms.length > 0) {
			mListener.onStart(mPlatforms[0]);
			mListener.onResult(mPlatforms[0]);
		}
	}
}
