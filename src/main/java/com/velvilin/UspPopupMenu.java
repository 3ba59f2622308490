/*
 * Builds and immediately shows a dropdown menu anchored at a given image view, listing the app's
 * main screens. Each entry closes the menu first and then starts its screen, unless the caller's
 * context class name equals that screen's class name, in which case only the menu closes. All the
 * work happens in the constructor, so creating an instance is what shows the menu.
 */
package com.velvilin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

public class UspPopupMenu {

	private TextView tvUspCard, tvFeedback, tvContactUs, tvTnC, tvHome,tvVendorReg;
	/**
	 * point.x is the display width less 70 pixels, for example 1010 on a 1080-pixel-wide screen.
	 */
	private Point point;
	private int width;
	PopupWindow pwindo;
	Activity activity;

	/**
	 * Inflating with a null parent means the root's layout parameters are not resolved against a
	 * parent; the popup window sets its own size instead.
	 */
	@SuppressLint("InflateParams")
	public UspPopupMenu(final Context context, final Activity _activity, ImageView popup) {

		activity = _activity;
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		width = displayMetrics.widthPixels;

		point = new Point();
		point.x = width - 70;
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.usp_popup, null);
		
		tvUspCard = (TextView) layout.findViewById(R.id.text_uspcard);
		tvFeedback = (TextView) layout.findViewById(R.id.text_feedback);
		tvHome = (TextView) layout.findViewById(R.id.text_Home);
		tvContactUs = (TextView) layout.findViewById(R.id.text_contact_us);
		tvTnC = (TextView) layout.findViewById(R.id.text_tnc);
		tvVendorReg = (TextView) layout.findViewById(R.id.text_vendoreg);
		
		// The listeners read pwindo when clicked, not when created, so the assignment below
		// happens before any click can arrive.
		tvUspCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindo.dismiss();
				// Opens the screen only when the calling context's class is not that screen's class.
				// On a match, the current screen stays as it is.
				if (!context.getClass().getName().equals(Uspcard.class.getName())) {
					Intent i = new Intent(activity, Uspcard.class);
					activity.startActivity(i);
				}

			}
		});
		tvFeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindo.dismiss();
				if (!context.getClass().getName().equals(UspFeedback.class.getName())) {
					Intent i = new Intent(activity, UspFeedback.class);
					activity.startActivity(i);
				}

			}
		});
		tvContactUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindo.dismiss();
				if (!context.getClass().getName().equals(UspContactus.class.getName())) {
					Intent i = new Intent(activity, UspContactus.class);
					activity.startActivity(i);
				}

			}
		});

		tvHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindo.dismiss();
				if (!context.getClass().getName().equals(UspFirst.class.getName())) {
					Intent i = new Intent(activity, UspFirst.class);
					activity.startActivity(i);
				}

			}
		});
		tvTnC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindo.dismiss();
				if (!context.getClass().getName().equals(UspTnC.class.getName())) {
					Intent i = new Intent(activity, UspTnC.class);
					activity.startActivity(i);
				}

			}
		});
		
		tvVendorReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pwindo.dismiss();
				if (!context.getClass().getName().equals(UspVendorRegistrationForm.class.getName())) {
					Intent i = new Intent(activity, UspVendorRegistrationForm.class);
					activity.startActivity(i);
				}

			}
		});
		
		// The window wraps its content, and focus plus a non-null background let a touch outside
		// or the Back key close it.
		pwindo = new PopupWindow(activity);
	
		pwindo.setContentView(layout);
		pwindo.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pwindo.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pwindo.setFocusable(true);
		pwindo.setBackgroundDrawable(new BitmapDrawable());
		pwindo.setAnimationStyle(R.style.PopupWindowAnimation);
		// Drops the menu below the anchor, shifted 130 pixels left of the anchor's left edge with
		// no vertical offset.
		pwindo.showAsDropDown(popup, -130, 0);

	}

}
