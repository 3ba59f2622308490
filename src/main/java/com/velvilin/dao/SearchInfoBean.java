/*
 * Plain holder for one search result, with a getter and setter per field and no checks; each field
 * is null until set, and the imagUrl spelling carries into its accessor names.
 */
package com.velvilin.dao;

/**
 * One search result: a vendor's name, address, description and image URL.
 */
public class SearchInfoBean {
	private String name;
	private String address;
	private String description;
	private String imagUrl;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImagUrl() {
		return imagUrl;
	}
	public void setImagUrl(String imagUrl) {
		this.imagUrl = imagUrl;
	}
}
