package com.example.xiaoyi_txms.activity.po;

import java.io.Serializable;

/**
 * 第三方 list entry; Serializable so it can go into an Intent as "thr_party".
 */
public class Thr_party implements Serializable {

	private String id;
	private String title;
	private String intro;
	private String imagepath;

	public String getId() {
		return id;
	}
	/**
	 * id is the only field that can be changed; title, intro and image can only be read.
	 */
	public void setId(String id) {
		this.id = id;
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
		return "Thr_party [id=" + id
				+ ", title=" + title
				+ ", intro=" + intro
				+ ", imagepath=" + imagepath + "]";
	}

}
