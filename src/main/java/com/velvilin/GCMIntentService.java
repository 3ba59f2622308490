/*
 * Receives push messages through the GCM base service and turns each one into a status-bar
 * notification that opens UspNotification with the offer fields from the payload. The constructor
 * hands this service to the shared Commonforall as its context. onRegistered keeps the
 * registration id in the static regId. onMessage passes the intent to generateNotification, which
 * reads the extras, copies them into the activity intent and posts the notification.
 */
package com.velvilin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.velvilin.utils.Commonforall;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "===GCM GTS===";
	/**
	 * Holds the Bundle text of the most recent message's extras and is overwritten on every
	 * message.
	 */
	static String mes;
	/**
	 * Public and static so other classes can read the id once onRegistered has stored it.
	 */
	public static String regId;
	Commonforall common;
	static final String GROUP_KEY_EMAILS = "group_key_emails";
	static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * The sender id goes to the GCM base class, and Commonforall.context is set before getInstance
	 * is called.
	 */
	public GCMIntentService() {
		super(SENDER_ID);
		Commonforall.context=this;
		common = Commonforall.getInstance();
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		regId = registrationId;
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {

	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			// getExtras returns null for an intent without extras. The resulting exception is
			// caught and printed here, like any other exception from building the notification, so
			// that message is dropped.
			mes = intent.getExtras().toString();
			generateNotification(context, intent);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onError(Context context, String errorId) {

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {

		return super.onRecoverableError(context, errorId);
	}

	private static void generateNotification(Context context, Intent intent) {
		// The booklet and registration screens call Commonforall.getNotification in onStop and
		// finish when it returns true.
		Commonforall.setNotification(context,true);
		// Multiple images for Lolipop devices
		int icon=R.drawable.usp_logo_white;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) icon = R.drawable.testing_usp_icon;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Payload keys are snake case and are copied below under camel-case keys; for example,
		// offer_image becomes offerImage.
		String message = intent.getExtras().getString("message");
		String offerimage = intent.getExtras().getString("offer_image");
		String offername = intent.getExtras().getString("offer_name");
		String offerdescription = intent.getExtras().getString(
				"offer_description");
		String offervalidity = intent.getExtras().getString("valid_upto");

		Intent notificationIntent = new Intent(context, UspNotification.class);
		// NEW_TASK lets the activity start outside an existing activity task, and CLEAR_TOP drops
		// any activities above an existing UspNotification instance.
		notificationIntent
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("offerImage", offerimage);
		notificationIntent.putExtra("message", message);
		notificationIntent.putExtra("offerName", offername);
		notificationIntent.putExtra("offerDescription", offerdescription);
		notificationIntent.putExtra("offerValidity", offervalidity);
		// The time as request code gives each notification its own PendingIntent, so tapping an
		// older one still opens its own message.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) when,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The post-increment passes the old value, so setNumber always receives 0.
		int num = 0;
		// setContentText is called twice, and the later call with the message text replaces the
		// offer name. The expanded style shows the app name, and auto-cancel removes the
		// notification once it is tapped.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setContentText(offername)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText(context
								.getResources().getString(R.string.app_name)))
				.setContentText(message).setNumber(num++)
				.setDefaults(Notification.DEFAULT_ALL)
				.setSubText("Find new exciting offers inside...!")
				.setSound(RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setWhen(when).setAutoCancel(true);
		mBuilder.setContentIntent(contentIntent);
		Notification notification = mBuilder.build();
		// The cast keeps the low 32 bits of the millisecond clock, so notifications posted at
		// different times get different ids and do not replace each other.
		notificationManager.notify((int) System.currentTimeMillis(),
				notification);

	}

}
