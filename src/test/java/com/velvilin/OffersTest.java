/*
 * Checks the offer screens (trending, exclusive, events, coupon booklet and the coupons web page),
 * from the loaded feed down to the screen each tapped item opens. The static helpers are shared
 * steps. categoryRow waits until a ListView has laid out every adapter row and then picks one by
 * its title. tapFirstOffer checks a row's horizontal strip and follows its first image to
 * UspTrending, and page finds a ViewPager child by the name it shows. Failure paths are covered
 * too: offline, server down, and screens destroyed while their load is still queued.
 */
package com.velvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilin.dao.UspCouponBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The tall screen height lets each list lay out all its rows at once, which the child-count checks
 * in this class rely on.
 */
@Config(qualifiers = "h2000dp")
/** Trending offers, exclusive offers, events, coupon booklet, coupons web page. */
public class OffersTest extends AppTest {

	/** Waits for the screen's list of category rows, and returns the row of the given category. */
	static View categoryRow(Activity screen, int list, int title, String category) throws InterruptedException {
		ListView rows = (ListView) screen.findViewById(list);
		// Child count equals adapter count only once every row is laid out; waiting for the
		// adapter alone could return early, and the search below would then miss rows.
		await(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getCount());
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Rows are matched by their visible title text, so the category string must match
			// exactly, including case.
			if (((TextView) rows.getChildAt(i).findViewById(title)).getText().toString().equals(category)) {
				return rows.getChildAt(i);
			}
		}
		// Throwing AssertionError makes a missing row fail the test in the same way as a failed
		// assert.
		throw new AssertionError("no row " + category);
	}

	/** Checks a row's strip of offers, taps the first one's image and checks what UspTrending shows. */
	static void tapFirstOffer(Activity screen, View row, int offers, String name, String description) {
		RecyclerView strip = (RecyclerView) row.findViewById(R.id.horijontalScrollView);
		// The count is checked on the strip's adapter, not on its laid-out children.
		assertEquals(offers, strip.getAdapter().getItemCount());
		// Only child 0, the first laid-out offer in the strip, is checked and tapped.
		View offer = strip.getChildAt(0);
		assertEquals(description, ((TextView) offer.findViewById(R.id.tvOfferDiscription)).getText().toString());
		// The click goes to the offer's image view; that image is what opens UspTrending, whose
		// name and description must then match.
		offer.findViewById(R.id.imgvOfferImage).performClick();
		UspTrending shown = next(screen, UspTrending.class);
		assertEquals(name, text(shown, R.id.vendorInfoName));
		assertEquals(description, text(shown, R.id.vendorDescription));
	}

	/** The page of a pager that shows the given name. */
	static View page(ViewPager pager, String name) {
		// Only the pages the pager currently holds as children are searched, so a page far from
		// the current item is not found.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (((TextView) page.findViewById(R.id.vendorInfoName)).getText().toString().equals(name)) {
				return page;
			}
		}
		throw new AssertionError("no page " + name);
	}

	@Test
	public void trendingOffersShowARowPerCategoryAndOpenTheTappedOffer() throws Exception {
		UspTrendingOffer screen = open(UspTrendingOffer.class);
		View row = categoryRow(screen, R.id.listView1, R.id.tvCategoryType, "Restaurants");
		// The category list has exactly two rows, Restaurants being one of them.
		assertEquals(2, ((ListView) screen.findViewById(R.id.listView1)).getChildCount());
		tapFirstOffer(screen, row, 2, "Pizza Party", "Two large pizzas for the price of one");
	}

	@Test
	public void exclusiveOffersShowARowPerCategoryAndOpenTheTappedOffer() throws Exception {
		Exculsive_Offer_Activity screen = open(Exculsive_Offer_Activity.class);
		View row = categoryRow(screen, R.id.listView2, R.id.tvCategoryType2, "Fitness");
		assertEquals(3, ((ListView) screen.findViewById(R.id.listView2)).getChildCount());
		tapFirstOffer(screen, row, 1, "Student Gym Pass", "Three months for the price of two");
	}

	@Test
	public void eventsPageWithArrowsAndOpenTheirLinks() throws Exception {
		UspEventDisplay events = open(UspEventDisplay.class);
		ViewPager pager = (ViewPager) events.findViewById(R.id.viewpager);
		// This waits for a laid-out child and not only for the adapter, because page() searches
		// children.
		await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertEquals(3, pager.getAdapter().getCount());
		View first = page(pager, "City Music Night");
		assertEquals("Live bands from 8 pm", ((TextView) first.findViewById(R.id.vendorDescription)).getText().toString());
		// The "click here" text and the image must both start the same event link as a VIEW
		// intent.
		first.findViewById(R.id.tvClickHere).performClick();
		Intent link = shadowOf(events).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://events.example/music-night", link.getDataString());
		first.findViewById(R.id.vendorImageView1).performClick();
		assertEquals("http://events.example/music-night", shadowOf(events).getNextStartedActivity().getDataString());

		// On the first page the previous arrow is hidden, and it appears after one step forward.
		assertEquals(View.INVISIBLE, events.findViewById(R.id.imageViewPrevious).getVisibility());
		click(events, R.id.imageViewNext);
		frames(events);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, events.findViewById(R.id.imageViewPrevious).getVisibility());
		// Waits until the second page's image has a drawable before paging on.
		await(() -> ((ImageView) page(pager, "Winter Food Fair").findViewById(R.id.vendorImageView1)).getDrawable() != null);
		click(events, R.id.imageViewNext);
		frames(events);
		assertEquals(2, pager.getCurrentItem());
		// On the last of three pages the pager holds only two children: the last page and its
		// neighbour.
		assertEquals(2, pager.getChildCount());
	}

	@Test
	public void eventWithoutAUrlShowsNoLink() throws Exception {
		UspEventDisplay events = open(UspEventDisplay.class);
		ViewPager pager = (ViewPager) events.findViewById(R.id.viewpager);
		// Two children are the first page and its neighbour, which here is the Winter Food Fair
		// page.
		await(() -> pager.getChildCount() == 2);
		View fair = page(pager, "Winter Food Fair");
		// An event without a URL has its link text gone and no click listener on its image at all.
		assertEquals(View.GONE, fair.findViewById(R.id.tvClickHere).getVisibility());
		assertFalse(fair.findViewById(R.id.vendorImageView1).hasOnClickListeners());
	}

	@Test
	public void couponBookletShowsCouponsOpensTheTappedOneAndTheRegistrationForm() throws Exception {
		UspCouponBooklet booklet = open(UspCouponBooklet.class);
		ListView list = (ListView) booklet.findViewById(R.id.listView1);
		// Waits for all three rows and for the first coupon's image, so the coupon opened below
		// has a picture to show.
		await(() -> list.getChildCount() == 3 && ((UspCouponBean) list.getAdapter().getItem(0)).getImage() != null);
		list.performItemClick(list.getChildAt(0), 0, 0);
		UspCouponBookletViewImage coupon = next(booklet, UspCouponBookletViewImage.class);
		assertEquals("Pizza Corner coupon", text(coupon, R.id.eventDate));
		assertNotNull(((ImageView) coupon.findViewById(R.id.eventImage)).getDrawable());

		// The registration text both finishes the booklet and starts the registration form.
		click(booklet, R.id.TextUSPCOUPONClickText);
		assertTrue(booklet.isFinishing());
		next(booklet, UspCouponBookletRegistrationForm.class);
	}

	@Test
	public void feedsThatFailToLoadSaySoWithoutACrashOrAStuckDialog() throws Exception {
		// Offline, the events screen reports the failure by toast and leaves no dialog behind.
		offline();
		open(UspEventDisplay.class);
		assertEquals("Internet connection not working.", toast());
		assertNull(ShadowDialog.getLatestDialog());

		online();
		// Online but with the server failing, the booklet must show its toast, dismiss its loading
		// dialog and set no adapter.
		serverDown();
		UspCouponBooklet booklet = open(UspCouponBooklet.class);
		await(() -> "Coupons could not be loaded. Try later".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(((ListView) booklet.findViewById(R.id.listView1)).getAdapter());
		open(UspTrendingOffer.class);
		await(() -> "Offers could not be loaded. Try later".equals(toast()));
	}

	@Test
	public void screensClosedWhileLoadingTakeTheirDialogAlong() throws Exception {
		List<Runnable> loads = new ArrayList<Runnable>();
		// Every background load is queued in loads instead of running, so each screen is still
		// loading when it is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		for (Class<? extends Activity> screen : Arrays.asList(UspTrendingOffer.class, UspCouponBooklet.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			Dialog loading = ShadowDialog.getLatestDialog();
			assertTrue(loading.isShowing());
			// Destroying the screen mid-load must dismiss its loading dialog.
			controller.pause().stop().destroy();
			assertFalse(loading.isShowing());
		}
		// The queued loads run only after both screens are gone, so their late results reach
		// destroyed screens; the test passes only if that raises no exception.
		loads.forEach(Runnable::run);
		idle();
	}

	@Test
	public void couponsWebPageLoadsTheOffersPage() {
		Coupon_WebView_Activity screen = open(Coupon_WebView_Activity.class);
		WebView page = (WebView) screen.findViewById(R.id.Coupon_Webview);
		// The web view must have loaded the offers URL with JavaScript enabled.
		assertEquals("http://offers.example/", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
	}
}
