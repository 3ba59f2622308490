/*
 * Shows the shared vendor list one page per vendor in a ViewPager, starting at the index passed in
 * the "Position" extra, with previous and next arrows that step one page at a time. The
 * page-scroll callback stores the current index in scrollPosition, which both the arrow visibility
 * logic and the arrow click handler read. The screen also opens the popup menu, a web page from
 * the footer, and the search screen when a connectivity check passes. It ends itself on stop when
 * Commonforall.getNotification reports true.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velvilin.dao.VendorTypeDataBean;
import com.velvilin.utils.CommonUtils;
import com.velvilin.utils.Commonforall;

import java.util.ArrayList;

public class UspParticularCategoryVendorPagerViewer extends Activity implements View.OnClickListener {
	
	Context context = this;
	Activity activity;
	private ImageView popup,imageNext,imagePrevious;
	PopupWindow pwindo;
	private ViewPager pager;
	ArrayList<VendorTypeDataBean>vendordata;
	/**
	 * position is the start page from the Intent; scrollPosition is the latest page index reported
	 * by onPageScrolled.
	 */
	int position,scrollPosition;
	DatabaseHelperPart helperPart;
	@Override
	protected void onStop() {
		// Finishing here while the notification flag is set keeps this screen from remaining in
		// the back stack.
		if (Commonforall.getNotification(context)) {
			finish();
		}
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_particular_category_vendor_pager_view);
		context = this;
		activity = this;

		Commonforall.getInstance();
		pager = (ViewPager) findViewById(R.id.viewpager);
		
		popup = (ImageView) findViewById(R.id.imageview_popup);
		imageNext = (ImageView) findViewById(R.id.imageViewNext);
		imagePrevious = (ImageView) findViewById(R.id.imageViewPrevious);
		
		imageNext.setOnClickListener(this);
		imagePrevious.setOnClickListener(this);
		
		// vendordata is the same list object held by Commonforall.VendorData.
		vendordata = Commonforall.VendorData; 
		
		// A missing extra falls back to the first page.
		position = getIntent().getIntExtra("Position", 0);
		

		
		// With one vendor both arrows hide. Otherwise the first page shows only next and the last
		// shows only previous; for example, with 5 vendors, position 4 hides next. Middle start
		// positions keep the layout's own visibility.
		if(vendordata.size()==1){
		      imageNext.setVisibility(View.INVISIBLE);
		      imagePrevious.setVisibility(View.INVISIBLE);
		}else{
			if(position==0){
	        	imageNext.setVisibility(View.VISIBLE);
	        	imagePrevious.setVisibility(View.INVISIBLE);
	        }
		
	        if(position==vendordata.size()-1){
				imageNext.setVisibility(View.INVISIBLE);
				imagePrevious.setVisibility(View.VISIBLE);
			 }
		}
		
		UspParticularCategoryVendorPagerViewrAdapter adapter = new UspParticularCategoryVendorPagerViewrAdapter(UspParticularCategoryVendorPagerViewer.this,vendordata,position);
		 
	        pager.setAdapter(adapter);
	        
	        pager.setCurrentItem(position);
	        
	        
	        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
					// Records the index of the first page shown while scrolling; the state
					// callback below and onClick read it.
					scrollPosition = position;
					 
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
					// Example with 4 vendors: index 0 shows next only, indexes 1 and 2 show both
					// arrows, and index 3 shows previous only.
					if(vendordata.size()==1){
					      imageNext.setVisibility(View.INVISIBLE);
					      imagePrevious.setVisibility(View.INVISIBLE);
					}
					else if(scrollPosition==0){
						
						imageNext.setVisibility(View.VISIBLE);
						imagePrevious.setVisibility(View.INVISIBLE);
					}else if(scrollPosition>0&&scrollPosition<vendordata.size()-1){
						
						imageNext.setVisibility(View.VISIBLE);
						imagePrevious.setVisibility(View.VISIBLE);

					}else{
						
						imageNext.setVisibility(View.INVISIBLE);
						imagePrevious.setVisibility(View.VISIBLE);
					}
				}
			});
	     
		popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});
	     
		View textFooterLayout = findViewById(R.id.webFooter);   

		textFooterLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/"));
				startActivity(i);		
			}
		});
		View searchLayout = findViewById(R.id.searchEdit);   

		searchLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search screen opens only when the connectivity check passes; otherwise a
				// long toast is shown.
				if (CommonUtils.checkConnectivity(UspParticularCategoryVendorPagerViewer.this)) {
					
					Intent intent = new Intent(UspParticularCategoryVendorPagerViewer.this, UspSearchActivity.class);
					startActivity(intent);
					
				} else {
					Toast.makeText(UspParticularCategoryVendorPagerViewer.this,
							"Internet connection not working.",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	protected void initiatePopupWindow() {
		
		new UspPopupMenu(context, activity, popup);
		// The menu itself is built and shown by UspPopupMenu. pwindo is a separate window that is
		// never shown.
		pwindo = new PopupWindow(UspParticularCategoryVendorPagerViewer.this);
		
	}

	

	@Override
	public void onClick(View v) {
		// Steps from the last scrolled index with smooth scrolling; previous does nothing on index
		// 0.
		int current = scrollPosition;
		int total = vendordata.size();
		switch (v.getId()) {
		case R.id.imageViewPrevious:
			
			if (current > 0) {
			
				pager.setCurrentItem(--current,true);
			}
			break;

		case R.id.imageViewNext:
			if (current < total) {
				
			
				pager.setCurrentItem(++current,true);
			}
			break;
		}
		
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
