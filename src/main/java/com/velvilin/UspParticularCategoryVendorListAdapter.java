/*
 * Binds a list of vendor records to list rows that show name, key, description, address and
 * picture. getView fills each row from the vendor at its position, then copies bitmaps from the
 * shared Commonforall.getbackImage list into every vendor bean whose key matches, so later rows
 * can show them. A row shows the vendor's bitmap when one is set and the placeholder drawable
 * otherwise.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvilin.dao.VendorImageBean;
import com.velvilin.dao.VendorTypeDataBean;
import com.velvilin.utils.Commonforall;

import java.util.ArrayList;

public class UspParticularCategoryVendorListAdapter extends BaseAdapter {
	
	Activity activity;
	/**
	 * Reassigned from Commonforall.getbackImage on every getView call rather than in the
	 * constructor.
	 */
	ArrayList<VendorImageBean> vendorImageBean;
	/**
	 * Held by reference, not copied, so the image writes in getView change the caller's beans.
	 */
	ArrayList<VendorTypeDataBean>vendor;
	
	public UspParticularCategoryVendorListAdapter(ArrayList<VendorTypeDataBean>vendors,Activity act) {
		
		this.vendor =vendors;
		this.activity=act;
	}

	@Override
	public int getCount() {
		return vendor.size();
	}

	@Override
	public Object getItem(int position) {
		return vendor.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused as it is; a new one is inflated with attachToRoot false because
		// the ListView adds the row itself.
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.usp_particular_category_vendor_list_adapter,
					parent, false);
		}
		
		TextView vendorAddress = (TextView)view.findViewById(R.id.textAddress);
		TextView description = (TextView)view.findViewById(R.id.textDescreption);
		TextView vendorName = (TextView)view.findViewById(R.id.vendorName);
		final TextView vendorKey = (TextView)view.findViewById(R.id.textKey);
		
		
		vendorName.setText(Html.fromHtml(vendor.get(position).getName()));
		String keyText=String.valueOf(vendor.get(position).getKey());
		vendorKey.setText(keyText);
		vendorImageBean = Commonforall.getbackImage;
		
		description.setText(Html.fromHtml(vendor.get(position).getDescription()));
		vendorAddress.setText(Html.fromHtml(vendor.get(position).getAddress()));
		
		// Attach the downloaded images to the vendors with matching keys
		for(VendorImageBean vendorinfo:vendorImageBean){
				// Example: image keys 3 and 5 against vendor keys 5 and 7 give vendor 5 the bitmap
				// of image 5, while vendor 7 keeps whatever image it had. The scan covers the
				// whole vendor list on every call, not just this row.
				for(VendorTypeDataBean vendortype:vendor){
					if(vendorinfo.getKey()== vendortype.getKey()){
						vendortype.setImage(vendorinfo.getImage2());
					}
					
				}
			}
		
		ProgressBar bar = (ProgressBar) view
				.findViewById(R.id.progressBar2);
		
		ImageView vendorImage =(ImageView) view
				.findViewById(R.id.imageItem);
		// The key is read back from the text that was just written from this same vendor, so the
		// check below compares the vendor's key with its own printed form.
		int key=Integer.parseInt(vendorKey.getText().toString());
		if(vendor.get(position).getImage()!=null){
				if(vendor.get(position).getKey()==key){
						
						Bitmap bmp=vendor.get(position).getImage();
						bar.setVisibility(View.INVISIBLE);
						DisplayMetrics dm = new DisplayMetrics();
						activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
						// The minimum size is the full display in pixels, so on a 1080 by 1920
						// screen the image view is at least that big.
						vendorImage.setMinimumHeight(dm.heightPixels);
						vendorImage.setMinimumWidth(dm.widthPixels);
						vendorImage.setImageBitmap(bmp);
				}
		}else{
			vendorImage.setImageResource(R.drawable.noimage);
		}
		
		return view;
	}
	
}
