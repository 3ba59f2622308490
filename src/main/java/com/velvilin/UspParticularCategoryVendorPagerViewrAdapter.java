/*
 * Supplies ViewPager pages for a vendor list, each page inflated fresh with the vendor's name and
 * description rendered from HTML and its bitmap or a placeholder. The constructor sets up the
 * shared ImageLoader singleton with bounded caches and a small thread pool. Pages are keyed by
 * their own views, added at index 0 of the pager and removed on destroy, and getItemPosition makes
 * a data change rebuild every page.
 */
package com.velvilin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvilin.dao.VendorTypeDataBean;

import java.util.ArrayList;

public class UspParticularCategoryVendorPagerViewrAdapter extends PagerAdapter {

	Activity activity;
	ArrayList<VendorTypeDataBean> vendorTypeBean;
	private ImageLoader objImageLoader;
	/**
	 * Start index from the constructor; instantiateItem's parameter of the same name shadows it.
	 */
	int position;

	public UspParticularCategoryVendorPagerViewrAdapter(Activity act,
			ArrayList<VendorTypeDataBean> data, int position) {

		this.activity = act;
		this.vendorTypeBean = data;
		this.position=position;
		
		// Memory entries are decoded to at most 480 by 800 with one cached size per image, the
		// memory cache is 2 * 1024 * 1024 = 2,097,152 bytes, and three loader threads run one step
		// below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				activity.getBaseContext())
				.memoryCacheExtraOptions(480, 800)
				.diskCacheExtraOptions(480, 800, null).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory().memoryCacheSize(
						2 * 1024 * 1024)
				.build();
		objImageLoader = ImageLoader.getInstance();
		// Initialize ImageLoader with configuration.
		objImageLoader.init(config);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.noimage)
				.showImageForEmptyUri(R.drawable.noimage).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public int getCount() {
		return vendorTypeBean.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The view returned by instantiateItem is its own key, so a page matches only its own
		// view.
		return view == object;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		((ViewPager) container).removeView(view);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that no page keeps its slot, so notifyDataSetChanged
		// destroys and re-creates all of them.
		return POSITION_NONE;
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(View container, int position) {
		
		StringBuffer sb = new StringBuffer();

		
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.usp_trending_pager_view, null);
		
		TextView vendorInfoName = (TextView) view.findViewById(R.id.vendorInfoName);
			   
		final TextView vendorDescription = (TextView) view.findViewById(R.id.vendorDescription);
		sb.append(vendorTypeBean.get(position).getDescription());
		sb.append("\n");
		sb.append("\n");
		
		String description= sb.toString();
		vendorDescription.setText(Html.fromHtml(description));
		
		
		
		ImageView vendorImage = (ImageView) view.findViewById(R.id.vendorImageView1);
		vendorInfoName.setText(Html.fromHtml(vendorTypeBean.get(position).getName()));
	
		ProgressBar bar = (ProgressBar) view
				.findViewById(R.id.progressBarEvent);
		
		Bitmap bmp=vendorTypeBean.get(position).getImage();
		
		// With a bitmap, the progress bar hides and the image gets a full-display minimum size;
		// without one, the placeholder shows and the bar stays as inflated.
		if(bmp!=null){
				bar.setVisibility(View.INVISIBLE);
				DisplayMetrics dm = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				vendorImage.setMinimumHeight(dm.heightPixels);
				vendorImage.setMinimumWidth(dm.widthPixels);
				vendorImage.setImageBitmap(bmp);
		}else{
			vendorImage.setImageResource(R.drawable.noimage);
		}
		
		((ViewPager) container).addView(view, 0);
		
		return view;
	}
}
