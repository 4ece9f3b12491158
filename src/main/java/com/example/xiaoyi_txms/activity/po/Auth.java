/*
 * Holds eleven String fields for one record: ids for the record, the user, the industry type and
 * the area, the industry and area names, an image path, company name and duties, and two time
 * strings. Each field has a plain getter and setter pair, and toString prints them all for
 * logging. An object can be built empty and filled by setters, or filled at once through the
 * eleven-argument constructor. The class is not Serializable, so unlike Dynamic it cannot travel
 * in a Bundle as a Serializable extra.
 */
package com.example.xiaoyi_txms.activity.po;

public class Auth {

	private String id;
	private String user_id;
	private String imagepath;
	private String company_name;
	private String industrytype_id;
	private String industrytype_name;
	private String company_duties;
	private String area_id;
	private String area_name;
	private String create_time;
	private String transit_time;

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

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getIndustrytype_id() {
		return industrytype_id;
	}

	public void setIndustrytype_id(String industrytype_id) {
		this.industrytype_id = industrytype_id;
	}

	public String getCompany_duties() {
		return company_duties;
	}

	public void setCompany_duties(String company_duties) {
		this.company_duties = company_duties;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getTransit_time() {
		return transit_time;
	}

	public void setTransit_time(String transit_time) {
		this.transit_time = transit_time;
	}

	public String getIndustrytype_name() {
		return industrytype_name;
	}

	public void setIndustrytype_name(String industrytype_name) {
		this.industrytype_name = industrytype_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	@Override
	public String toString() {
		// Prints the fields in declaration order, with unset ones shown as null.
		return "Auth [id=" + id + ", user_id=" + user_id + ", imagepath="
				+ imagepath + ", company_name=" + company_name
				+ ", industrytype_id=" + industrytype_id
				+ ", industrytype_name=" + industrytype_name
				+ ", company_duties=" + company_duties + ", area_id=" + area_id
				+ ", area_name=" + area_name + ", create_time=" + create_time
				+ ", transit_time=" + transit_time + "]";
	}

	/**
	 * Arguments are stored in declaration order, so industrytype_name comes before company_duties
	 * and area_name after area_id; because every parameter is a String, a swapped argument still
	 * compiles.
	 */
	public Auth(String id, String user_id, String imagepath,
			String company_name, String industrytype_id,
			String industrytype_name, String company_duties, String area_id,
			String area_name, String create_time, String transit_time) {
		super();
		this.id = id;
		this.user_id = user_id;
		this.imagepath = imagepath;
		this.company_name = company_name;
		this.industrytype_id = industrytype_id;
		this.industrytype_name = industrytype_name;
		this.company_duties = company_duties;
		this.area_id = area_id;
		this.area_name = area_name;
		this.create_time = create_time;
		this.transit_time = transit_time;
	}

	/**
	 * Leaves every field null until its setter is called.
	 */
	public Auth() {
		super();
	}

}
