/*
 * Carries one published entry as seven mutable strings, filled by the full constructor or by
 * setters after the empty constructor and read through getters. Counts and the creation time are
 * kept as text, so any arithmetic or sorting on them needs parsing by the caller.
 */
package com.example.xiaoyi_txms.activity.po;

import java.io.Serializable;

/**
 * 	"我的-商家服务" "我的-动态"
 *
 */
public class MyRelease implements Serializable {
	/**
	 * Because the class is Serializable, every instance field must stay serializable; String
	 * fields satisfy this, and adding a field of a non-serializable type would make serialization
	 * throw NotSerializableException.
	 */
	private String id  ; //业务或动态的ID
	private String company_name  ;	//发布者企业名
	private String summary  ; //发布的业务内容
	private String imagepath  ;	//接口返回data->business的imagepath字段或data->summary->dynamicimagepath字段
	private String thumbup_number  ; //业务点赞量定义
	private String collect_number  ; //收藏量
	private String create_time  ;	//发布时间
	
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
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getImagepath() {
		return imagepath;
	}
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
	public String getThumbup_number() {
		return thumbup_number;
	}
	public void setThumbup_number(String thumbup_number) {
		this.thumbup_number = thumbup_number;
	}
	public String getCollect_number() {
		return collect_number;
	}
	public void setCollect_number(String collect_number) {
		this.collect_number = collect_number;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	@Override
	public String toString() {
		return "MyRelease [id=" + id + ", company_name=" + company_name
				+ ", summary=" + summary + ", imagepath=" + imagepath
				+ ", thumbup_number=" + thumbup_number + ", collect_number="
				+ collect_number + ", create_time=" + create_time + "]";
	}
	/**
	 * Parameters bind by position in field order, ending with thumbup_number, collect_number,
	 * create_time; as all are strings, swapping the two counts compiles and runs without any
	 * error.
	 */
	public MyRelease(String id, String company_name, String summary,
			String imagepath, String thumbup_number, String collect_number,
			String create_time) {
		super();
		this.id = id;
		this.company_name = company_name;
		this.summary = summary;
		this.imagepath = imagepath;
		this.thumbup_number = thumbup_number;
		this.collect_number = collect_number;
		this.create_time = create_time;
	}
	public MyRelease() {
		super();
	}
	
}
