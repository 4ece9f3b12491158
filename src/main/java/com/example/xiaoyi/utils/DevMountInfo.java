/*
 * A singleton, created on first request, that reports the primary external storage path when that
 * storage is mounted.
 */
package com.example.xiaoyi.utils;

import android.content.Context;
import android.os.Environment;

/**
 * 外置存储路径
 */
public class DevMountInfo {

	private static DevMountInfo mInstance;

	public static DevMountInfo getInstance() {
		if (mInstance == null) {
			mInstance = new DevMountInfo();
		}
		return mInstance;
	}

	public void init(Context context) {
	}

	/**
	 * 已挂载的外部存储路径，没有时返回 null
	 */
	public String getExternalSDCardPath() {
		// Any exception from the storage query is swallowed and treated like unmounted storage, so
		// callers get either a path or null.
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return Environment.getExternalStorageDirectory().getPath();
			}
		} catch (Exception e) {
		}
		return null;
	}
}
