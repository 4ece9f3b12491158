/*
 * Holds one company list entry's id, name, intro and image path, and toString prints all four
 * fields on one line.
 */
package com.example.xiaoyi_txms.activity.po;

import java.io.Serializable;

/**
 * 淘企业 list entry; Serializable so it can go into an Intent as "enterprise".
 */
public class Enterprise implements Serializable {

	private String id;
	private String company_name;
	private String intro;
	private String imagepath;

	public String getId() {
		return id;
	}
	/**
	 * Replaces only the id; name, intro and image path keep their values.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public String getCompany_name() {
		return company_name;
	}
	public String getIntro() {
		return intro;
	}
	public String getImagepath() {
		return imagepath;
	}
	@Override
	public String toString() {
		return "Enterprise [id=" + id
				+ ", company_name=" + company_name
				+ ", intro=" + intro
				+ ", imagepath=" + imagepath + "]";
	}

}
