/*
 * Holds one row of the listener or listened-to list as seven mutable strings, populated by the
 * full constructor or by setters after the empty one. The listener field carries the caller's
 * marker for which list the row came from; this class only stores and prints it and never compares
 * it.
 */
package com.example.xiaoyi_txms.activity.po;

/**
 * 	 我的找人群或被找人群数据，“我的-人脉-听众”或“我的-人脉-关注”
 */
public class Mylistenerorlistenerme {
	private String id  ;
	private String lid  ;//listener or listenerme
	private String nick_name  ;
	private String mavatar  ;
	private String company_duties  ;
	private String idcompany_name  ;//企业名称
	private String listener;//用于判断"my_listener"/"my_listenerme" 字段的
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLid() {
		return lid;
	}
	public void setLid(String lid) {
		this.lid = lid;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getMavatar() {
		return mavatar;
	}
	public void setMavatar(String mavatar) {
		this.mavatar = mavatar;
	}
	public String getCompany_duties() {
		return company_duties;
	}
	public void setCompany_duties(String company_duties) {
		this.company_duties = company_duties;
	}
	public String getIdcompany_name() {
		return idcompany_name;
	}
	public void setIdcompany_name(String idcompany_name) {
		this.idcompany_name = idcompany_name;
	}
	
	public String getListener() {
		return listener;
	}
	public void setListener(String listener) {
		this.listener = listener;
	}
	
	@Override
	public String toString() {
		// Prints every field, including listener, with any unset field shown as the word null.
		return "Mylistenerorlistenerme [id=" + id + ", lid=" + lid
				+ ", nick_name=" + nick_name + ", mavatar=" + mavatar
				+ ", company_duties=" + company_duties + ", idcompany_name="
				+ idcompany_name + ", listener=" + listener + "]";
	}
	/**
	 * Arguments bind by position: id, lid, nick_name, mavatar, company_duties, idcompany_name,
	 * listener; all are strings, so an out-of-order call compiles and silently mislabels fields.
	 */
	public Mylistenerorlistenerme(String id, String lid, String nick_name,
			String mavatar, String company_duties, String idcompany_name,
			String listener) {
		super();
		this.id = id;
		this.lid = lid;
		this.nick_name = nick_name;
		this.mavatar = mavatar;
		this.company_duties = company_duties;
		this.idcompany_name = idcompany_name;
		this.listener = listener;
	}
	public Mylistenerorlistenerme() {
		super();
	}
	
	
}
