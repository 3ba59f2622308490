/*
 * Shows one flipper item taken from Commonforall.flipper: its bitmap, its name as the title, and a
 * text block of name, description, address and contact. Like the other screens, it offers the
 * popup menu and a search field that opens the search screen only when connectivity is available.
 * It finishes on stop when Commonforall.getNotification reports true.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilin.dao.FlipperDatabean;
import com.velvilin.utils.CommonUtils;
import com.velvilin.utils.Commonforall;

public class UspParticularFlipperImagedisplay extends Activity {

	Context context = this;
	Activity activity;
	private TextView tvVendorInfoName, tvVendorDescription;
	private ImageView imgvVendor;
	private FlipperDatabean flip;
	private EditText etvSearch;
	private ImageView imgvpopup;
	PopupWindow pwindo;

	@Override
	protected void onStop() {
		// Finishing on stop while the notification flag holds removes this screen from the back
		// stack.
		if (Commonforall.getNotification(context)) {
			finish();
		}
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_topvendor_itemshow);
		context = this;
		activity = this;
		Commonforall.getInstance();
		imgvpopup = (ImageView) findViewById(R.id.imageview_popup);

		imgvpopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});
		
		etvSearch = (EditText) findViewById(R.id.searchEdit);
		etvSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (CommonUtils.checkConnectivity(UspParticularFlipperImagedisplay.this)) {
					
					Intent intent = new Intent(UspParticularFlipperImagedisplay.this, UspSearchActivity.class);
					startActivity(intent);
					
				} else {
					Toast.makeText(UspParticularFlipperImagedisplay.this,
							"Internet connection not working.",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		tvVendorInfoName = (TextView) findViewById(R.id.vendorInfoName);
		tvVendorDescription = (TextView) findViewById(R.id.vendorDescription);
		imgvVendor = (ImageView) findViewById(R.id.vendorImageView1);

		// The item must be set in Commonforall.flipper before this screen starts; its fields are
		// read only once, here.
		flip=Commonforall.flipper;
		
		imgvVendor.setImageBitmap(flip.getImage());
		String client_name = flip.getClient_name();
		String client_description = flip.getClient_description();
		String client_address = flip.getClient_address();
		String client_contact = flip.getClient_contact();
		
		tvVendorInfoName.setText(flip.getClient_name());
		// Example: name A, description B, address C and contact D show as A, B and C on separate
		// lines, then a blank line, then D.
		tvVendorDescription.setText(client_name+"\n"+client_description+"\n"+client_address+"\n\n"+client_contact);
	}
	protected void initiatePopupWindow() {

		new UspPopupMenu(context, activity, imgvpopup);
		// The visible menu is the window UspPopupMenu shows from its own constructor; this
		// PopupWindow is only stored.
		pwindo = new PopupWindow(UspParticularFlipperImagedisplay.this);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
