/*
 * Binds the shared Commonforall.searchInfo list to result rows. It reads that field on every call,
 * so the count and contents follow whichever list the field currently holds. The constructor sets
 * up the shared image loader and its display options. getView then fills a recycled or new row
 * with the name, the address and an image loaded in the background.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velvilin.utils.Commonforall;

public class UspSearchAdapter extends BaseAdapter {
	ImageLoader objImageLoader;
	private DisplayImageOptions options;
	Activity activity;
	public UspSearchAdapter(Activity act) {
		activity = act;
		// Images are decoded for the caches at no more than 240 by 320 pixels, and the memory
		// cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes.
		ImageLoaderConfiguration config = 
				new ImageLoaderConfiguration.Builder(activity.getBaseContext())
				.memoryCacheExtraOptions(240, 320)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.diskCacheExtraOptions(240, 320, null)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024)
				.build();
		objImageLoader = ImageLoader.getInstance();
		
		objImageLoader.init(config);
		
		// Rows show the noimage drawable while an image loads and whenever its URL is empty.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.noimage)
		.cacheInMemory(true)
		.showImageForEmptyUri(R.drawable.noimage)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.build();
}
	public int getCount() {
		return Commonforall.searchInfo.size();
	}

	public Object getItem(int position) {
		return Commonforall.searchInfo.get(position);
}
	public long getItemId(int position) {
		// Ids are plain positions, so they carry no identity from one result list to the next.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A row is inflated only when no recycled view is given. Reused rows have each field
		// overwritten below.
		if(view == null){
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.usp_particular_category_vendor_list_adapter, parent, false);
		}
		TextView vendorAddress = (TextView) view.findViewById(R.id.textAddress);
		TextView vendorName= (TextView) view.findViewById(R.id.vendorName);
		final ProgressBar bar=(ProgressBar)view.findViewById(R.id.progressBar2);
		// A blank or all-space address hides its line. Visibility is set in both branches because
		// a recycled row may arrive in the other state.
		if(Commonforall.searchInfo.get(position ).getAddress().trim().equals("")){
			vendorAddress.setVisibility(View.GONE);
		} else {
			vendorAddress.setVisibility(View.VISIBLE);
		}
		vendorAddress.setText(Html.fromHtml(Commonforall.searchInfo.get(position).getAddress()));
		
		vendorName.setVisibility(View.VISIBLE);
		vendorName.setText(Html.fromHtml(Commonforall.searchInfo.get(position).getName()));
		final int index=position;
		final ImageView vendorImage = (ImageView)view.findViewById(R.id.imageItem);
		// getView already runs on the UI thread, so this runnable executes immediately. The loader
		// then fetches the image off-thread and hides the row's progress bar once it has loaded.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				objImageLoader.displayImage(Commonforall.searchInfo.get(index).getImagUrl(), vendorImage, options, 
						new SimpleImageLoadingListener()
				{
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						bar.setVisibility(View.INVISIBLE);
				}
				});
			}
		});
			
			return view;
		}}
