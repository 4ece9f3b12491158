/*
 * Read-only holder for one lesson's title, body text, video path and share link; the class has
 * getters and no setters.
 */
package com.example.xiaoyi_txms.activity.po;

/**
 * 金融课堂详情.
 */
public class ClassRoomDetail {

	private String title;
	private String content;
	private String videopath;
	private String share_url;

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getVideopath() {
		return videopath;
	}
	public String getShare_url() {
		return share_url;
	}

}
