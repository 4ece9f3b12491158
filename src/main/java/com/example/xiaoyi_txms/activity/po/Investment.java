/*
 * Holds six Strings for one listed person: id, user_id, nick_name, mavatar, intro and an
 * is_listener flag kept as a String. It is Serializable, so it can be passed as an Intent extra,
 * and it offers getters, setters, toString, and full and empty constructors.
 */
package com.example.xiaoyi_txms.activity.po;

import java.io.Serializable;

public class Investment implements Serializable{

	private String id;
	private String user_id;
	private String nick_name;
	private String mavatar;
	private String intro;
	private String is_listener;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getIs_listener() {
		return is_listener;
	}
	public void setIs_listener(String is_listener) {
		this.is_listener = is_listener;
	}
	@Override
	public String toString() {
		return "Investment [id=" + id + ", user_id=" + user_id + ", nick_name="
				+ nick_name + ", mavatar=" + mavatar + ", intro=" + intro
				+ ", is_listener=" + is_listener + "]";
	}
	/**
	 * Arguments follow field declaration order; since all are Strings, a swapped argument compiles
	 * unnoticed.
	 */
	public Investment(String id, String user_id, String nick_name,
			String mavatar, String intro, String is_listener) {
		super();
		this.id = id;
		this.user_id = user_id;
		this.nick_name = nick_name;
		this.mavatar = mavatar;
		this.intro = intro;
		this.is_listener = is_listener;
	}
	public Investment() {
		super();
	}
	

}
