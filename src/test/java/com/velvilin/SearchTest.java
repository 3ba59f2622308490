/*
 * Exercises the search screen together with the contact, terms and social screens. search() resets
 * the shared Commonforall.searchInfo list, types a word and steps the main looper by 900 ms and
 * then 100 ms. Because it asserts that no dialog exists at 900 ms, any search starts only after
 * the pause, and each test then checks the dialog and the results. Result rows come from an
 * adapter that reuses row views, so a row hidden for one result must be shown again for the next.
 */
package com.velvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilin.dao.SearchInfoBean;
import com.velvilin.utils.CommonUtils;
import com.velvilin.utils.Commonforall;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Search, contact us, terms, social connect. */
public class SearchTest extends AppTest {

	static UspSearchActivity search(String word) {
		// The results list is reset here, so results from an earlier search cannot appear.
		Commonforall.searchInfo = new ArrayList<SearchInfoBean>();
		UspSearchActivity search = open(UspSearchActivity.class);
		type(search, R.id.searchPartHelp, word);
		// No dialog at 900 ms means the search has not started; the next 100 ms crosses the
		// one-second pause.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return search;
	}

	@Test
	public void typedWordIsSearchedAfterAPauseAndTheTappedResultShown() throws Exception {
		UspSearchActivity search = search("MARKET");
		// A non-empty word opens the loading dialog once the pause has passed.
		assertNotNull(ShadowDialog.getLatestDialog());
		ListView results = (ListView) search.findViewById(R.id.searchList);
		// MARKET matches exactly two vendors; the second row is the one checked and tapped.
		await(() -> results.getChildCount() == 2);
		View row = results.getChildAt(1);
		assertEquals("Step Shoes", ((TextView) row.findViewById(R.id.vendorName)).getText().toString());
		assertEquals("18 Market Road", ((TextView) row.findViewById(R.id.textAddress)).getText().toString());
		assertEquals(View.GONE, search.findViewById(R.id.textNoRecord).getVisibility());

		// Position and id 1 select the second result, Step Shoes.
		results.performItemClick(row, 1, 1);
		UspSearchItemShow shown = next(search, UspSearchItemShow.class);
		assertEquals("Step Shoes", text(shown, R.id.vendorInfoName));
		assertEquals("Buy one pair, get 25% off the second", text(shown, R.id.vendorDescription));
		assertNotNull(((ImageView) shown.findViewById(R.id.vendorImageView1)).getDrawable());

		search.onBackPressed();
		// Back empties the shared results and returns to the home screen.
		assertTrue(Commonforall.searchInfo.isEmpty());
		assertEquals(UspFirst.class.getName(), startedScreen(search));
	}

	@Test
	public void emptyWordStartsNoSearchAndAWordWithNoMatchSaysSo() throws Exception {
		// A blank word: even two seconds later no dialog appears, so no search was started.
		search("   ");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(ShadowDialog.getLatestDialog());

		UspSearchActivity search = search("submarine");
		await(() -> search.findViewById(R.id.textNoRecord).getVisibility() == View.VISIBLE);
		// A word with no match leaves the list without an adapter and shows the no-record text.
		assertNull(((ListView) search.findViewById(R.id.searchList)).getAdapter());
	}

	@Test
	public void rowWithoutAnAddressHidesItAndShowsItAgainWhenReused() {
		Commonforall.searchInfo = new ArrayList<SearchInfoBean>();
		// The one-space address is treated as empty, so its row hides the address line.
		for (String address : new String[] { " ", "18 Market Road" }) {
			SearchInfoBean result = new SearchInfoBean();
			result.setName("Step Shoes");
			result.setAddress(address);
			Commonforall.searchInfo.add(result);
		}
		ListView results = (ListView) open(UspSearchActivity.class).findViewById(R.id.searchList);
		// getView with a null convertView builds a new row, and passing that same row for position
		// 1 reuses it; the adapter must therefore set the address back to VISIBLE, not only hide
		// it.
		View row = results.getAdapter().getView(0, null, results);
		assertEquals(View.GONE, row.findViewById(R.id.textAddress).getVisibility());
		results.getAdapter().getView(1, row, results);
		assertEquals(View.VISIBLE, row.findViewById(R.id.textAddress).getVisibility());
	}

	@Test
	public void contactUsShowsTheDetailsAndWritesMail() {
		UspContactus contact = open(UspContactus.class);
		// The shown mail address is CommonUtils.EMAIL, and tapping it starts a SENDTO intent with
		// a mailto address.
		assertEquals(CommonUtils.EMAIL, text(contact, R.id.contactMailText));
		click(contact, R.id.contactMailText);
		Intent mail = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@mail.example", mail.getDataString());
	}

	@Test
	public void termsShowTheirText() {
		UspTnC terms = open(UspTnC.class);
		assertTrue(text(terms, R.id.tcData).contains("The Discount Percentage at various vendors can be changed"));
	}

	@Test
	public void socialIconOpensItsAppWhenInstalledElseItsWebPage() {
		UspSocialConnect social = open(UspSocialConnect.class);
		click(social, R.id.fb);
		// Without the app installed, the icon opens the web page.
		assertEquals("https://www.facebook.com/examplepage", shadowOf(social).getNextStartedActivity().getDataString());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		facebook.applicationInfo = new ApplicationInfo();
		facebook.applicationInfo.packageName = facebook.packageName;
		// Registering the package with the shadow package manager makes the app count as
		// installed, so the same click now opens the app's own link.
		shadowOf(app().getPackageManager()).installPackage(facebook);
		click(social, R.id.fb);
		assertEquals("fb://page/000000000000000", shadowOf(social).getNextStartedActivity().getDataString());
	}
}
