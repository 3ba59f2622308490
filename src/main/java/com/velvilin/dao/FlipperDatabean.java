/*
 * Holds one featured offer in plain fields with a getter and setter each; nothing is checked or
 * converted. The image has two forms, imageData for bytes and image for a Bitmap, and no setter
 * keeps the two in step, so the caller decides which to fill. GetFlipper on the home screen fills
 * key, the five client text fields, type and image from the downloaded JSON.
 */
package com.velvilin.dao;

import android.graphics.Bitmap;

/**
 * One featured offer of the flipper, as stored in the viewFlipper table: the image is kept both
 * as stored bytes and as the decoded picture.
 */
public class FlipperDatabean {
	/**
	 * Filled from the integer "key" field of the downloaded offer.
	 */
	private int key;
	private String client_name;
	private String client_description;
	private byte[] imageData;
	private Bitmap image;
	private String client_contact;
	private String valid_upto;
	private String client_address;
	private String type;

	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public String getClient_name() {
		return client_name;
	}
	public void setClient_name(String client_name) {
		this.client_name = client_name;
	}
	public String getClient_description() {
		return client_description;
	}
	public void setClient_description(String client_description) {
		this.client_description = client_description;
	}
	public byte[] getImageData() {
		return imageData;
	}
	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	public String getClient_contact() {
		return client_contact;
	}
	public void setClient_contact(String client_contact) {
		this.client_contact = client_contact;
	}
	public String getValid_upto() {
		return valid_upto;
	}
	public void setValid_upto(String valid_upto) {
		this.valid_upto = valid_upto;
	}
	public String getClient_address() {
		return client_address;
	}
	public void setClient_address(String client_address) {
		this.client_address = client_address;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
