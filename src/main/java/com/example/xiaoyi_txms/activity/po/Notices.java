/*
 * Read-only pair of a notice's text and its creation time, both strings.
 */
package com.example.xiaoyi_txms.activity.po;

/**
 * 一条消息通知.
 */
public class Notices {

	private String content;
	private String create_time;

	public String getContent() {
		return content;
	}
	public String getCreate_time() {
		return create_time;
	}

}
