/*
 * Backs a horizontal list of trending items, where each row shows an item's HTML description and
 * loads its image by URL through the Universal Image Loader singleton that the constructor
 * configures. A tap on a row's image copies that item's fields into a new bean in
 * Commonforall.TrendingOffer and starts UspTrending, which builds its pager from that shared
 * field.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velvilin.dao.EventAndTrendingbean;
import com.velvilin.utils.Commonforall;

import java.util.ArrayList;

/**
 * Adapter for the horizontal trending list. Tapping a row's image copies that item into
 * Commonforall.TrendingOffer and opens UspTrending, which reads that field in onCreate.
 */
public class UspTrandingHorizontalAdater extends BaseAdapter
{
	private ImageLoader objImageLoader;
	private DisplayImageOptions options;
	int pos;
	Bitmap bm = null;
	ArrayList<EventAndTrendingbean> listData = new ArrayList<EventAndTrendingbean>();
	TextView tvOfferDescription ;
	Context context;
	Activity activity;
	/**
	 * The context must be a ContextWrapper for the builder cast below and an Activity for the cast
	 * in getView. The list reference is kept as passed, not copied.
	 */
	public UspTrandingHorizontalAdater(Context con, ArrayList<EventAndTrendingbean> newList,Activity act) 
	{
		activity = act;
		context = con;
		listData = newList;
		
		// Decoded images are capped at 240x320 in memory and on disk. Three loader threads run
		// just below normal priority, and the memory cache is limited to 2 * 1024 * 1024 =
		// 2,097,152 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(((ContextWrapper)context).getBaseContext())
		.memoryCacheExtraOptions(240, 320) 
		.diskCacheExtraOptions(240, 320, null) 
		.threadPoolSize(3) 
		.threadPriority(Thread.NORM_PRIORITY - 1) 
		.denyCacheImageMultipleSizesInMemory()
		.memoryCacheSize(2 * 1024 * 1024)
		.build(); 
		// ImageLoader is a process-wide singleton. UspTrendingAndEventPagerAdapter also calls init
		// on this same instance, with its own larger size limits.
		objImageLoader = ImageLoader.getInstance();
		objImageLoader.init(config);
		// Rows show the noimage drawable while loading and when the URL is empty. RGB_565 stores 2
		// bytes per pixel instead of the 4 that ARGB_8888 uses.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.noimage)
		.showImageForEmptyUri(R.drawable.noimage)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	@Override
	public int getCount() 
	{
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the slot in the list rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View customView = convertView;
		pos = position;
		// Recycled rows skip inflation, but every row is still rebound below, so text, image and
		// click listener are all replaced.
		if (customView == null) 
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			customView = inflater.inflate(R.layout.usp_tranding_horizontal_listview, parent,false);
		}
		
		final ImageView imgvOfferImage=(ImageView)customView.findViewById(R.id.imgvOfferImage);
		tvOfferDescription = (TextView)customView.findViewById(R.id.tvOfferDiscription);
		// The description is parsed as HTML, so markup renders as formatting instead of showing as
		// raw tags.
		tvOfferDescription.setText(Html.fromHtml(listData.get(position).getDescription()));
		// This local hides the pos field, so the Runnable and the click listener below capture
		// this row's own position rather than whatever getView last stored in the field.
		final int pos = position;
			
		((Activity) context).runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				// getView runs on the UI thread, so runOnUiThread executes this at once. The stub
				// image shows until the loader's threads deliver the bitmap, and the completion
				// callback keeps the latest bitmap in bm.
				objImageLoader.displayImage(listData.get(pos).getImageUrl(), imgvOfferImage, options, new SimpleImageLoadingListener() 
				{
					@Override
					public void onLoadingComplete(String imageUri,final View view, final Bitmap loadedImage) 
					{
						bm = loadedImage;
						super.onLoadingComplete(imageUri, view, loadedImage);
					}
				}); 
				
			}
		});
		
		
		imgvOfferImage.setOnClickListener(new View.OnClickListener() 
		{
		
			@Override
			public void onClick(View v) 
			{
				// A fresh bean is filled field by field, so Commonforall.TrendingOffer holds its
				// own object rather than the entry inside listData.
				EventAndTrendingbean eventbean = new EventAndTrendingbean();
				eventbean.setDate( listData.get(pos).getDate());
				eventbean.setDescription(listData.get(pos).getDescription());
				eventbean.setEventurl(listData.get(pos).getEventurl());
				eventbean.setImage(listData.get(pos).getImage());
				eventbean.setImageUrl(listData.get(pos).getImageUrl());
				eventbean.setName(listData.get(pos).getName());
				eventbean.setVenue(listData.get(pos).getVenue());
				// This must be set before startActivity because UspTrending reads it in onCreate.
				Commonforall.TrendingOffer = eventbean;
				Intent intent = new Intent(activity, 
						UspTrending.class);
				activity.startActivity(intent);
				//for View Particular Tranding...!!!
			}
		});
		return customView;
	}

}
