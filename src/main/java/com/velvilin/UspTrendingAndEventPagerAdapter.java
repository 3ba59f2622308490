/*
 * Builds one pager page per trending item, showing its HTML name and description and loading its
 * image by URL while a progress bar shows. When an item has an event URL, both the click-here text
 * and the image open it with an ACTION_VIEW intent, and a toast appears if that fails. Each page
 * object is the View itself, so isViewFromObject is an identity check and destroyItem removes that
 * same view.
 */
package com.velvilin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velvilin.dao.EventAndTrendingbean;

import java.util.ArrayList;

public class UspTrendingAndEventPagerAdapter extends PagerAdapter
{
	
	ArrayList<EventAndTrendingbean> eventAndTrendingBean ;
	Activity activity;
	int position;
	ImageLoader objImageLoader;
	private DisplayImageOptions options;

	/**
	 * The caller's list is kept by reference. UspTrending builds a new adapter whenever it
	 * replaces the list.
	 */
	UspTrendingAndEventPagerAdapter(Activity act, ArrayList<EventAndTrendingbean> data)
	{
		eventAndTrendingBean= data;
		activity=act;
		
		// Images here are capped at 480x800, larger than the 240x320 used by the horizontal list
		// adapter on the same ImageLoader singleton.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity.getBaseContext())
		.memoryCacheExtraOptions(480, 800) 
		.diskCacheExtraOptions(480, 800, null) 
		.threadPoolSize(3) 
		.threadPriority(Thread.NORM_PRIORITY - 1) 
		.denyCacheImageMultipleSizesInMemory()
		.memoryCacheSize(2 * 1024 * 1024)
		.build(); 
		objImageLoader = ImageLoader.getInstance();
		objImageLoader.init(config);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.noimage)
		.showImageForEmptyUri(R.drawable.noimage)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		
		
	}

	
	@Override
	public int getCount() {
		return eventAndTrendingBean.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(View collection, final int position) 
	{
		this.position=position;
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with no parent, so its root layout params are not resolved against
		// a container. It is added to the pager further down.
		final View itemView = inflater.inflate(R.layout.usp_trending_pager_view, null);
		final TextView vendorInfoName = (TextView)itemView.findViewById(R.id.vendorInfoName);
		final TextView eventurl = (TextView)itemView.findViewById(R.id.urltext);
		TextView tvClickHere = (TextView)itemView.findViewById(R.id.tvClickHere);
		final TextView vendorDescription = (TextView)itemView.findViewById(R.id.vendorDescription);
		vendorDescription.setText(Html.fromHtml(eventAndTrendingBean.get(position).getDescription()));
		final ImageView vendorImage = (ImageView)itemView.findViewById(R.id.vendorImageView1);
		final ProgressBar bar = (ProgressBar)itemView.findViewById(R.id.progressBarEvent);
	
		vendorInfoName.setText(Html.fromHtml(eventAndTrendingBean.get(position).getName()));
		
		final int index = position;
		// ViewPager calls instantiateItem on the UI thread, so this Runnable runs immediately.
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				objImageLoader.displayImage(eventAndTrendingBean.get(index).getImageUrl(), vendorImage, options,new SimpleImageLoadingListener() 
				{
					@Override
					public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) 
					{
						super.onLoadingComplete(imageUri, view,loadedImage);
						// The bar is hidden only when a load completes; a failed or cancelled load
						// leaves it visible.
						bar.setVisibility(View.INVISIBLE);
					}
				});
			}
		});

		
		// Only items with a non-empty event URL get the click-here text and a tappable image. For
		// other items, tvClickHere keeps its layout visibility and the image gets no listener.
		if (!eventAndTrendingBean.get(index).getEventurl().equalsIgnoreCase(""))
		{
			eventurl.setText(eventAndTrendingBean.get(index).getEventurl());
			tvClickHere.setVisibility(View.VISIBLE);
			tvClickHere.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The URL is read back from the TextView at click time, so it is exactly what
					// the page displays.
					String url = eventurl.getText().toString();
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						activity.startActivity(intent);
					}
					catch (Exception e) 
					{
						// Any exception from parsing the URL or starting the intent, such as no
						// app able to handle it, shows the No_application message instead.
						Toast.makeText(activity, activity.getResources().getString(R.string.No_application), Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			vendorImage.setOnClickListener(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View v) 
				{
					
					String url = eventurl.getText().toString();
					
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						activity.startActivity(intent);
					}
					catch (Exception e)
					{
						Toast.makeText(activity, activity.getResources().getString(R.string.No_application), Toast.LENGTH_SHORT).show();
					}
					
				}
			});
			
		}
		
		((ViewPager) collection).addView(itemView, 0);
		
		// The view has just been added at index 0, and returning that same view lets
		// isViewFromObject match it by identity.
		return itemView;
	}
	/**
	 * Removes exactly the view returned by instantiateItem, which is the object ViewPager passes
	 * back here.
	 */
	@Override
	public void destroyItem(View collection, int position, Object object) 
	{
		((ViewPager) collection).removeView((View) object);
	}
}
