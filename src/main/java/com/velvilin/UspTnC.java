/*
 * Shows a fixed list of terms and conditions as HTML in a TextView and wires the screen's shared
 * controls. The footer opens a web page through ACTION_VIEW, the popup icon builds a UspPopupMenu,
 * and tapping the search field opens the search screen. The screen finishes on stop only when
 * Commonforall.getNotification returns true, and Back simply finishes it.
 */
package com.velvilin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvilin.utils.Commonforall;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class UspTnC  extends Activity
{
	private TextView tcData;
	
	private ImageView popup;
	EditText etSearch;
	
	Activity activity;
	/**
	 * This starts as the activity itself and is set to the same instance again in onCreate.
	 */
	Context context = this;
	
	@Override
	protected void onStop() {
		if (Commonforall.getNotification(context)) {
			finish();
		}
		super.onStop();
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		// These are plain references to this instance, so assigning them before super.onCreate has
		// no effect on the view setup.
		context = UspTnC.this;
		activity = UspTnC.this;
		// This string touches no views, so building it before super.onCreate does no harm.
		// Html.fromHtml turns each &bull; into a bullet character.
		String htmlContent = "<html><body><div align=\"justify\"> <p >&bull;  Any Vendor who has been listed on this app can be removed without prior notice.</a></p>"
+
"<p align=\"justify\">"
+"&bull;"+"	The Discount Percentage at various vendors can be changed without prior notice."
+"</p>"
+
"<p align=\"justify\">"
+"&bull;"+"	USP takes no guarantee whatsoever of the quality of products/ services offered at various vendors."
+"</p>"
+
"<p align=\"justify\">"
+"&bull;"+"	USP offers cannot be clubbed with any other prevailing offers/ discounts/ combos. If a Vendor is willing to do so, it is entirely at his/ her discretion."
+"</p>"
+
"<p align=\"justify\">"
+"&bull;"+"	Any Vendor who has been listed on this website can be removed without prior notice."
+"</p>"
+
"<p align=\"justify\">"
+"&bull;"+"	All prices mentioned on the Coupon deals are exclusive of taxes, so the original bill amount can be different."
+"</p>"
+
"<p align=\"justify\">"
+"&bull;"+"	All offers are valid on dine – in and take away only, not valid on home delivery."
+"</p>"
+
"</div>"

+"</body></html>";
		
		super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.usp_tn_c);
        
        findViewById(R.id.webFooter).setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.webstudio.example/"));
				startActivity(i);
				
			}
		});
		 
		
		tcData=(TextView)findViewById(R.id.tcData);
		// The HTML is rendered once at creation, and the bullet paragraphs become separate blocks
		// in the TextView.
		tcData.setText(Html.fromHtml(htmlContent));
        popup=(ImageView)findViewById(R.id.imageview_popup);
		etSearch=(EditText)findViewById(R.id.searchEdit);
		 popup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					initiatePopupWindow();
					
				}
			});
		 etSearch.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// The search screen is opened directly on each tap of the search field.
					Intent intent = new Intent(UspTnC.this,
							UspSearchActivity.class);
					startActivity(intent);
				}

			});
    }

	
	@Override
	public void onBackPressed() {
		// Back finishes this screen and returns to whatever activity lies beneath it in the back
		// stack.
		finish();
		super.onBackPressed();
	}
	
	
	/*------------------------Popup Initiate -----------------*/
	PopupWindow pwindo;
    protected void initiatePopupWindow()
    {

    // Menu handling is handed to UspPopupMenu, which gets the context, the activity and the tapped
    // icon.
    new UspPopupMenu(context,activity,popup);
          pwindo = new PopupWindow(UspTnC.this);
    }   
    /*----------------End of Popup Initiate -----------------*/
}
