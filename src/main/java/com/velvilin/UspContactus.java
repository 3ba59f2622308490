/*
 * Wires the contact screen's views, each to its own action. The mail text shows CommonUtils.EMAIL
 * and opens a mail composer addressed to it. The popup icon opens UspPopupMenu, and the footer
 * opens the web site in a browser. The search field opens UspSearchActivity only when
 * CommonUtils.checkConnectivity reports a connection, and shows a short toast otherwise. The
 * stored notification flag decides whether the screen closes itself when it stops.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilin.utils.CommonUtils;
import com.velvilin.utils.Commonforall;

/**
 * Contact details, with a mail link that writes to CommonUtils.EMAIL.
 */
public class UspContactus extends Activity {

	private ImageView popup;

	@Override
	protected void onStop() {
		// While the notification flag in Commonforall's preferences is true, stopping the screen
		// also finishes it, so it leaves the back stack.
		if (Commonforall.getNotification(this)) {
			finish();
		}
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_contact);

		TextView mail = (TextView) findViewById(R.id.contactMailText);
		mail.setText(CommonUtils.EMAIL);
		mail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto: URI sends the intent only to apps that compose
				// messages, with the address already filled in.
				Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CommonUtils.EMAIL));
				startActivity(i);
			}
		});
		popup = (ImageView) findViewById(R.id.imageview_popup);
		popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});
		findViewById(R.id.webFooter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/"));
				startActivity(i);
			}
		});
		findViewById(R.id.searchEdit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.checkConnectivity(UspContactus.this)) {
					Intent intent = new Intent(UspContactus.this, UspSearchActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(UspContactus.this, "Internet connection not working.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	protected void initiatePopupWindow() {
		new UspPopupMenu(this, this, popup);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
