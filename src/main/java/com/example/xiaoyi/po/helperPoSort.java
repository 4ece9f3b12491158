/*
 * Holds a list item: a string _id, two strings and an int. AdImageAdapter reads str1 as the image
 * address and str2 as the tap link. The no-argument constructor leaves the strings null and int1
 * at 0.
 */
package com.example.xiaoyi.po;

/**
 * 带 id、两个字符串和一个整数的通用列表项
 */
public class helperPoSort {

	private String _id;
	private String str1;
	private String str2;
	private int int1;

	public helperPoSort() {
	}

	public helperPoSort(String _id, String str1, String str2, int int1) {
		this._id = _id;
		this.str1 = str1;
		this.str2 = str2;
		this.int1 = int1;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getStr1() {
		return str1;
	}

	public void setStr1(String str1) {
		this.str1 = str1;
	}

	public String getStr2() {
		return str2;
	}

	public void setStr2(String str2) {
		this.str2 = str2;
	}

	public int getInt1() {
		return int1;
	}

	public void setInt1(int int1) {
		this.int1 = int1;
	}
}
