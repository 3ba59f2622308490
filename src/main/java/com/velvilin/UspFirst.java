/*
 * Sets up the home screen. Eight tiles share one click handler that maps each view id to the
 * activity it starts, while the popup, footer and search views get their own listeners, as on the
 * contact screen. It then configures the image loader singleton and fills Commonforall.flipperList
 * from DatabaseHelperPart. When that list is empty and a connection is reported, it starts
 * GetFlipper, which downloads the offers on a background thread and inserts them through the same
 * helper. Back on the main thread, GetFlipper replaces the shared list with whatever the table
 * then holds.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvilin.dao.FlipperDatabean;
import com.velvilin.utils.CommonUtils;
import com.velvilin.utils.Commonforall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: one tile per section. It also sets the featured offers that the vendor categories
 * flipper shows (Commonforall.flipperList) from Vendor.db, downloading and storing them first
 * when the database holds none.
 */
public class UspFirst extends Activity implements View.OnClickListener {

	private ImageView popup;
	/**
	 * Shared with GetFlipper, which inserts and reads through it from its background thread;
	 * onCreate creates it before the task can start.
	 */
	DatabaseHelperPart databasePart;
	/**
	 * Initialised in onCreate; GetFlipper uses it to load each offer's image synchronously.
	 */
	private ImageLoader objImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_first);

		// Every id here reaches onClick; imageTeamUprist has no case there and falls to the
		// default branch, which opens UspTeamUprist.
		int[] tiles = { R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.imageView1, R.id.img6,
				R.id.imageTeamUprist };
		for (int tile : tiles) {
			findViewById(tile).setOnClickListener(this);
		}
		popup = (ImageView) findViewById(R.id.imageview_popup);
		popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});
		findViewById(R.id.webFooter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.company.example/"));
				startActivity(i);
			}
		});
		findViewById(R.id.searchEdit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.checkConnectivity(UspFirst.this)) {
					Intent intent = new Intent(UspFirst.this, UspSearchActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(UspFirst.this, "Internet connection not working.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Limits decoded images to 480 by 800 in memory and on disk and uses three loader threads
		// just below normal priority. It keeps one size of each image in memory and caps the
		// memory cache at 2 * 1024 * 1024 = 2097152 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext())
				.memoryCacheExtraOptions(480, 800)
				.diskCacheExtraOptions(480, 800, null).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024).build();
		objImageLoader = ImageLoader.getInstance();
		// init has to run before any load, including GetFlipper's loadImageSync.
		objImageLoader.init(config);

		databasePart = new DatabaseHelperPart(this);
		Commonforall.flipperList = databasePart.getFlipperData();
		// A table that already holds offers is used as it is and is not refreshed here; with an
		// empty table and no connection, the list stays empty.
		if (Commonforall.flipperList.isEmpty() && CommonUtils.checkConnectivity(this)) {
			new GetFlipper().execute();
		}
	}

	@Override
	public void onClick(View v) {
		Class<?> section;
		switch (v.getId()) {
		case R.id.img1:
			section = UspVendorCategory.class;
			break;
		case R.id.img2:
			section = UspTrendingOffer.class;
			break;
		case R.id.img3:
			section = Exculsive_Offer_Activity.class;
			break;
		case R.id.img4:
			section = UspEventDisplay.class;
			break;
		case R.id.img5:
			section = UspCouponBooklet.class;
			break;
		case R.id.imageView1:
			section = Coupon_WebView_Activity.class;
			break;
		case R.id.img6:
			section = UspSocialConnect.class;
			break;
		default:
			section = UspTeamUprist.class;
		}
		startActivity(new Intent(this, section));
	}

	protected void initiatePopupWindow() {
		new UspPopupMenu(this, this, popup);
	}

	/**
	 * Downloads the featured offers, loads each one's image, stores each in the viewFlipper table
	 * and returns what the table then holds. A failure keeps the offers stored before it.
	 */
	private class GetFlipper extends AsyncTask<String, Void, ArrayList<FlipperDatabean>> {

		@Override
		protected ArrayList<FlipperDatabean> doInBackground(String... params) {
			StringBuilder jsonResults = new StringBuilder();
			try {
				URL url = new URL(getResources().getString(R.string.UrlUspFllipper));
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					jsonResults.append(line);
				}
				reader.close();
				con.disconnect();
				// The body must be a JSON array of objects carrying the fields read below plus
				// client_image, an image URL. A missing field throws JSONException, which ends the
				// loop.
				JSONArray offers = new JSONArray(jsonResults.toString());
				for (int i = 0; i < offers.length(); i++) {
					JSONObject object = offers.getJSONObject(i);
					FlipperDatabean fp = new FlipperDatabean();
					fp.setKey(object.getInt("key"));
					fp.setClient_name(object.getString("client_name"));
					fp.setClient_description(object.getString("client_description"));
					fp.setClient_contact(object.getString("client_contact"));
					fp.setValid_upto(object.getString("valid_upto"));
					fp.setClient_address(object.getString("client_address"));
					fp.setType(object.getString("type"));
					// loadImageSync blocks this background thread until the image is fetched and
					// decoded.
					fp.setImage(objImageLoader.loadImageSync(object.getString("client_image")));
					databasePart.insertFlipperData(fp);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Returns the whole table read back, not the parsed list, so after a failure the
			// result is whatever was stored, possibly nothing.
			return databasePart.getFlipperData();
		}

		@Override
		protected void onPostExecute(ArrayList<FlipperDatabean> result) {
			// Runs on the main thread, so the shared list is replaced on the thread where the
			// screens read it.
			Commonforall.flipperList = result;
		}
	}
}
