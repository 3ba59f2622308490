/*
 * Offers links to social profiles, a footer link to a website, a popup menu and a way into the
 * search screen. Each social icon opens a fixed page. For Facebook, Twitter and Instagram, the
 * code first asks the package manager about the app and uses an app-oriented URL. If that probe
 * throws, it falls back to a web URL. LinkedIn and YouTube always open their web pages.
 */
package com.velvilin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velvilin.utils.CommonUtils;
import com.velvilin.utils.Commonforall;

public class UspSocialConnect extends Activity
{
	private ImageView imgvFacebook;
	private ImageView imgvTwitter;
	private ImageView imgvInstagram;
	private ImageView imgvLinkedIn;
	private ImageView imgvYoutube;
	 Context context=this;
	 Activity activity;
	 PopupWindow pwindo;
	 private ImageView popup;
	 @Override
		protected void onStop() {
		// As on the other Usp screens, a true result from Commonforall.getNotification finishes
		// this screen when it stops.
		if(Commonforall.getNotification(context))
			{
					finish();
					
			}

			super.onStop();

			
		}

@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.usp_social_connect);
	context=this;
	activity=this;
	// The footer opens a fixed site through whichever handler accepts an ACTION_VIEW web link.
	findViewById(R.id.webFooter).setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
			    Intent i = new Intent(Intent.ACTION_VIEW,
	                    Uri.parse("http://www.appmaker.example/"));
	            startActivity(i);
				
			}
		});

	popup=(ImageView)findViewById(R.id.imageview_popup);
	imgvFacebook=(ImageView)findViewById(R.id.fb);
	imgvTwitter=(ImageView)findViewById(R.id.twt);
	imgvInstagram=(ImageView)findViewById(R.id.insta);
	imgvLinkedIn=(ImageView)findViewById(R.id.linkdn);
	imgvYoutube=(ImageView)findViewById(R.id.youtube);
	findViewById(R.id.searchEdit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Search needs the network, so the search screen opens only when
				// CommonUtils.checkConnectivity passes; otherwise a short toast explains why.
				if(CommonUtils.checkConnectivity(UspSocialConnect.this))
				{
					Intent intent=new Intent(UspSocialConnect.this,UspSearchActivity.class);
					startActivity(intent);
					
				}
			else{
	             Toast.makeText(UspSocialConnect.this , "Internet connection not working.", Toast.LENGTH_SHORT).show();
				
			}}
		});
	popup.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			
			UspSocialConnect.this.initiatePopupWindow();
			
		}
	});
	
	imgvFacebook.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			
			try
			{
				// getPackageInfo throws when the Facebook app is missing, which sends control to
				// the web URL in the catch block.
				activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
		        Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.UrlFacebookUsp)));
		        facebookAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(facebookAppIntent); 
			}
			catch(Exception e)
			{
				 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.FacebookUrl)));
		            startActivity(i);
				
			}
		}
	});
	
	imgvTwitter.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			try 
			{
				PackageManager pm = getPackageManager();
				// Only NameNotFoundException, which is thrown when the Twitter app is absent,
				// selects the web address.
				pm.getApplicationInfo("com.twitter.android", 0); 
				Intent intent = new Intent(Intent.ACTION_VIEW ,Uri.parse(getResources().getString(R.string.UrlTwitterUsp)));
				startActivity(intent);
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				Intent i = new Intent(Intent.ACTION_VIEW,
	                    Uri.parse(getResources().getString(R.string.TwitterUrl)));
	            startActivity(i);
			}
		}
	});
	
	imgvInstagram.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try {
				activity.getPackageManager().getPackageInfo("com.instagram.android", 0);
				// Any failure here, including a missing package or a null launch intent, falls to
				// the catch block and opens the web profile instead.
				Intent iIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
				// The launch intent is redirected to the named handler activity, with the post URL
				// set as its data.
				iIntent.setComponent(new ComponentName("com.instagram.android","com.instagram.android.activity.UrlHandlerActivity"));
				iIntent.setData(Uri.parse("https://instagram.com/p/examplepost/"));
				startActivity(iIntent);
			} catch (Exception e) {
			    Intent i = new Intent(Intent.ACTION_VIEW,
	                    Uri.parse("https://instagram.com/exampleaccount"));
	            startActivity(i);


			}	
		}
	});
	
	imgvLinkedIn.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
				Intent i = new Intent(Intent.ACTION_VIEW,
	                    Uri.parse("https://in.linkedin.com/"));
	            startActivity(i);
			}
	});
	
	imgvYoutube.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW,
	                    Uri.parse("https://www.youtube.com/user/examplechannel"));
	            startActivity(i);

		}
	});
}
protected void initiatePopupWindow()
{
	new UspPopupMenu(context,activity,popup);
	pwindo = new PopupWindow(this);

}
public Intent getOpenFacebookIntent(String pId) {
	
	 Intent intent=null;
	try {
	// The package probe only decides which of two page URLs is used; both are plain ACTION_VIEW
	// intents for the same page, and only the trailing slash differs.
	activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
	intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
	}
	catch(Exception e)
	{
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/"));

	}
    return intent;
}
@Override
public void onBackPressed() {
	finish();
	super.onBackPressed();
}
}
