/*
 * Shows the details of the search hit that UspSearchActivity stores in
 * Commonforall.searchItemclick before opening this screen. The image goes through the shared image
 * loader, and the name and description are rendered from HTML. Back simply finishes, returning to
 * the search list with its rows still in place.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velvilin.dao.SearchInfoBean;
import com.velvilin.utils.Commonforall;

public class UspSearchItemShow extends Activity {
	    private TextView tvVendorInfoName;
		private TextView vendorDescription;
		private ImageView imvVendor;
		private DisplayImageOptions options;
		private ImageLoader objImageLoader;
		Context context=this;
		SearchInfoBean sInfoBean;

	    SearchInfoBean particularVendorData;
	    @Override
		protected void onStop() {
		// As on the search screen, a true result from Commonforall.getNotification finishes this
		// screen when it stops.
		if(Commonforall.getNotification(context))
			{
					finish();
	
			}

			super.onStop();

			
		
		}
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	// The loader configuration and options match UspSearchAdapter: images decoded at up to
	    	// 240 by 320 pixels, a 2 MB memory cache, and the noimage stub.
	    	ImageLoaderConfiguration config = 
					new ImageLoaderConfiguration.Builder(getBaseContext())
					.memoryCacheExtraOptions(240,320)
					.threadPoolSize(3)
					.threadPriority(Thread.NORM_PRIORITY - 1)
					.diskCacheExtraOptions(240,320, null)
					.denyCacheImageMultipleSizesInMemory()
					.memoryCacheSize(2*1024*1024)
					.build();
			objImageLoader = ImageLoader.getInstance();
			objImageLoader.init(config);
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.noimage)
					.cacheInMemory(true)
					.showImageForEmptyUri(R.drawable.noimage)
					.cacheInMemory()
					.cacheOnDisc()
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.usp_topvendor_itemshow);
	        // The shared layout's searchEdit control is hidden on this screen.
	        findViewById(R.id.searchEdit).setVisibility(View.INVISIBLE);
	        tvVendorInfoName = (TextView) findViewById(R.id.vendorInfoName);
		    vendorDescription = (TextView) findViewById(R.id.vendorDescription);
		    imvVendor = (ImageView) findViewById(R.id.vendorImageView1);
		    runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The loader fetches in the background, so the name and description below are
					// filled in before the image arrives.
					objImageLoader.displayImage( Commonforall.searchItemclick.getImagUrl(), imvVendor,options, new SimpleImageLoadingListener()
				        {
							@Override
						    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) 
							{
								super.onLoadingComplete(imageUri, view, loadedImage);
							}
					    });
				}
		    });
		    
	        // Html.fromHtml renders markup in the stored strings, so tags in a name or description
	        // show as formatting rather than literal text.
	        tvVendorInfoName.setText(Html.fromHtml(Commonforall.searchItemclick.getName()));
    	    vendorDescription.setText(Html.fromHtml(Commonforall.searchItemclick.getDescription()));
		    
	        
	    }
	    @Override
		public void onBackPressed() {
	    	
	    	// Finishing without starting another screen returns to UspSearchActivity, whose list
	    	// still shows the last results.
	    	finish();
		}

}
