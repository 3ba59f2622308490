package com.velvilin.dao;

/**
 * An exclusive offer: the same bean as EventAndTrendingbean, with the category read and written
 * as getCategoryName and setCategoryName.
 */
public class ExclusiveOfferBean extends EventAndTrendingbean {
	public String getCategoryName() {
		return getcategoryName();
	}
	public void setCategoryName(String categoryName) {
		setcategoryName(categoryName);
	}
}
