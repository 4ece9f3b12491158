package com.example.xiaoyi_txms.activity.po;

import java.util.List;

/**
 * One business type with its attributes (定制). The attributes come under the JSON key
 * "attr" and are parsed by the caller, then set through setAttrs.
 */
public class AttrsInfo {

	private String type_name;
	/**
	 * This stays null until setAttrs is called.
	 */
	private List<Attr> attrs;

	public String getType_name() {
		return type_name;
	}
	public List<Attr> getAttrs() {
		return attrs;
	}
	public void setAttrs(List<Attr> attrs) {
		this.attrs = attrs;
	}

}
