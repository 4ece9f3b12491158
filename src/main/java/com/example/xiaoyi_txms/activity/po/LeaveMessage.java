/*
 * Wraps a single message text; toString shows it in brackets after the class name.
 */
package com.example.xiaoyi_txms.activity.po;

/**
 * 一条业务留言, an element of Businessinfo.leave_message.
 */
public class LeaveMessage {

	private String content;

	public String getContent() {
		return content;
	}
	@Override
	public String toString() {
		return "LeaveMessage [content=" + content + "]";
	}

}
