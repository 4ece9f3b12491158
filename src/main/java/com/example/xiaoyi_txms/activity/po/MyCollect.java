package com.example.xiaoyi_txms.activity.po;

/**
 * "我的-收藏": one entry of find_collect or business_collect. type is dynamic, enterprise,
 * tolly or business; pro_id is the id of the collected item, record_id the id of the collect record.
 */
public class MyCollect {

	private String record_id;
	/**
	 * pro_id identifies the collected item and record_id the collect entry, so removing an entry
	 * and opening an item need different ids.
	 */
	private String pro_id;
	private String type;
	private String title;
	private String intro;
	private String imagepath;

	public String getRecord_id() {
		return record_id;
	}
	public String getPro_id() {
		return pro_id;
	}
	public String getType() {
		return type;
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
	/**
	 * imagepath is the only field that can be replaced; the ids, type and texts stay as set.
	 */
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	@Override
	public String toString() {
		return "MyCollect [record_id=" + record_id
				+ ", pro_id=" + pro_id
				+ ", type=" + type
				+ ", title=" + title
				+ ", intro=" + intro
				+ ", imagepath=" + imagepath + "]";
	}

}
