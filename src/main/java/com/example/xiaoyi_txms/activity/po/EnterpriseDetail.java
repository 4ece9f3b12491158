/*
 * Holds one company's detail page: id, name, body, image path, collect state and share link. Only
 * is_collect has a setter, so the collect state can be changed in place without building a new
 * object.
 */
package com.example.xiaoyi_txms.activity.po;

/**
 * 企业详情; is_collect is "collected" or "uncollect".
 */
public class EnterpriseDetail {

	private String id;
	private String company_name;
	private String content;
	private String imagepath;
	private String is_collect;
	private String share_url;

	public String getId() {
		return id;
	}
	public String getCompany_name() {
		return company_name;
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
