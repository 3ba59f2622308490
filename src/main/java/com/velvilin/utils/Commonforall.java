/*
 * Holds app-wide state in public static fields that screens write and read directly, so each value
 * lives as long as the process and is seen by every screen. Each list and bean starts non-null and
 * empty. The notification flag is the only value kept outside memory. getNotification and
 * setNotification read and write the boolean key "notification" in the private "Notification"
 * preferences file, and the flag reads false until it is first set.
 */
package com.velvilin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import com.velvilin.dao.EventAndTrendingbean;
import com.velvilin.dao.ExclusiveOfferBean;
import com.velvilin.dao.FlipperDatabean;
import com.velvilin.dao.SearchInfoBean;
import com.velvilin.dao.UspCouponBean;
import com.velvilin.dao.VendorImageBean;
import com.velvilin.dao.VendorTypeDataBean;

import java.util.ArrayList;

/**
 * State shared between the screens: the item a screen hands to the next one, the lists they fill,
 * and the notification flag, which is kept in the app's preferences so that it holds across
 * screens.
 */
public class Commonforall {

	private static Commonforall instance;
	public static Context context;

	public static EventAndTrendingbean TrendingOffer = new EventAndTrendingbean();
	public static ExclusiveOfferBean ExclusiveOffer = new ExclusiveOfferBean();
	public static ArrayList<VendorTypeDataBean> VendorData = new ArrayList<VendorTypeDataBean>();
	public static ArrayList<VendorImageBean> VendorImage = new ArrayList<VendorImageBean>();
	public static ArrayList<VendorImageBean> getbackImage = new ArrayList<VendorImageBean>();
	public static ArrayList<String> allVendorCategory = new ArrayList<String>();
	public static String selectedVendorCategory = "";
	public static ArrayList<FlipperDatabean> flipperList = new ArrayList<FlipperDatabean>();
	public static FlipperDatabean flipper = new FlipperDatabean();
	public static ArrayList<SearchInfoBean> searchInfo = new ArrayList<SearchInfoBean>();
	public static SearchInfoBean searchItemclick = new SearchInfoBean();
	public static UspCouponBean uspcoupon = new UspCouponBean();

	public static Commonforall getInstance() {
		if (instance == null) {
			instance = new Commonforall();
		}
		return instance;
	}

	public static boolean getNotification(Context con) {
		return preferences(con).getBoolean("notification", false);
	}

	public static void setNotification(Context con, boolean notification) {
		// commit writes the value to disk before returning, and the next getNotification on any
		// screen, such as UspContactus.onStop, sees it.
		preferences(con).edit().putBoolean("notification", notification).commit();
	}

	private static SharedPreferences preferences(Context con) {
		return con.getSharedPreferences("Notification", Context.MODE_PRIVATE);
	}

	public static boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
