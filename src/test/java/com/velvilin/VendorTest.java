/*
 * Covers the vendor categories screen, the vendors of a category, the vendor pages, the
 * featured-offer flipper and DatabaseHelperPart itself. The first visit downloads vendors into the
 * database and lists the categories upper-cased and sorted, and later visits read them back from
 * the database. A refresh replaces the stored data once, and a second refresh on the same screen
 * only shows a toast. Screens read shared state in Commonforall (selectedVendorCategory,
 * VendorData, flipperList) when they open, so tests set it before calling open(). The helpers wait
 * for lists, read adapter items, confirm the refresh dialog and tap rows, idling the looper after
 * actions that start work.
 */
package com.velvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvilin.dao.FlipperDatabean;
import com.velvilin.dao.VendorImageBean;
import com.velvilin.dao.VendorTypeDataBean;
import com.velvilin.utils.Commonforall;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Vendor categories, vendors of a category, vendor pages, featured offer. */
public class VendorTest extends AppTest {

	/**
	 * These are the categories expected in the list, upper-cased and in alphabetical order.
	 */
	static final List<String> CATEGORIES = Arrays.asList("BEAUTY", "BOOKS", "FITNESS", "RESTAURANTS", "SHOPPING");

	/** Opens the categories screen and waits for its list. */
	static UspVendorCategory visitCategories() throws InterruptedException {
		UspVendorCategory screen = open(UspVendorCategory.class);
		// Waiting for the adapter alone is enough here, because items() reads the adapter rather
		// than laid-out rows.
		await(() -> list(screen, R.id.listVendors).getAdapter() != null);
		return screen;
	}

	static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/**
	 * Every adapter item is read, so rows that are not laid out are still included.
	 */
	static List<Object> items(ListView list) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			items.add(list.getAdapter().getItem(i));
		}
		return items;
	}

	static void refresh(UspVendorCategory screen) {
		click(screen, R.id.imageViewRefresh);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void tapRow(ListView list, int position) {
		// The position is passed as both position and id, and idle lets the screen the tap starts
		// come up.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	@Test
	public void firstVisitDownloadsAndStoresVendorsAndListsCategoriesSorted() throws Exception {
		UspVendorCategory screen = visitCategories();
		assertEquals(CATEGORIES, items(list(screen, R.id.listVendors)));
		DatabaseHelperPart db = new DatabaseHelperPart(app());
		// Five categories and the two Restaurants vendors are stored by the time the list shows;
		// the six images come later, hence the wait.
		assertEquals(5, db.vendorsName().size());
		assertEquals(2, db.getData("Restaurants").size());
		await(() -> db.getallImage().size() == 6);
	}

	@Test
	public void laterVisitListsFromTheDatabaseWithoutTheNetwork() throws Exception {
		visitCategories();
		// With the network off, the second visit can only list the categories from the database.
		offline();
		UspVendorCategory screen = open(UspVendorCategory.class);
		assertEquals(CATEGORIES, items(list(screen, R.id.listVendors)));
	}

	@Test
	public void refreshReplacesTheCacheOnceKeepsItWhenTheServerFailsAndOfflineWithoutCacheSaysSo() throws Exception {
		// With no stored data and no network, the screen shows a toast and sets no adapter.
		offline();
		UspVendorCategory offlineScreen = open(UspVendorCategory.class);
		assertEquals("Internet connection not working.", toast());
		assertNull(list(offlineScreen, R.id.listVendors).getAdapter());

		online();
		UspVendorCategory screen = visitCategories();
		DatabaseHelperPart db = new DatabaseHelperPart(app());
		// A stale category is stored so the refresh can be seen to replace the stored list rather
		// than add to it.
		db.saveVendor(new ArrayList<String>(Arrays.asList("Stale")));
		ListView list = list(screen, R.id.listVendors);
		// The first adapter is kept so the wait can tell when the refresh has set a new one.
		Object firstLoad = list.getAdapter();
		refresh(screen);
		await(() -> list.getAdapter() != firstLoad);
		assertEquals(CATEGORIES, items(list));
		assertFalse(db.vendorsName().contains("STALE"));
		assertEquals(5, db.vendorsName().size());
		// After the refresh, particularVendorDetail holds six vendors.
		assertEquals(6, screen.particularVendorDetail.size());
		refresh(screen);
		// The expected text has a trailing space.
		assertEquals("Try later ", toast());

		// A fresh screen refreshing against a failing server keeps the stored categories and all
		// six vendor rows.
		UspVendorCategory cached = open(UspVendorCategory.class);
		serverDown();
		refresh(cached);
		await(() -> "Vendors could not be loaded. Try later".equals(toast()));
		assertEquals(CATEGORIES, items(list(cached, R.id.listVendors)));
		assertEquals(5, db.vendorsName().size());
		assertEquals(6, db.getallvendor().size());
	}

	@Test
	public void categoryListsItsVendorsWithTheirStoredImages() throws Exception {
		UspVendorCategory categories = visitCategories();
		DatabaseHelperPart db = new DatabaseHelperPart(app());
		// The images are awaited first, so the vendor list shows stored images.
		await(() -> db.getallImage().size() == 6);
		// Row 3 of the sorted list is RESTAURANTS.
		tapRow(list(categories, R.id.listVendors), 3);
		UspParticularCategoryVendorList vendors = next(categories, UspParticularCategoryVendorList.class);
		await(() -> list(vendors, R.id.listView1).getChildCount() == 2);
		View row = list(vendors, R.id.listView1).getChildAt(0);
		assertEquals("Pizza Corner", ((TextView) row.findViewById(R.id.vendorName)).getText().toString());
		assertEquals("12 Market Road", ((TextView) row.findViewById(R.id.textAddress)).getText().toString());
		assertEquals("15% off on every pizza",
				((TextView) row.findViewById(R.id.textDescreption)).getText().toString());
		// The key field shows the vendor's key.
		assertEquals("1", ((TextView) row.findViewById(R.id.textKey)).getText().toString());
		assertNotNull(Commonforall.VendorData.get(0).getImage());
		assertNotNull(Commonforall.VendorData.get(1).getImage());
	}

	@Test
	public void missingVendorImageIsDownloadedAndStored() throws Exception {
		DatabaseHelperPart db = new DatabaseHelperPart(app());
		// Only the vendor row is stored, with no image row, so opening its category must download
		// the image and store it.
		db.saveVendorType(new ArrayList<VendorTypeDataBean>(Arrays.asList(
				vendor(5, "Iron Gym", "Fitness", "http://localhost/images/gym.png"))));
		Commonforall.selectedVendorCategory = "Fitness";
		open(UspParticularCategoryVendorList.class);
		// The lookup uses the upper-cased category, and the stored image keeps the vendor's key 5.
		await(() -> db.getallvendores("FITNESS").size() == 1);
		assertEquals(5, db.getallvendores("FITNESS").get(0).getKey());
	}

	@Test
	public void vendorPagesStartAtTheTappedVendorAndArrowsPage() throws Exception {
		visitCategories();
		await(() -> new DatabaseHelperPart(app()).getallImage().size() == 6);
		Commonforall.selectedVendorCategory = "Restaurants";
		UspParticularCategoryVendorList vendors = open(UspParticularCategoryVendorList.class);
		// Tapping row 1 of the two Restaurants vendors opens the pager at the last page, so next
		// is hidden and previous is shown.
		tapRow(list(vendors, R.id.listView1), 1);
		UspParticularCategoryVendorPagerViewer pages = next(vendors, UspParticularCategoryVendorPagerViewer.class);
		ViewPager pager = (ViewPager) pages.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, pages.findViewById(R.id.imageViewNext).getVisibility());
		assertEquals(View.VISIBLE, pages.findViewById(R.id.imageViewPrevious).getVisibility());

		click(pages, R.id.imageViewPrevious);
		frames(pages);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(View.INVISIBLE, pages.findViewById(R.id.imageViewPrevious).getVisibility());
		assertEquals(View.VISIBLE, pages.findViewById(R.id.imageViewNext).getVisibility());
		click(pages, R.id.imageViewNext);
		frames(pages);
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void arrowsShowAsTheRulesSayAtFirstMiddleAndLastPage() {
		Commonforall.VendorData = new ArrayList<VendorTypeDataBean>(Arrays.asList(vendor(1, "A", "X", ""),
				vendor(2, "B", "X", ""), vendor(3, "C", "X", "")));
		// Each entry holds the previous and then the next arrow visibility for the first, middle
		// and last of three pages.
		int[][] expected = { { View.INVISIBLE, View.VISIBLE }, { View.VISIBLE, View.VISIBLE },
				{ View.VISIBLE, View.INVISIBLE } };
		for (int position = 0; position < 3; position++) {
			Intent intent = new Intent(app(), UspParticularCategoryVendorPagerViewer.class).putExtra("Position", position);
			UspParticularCategoryVendorPagerViewer pages = open(UspParticularCategoryVendorPagerViewer.class, intent);
			assertEquals(expected[position][0], pages.findViewById(R.id.imageViewPrevious).getVisibility());
			assertEquals(expected[position][1], pages.findViewById(R.id.imageViewNext).getVisibility());
		}
		Commonforall.VendorData = new ArrayList<VendorTypeDataBean>(Arrays.asList(vendor(1, "A", "X", "")));
		// With a single vendor both arrows stay hidden.
		UspParticularCategoryVendorPagerViewer single = open(UspParticularCategoryVendorPagerViewer.class);
		assertEquals(View.INVISIBLE, single.findViewById(R.id.imageViewPrevious).getVisibility());
		assertEquals(View.INVISIBLE, single.findViewById(R.id.imageViewNext).getVisibility());
	}

	@Test
	public void flipperTapShowsTheFeaturedClient() throws Exception {
		Commonforall.flipperList = new ArrayList<FlipperDatabean>();
		open(UspFirst.class);
		await(() -> Commonforall.flipperList.size() == 2);
		UspVendorCategory categories = open(UspVendorCategory.class);
		ViewFlipper flipper = (ViewFlipper) categories.findViewById(R.id.viewFlipperPart);
		assertEquals(2, flipper.getChildCount());
		// The bean is read at the flipper's displayed child, because the tap opens the client
		// currently shown.
		FlipperDatabean shown = Commonforall.flipperList.get(flipper.getDisplayedChild());
		click(categories, R.id.viewFlipperPart);
		UspParticularFlipperImagedisplay featured = next(categories, UspParticularFlipperImagedisplay.class);
		assertEquals(shown.getClient_name(), text(featured, R.id.vendorInfoName));
		// The description joins name, description and address with single newlines, then the
		// contact after a blank line.
		assertEquals(shown.getClient_name() + "\n" + shown.getClient_description() + "\n" + shown.getClient_address()
				+ "\n\n" + shown.getClient_contact(), text(featured, R.id.vendorDescription));
		assertNotNull(((ImageView) featured.findViewById(R.id.vendorImageView1)).getDrawable());
	}

	@Test
	public void databaseMatchesCategoriesUpperCasedRefusesASecondImageForAKeyAndDeletesAll() throws Exception {
		DatabaseHelperPart db = new DatabaseHelperPart(app());
		db.saveVendor(new ArrayList<String>(Arrays.asList("Cafes")));
		db.saveVendorType(new ArrayList<VendorTypeDataBean>(Arrays.asList(vendor(7, "Tea House", "Cafes", "u"))));
		// This stores 1 under "Vendor", which getdatasize must report as 0 after deleteall.
		db.insertDatasize(1, "Vendor");
		// The stored category comes back upper-cased, yet a lowercase lookup still finds its
		// vendor.
		assertEquals(Arrays.asList("CAFES"), db.vendorsName());
		assertEquals("Tea House", db.getData("cafes").get(0).getName());

		VendorImageBean image = new VendorImageBean();
		image.setKey(7);
		image.setCategory_name("Cafes");
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// A second image for the same key is refused: insertData returns false and only one image
		// row exists.
		assertTrue(db.insertData(image, bitmap));
		assertFalse(db.insertData(image, bitmap));
		assertEquals(1, db.getallvendores("cafes").size());
		assertNotNull(db.getParticularData("Tea House").getImageData());
		image.setImage2(bitmap);
		// Writing the bean to an object stream with a bitmap set must not throw.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(image);

		// deleteall must empty categories, vendors, images and the stored size.
		db.deleteall();
		assertTrue(db.vendorsName().isEmpty());
		assertTrue(db.getallvendor().isEmpty());
		assertTrue(db.getallImage().isEmpty());
		assertEquals(0, db.getdatasize("Vendor"));
	}

	/**
	 * Builds a test vendor whose address and description are derived from its name.
	 */
	static VendorTypeDataBean vendor(int key, String name, String category, String image) {
		VendorTypeDataBean vendor = new VendorTypeDataBean();
		vendor.setKey(key);
		vendor.setName(name);
		vendor.setCategory_name(category);
		vendor.setAddress("Address of " + name);
		vendor.setDescription("About " + name);
		vendor.setImageurl(image);
		return vendor;
	}
}
