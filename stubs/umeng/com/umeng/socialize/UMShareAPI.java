/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not available here.
 * Only the members the app calls.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static UMShareAPI sInstance;

	public static synchronized UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	/** No share client returns results here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
