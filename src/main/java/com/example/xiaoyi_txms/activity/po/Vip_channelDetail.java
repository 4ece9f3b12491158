/*
 * Read-only holder for one item's detail: id, title, body, image path, contact telephone and share
 * link, all strings reached through getters.
 */
package com.example.xiaoyi_txms.activity.po;

/**
 * VIP通道详情.
 */
public class Vip_channelDetail {

	private String id;
	private String title;
	private String content;
	private String imagepath;
	private String tel;
	private String share_url;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getImagepath() {
		return imagepath;
	}
	public String getTel() {
		return tel;
	}
	public String getShare_url() {
		return share_url;
	}

}
