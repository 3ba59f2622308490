/*
 * Holds one event or trending item in mutable fields that are set and read back with no checks or
 * conversion. Most text fields start as empty strings, so they can be read before any setter runs,
 * and the bitmap is stored as given, separate from imageUrl.
 */
package com.velvilin.dao;

import android.graphics.Bitmap;

public class EventAndTrendingbean {
	private String imageUrl="";
	private String venue="";
	private String date="";
	private String description="";
	/**
	 * Unlike the other text fields, name has no default, so getName returns null until setName is
	 * called.
	 */
	private String name;
	private String eventurl="";
	private String categoryName="";
	private Bitmap image;
	public String getCategoryName() 
	{
		return categoryName;
	}
	public void setCategoryName(String categoryName) 
	{
		this.categoryName = categoryName;
	}
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	public String getEventurl() {
		return eventurl;
	}
	public void setEventurl(String eventurl) {
		this.eventurl = eventurl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getVenue() {
		return venue;
	}
	public void setVenue(String venue) {
		this.venue = venue;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setName(String name) {
		this.name = name;

	}

	public String getName() {
		return name;
	}
	

}
