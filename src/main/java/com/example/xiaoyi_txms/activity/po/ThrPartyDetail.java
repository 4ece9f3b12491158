/*
 * Holds one item's detail page: id, title, body, image path, collect state and share link. Only
 * is_collect has a setter, so the collect state can be changed in place.
 */
package com.example.xiaoyi_txms.activity.po;

/**
 * 第三方详情; is_collect is "collected" or "uncollect".
 */
public class ThrPartyDetail {

	private String id;
	private String title;
	private String content;
	private String imagepath;
	private String is_collect;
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
	public String getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}
	public String getShare_url() {
		return share_url;
	}

}
