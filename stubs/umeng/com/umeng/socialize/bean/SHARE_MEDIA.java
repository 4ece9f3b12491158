/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which is not available here.
 * Only the members the app calls.
 */
package com.umeng.socialize.bean;

/**
 * Only four platforms; Umeng's enum has many more.
 */
public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
