/*
 * Shows an offers page in a WebView with JavaScript turned on, and wires three taps: the footer
 * opens an external site in the browser, the search field starts UspSearchActivity, and the popup
 * icon hands this activity and the icon to UspPopupMenu.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

public class Coupon_WebView_Activity extends Activity{
	private WebView Coupon_Webview;

	private Context context;

	private Activity activity;

	PopupWindow pwindo;

	private EditText evSearch;

	private ImageView popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws, so this call
		// has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupon__web_view_);
		context = this;
		activity = this;
		evSearch = (EditText) findViewById(R.id.searchEdit);
		Coupon_Webview = (WebView) findViewById(R.id.Coupon_Webview);
		
		// JavaScript is enabled before loadUrl so the page's scripts run from the first load.
		Coupon_Webview.getSettings().setJavaScriptEnabled(true);
		Coupon_Webview.loadUrl("http://offers.example/");
		findViewById(R.id.webFooter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_VIEW with an http Uri lets whichever browser is installed open the page
				// outside this app.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://www.studio.example/"));
				startActivity(i);
			}
		});
		
		evSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Coupon_WebView_Activity.this,UspSearchActivity.class);
				startActivity(intent);
			}
		});
		popup = (ImageView) findViewById(R.id.imageview_popup);
		popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				initiatePopupWindow();

			}
		});
	}

	protected void initiatePopupWindow() {
		// The menu is built by UspPopupMenu from the context, activity and icon passed here.
		new UspPopupMenu(context, activity, popup);

		pwindo = new PopupWindow(this);

	}

}
