/*
 * Read-only holder for one post's author nickname, body text, image path and share link, reached
 * through getters only.
 */
package com.example.xiaoyi_txms.activity.po;

/**
 * 投行圈详情.
 */
public class InvestmentDetail {

	private String nick_name;
	private String content;
	private String imagepath;
	private String share_url;

	public String getNick_name() {
		return nick_name;
	}
	public String getContent() {
		return content;
	}
	public String getImagepath() {
		return imagepath;
	}
	public String getShare_url() {
		return share_url;
	}

}
