/*
 * Holds one suggested contact as five mutable strings keyed by user_id rather than id, filled
 * through the constructor or setters and read through getters, with no validation.
 */
package com.example.xiaoyi_txms.activity.po;

/**
 * 	"我的-人脉-听众-常用联系人（即推荐联系人）"   “动态”聊天界面中的“推荐联系人”
 *
 */
public class RecommendContacts {
	private String user_id  ;
	private String nick_name  ;
	private String mavatar  ;
	private String company_name  ;
	private String company_duties  ;
	
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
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
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public String getCompany_duties() {
		return company_duties;
	}
	public void setCompany_duties(String company_duties) {
		this.company_duties = company_duties;
	}
	
	@Override
	public String toString() {
		// Prints all five fields; unset ones appear as null.
		return "RecommendContacts [user_id=" + user_id + ", nick_name="
				+ nick_name + ", mavatar=" + mavatar + ", company_name="
				+ company_name + ", company_duties=" + company_duties + "]";
	}
	/**
	 * Here company_name comes before company_duties, the reverse of the order in the friend and
	 * listener constructors, so copying a call between them swaps the two values.
	 */
	public RecommendContacts(String user_id, String nick_name, String mavatar,
			String company_name, String company_duties) {
		super();
		this.user_id = user_id;
		this.nick_name = nick_name;
		this.mavatar = mavatar;
		this.company_name = company_name;
		this.company_duties = company_duties;
	}
	public RecommendContacts() {
		super();
	}
	
}
