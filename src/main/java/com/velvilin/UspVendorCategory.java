/*
 * Shows the list of vendor categories. The names come from the local database when it holds any,
 * and otherwise from a JSON feed that GetVendor fetches. GetVendor then stores vendors, category
 * names, a size row and downloaded images through DatabaseHelperPart before it shows the
 * categories. A ViewFlipper banner is built from Commonforall.flipperList. Choices leave this
 * screen through static Commonforall fields: a tapped row sets selectedVendorCategory and a tapped
 * banner sets flipper before the next activity starts. A refresh button asks for confirmation and
 * reruns the load through a second task instance, at most once per activity.
 */
package com.velvilin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velvilin.dao.FlipperDatabean;
import com.velvilin.dao.VendorImageBean;
import com.velvilin.dao.VendorTypeDataBean;
import com.velvilin.utils.CommonUtils;
import com.velvilin.utils.Commonforall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UspVendorCategory extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	PopupWindow pwindo;
	private ProgressDialog progressDialog;

	Activity activity;
	private ListView lvVendorCategoryList;
	private TextView tvVendorClickText;
	private ImageView ivPopup;
	private EditText etSearchEdit;
	private ImageView ivRefresh;
	DatabaseHelperPart databasePart;
	int mFlipping = 0;
	/**
	 * Vendors parsed from the feed on a GetVendor worker thread and saved in onPostExecute; the
	 * refresh path clears it before reuse.
	 */
	ArrayList<VendorTypeDataBean> particularVendorDetail = new ArrayList<VendorTypeDataBean>();
	/**
	 * Upper-cased category names from the feed; the set drops repeats, so vendors in "food" and
	 * "Food" yield a single FOOD row.
	 */
	HashSet<String> categoryNameInfo = new HashSet<String>();
	VendorImageBean imageinfo = new VendorImageBean();
	private ImageLoader objImageLoader;
	private ViewFlipper vfPagerFlipper;
	/**
	 * Banner beans; setFlipperImage keeps their indices equal to the flipper's child indices,
	 * which onClick relies on.
	 */
	ArrayList<FlipperDatabean> flip = new ArrayList<FlipperDatabean>();
	Context context = this;
	/**
	 * A second task kept apart from the one in onCreate, so a refresh does not depend on that
	 * task, which may already have run.
	 */
	GetVendor refreshVendor = new GetVendor();

	@Override
	protected void onStop() {
		// When Commonforall.getNotification reports true for this context, the screen is finished
		// as it stops instead of being kept behind the next one.
		if (Commonforall.getNotification(context)) {
			finish();
		}
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_vendor_category_list);
		activity = this;
		lvVendorCategoryList = (ListView) findViewById(R.id.listVendors);
		final GetVendor getVendor = new GetVendor();
		databasePart = new DatabaseHelperPart(this);
		context = this;
		Commonforall.getInstance();
		tvVendorClickText = (TextView) findViewById(R.id.TextViewVendorClickText);
		ivPopup = (ImageView) findViewById(R.id.imageview_popup);
		lvVendorCategoryList.setOnItemClickListener(this);
		etSearchEdit = (EditText) findViewById(R.id.searchEdit);
		ivRefresh = (ImageView) findViewById(R.id.imageViewRefresh);
		ivRefresh.setVisibility(View.VISIBLE);
		// The anchor only gives the text link styling; the listener below handles the tap by
		// closing this screen and opening Uspcard.
		String text = "<a href=\"http://www.vendor-portal.example\"> please click here </a>";
		tvVendorClickText.setText(Html.fromHtml(text));
		tvVendorClickText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();

				Intent i = new Intent(UspVendorCategory.this, Uspcard.class);
				startActivity(i);
			}
		});
		flip = Commonforall.flipperList;

		// Clears the shared list in place before the database is read, so with no stored names it
		// stays empty until a load finishes.
		Commonforall.allVendorCategory.clear();
		ArrayList<String> vendorNames = databasePart.vendorsName();
		// Stored names win: the feed is fetched only when the database holds none, or later
		// through the refresh button.
		if (!vendorNames.isEmpty()) {
			Commonforall.allVendorCategory = vendorNames;
			// The adapter sorts this same list in place, so the position lookup in onItemClick on
			// Commonforall.allVendorCategory matches the row shown.
			UspVendorCategoryAdapter adapter = new UspVendorCategoryAdapter(Commonforall.allVendorCategory, activity);
			lvVendorCategoryList.setAdapter(adapter);
		} else {
			if (CommonUtils.checkConnectivity(UspVendorCategory.this)) {
				getVendor.execute();
			} else {
				Toast.makeText(UspVendorCategory.this, "Internet connection not working.", Toast.LENGTH_SHORT).show();

			}
		}
		vfPagerFlipper = (ViewFlipper) findViewById(R.id.viewFlipperPart);
		vfPagerFlipper.setOnClickListener(this);
		setFlipperImage(flip);

		ivPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});
		findViewById(R.id.webFooter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-developer.example/"));
				startActivity(intent);
			}
		});
		ivRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.checkConnectivity(UspVendorCategory.this)) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(UspVendorCategory.this);
					final TextView myMsg = new TextView(UspVendorCategory.this);
					myMsg.setText(UspVendorCategory.this.getResources().getString(R.string.DilaogRefresh));
					myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
					builder.setView(myMsg);
					builder.setIcon(R.drawable.ic_launcher);
					// Not cancelable, so only YES or NO closes the dialog.
					builder.setCancelable(false);
					getWindow().setBackgroundDrawableResource(R.drawable.footer);
					builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Connectivity is checked again because it may have changed while the
							// dialog was open.
							if (CommonUtils.checkConnectivity(UspVendorCategory.this)) {
								// Only reload when the first load is not running and the reload task is unused
								if (getVendor.getStatus() == AsyncTask.Status.FINISHED
										|| getVendor.getStatus() == AsyncTask.Status.PENDING) {
									// refreshVendor is created once per activity, and an AsyncTask
									// runs only once. After one reload it is no longer PENDING, so
									// later refreshes in this instance show "Try later".
									if (refreshVendor.getStatus() == AsyncTask.Status.PENDING) {
										// The reload starts from empty lists. Stored vendors, images
										// and the size row are replaced only once the new feed has
										// parsed. objImageLoader is already set, because onCreate
										// finishes before any click arrives.
										objImageLoader.stop();
										particularVendorDetail.clear();
										categoryNameInfo.clear();
										refreshVendor.execute();
									} else
										Toast.makeText(activity, "Try later ", Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(activity, "Try later ", Toast.LENGTH_LONG).show();
								}

							} else
								Toast.makeText(UspVendorCategory.this, "Internet connection not working.",
										Toast.LENGTH_LONG).show();

						}
					});
					builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				} else {
					Toast.makeText(UspVendorCategory.this, "Internet connection not working.", Toast.LENGTH_SHORT)
							.show();

				}
			}
		});

		etSearchEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CommonUtils.checkConnectivity(UspVendorCategory.this)) {

					Intent intent = new Intent(UspVendorCategory.this, UspSearchActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(UspVendorCategory.this, "Internet connection not working.", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// mFlipping starts at 0 and changes only here, once per onCreate, so the banner always
		// starts flipping and the flag ends at 1.
		if (mFlipping == 0) {
			vfPagerFlipper.startFlipping();
			mFlipping = 1;
		} else {
			vfPagerFlipper.stopFlipping();
			mFlipping = 0;
		}

		// Caps decoded images kept in memory and on disk at 480 by 800. Uses three loader threads
		// just below normal priority and keeps one size per image in memory. The memory cache is
		// limited to 2 * 1024 * 1024 = 2,097,152 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity.getBaseContext())
				.memoryCacheExtraOptions(480, 800)
				.diskCacheExtraOptions(480, 800, null).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024)
				.build();
		// getVendor.execute runs earlier than this line, but onPostExecute is delivered on the
		// main thread only after onCreate returns, so objImageLoader is set before the task uses
		// it.
		objImageLoader = ImageLoader.getInstance();
		objImageLoader.init(config);

	}

	/**
	 * Fetches and parses the vendor feed off the main thread. It returns one image bean per
	 * vendor, or null when the feed could not be read or parsed; onPostExecute then stores and
	 * displays the result.
	 */
	private class GetVendor extends AsyncTask<String, Void, ArrayList<VendorImageBean>> {
		/**
		 * Buffers belong to one task instance, and each instance runs once, so they start empty
		 * for that run.
		 */
		ArrayList<VendorImageBean> resultList = new ArrayList<VendorImageBean>();
		StringBuilder jsonResults = new StringBuilder();

		@Override
		protected void onPreExecute() {
			// Indeterminate and not cancelable by the user; it is held in the activity field so
			// onDestroy can dismiss it.
			progressDialog = ProgressDialog.show(UspVendorCategory.this, null, "Please Wait...", true, false);
			super.onPreExecute();
		}

		@Override
		protected ArrayList<VendorImageBean> doInBackground(String... args) {
			try {
				URL url = new URL(UspVendorCategory.this.getResources().getString(R.string.UrlUspVendorCategory));
				HttpURLConnection con = null;
				InputStreamReader in = null;
				BufferedReader reader = null;
				try {
					con = (HttpURLConnection) url.openConnection();
					in = new InputStreamReader(con.getInputStream());
					reader = new BufferedReader(in);
					// Lines are joined without separators, which JSON tolerates because line
					// breaks only separate tokens.
					String data = reader.readLine();
					while (data != null) {
						jsonResults.append(data);
						data = reader.readLine();
					}
				} catch (IOException e) {
					// The stored vendors stay as they are when the feed can't be read.
					return null;
				} finally {
					// Runs after both a full read and the early return, releasing the connection
					// and readers.
					if (con != null)
						con.disconnect();
					try {
						if (in != null)
							in.close();
						if (reader != null)
							reader.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
				}

			} catch (MalformedURLException e) {
				// A bad resource URL is only logged; jsonResults stays empty, so the parse below
				// throws JSONException and the task returns null.
				e.printStackTrace();
			}
			try {
				JSONObject jsonObj = new JSONObject(jsonResults.toString());
				// Number of top-level entries, taken before the loop and stored as the Vendor size
				// row.
				int count = jsonObj.length();
				for (Iterator<?> iterator = jsonObj.keys(); iterator.hasNext();) {
					String key = (String) iterator.next();
					// Each top-level key is a numeric vendor id, set as the key on both beans; key
					// "7" gives 7.
					int keyint = Integer.parseInt(key);
					JSONObject object = (JSONObject) jsonObj.get(key);
					// A missing field throws JSONException, which rejects the whole feed through
					// the null return.
					String name = object.getString("name");
					String category_name = object.getString("category_name");
					// Upper-casing merges categories that differ only by letter case.
					category_name = category_name.toUpperCase();
					String imageUrl = object.getString("image");
					String description = object.getString("description");
					String address = object.getString("address");
					VendorTypeDataBean type = new VendorTypeDataBean();
					VendorImageBean info = new VendorImageBean();
					type.setName(name);
					type.setKey(keyint);
					type.setCategory_name(category_name);
					type.setAddress(address);
					type.setImageurl(imageUrl);
					type.setImage(null);
					type.setDescription(description);
					particularVendorDetail.add(type);
					info.setImageUrl(imageUrl);
					info.setCategory_name(category_name);
					info.setKey(keyint);
					info.setImageUrl(imageUrl);
					categoryNameInfo.add(category_name);
					resultList.add(info);

				}
				// Only a feed that parsed whole replaces the stored vendors and images. deleteall also
				// drops the previous "Vendor" size row; the new one is the number of top-level
				// entries, such as 12 keys giving 12.
				databasePart.deleteall();
				databasePart.insertDatasize(count, "Vendor");

			} catch (JSONException e) {
				return null;
			}
			return resultList;
		}

		@Override
		protected void onPostExecute(final ArrayList<VendorImageBean> result) {
			// A feed that failed to load or parse leaves the stored and shown vendors as they were.
			if (result == null) {
				progressDialog.dismiss();
				Toast.makeText(activity, "Vendors could not be loaded. Try later", Toast.LENGTH_LONG).show();
				return;
			}
			// Copies the set into a list whose order follows the HashSet; the adapter sorts it for
			// display.
			final ArrayList<String> category = new ArrayList<String>(categoryNameInfo);
			// Category names and vendor details are saved before any image starts loading, so
			// those rows exist even if every image fails.
			databasePart.saveVendor(category);
			databasePart.saveVendorType(particularVendorDetail);
			for (final VendorImageBean vendorImage : result) {
				// Each image loads asynchronously; a failed or cancelled load saves nothing, so
				// that vendor keeps no stored bitmap.
				objImageLoader.loadImage(vendorImage.getImageUrl(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
						// vendorImage is the bean captured for this iteration, so each bitmap is saved
						// against its own key.
						databasePart.insertData(vendorImage, loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}

			// Replaces the shared list, so onItemClick reads the same list the new adapter sorts
			// and shows.
			Commonforall.allVendorCategory = category;
			UspVendorCategoryAdapter adapter = new UspVendorCategoryAdapter(Commonforall.allVendorCategory, activity);
			lvVendorCategoryList.setAdapter(adapter);
			if (progressDialog.isShowing())
				progressDialog.dismiss();

		}

	}

	/**
	 * Adds one stretched ImageView per bean in list order, using the noimage drawable when a bean
	 * has no bitmap. The flipper's child i therefore stays paired with flip entry i, as onClick
	 * expects.
	 */
	private void setFlipperImage(ArrayList<FlipperDatabean> flip) {
		int i = 0;
		for (FlipperDatabean fp : flip) {
			if (fp.getImage() != null) {
				ImageView image = new ImageView(getApplicationContext());
				image.setImageBitmap(fp.getImage());
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				vfPagerFlipper.setDisplayedChild(i);
				vfPagerFlipper.addView(image);
			} else {
				ImageView image = new ImageView(getApplicationContext());
				image.setImageResource(R.drawable.noimage);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				vfPagerFlipper.setDisplayedChild(i);
				vfPagerFlipper.addView(image);

			}
			i++;
		}
	}

	protected void initiatePopupWindow() {
		// The popup menu is built around ivPopup as its anchor, with this screen as both context
		// and activity.
		new UspPopupMenu(context, activity, ivPopup);
		pwindo = new PopupWindow(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Passes the chosen category through a shared static rather than intent extras; position
		// indexes the list the adapter sorted in place.
		Commonforall.selectedVendorCategory = Commonforall.allVendorCategory.get(position);
		Intent intent = new Intent(this, UspParticularCategoryVendorList.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The visible child index doubles as an index into flip, relying on setFlipperImage adding
		// one view per bean in order.
		int pos = vfPagerFlipper.getDisplayedChild();
		FlipperDatabean flipbean = flip.get(pos);
		Intent intent = new Intent(this, UspParticularFlipperImagedisplay.class);
		Commonforall.flipper = flipbean;

		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		// A load still running when the screen goes must not keep its dialog on a dead window.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
