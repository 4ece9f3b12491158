/*
 * Holds one customization record as plain mutable state, filled either by the six-argument
 * constructor or by the empty constructor followed by setters, and read back through matching
 * getters. Nothing is validated or converted, so the count and the creation time stay exactly as
 * the strings supplied.
 */
package com.example.xiaoyi_txms.activity.po;

import java.util.Arrays;

/**
 * 	用户的定制信息。
 *
 */
public class MyCustomized {
	private String  id  ;
	private String company_name  ;
	/**
	 * The only array field; the constructor and setter keep the caller's array reference, so later
	 * changes to that array show through the getter.
	 */
	private String[]  businessattribute  ;
	private String thumbup_number  ;
	private String create_time  ;
	private String is_thumbup;
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String[] getBusinessattribute() {
		return businessattribute;
	}

	public void setBusinessattribute(String[] businessattribute) {
		this.businessattribute = businessattribute;
	}

	public String getThumbup_number() {
		return thumbup_number;
	}

	public void setThumbup_number(String thumbup_number) {
		this.thumbup_number = thumbup_number;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getIs_thumbup() {
		return is_thumbup;
	}

	public void setIs_thumbup(String is_thumbup) {
		this.is_thumbup = is_thumbup;
	}


	/**
	 * All parameters are String or String[] and bind by position, so swapping two string arguments
	 * compiles but fills the wrong fields.
	 */
	public MyCustomized(String id, String company_name,
			String[] businessattribute, String thumbup_number,
			String create_time, String is_thumbup) {
		super();
		this.id = id;
		this.company_name = company_name;
		this.businessattribute = businessattribute;
		this.thumbup_number = thumbup_number;
		this.create_time = create_time;
		this.is_thumbup = is_thumbup;
	}


	@Override
	public String toString() {
		// Arrays.toString prints each attribute element, or the word null when the array is unset.
		return "MyCustomized [id=" + id + ", company_name=" + company_name
				+ ", businessattribute=" + Arrays.toString(businessattribute)
				+ ", thumbup_number=" + thumbup_number + ", create_time="
				+ create_time + ", is_thumbup=" + is_thumbup + "]";
	}


	public MyCustomized() {
		super();
	}
	
}
