package com.velvilin.dao;

import android.graphics.Bitmap;

/**
 * One coupon of the booklet: its name, image URL and, once loaded, the image.
 */
public class UspCouponBean {
	private String name;
	private String imageUrl;
	private Bitmap image;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
}
