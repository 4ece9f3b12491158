/*
 * Holds one business listing in twenty-one fields: the listing's company name, summary, type and
 * area names, an attribute array, money, interest_rate and deadline, its details, the publisher's
 * id, nickname, sex, mobile, tel and user_company_name, the friend, listen and collect status
 * strings, its leave messages and a creation time. Apart from the array and the list, every value
 * is a String, including money, interest_rate and the status flags. Any numeric or flag meaning is
 * therefore applied by the code that reads them. Access is through getter and setter pairs, a full
 * constructor and an empty one. toString renders the whole object, including the array and list
 * contents.
 */
package com.example.xiaoyi_txms.activity.po;

import java.util.Arrays;
import java.util.List;

public class Businessinfo {

	private String id;
	private String company_name;
	private String business_summary;
	private String type_name;
	private String area_name;
	/**
	 * The getter and setter pass the same array reference through, so a caller that changes an
	 * element also changes this object's attributes.
	 */
	private String[] businessattribute;
	private String money;
	private String interest_rate;
	private String deadline;
	private String business_details;
	private String publisher_id;
	private String nickname;
	private String sex;
	private String mobile;
	private String tel;
	/**
	 * user_company_name is a separate field from company_name, so the two are read and set
	 * independently.
	 */
	private String user_company_name;
	private String friend_status;
	private String listen_status;
	private String collect_status;
	/**
	 * Each element's printed form in toString comes from LeaveMessage's own toString.
	 */
	private List<LeaveMessage> leave_message;
	private String create_time;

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

	public String getBusiness_summary() {
		return business_summary;
	}

	public void setBusiness_summary(String business_summary) {
		this.business_summary = business_summary;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String[] getBusinessattribute() {
		return businessattribute;
	}

	public void setBusinessattribute(String[] businessattribute) {
		this.businessattribute = businessattribute;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getInterest_rate() {
		return interest_rate;
	}

	public void setInterest_rate(String interest_rate) {
		this.interest_rate = interest_rate;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getBusiness_details() {
		return business_details;
	}

	public void setBusiness_details(String business_details) {
		this.business_details = business_details;
	}

	public String getPublisher_id() {
		return publisher_id;
	}

	public void setPublisher_id(String publisher_id) {
		this.publisher_id = publisher_id;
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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUser_company_name() {
		return user_company_name;
	}

	public void setUser_company_name(String user_company_name) {
		this.user_company_name = user_company_name;
	}

	public String getFriend_status() {
		return friend_status;
	}

	public void setFriend_status(String friend_status) {
		this.friend_status = friend_status;
	}

	public String getListen_status() {
		return listen_status;
	}

	public void setListen_status(String listen_status) {
		this.listen_status = listen_status;
	}

	public String getCollect_status() {
		return collect_status;
	}

	public void setCollect_status(String collect_status) {
		this.collect_status = collect_status;
	}

	public List<LeaveMessage> getLeave_message() {
		return leave_message;
	}

	public void setLeave_message(List<LeaveMessage> leave_message) {
		this.leave_message = leave_message;
	}

	/**
	 * Parameters follow field declaration order, ending with leave_message and then create_time;
	 * with nineteen String parameters, a misplaced argument still compiles, so callers must keep
	 * this order.
	 */
	public Businessinfo(String id, String company_name,
			String business_summary, String type_name, String area_name,
			String[] businessattribute, String money, String interest_rate,
			String deadline, String business_details, String publisher_id,
			String nickname, String sex, String mobile, String tel,
			String user_company_name, String friend_status,
			String listen_status, String collect_status,
			List<LeaveMessage> leave_message, String create_time) {
		super();
		this.id = id;
		this.company_name = company_name;
		this.business_summary = business_summary;
		this.type_name = type_name;
		this.area_name = area_name;
		this.businessattribute = businessattribute;
		this.money = money;
		this.interest_rate = interest_rate;
		this.deadline = deadline;
		this.business_details = business_details;
		this.publisher_id = publisher_id;
		this.nickname = nickname;
		this.sex = sex;
		this.mobile = mobile;
		this.tel = tel;
		this.user_company_name = user_company_name;
		this.friend_status = friend_status;
		this.listen_status = listen_status;
		this.collect_status = collect_status;
		this.leave_message = leave_message;
		this.create_time = create_time;
	}

	@Override
	public String toString() {
		return "Businessinfo [id=" + id + ", company_name=" + company_name
				+ ", business_summary=" + business_summary + ", type_name="
				+ type_name + ", area_name=" + area_name
				+ ", businessattribute=" + Arrays.toString(businessattribute)
				+ ", money=" + money + ", interest_rate=" + interest_rate
				+ ", deadline=" + deadline + ", business_details="
				+ business_details + ", publisher_id=" + publisher_id
				+ ", nickname=" + nickname + ", sex=" + sex + ", mobile="
				+ mobile + ", tel=" + tel + ", user_company_name="
				+ user_company_name + ", friend_status=" + friend_status
				+ ", listen_status=" + listen_status + ", collect_status="
				+ collect_status + ", leave_message=" + leave_message
				+ ", create_time=" + create_time + "]";
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * Leaves every field null, the array and the list included, so code that iterates them must
	 * check first.
	 */
	public Businessinfo() {
		super();
	}

}
