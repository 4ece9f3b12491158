/*
 * Holds one posted item: its author's user_id, mavatar, nickname and company fields, its content,
 * a thumb-up count and flags, a creation time, an image path and the messages under it. It
 * implements Serializable so an instance can travel as an Intent extra. TXQPersionInfoActivity
 * reads it back under "info" and uses only getUser_id to build its request. Every field has a
 * getter and a setter, and the nested DynamicMsgInfo type holds the individual message entries.
 */
package com.example.xiaoyi_txms.activity.po;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization writes every field, so the concrete List held in message must itself be
 * serializable, along with its DynamicMsgInfo elements, or writing the object into a Bundle fails.
 */
public class Dynamic  implements Serializable{

	private String id;
	private String user_id;
	private String mavatar;
	private String nickname;
	private String company_name;
	private String company_duties;
	private String content;
	/**
	 * The count and both flags are Strings, so comparisons and arithmetic on them are left to the
	 * code that reads them.
	 */
	private String thumbup_number;
	private String is_thumbup;
	private String is_collect;
	private String create_time;
	/**
	 * Starts as an empty string rather than null after the no-argument constructor, while the full
	 * constructor overwrites it with whatever is passed, null included.
	 */
	private String imagepath="";
	private List<DynamicMsgInfo> message;

	public Dynamic() {
		super();
	}

	/**
	 * Arguments match field declaration order, with imagepath and then message last.
	 */
	public Dynamic(String id, String user_id, String mavatar,
			String nickname, String company_name, String company_duties,
			String content, String thumbup_number, String is_thumbup,
			String is_collect, String create_time, String imagepath,
			List<DynamicMsgInfo> message) {
		super();
		this.id = id;
		this.user_id = user_id;
		this.mavatar = mavatar;
		this.nickname = nickname;
		this.company_name = company_name;
		this.company_duties = company_duties;
		this.content = content;
		this.thumbup_number = thumbup_number;
		this.is_thumbup = is_thumbup;
		this.is_collect = is_collect;
		this.create_time = create_time;
		this.imagepath = imagepath;
		this.message = message;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getThumbup_number() {
		return thumbup_number;
	}

	public void setThumbup_number(String thumbup_number) {
		this.thumbup_number = thumbup_number;
	}

	public String getIs_thumbup() {
		return is_thumbup;
	}

	public void setIs_thumbup(String is_thumbup) {
		this.is_thumbup = is_thumbup;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	@Override
	public String toString() {
		// Prints every field; message appears through the List's toString, which calls
		// DynamicMsgInfo.toString on each entry.
		return "Dynamic [id=" + id + ", user_id=" + user_id + ", mavatar="
				+ mavatar + ", nickname=" + nickname + ", company_name="
				+ company_name + ", company_duties=" + company_duties
				+ ", content=" + content + ", thumbup_number=" + thumbup_number
				+ ", is_thumbup=" + is_thumbup + ", is_collect=" + is_collect
				+ ", create_time=" + create_time + ", imagepath=" + imagepath
				+ ", message=" + message + "]";
	}

	public List<DynamicMsgInfo> getMessage() {
		return message;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show up here.
	 */
	public void setMessage(List<DynamicMsgInfo> message) {
		this.message = message;
	}

	/**
	 * DynamicMsgInfo is one leave message under a dynamic, linked back through dynamic_id. It is
	 * Serializable too, so a Dynamic that has messages can be passed in an Intent.
	 */
	public static class DynamicMsgInfo implements Serializable {// 留言

		private String id;
		private String nick_name;
		private String returned_person;
		private String dynamic_id;
		private String message_content;
		private String message_time;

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

		public String getReturned_person() {
			return returned_person;
		}

		public void setReturned_person(String returned_person) {
			this.returned_person = returned_person;
		}

		public String getDynamic_id() {
			return dynamic_id;
		}

		public void setDynamic_id(String dynamic_id) {
			this.dynamic_id = dynamic_id;
		}

		public String getMessage_content() {
			return message_content;
		}

		public void setMessage_content(String message_content) {
			this.message_content = message_content;
		}

		public String getMessage_time() {
			return message_time;
		}

		public void setMessage_time(String message_time) {
			this.message_time = message_time;
		}

		@Override
		public String toString() {
			// Labels its output "messageInfo" rather than the class name, which is the text to
			// search for in logs.
			return "messageInfo [id=" + id + ", nick_name=" + nick_name
					+ ", returned_person=" + returned_person + ", dynamic_id="
					+ dynamic_id + ", message_content=" + message_content
					+ ", message_time=" + message_time + "]";
		}

		/**
		 * Parameters follow field declaration order, from id through message_time.
		 */
		public DynamicMsgInfo(String id, String nick_name,
				String returned_person, String dynamic_id,
				String message_content, String message_time) {
			super();
			this.id = id;
			this.nick_name = nick_name;
			this.returned_person = returned_person;
			this.dynamic_id = dynamic_id;
			this.message_content = message_content;
			this.message_time = message_time;
		}

		/**
		 * Leaves all six fields null until their setters run.
		 */
		public DynamicMsgInfo() {
			super();
		}
	}

}
