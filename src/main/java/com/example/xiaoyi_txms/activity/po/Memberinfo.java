/*
 * Holds the profile that TXQPersionInfoActivity shows. Gson fills it from the "result" value of
 * the member-info reply by matching JSON keys to these field names, so renaming a field stops that
 * key from being read and leaves the field null. The activity reads sex, mavatar and seven text
 * fields through getters; user_id is carried but not displayed there. Unlike Dynamic, the class is
 * not Serializable.
 */
package com.example.xiaoyi_txms.activity.po;

public class Memberinfo{

	private String user_id;
	private String mavatar;
	private String nickname;
	/**
	 * Kept as a String; the activity compares it with "0" and "1" and hides the icon for any other
	 * value.
	 */
	private String sex;
	private String company_name;
	private String company_duties;
	private String industrytype_name;
	private String city;
	private String mobile;
	/**
	 * Gson reads this from the wechat key, and the activity shows it in the view named weixin.
	 */
	private String wechat;

	
	
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMavatar() {
		return mavatar;
	}

	public void setMavatar(String mavatar) {
		this.mavatar = mavatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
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

	public String getIndustrytype_name() {
		return industrytype_name;
	}

	public void setIndustrytype_name(String industrytype_name) {
		this.industrytype_name = industrytype_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	@Override
	public String toString() {
		return "Memberinfo [user_id=" + user_id + ", mavatar=" + mavatar
				+ ", nickname=" + nickname + ", sex=" + sex + ", company_name="
				+ company_name + ", company_duties=" + company_duties
				+ ", industrytype_name=" + industrytype_name + ", city=" + city
				+ ", mobile=" + mobile + ", wechat=" + wechat + "]";
	}

	/**
	 * Parameters follow field declaration order, with sex fourth after nickname.
	 */
	public Memberinfo(String user_id, String mavatar, String nickname,
			String sex, String company_name, String company_duties,
			String industrytype_name, String city, String mobile, String wechat) {
		super();
		this.user_id = user_id;
		this.mavatar = mavatar;
		this.nickname = nickname;
		this.sex = sex;
		this.company_name = company_name;
		this.company_duties = company_duties;
		this.industrytype_name = industrytype_name;
		this.city = city;
		this.mobile = mobile;
		this.wechat = wechat;
	}

	/**
	 * Leaves every field null until Gson or a setter fills it.
	 */
	public Memberinfo() {
		super();
	}

}
