/*
 * Adapts a list of category name strings to list rows, one text row per name. The constructor
 * sorts the given list itself rather than a copy, so the caller's list takes the row order and a
 * row position indexes it directly. Null data leaves an empty list.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class UspVendorCategoryAdapter extends BaseAdapter {

	Activity activity;
	ArrayList<String> categoryName = new ArrayList<String>();

	public UspVendorCategoryAdapter(ArrayList<String> data, Activity act) {
		activity = act;
		if (data != null) {
			this.categoryName = data;
			// Natural String order, so ["TOYS","BOOKS"] becomes ["BOOKS","TOYS"] in the caller's
			// list too.
			Collections.sort(this.categoryName);
		}
	}

	@Override
	public int getCount() {
		return categoryName.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			view = inflater.inflate(R.layout.usp_vendor_category_adapter, parent, false);
		}
		TextView category_name = (TextView) view.findViewById(R.id.itemText);
		category_name.setText(Html.fromHtml(categoryName.get(position)));
		return view;
	}

}
