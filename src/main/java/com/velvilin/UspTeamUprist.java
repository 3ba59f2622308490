/*
 * Shows an info screen about the student community, with a fixed HTML text in a TextView and taps
 * that lead to other screens. onCreate inflates the layout and then attaches the listeners. The
 * "click here" text opens the registration form, and the footer opens a web page through
 * ACTION_VIEW. The popup icon builds a UspPopupMenu, and the search field opens the search screen
 * only when CommonUtils reports connectivity. The activity finishes itself on every stop, and Back
 * leads to UspFirst.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilin.utils.CommonUtils;

public class UspTeamUprist extends Activity 
{
	/**
	 * Both activity and context end up holding this same instance; they are assigned in onCreate
	 * and handed to UspPopupMenu.
	 */
	Activity activity;
	 Context context;
	private ImageView popup;
	 private TextView tvTeamUpristBrief;
	 private TextView tvPleaseClickHere;
	 @Override
     protected void onStop() {
           // Because every stop finishes the activity, opening the form, the search screen or the
           // browser also removes this screen from the back stack, so Back from those screens does
           // not come back here.
           finish();
           super.onStop();
     }
	
	 
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.usp_team_uprist);
        
        activity=UspTeamUprist.this;	
		 context=UspTeamUprist.this;	
        
        popup=(ImageView)findViewById(R.id.imageview_popup);
		 tvTeamUpristBrief=(TextView)findViewById(R.id.teamUpristBrief);
		 tvPleaseClickHere=(TextView)findViewById(R.id.clickHere);
		 tvPleaseClickHere.setOnClickListener(new View.OnClickListener() 
		 {
			
			@Override
			public void onClick(View v) 
			{
				// Opens the registration form. The onStop above then finishes this screen, so it
				// is not kept underneath the form.
				Intent intent = new Intent(UspTeamUprist.this, UspTeamUpristRegistrationForm.class);
				startActivity(intent);
				
			}
		});
		 
		 findViewById(R.id.webFooter).setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View v) {
				// Any installed app that handles ACTION_VIEW for an http address opens the page;
				// this screen stays as it is.
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.webstudio.example/"));
				startActivity(i);
				
			}
		});
		 
		 
		
		 					String line1 = "<html><body><p style=color:\"#000000\">We at <b>USP</b> believe that extracurricular activities play a pivotal role in the development of a student. Amazed by the talent" +
				               " that the students possess, a student community by the name <b>Team Uprist</b> was formed. It comprises of team members from various colleges.</p>";
							   
							   String line2 = "<p style=color:\"#000000\"> To reward their contribution, they have been provided with a representative card which enables them to get superior discounts, freebies and an individual identification. </p>";
								String line3 ="<p style=color:\"#000000\"><b>\u00c2\u201cWhen learning happens with fun, achievements come by default\u00c2\u201d</b></p></body></html>";
								// The three paragraph strings are joined into one HTML document so
								// that a single Html.fromHtml call renders the bold spans into the
								// TextView.
								String line4 = line1 + line2 + line3;
							 tvTeamUpristBrief.setText(Html.fromHtml(line4));
				 
				 popup.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							initiatePopupWindow();
							
						}
					});
				 findViewById(R.id.searchEdit).setOnClickListener(new View.OnClickListener()
                 {
                                @Override
                                public void onClick(View v) {
                                    // The search screen is only opened when CommonUtils reports a
                                    // connection; otherwise a short toast is shown and the user
                                    // stays here.
                                    if(CommonUtils.checkConnectivity(UspTeamUprist.this)){
                                        Intent intent = new Intent(UspTeamUprist.this,UspSearchActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(UspTeamUprist.this,"Internet connection not working.",Toast.LENGTH_SHORT).show();
                                    } 
                                }
 
                 });
        
		 
		 
    }
	
	
	@Override
	public void onBackPressed() {
		// Back always leads to UspFirst, not to whatever screen was below this one; finish() drops
		// this screen before the new one starts.
		finish();
		Intent intent = new Intent(UspTeamUprist.this, UspFirst.class);
		startActivity(intent);
		super.onBackPressed();
	}
	 /* ------------------------------- Popup Initiate -----------------*/
    PopupWindow pwindo;
    protected void initiatePopupWindow()
    {
    // Menu handling is handed to UspPopupMenu, which gets the context, the activity and the tapped
    // icon.
    new UspPopupMenu(context,activity,popup);
       
           pwindo = new PopupWindow(UspTeamUprist.this);
    }
    
    /* ------------------------------- End of Popup Initiate -----------------*/
	
	
}
