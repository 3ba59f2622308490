/*
 * Downloads exclusive offers as JSON in the background, groups them by category, and shows one
 * list row per category, each holding a horizontal RecyclerView of that category's offers.
 * onCreate starts GetExculsive, which shows a blocking progress dialog. It then reads the whole
 * response and fills the shared offer list and category set, and its onPostExecute builds
 * CustomPagerAdapterExclusive from both on the main thread. The same onCreate also sets up the
 * shared image loader and the footer, search and popup taps.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvilin.dao.ExclusiveOfferBean;
import com.velvilin.utils.Commonforall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Exculsive_Offer_Activity extends Activity implements AdapterView.OnItemClickListener {

	Activity activity;
	private ListView lvOfferList;
	/**
	 * Filled by doInBackground and read by the adapter only after onPostExecute has handed it
	 * over.
	 */
	ArrayList<ExclusiveOfferBean> exclusiveofferBean = new ArrayList<ExclusiveOfferBean>();

	private ImageLoader objImageLoader;
	private DisplayImageOptions options;
	private ProgressDialog progressDialog;
	DatabaseHelperPart databasePart;
	Context context = this;
	private EditText evSearch;

	private ImageView popup;

	PopupWindow pwindo;
	ArrayList<String> vendorNames = new ArrayList<String>();
	Commonforall common;
	/**
	 * A HashSet keeps each category once, but the rows then come out in hash order rather than in
	 * the order of the JSON.
	 */
	HashSet<String> categoryNameList = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exculsive__offer_);

		context = this;
		activity = this;
		databasePart = new DatabaseHelperPart(this);
		vendorNames = databasePart.vendorsName();

		common = Commonforall.getInstance();
		categoryNameList.clear();

		evSearch = (EditText) findViewById(R.id.searchEdit);

		// This can start before lvOfferList is assigned, because onPostExecute runs on the
		// main thread only after onCreate returns.
		GetExculsive exclusive = new GetExculsive();
		exclusive.execute();

		lvOfferList = (ListView) findViewById(R.id.listView2);

		popup = (ImageView) findViewById(R.id.imageview_popup);
		popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				initiatePopupWindow();

			}
		});

		// Images are cached at up to 240x320 in memory and on disk, loaded on three threads below
		// normal priority, with a 2 MB memory cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity.getBaseContext())
		.memoryCacheExtraOptions(240, 320).diskCacheExtraOptions(240, 320, null).threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY - 1).denyCacheImageMultipleSizesInMemory().memoryCacheSize( 2 * 1024 * 1024).build();

		objImageLoader = ImageLoader.getInstance();
		objImageLoader.init(config);
		// noimage is shown while an image loads and when its URL is empty; RGB_565 uses 2 bytes
		// per pixel instead of 4.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.noimage).showImageForEmptyUri(R.drawable.noimage).cacheInMemory()
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

		// footer layout to launch the developer site in a web browser
		findViewById(R.id.webFooter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("http://www.studio.example/"));
				startActivity(i);
			}
		});
		evSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Exculsive_Offer_Activity.this,UspSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	protected void initiatePopupWindow() {

		// The menu is built by UspPopupMenu from the context, activity and icon passed here.
		new UspPopupMenu(context, activity, popup);

		pwindo = new PopupWindow(this);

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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The fields are copied into a new bean, so Commonforall.ExclusiveOffer is a separate
		// object from the list entry.
		ExclusiveOfferBean eventbean = new ExclusiveOfferBean();
		eventbean.setDate(exclusiveofferBean.get(position).getDate());
		eventbean.setDescription(exclusiveofferBean.get(position).getDescription());
		eventbean.setEventurl(exclusiveofferBean.get(position).getEventurl());
		eventbean.setImage(exclusiveofferBean.get(position).getImage());
		eventbean.setImageUrl(exclusiveofferBean.get(position).getImageUrl());
		eventbean.setName(exclusiveofferBean.get(position).getName());
		eventbean.setVenue(exclusiveofferBean.get(position).getVenue());
		Commonforall.ExclusiveOffer = eventbean;
		Toast.makeText(context, "click me",Toast.LENGTH_SHORT).show();
	}

	/*
	 * Background AsyncTask class to load the Exculsive Offer list dynamically
	 */
	private class GetExculsive extends AsyncTask<String, Void, ArrayList<ExclusiveOfferBean>> {
		/**
		 * Fields of one task run; builder gathers the whole response before any parsing starts.
		 */
		HttpURLConnection con = null;
		InputStreamReader in = null;
		StringBuilder builder = new StringBuilder();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
				progressDialog = new ProgressDialog(Exculsive_Offer_Activity.this);
				progressDialog.setMessage("Please Wait...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected ArrayList<ExclusiveOfferBean> doInBackground(String... params) {

			try {
				// The endpoint comes from a string resource, so it can change without code
				// changes.
				URL url = new URL(getResources().getString(R.string.UrlExclusiveOffer));
				con = (HttpURLConnection) url.openConnection();
				con.setDoInput(true);
				con.connect();
				InputStream content = con.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line = "";
				while ((line = reader.readLine()) != null) {
					// readLine strips line endings, so a "\n" is added back; JSON parsing is
					// unaffected either way.
					builder.append(line + "\n");
				}
				reader.close();

			} catch (IOException e1) {
				e1.printStackTrace();
				// Any I/O failure returns null, and onPostExecute then shows the "could not be
				// loaded" toast.
				return null;
			} finally {
				// Runs on success and on the early null return alike, so the connection is always
				// released.
				if (con != null)
					con.disconnect();
			}

			try {
				// If "exclusive_offer" is missing, getJSONArray throws and the empty list is
				// returned. If the third item lacks "image", the first two are kept and still
				// shown.
				JSONObject jsonObj = new JSONObject(builder.toString());
				JSONArray jsonArray = jsonObj.getJSONArray("exclusive_offer");
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						ExclusiveOfferBean bean = new ExclusiveOfferBean();
						String name = object.getString("name");
						String description = object.getString("description");
						String imageUrl = object.getString("image");
						String categoryName = object.getString("category_name");
						// AsyncTask makes these background writes visible to onPostExecute, which
						// copies the set on the main thread.
						categoryNameList.add(categoryName);

						bean.setCategoryName(categoryName);
						bean.setDescription(description);
						bean.setName(name);
						bean.setImageUrl(imageUrl);
						exclusiveofferBean.add(bean);

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return exclusiveofferBean;

		}

		@Override
		protected void onPostExecute(ArrayList<ExclusiveOfferBean> result) {
			super.onPostExecute(result);
			// Dismissed before the branch, so the dialog goes away on both the success and the
			// failure path.
			progressDialog.dismiss();
			if (result != null) {

				// The set is copied into a list so rows can be indexed by position; its size is
				// the number of rows.
				ArrayList<String> category = new ArrayList<String>(categoryNameList);
				CustomPagerAdapterExclusive adapterPager = new CustomPagerAdapterExclusive(category, result, context);
				lvOfferList.setAdapter(adapterPager);
			} else {
				Toast.makeText(context, "Offers could not be loaded. Try later", Toast.LENGTH_LONG).show();
			}

		}

	}

	class CustomPagerAdapterExclusive extends BaseAdapter {
		Context context;
		LinearLayout linearView;
		HorizontalScrollView hori;
		RecyclerView horijontalScrollView;
		ArrayList<String> category = new ArrayList<String>();
		ArrayList<ExclusiveOfferBean> result = new ArrayList<ExclusiveOfferBean>();

		public CustomPagerAdapterExclusive(ArrayList<String> category, ArrayList<ExclusiveOfferBean> result, Context context) {
			this.context = context;
			this.category = category;
			this.result = result;
		}

		@Override
		public int getCount() {
			// One row per category, not one per offer.
			return category.size();
		}

		@Override
		public Object getItem(int position) {
			return category.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * Builds one category row with a horizontal list of its offers
		 */

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and a new one is inflated only when none is offered.
			View view = convertView;
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
			  view = inflater.inflate(
						R.layout.usp_exclusiveoffer_listview_adapter, parent,
						false);
			}
			ArrayList<ExclusiveOfferBean> list = new ArrayList<ExclusiveOfferBean>();
			TextView text = (TextView) view.findViewById(R.id.tvCategoryType2);
			text.setText(category.get(position));
            // for loop to add offers according to their categories
			for (ExclusiveOfferBean bean : result) {
				// The match ignores case, so an offer's category name needs only to equal the
				// row's title up to case.
				if (category.get(position).equalsIgnoreCase(bean.getCategoryName())) {
					list.add(bean);
				}
				horijontalScrollView = (RecyclerView) view.findViewById(R.id.horijontalScrollView);
				LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
				horijontalScrollView.setLayoutManager(layoutManager);
				// The adapter gets the same list object that is being filled, so after the loop it
				// holds all of this row's offers.
				Usp_Exclusive_Offer_Recycler_Adapter exclusive_Adapter = new Usp_Exclusive_Offer_Recycler_Adapter(list,
						Exculsive_Offer_Activity.this);
				horijontalScrollView.setAdapter(exclusive_Adapter);
			
			}
			return view;
		}

	}
}
