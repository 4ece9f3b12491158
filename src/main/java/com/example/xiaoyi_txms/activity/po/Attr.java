/*
 * Holds one attribute's id, name and checked flag as strings; only the flag can be changed after
 * creation, through setIs_checked.
 */
package com.example.xiaoyi_txms.activity.po;

/**
 * One business attribute; is_checked is compared as text.
 */
public class Attr {

	private String attr_id;
	private String attr_name;
	private String is_checked;

	public String getAttr_id() {
		return attr_id;
	}
	public String getAttr_name() {
		return attr_name;
	}
	public String getIs_checked() {
		return is_checked;
	}
	public void setIs_checked(String is_checked) {
		this.is_checked = is_checked;
	}

}
