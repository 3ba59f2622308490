/*
 * Shows trending offers grouped by category, one list row per category with a horizontal
 * RecyclerView of that category's offers. onCreate starts GetTrending, which downloads JSON from
 * the URL in the UrlUspTrending string resource off the main thread, turns each top-level value
 * into an EventAndTrendingbean and records category names in the shared categoryNameList.
 * onPostExecute hands the offers and those categories to CustomPagerAdapter, which filters the
 * offers per row. onItemClick passes an offer to UspTrending through the static
 * Commonforall.TrendingOffer. The search field, footer and popup icon open UspSearchActivity, a
 * web page and UspPopupMenu.
 */
package com.velvilin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvilin.dao.EventAndTrendingbean;
import com.velvilin.dao.VendorImageBean;
import com.velvilin.dao.VendorTypeDataBean;
import com.velvilin.utils.Commonforall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UspTrendingOffer extends Activity implements
		OnItemClickListener {
	DatabaseHelperPart databasePart;
	Commonforall common;
	Activity activity;
	private ProgressDialog progressDialog;
	String imageurl;
	Bitmap bm = null;
	private EditText evSearch;
	private ListView lvOfferList;
	Context context = this;
	private ImageLoader objImageLoader;
	private DisplayImageOptions options;
	private ImageView popup;
	PopupWindow pwindo;
	ArrayList<EventAndTrendingbean> eventAndTrendingBean;
	int pos;
	@Override
	protected void onStop() {
		// When Commonforall.getNotification reports true, the activity finishes as it stops, so it
		// is not left on the back stack.
		if (Commonforall.getNotification(context)) {
			finish();
		}
		super.onStop();
	}

	/**
	 * Written by GetTrending on its background thread and read in onPostExecute; as a HashSet it
	 * keeps each category name once and does not keep insertion order.
	 */
	HashSet<String> categoryNameList = new HashSet<String>();
	ArrayList<VendorTypeDataBean> vendordata = new ArrayList<VendorTypeDataBean>();
	ArrayList<String> vendorNames = new ArrayList<String>();
	ArrayList<VendorImageBean> vendorImage = new ArrayList<VendorImageBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usp_tranding_offer);

		context = this;
		activity = this;
		databasePart = new DatabaseHelperPart(UspTrendingOffer.this);
		 // Vendor names are read from the local database through DatabaseHelperPart at creation,
		 // separately from the network load.
		 vendorNames = databasePart.vendorsName();
		common = Commonforall.getInstance();
		// Cleared before the task starts, so the rows reflect only categories from this load.
		categoryNameList.clear();
		

		evSearch = (EditText) findViewById(R.id.searchEdit);
		// The task starts before lvOfferList is looked up. This is fine because
		// onPostExecute runs on the main thread, after onCreate has returned.
		GetTrending trendingData = new GetTrending();
		trendingData.execute();

		lvOfferList = (ListView) findViewById(R.id.listView1);
		popup = (ImageView) findViewById(R.id.imageview_popup);
		popup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initiatePopupWindow();

			}
		});
		/*=====================================Image loader======================================================*/
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				activity.getBaseContext()).memoryCacheExtraOptions(240, 320)
				.diskCacheExtraOptions(240, 320, null).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024).build();

		// The loader is a process-wide singleton; init applies the configuration built above with
		// a 2 * 1024 * 1024 = 2,097,152 byte memory cache, three threads and priority one below
		// normal.
		objImageLoader = ImageLoader.getInstance();
		objImageLoader.init(config);
		// UIL options
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.noimage)
				.showImageForEmptyUri(R.drawable.noimage).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		findViewById(R.id.webFooter).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.vendor-site.example/"));
				startActivity(i);
			}
		});
		evSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UspTrendingOffer.this,UspSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	protected void initiatePopupWindow() {
		// The menu is built around the popup icon as its anchor.
		new UspPopupMenu(context, UspTrendingOffer.this, popup);

		pwindo = new PopupWindow(UspTrendingOffer.this);
	}

	private View getImageView(Bitmap bm) {
		// The returned view has a 10 pixel right margin, which spaces images placed side by side
		// in a horizontal LinearLayout.
		ImageView iv = new ImageView(getApplicationContext());
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 10, 0);
		iv.setLayoutParams(lp);
		iv.setImageBitmap(bm);
		return iv;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copies the selected offer's fields into a fresh bean. The category name is not copied.
		// UspTrending reads the bean from the static Commonforall.TrendingOffer.
		EventAndTrendingbean eventbean = new EventAndTrendingbean();
		eventbean.setDate(eventAndTrendingBean.get(position).getDate());
		eventbean.setDescription(eventAndTrendingBean.get(position).getDescription());
		eventbean.setEventurl(eventAndTrendingBean.get(position).getEventurl());
		eventbean.setImage(eventAndTrendingBean.get(position).getImage());
		eventbean.setImageUrl(eventAndTrendingBean.get(position).getImageUrl());
		eventbean.setName(eventAndTrendingBean.get(position).getName());
		eventbean.setVenue(eventAndTrendingBean.get(position).getVenue());
		// GetTrending sets only name, image URL, description and category name, so the copied
		// date, event URL, image and venue hold whatever a bean starts with.
		Commonforall.TrendingOffer = eventbean;

		Intent intent = new Intent(this,UspTrending.class);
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

	private class GetTrending extends
			AsyncTask<String, Void, ArrayList<EventAndTrendingbean>> {
		/**
		 * Each AsyncTask instance runs once, so this list and builder start empty for every load.
		 */
		ArrayList<EventAndTrendingbean> resultList = new ArrayList<EventAndTrendingbean>();
		StringBuilder builder = new StringBuilder();
		HttpURLConnection con = null;
		InputStreamReader in = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(UspTrendingOffer.this);
				progressDialog.setMessage("Please Wait...");
				progressDialog.setCancelable(false);
				// Not cancelable, so the dialog stays up until onPostExecute or onDestroy
				// dismisses it.
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected ArrayList<EventAndTrendingbean> doInBackground(String... params) {
			try {
				URL url = new URL(getResources().getString(
						R.string.UrlUspTrending));
				con = (HttpURLConnection) url.openConnection();

				con.setDoInput(true);
				con.connect();
				InputStream content = con.getInputStream();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line = null;
				while ((line = reader.readLine()) != null) {
					// A newline follows every line, the last included; the JSON parser treats it
					// as whitespace.
					builder.append(line + "\n");
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				// Runs on both success and IOException, so the connection is released before
				// parsing or before null is returned.
				if (con != null)
					con.disconnect();
			}

			// A failed download returned null above. An empty body makes the parse throw, and the
			// task then returns an empty list.
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(builder.toString());
				int trend_count = jsonObj.length();
				Iterator<?> iterator = jsonObj.keys();

				// Every value must itself be an object; keys are only used for lookup and are not
				// stored, so {"a":{...},"b":{...}} gives two beans.
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					JSONObject object = (JSONObject) jsonObj.get(key);
					EventAndTrendingbean info = new EventAndTrendingbean();
					// getString throws JSONException for a missing field, which ends the loop;
					// offers added before it stay in the returned list.
					String name = object.getString("name");
					String imageUrl = object.getString("image");
					String description = object.getString("description");
					String categoryName = object.getString("category_name");
					categoryNameList.add(categoryName);
					info.setCategoryName(categoryName);
					info.setName(name);
					info.setImageUrl(imageUrl);
					info.setDescription(description);
					resultList.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultList;
		}

		@Override
		protected void onPostExecute(ArrayList<EventAndTrendingbean> resultList) {
			// Dismissed before the result is checked, so the dialog closes on failure as well.
			progressDialog.dismiss();
			// Null only comes from a download IOException; a parse failure still arrives as a
			// list, possibly empty, and shows no toast.
			if (resultList != null) {
				eventAndTrendingBean = resultList;
				// Copied to a list so the adapter can index categories by position; row order
				// follows the HashSet's iteration order.
				ArrayList<String> category = new ArrayList<String>(categoryNameList);
				CustomPagerAdapter adapterPager = new CustomPagerAdapter(
						category, resultList, context);
				lvOfferList.setAdapter(adapterPager);
			} else {
				Toast.makeText(activity, "Offers could not be loaded. Try later", Toast.LENGTH_LONG).show();
			}
		}

	}

	class CustomPagerAdapter extends BaseAdapter {
		ArrayList<EventAndTrendingbean> offerlist = new ArrayList<EventAndTrendingbean>();
		ArrayList<String> categories = new ArrayList<String>();
		Context context;
		LinearLayout linearView;
		HorizontalScrollView hori;
		RecyclerView horijontalScrollView;

		public CustomPagerAdapter(ArrayList<String> categoryname,
				ArrayList<EventAndTrendingbean> list, Context ctx) {
			categories = categoryname;
			offerlist = list;
			context = ctx;
		}

		public int getCount() {
			// One row per distinct category, not per offer: offers in Food, Food and Travel give
			// two rows.
			return categories.size();
		}

		public Object getItem(int position) {
			return categories.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View v, ViewGroup parent) {
			View retval = v;
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row view is reused as is; only a missing one is inflated.
			if (v == null) {
				retval = vi.inflate(
						R.layout.usp_treanding_listview_adapter, parent, false);
			}
			ArrayList<EventAndTrendingbean> newList = new ArrayList<EventAndTrendingbean>();

			TextView text = (TextView) retval.findViewById(R.id.tvCategoryType);
			text.setText(categories.get(position));
			for (EventAndTrendingbean vendorType : offerlist) {
				// Case is ignored, so a row for "Food" collects offers whose category is "food" or
				// "FOOD".
				if (categories.get(position).equalsIgnoreCase(vendorType.getCategoryName())) {
					newList.add(vendorType);
				}
				horijontalScrollView = (RecyclerView) retval
						.findViewById(R.id.horijontalScrollView);
				LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
				horijontalScrollView.setLayoutManager(layoutManager);
				// The adapter receives the list being filled in this loop, so after the last offer
				// it holds every match for this row's category.
				Usp_Trending_Recycler_Adapter trending_Adapter = new Usp_Trending_Recycler_Adapter(newList, UspTrendingOffer.this);
				horijontalScrollView.setAdapter(trending_Adapter);
			}

			return retval;
		}

	}

}
