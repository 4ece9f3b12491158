/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not available here.
 * Only the members the app calls.
 */
package com.umeng.socialize;

/**
 * Both setters store nothing here; Umeng keeps these keys for sharing.
 */
public class PlatformConfig {

	public static void setWeixin(String id, String secret) {
	}

	public static void setQQZone(String id, String key) {
	}
}
