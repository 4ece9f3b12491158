package com.example.xiaoyi_txms.activity.po;

import java.io.Serializable;

/**
 * 金融课堂/百科的一条 (发现 tab 5); Serializable so it can go into an Intent as "classRoom".
 * video is not in the JSON: it is set from which list (classroom or encyclopedia) the item
 * came from.
 */
public class ClassRoom implements Serializable {

	private String id;
	private String title;
	private String intro;
	private String imagepath;
	/**
	 * video has no getter. It stays false until setVideo is called, and only toString shows it.
	 */
	private boolean video;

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
	public void setVideo(boolean video) {
		this.video = video;
	}
	@Override
	public String toString() {
		return "ClassRoom [id=" + id
				+ ", title=" + title
				+ ", intro=" + intro
				+ ", imagepath=" + imagepath
				+ ", video=" + video + "]";
	}

}
