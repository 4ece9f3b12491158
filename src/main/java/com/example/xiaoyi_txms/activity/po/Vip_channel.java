package com.example.xiaoyi_txms.activity.po;

import java.io.Serializable;

/**
 * VIP通道 list entry; Serializable so it can go into an Intent as "vip_channel".
 */
public class Vip_channel implements Serializable {

	private String id;
	private String title;
	private String intro;
	private String imagepath;

	/**
	 * There are no setters, so other classes can only read these fields.
	 */
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getIntro() {
		return intro;
	}
	public String getImagepath() {
		return imagepath;
	}
	@Override
	public String toString() {
		return "Vip_channel [id=" + id
				+ ", title=" + title
				+ ", intro=" + intro
				+ ", imagepath=" + imagepath + "]";
	}

}
