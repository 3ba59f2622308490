/*
 * Carries the vendor registration fields as seven strings, each with a getter and setter and no
 * checks or defaults. Unlike UspCardBean, an unset field reads as null rather than as an empty
 * string. The field names run words together in lower case, and the accessors follow them, as in
 * getBrandname and getBusinesstype.
 */
package com.velvilin.dao;

/**
 * The fields of the vendor registration form, as posted.
 */
public class VendorFormBean {
	private String name;
	private String contactnumber;
	private String email;
	private String brandname;
	private String businesstype;
	private String address;
	private String website;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContactnumber() {
		return contactnumber;
	}
	public void setContactnumber(String contactnumber) {
		this.contactnumber = contactnumber;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getBrandname() {
		return brandname;
	}
	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}
	public String getBusinesstype() {
		return businesstype;
	}
	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
}
