/*
 * Static helpers: a shared coupon list, a network check through the system connectivity service,
 * and a token kept in private GcmRegistration preferences, which setGcmToken writes and
 * getGcmToken reads.
 */
package com.velvilin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvilin.dao.UspCouponBean;

import java.util.ArrayList;

public class CommonUtils 
{
	/**
	 * One list shared by every caller in the process.
	 */
	public static ArrayList<UspCouponBean> usp = new ArrayList<UspCouponBean>();
	public static final String EMAIL="support@mail.example";
	public static boolean checkConnectivity(Context con)
	{
		boolean checkConnectivity=false;
		ConnectivityManager check = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The result is true if any reported network is CONNECTED, and false for an empty array.
		NetworkInfo[] info = check.getAllNetworkInfo();
		for (int i = 0; i<info.length; i++)
		{
			if (info[i].getState() == NetworkInfo.State.CONNECTED)
			{
				checkConnectivity=true;
			}
		}
		return checkConnectivity;
	}
	public static String getGcmToken(Context context)
	{
		final SharedPreferences prefs = context.getSharedPreferences("GcmRegistration", Context.MODE_PRIVATE);
		// Absent a saved value this yields an empty string, never null.
		String registrationId = prefs.getString("regId", "");
		String token = "";
		if (registrationId.length() == 0)
		{
			token = "";
		}
		else
			{
				token = registrationId;
			}
		return token;
	}
	public static void setGcmToken(Context con, String regId) 
	{
		final SharedPreferences prefs = con.getSharedPreferences("GcmRegistration", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regId", regId);
		// commit writes synchronously, so a later getGcmToken sees the value; its boolean result
		// is ignored.
		editor.commit();
	}
}
