/*
 * Sends push intents straight into GCMIntentService through Robolectric's service controller. It
 * then checks the notification that is posted, the UspNotification screen its tap opens, and the
 * registration id kept by the service. push() snapshots the notifications before delivery and
 * returns the newly posted one, so a test can push several times. Commonforall's notification flag
 * is shared state: a message sets it, and once it is set, screens finish when they are stopped.
 */
package com.velvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.velvilin.dao.FlipperDatabean;
import com.velvilin.utils.Commonforall;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Push messages: GCMIntentService, the notification and UspNotification. */
public class PushTest extends AppTest {

	/** Delivers the intent to GCMIntentService as the push service would, and waits for it. */
	static Notification push(Intent intent) throws InterruptedException {
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The snapshot is taken before delivery; removing it from the later list leaves only the
		// new notification, whatever was posted earlier.
		List<Notification> shown = shadowOf(notifications).getAllNotifications();
		// create() followed by startCommand delivers the intent to the service as a started
		// command.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		// The wait ends once there is one more notification than before delivery.
		await(() -> shadowOf(notifications).getAllNotifications().size() == shown.size() + 1);
		List<Notification> posted = new ArrayList<Notification>(shadowOf(notifications).getAllNotifications());
		posted.removeAll(shown);
		return posted.get(0);
	}

	static Intent received() {
		// Both kinds of push use this RECEIVE action; the extras decide whether it is a plain
		// message or an offer.
		return new Intent("com.google.android.c2dm.intent.RECEIVE");
	}

	@Test
	public void messageBecomesANotificationThatOpensIt() throws Exception {
		Notification notification = push(received().putExtra("message", "Flat 20% off this weekend"));
		assertEquals("USP City Guide", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Flat 20% off this weekend", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// A plain message also sets the shared notification flag.
		assertTrue(Commonforall.getNotification(app()));

		// getSavedIntent returns the intent wrapped in the PendingIntent, which is what a tap on
		// the notification would start.
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		UspNotification screen = open(UspNotification.class, tapped);
		assertEquals("USP City Guide", text(screen, R.id.OfferName));
		assertEquals("Flat 20% off this weekend", text(screen, R.id.OfferDescription));
		// A plain message hides the area that holds the offer image.
		assertEquals(View.GONE, screen.findViewById(R.id.relati).getVisibility());
		click(screen, R.id.ButtonOk);
		assertEquals(UspFirst.class.getName(), startedScreen(screen));
	}

	@Test
	public void offerShowsItsDetailsAndImageAndClearsTheFeaturedOffers() throws Exception {
		DatabaseHelperPart db = new DatabaseHelperPart(app());
		// A featured-offer row is stored first, so the test can see the offer screen clear it.
		db.insertFlipperData(new FlipperDatabean());
		Notification notification = push(received().putExtra("offer_name", "Midnight Sale")
				.putExtra("offer_description", "Half price on shoes").putExtra("valid_upto", "Valid till Sunday")
				.putExtra("offer_image", "http://localhost/images/offer.png"));
		Thread.sleep(5);
		// A second offer is pushed before the first is opened; the screen must still show the
		// first notification's own extras.
		push(received().putExtra("offer_name", "Early Bird").putExtra("offer_description", "Coffee at half price"));
		UspNotification screen = open(UspNotification.class, shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals("Midnight Sale", text(screen, R.id.OfferName));
		// The description is built as a leading newline, the description, a blank line, then the
		// validity text.
		assertEquals("\nHalf price on shoes\n\nValid till Sunday", text(screen, R.id.OfferDescription));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relati).getVisibility());
		// Opening the offer screen empties the stored featured offers.
		assertTrue(db.getFlipperData().isEmpty());
		ImageView image = (ImageView) screen.findViewById(R.id.OfferImageView1);
		// Waits until the image is no longer the noimage placeholder, which shows that the offer
		// image replaced it.
		await(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.noimage);

		// Back from the offer screen starts the home screen.
		screen.onBackPressed();
		assertEquals(UspFirst.class.getName(), startedScreen(screen));
	}

	@Test
	public void screensFinishWhenHiddenOnceTheFlagIsSet() {
		// The same screen is stopped before and after the flag is set; only the instance created
		// after the flag finishes when it is stopped.
		ActivityController<UspFeedback> before = Robolectric.buildActivity(UspFeedback.class).setup();
		before.pause().stop();
		assertFalse(before.get().isFinishing());
		Commonforall.setNotification(app(), true);
		ActivityController<UspFeedback> after = Robolectric.buildActivity(UspFeedback.class).setup();
		after.pause().stop();
		assertTrue(after.get().isFinishing());
	}

	@Test
	public void registrationKeepsTheId() throws Exception {
		// The id is cleared first, so the wait below can only succeed on the id carried by this
		// intent.
		GCMIntentService.regId = null;
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "id-42");
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		await(() -> "id-42".equals(GCMIntentService.regId));
	}
}
