/*
 * Shows a full-screen splash for SPLASH_TIME_OUT, 2000 ms, then opens UspFirst and finishes.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class UspSplash extends Activity
{
	
    private static int SPLASH_TIME_OUT = 2000;
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before setContentView, so these calls come before the
		// layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_splash);	
		
        new Handler().postDelayed(new Runnable() 
		{
			
			@Override
			public void run() {
				
		        Intent i = new Intent(getApplicationContext(), UspFirst.class);
		        startActivity(i);
		        // Finishing removes the splash from the back stack, so pressing back in UspFirst
		        // does not return here.
		        finish();
		
			}
		},SPLASH_TIME_OUT);
        
	}
	

}
