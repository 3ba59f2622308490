/*
 * Holds one vendor image as a URL, raw bytes, an integer key, a category name and an in-memory
 * bitmap, and the object can be serialized.
 */
package com.velvilin.dao;

import android.graphics.Bitmap;

import java.io.Serializable;

public class VendorImageBean implements Serializable 
{
	private static final long serialVersionUID = 1L;

	public String getCategory_name() {
		return Category_name;
	}
	public void setCategory_name(String category_name) {
		Category_name = category_name;
	}
	private String imageUrl = null;
	private byte[] imageData = null;
	private int key;
	/**
	 * Marked transient, so serialization skips it and a deserialized copy holds null here, while
	 * imageData, imageUrl, key and the category name are kept.
	 */
	private transient Bitmap image2=null;
	private String Category_name;
	public byte[] getImageData() {
		return imageData;
	}
	public int getKey() 
	{
		return key;
	}
	public void setKey(int key) 
	{
		this.key = key;
	}
	public Bitmap getImage2() 
	{
		return image2;
	}
	public void setImage2(Bitmap image2) 
	{
		this.image2 = image2;
	}
	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
