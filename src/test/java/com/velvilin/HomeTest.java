/*
 * Drives the launch flow and the home screen through Robolectric. The splash hands over to the
 * home screen on a timer, and each home tile and menu entry starts its own screen. The
 * featured-offer feed is stored in the database and read back when offline, and the search box and
 * footer launch their targets. Featured offers are read from the static list
 * Commonforall.flipperList, so tests reset it before opening the home screen. Main-looper time is
 * advanced by hand with idleFor, so the timing checks follow the looper's clock rather than
 * wall-clock time.
 */
package com.velvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.velvilin.dao.FlipperDatabean;
import com.velvilin.utils.Commonforall;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;

/** Launch, home screen and featured offers, menu, search box and footer. */
public class HomeTest extends AppTest {

	@Test
	public void splashOpensHomeAfterTwoSecondsAndCloses() {
		UspSplash splash = open(UspSplash.class);
		// Advancing 1900 ms and then 100 ms brackets the two-second hand-over: nothing may have
		// started just before 2000 ms, and the home screen must have started by 2000 ms, with the
		// splash finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(UspFirst.class.getName(), startedScreen(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void eachHomeTileOpensItsSection() {
		UspFirst home = open(UspFirst.class);
		// The two arrays are parallel: tile i must start sections[i], so a new tile needs its
		// screen added at the same index.
		int[] tiles = { R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.imageView1, R.id.img6,
				R.id.imageTeamUprist };
		Class<?>[] sections = { UspVendorCategory.class, UspTrendingOffer.class, Exculsive_Offer_Activity.class,
				UspEventDisplay.class, UspCouponBooklet.class, Coupon_WebView_Activity.class, UspSocialConnect.class,
				UspTeamUprist.class };
		// Every click is made on the same home instance, and each check reads the screen started
		// by that click.
		for (int i = 0; i < tiles.length; i++) {
			click(home, tiles[i]);
			assertEquals(sections[i].getName(), startedScreen(home));
		}
	}

	@Test
	public void featuredOffersGoFromTheFeedIntoTheDatabaseAndAreReadBackOffline() throws Exception {
		// A fresh list means the size check below counts only what this launch loads, not entries
		// left by earlier tests.
		Commonforall.flipperList = new ArrayList<FlipperDatabean>();
		open(UspFirst.class);
		DatabaseHelperPart db = new DatabaseHelperPart(app());
		// Both sources must hold exactly two featured offers: the rows written to the database and
		// the shared list filled from the feed.
		await(() -> db.getFlipperData().size() == 2 && Commonforall.flipperList.size() == 2);
		assertEquals("Pizza Corner", Commonforall.flipperList.get(0).getClient_name());
		assertEquals("2027-03-31", Commonforall.flipperList.get(0).getValid_upto());
		assertNotNull(Commonforall.flipperList.get(0).getImage());

		// With the network off and the list reset again, the second launch can only fill the list
		// from the rows stored in the first pass, so the entry at index 1 proves the offline read.
		offline();
		Commonforall.flipperList = new ArrayList<FlipperDatabean>();
		open(UspFirst.class);
		assertEquals("Glow Salon", Commonforall.flipperList.get(1).getClient_name());
		assertNotNull(Commonforall.flipperList.get(1).getImage());
	}

	@Test
	public void menuItemOpensItsScreen() {
		UspFirst home = open(UspFirst.class);
		click(home, R.id.imageview_popup);
		// The menu is a PopupWindow rather than a view of the activity, so it is found through the
		// application shadow.
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		// Choosing an entry must both dismiss the popup and start that entry's screen.
		menu.getContentView().findViewById(R.id.text_feedback).performClick();
		assertFalse(menu.isShowing());
		assertEquals(UspFeedback.class.getName(), startedScreen(home));
	}

	@Test
	public void currentScreensMenuItemOnlyClosesTheMenu() {
		// Here the feedback entry is chosen from the feedback screen itself, so the null start
		// below proves the click only dismissed the menu and did not restart the screen.
		UspFeedback feedback = open(UspFeedback.class);
		click(feedback, R.id.imageview_popup);
		PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.text_feedback).performClick();
		assertFalse(menu.isShowing());
		assertNull(startedScreen(feedback));
	}

	@Test
	public void searchBoxOpensSearchOrSaysOfflineAndFooterOpensTheSite() {
		UspFirst home = open(UspFirst.class);
		click(home, R.id.searchEdit);
		assertEquals(UspSearchActivity.class.getName(), startedScreen(home));
		// The footer starts a plain VIEW intent, so it is checked by action and data rather than
		// by target class.
		click(home, R.id.webFooter);
		Intent site = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.company.example/", site.getDataString());

		// After going offline, the same search click shows the toast and starts nothing.
		offline();
		click(home, R.id.searchEdit);
		assertEquals("Internet connection not working.", toast());
		assertNull(startedScreen(home));
	}
}
