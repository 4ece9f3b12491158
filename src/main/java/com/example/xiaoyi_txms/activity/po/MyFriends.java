/*
 * Holds one contact entry as mutable strings, set through the seven-argument constructor or
 * through setters after the empty constructor. No field is checked or derived, and is_friend keeps
 * whatever string the caller stored.
 */
package com.example.xiaoyi_txms.activity.po;

/**
 * "我的-人脉-通讯录" "我的-朋友或好友"
 *
 */
public class MyFriends  {
	private String  id ;//用户的ID
	private String  fid ;
	private String  nick_name;	//昵称
	private String  mavatar  ;	//头像
	private String  company_duties  ; //职位
	private String company_name  ; //企业名称
	
	private String is_friend;//"my_friends"字段时解析的

	public String getIs_friend() {
		return is_friend;
	}
	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	

	/**
	 * Parameter order is id, fid, nick_name, mavatar, company_duties, company_name, is_friend,
	 * with company_duties before company_name; all are strings, so a misordered call still
	 * compiles.
	 */
	public MyFriends(String id,String fid, String nick_name, String mavatar,
			String company_duties, String company_name,String is_friend) {
		super();
		this.id = id;
		this.fid = fid;
		this.nick_name = nick_name;
		this.mavatar = mavatar;
		this.company_duties = company_duties;
		this.company_name = company_name;
		this.is_friend = is_friend;
	
	}
	@Override
	public String toString() {
		// The printed label is MyFriendsOrCollects rather than the class name, so logged output
		// should be searched for that text.
		return "MyFriendsOrCollects [id=" + id + ", fid=" + fid
				+ ", nick_name=" + nick_name + ", mavatar=" + mavatar
				+ ", company_duties=" + company_duties + ", company_name="
				+ company_name + ", is_friend=" + is_friend + "]";
	}
	public MyFriends() {
		super();
	}

	
}
