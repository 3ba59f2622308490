/*
 * Plain holder for one vendor: six stored values plus an optional decoded Bitmap, each with a
 * getter and setter and no checks. imageurl keeps where the picture comes from, while image stays
 * null until something loads and sets it. key is an int and the rest are strings.
 */
package com.velvilin.dao;

import android.graphics.Bitmap;

/**
 * One vendor of a category, as stored in the VendorType table, with its decoded image once loaded.
 */
public class VendorTypeDataBean {
	private int key;
	private String name;
	private String address;
	private String category_name;
	private String description;
	private String imageurl;
	private Bitmap image;

	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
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
	public String getCategory_name() {
		return category_name;
	}
	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
}
