/*
 * Shows a list of coupon images fetched from a web service and lets the user open one, register
 * for the booklet, search or use the header menu. onCreate starts GetUspCoupon, which reads the
 * JSON reply on a background thread into resultList and then, on the UI thread, sets a
 * CustomPagerAdapter over it. Each row loads its image through the shared ImageLoader and stores
 * the bitmap back in its bean. onItemClick reads resultList by position, so the task, the adapter
 * and the click handler all work on the same beans.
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velvilin.dao.UspCouponBean;
import com.velvilin.utils.Commonforall;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UspCouponBooklet extends Activity implements AdapterView.OnItemClickListener {
	private EditText evSearch;
	PopupWindow pwindo;
	private ImageView popup;
	private TextView tvClickHere;
	Activity activity;
	private ImageLoader objImageLoader;
	/**
	 * Filled by GetUspCoupon and then pointed at the adapter's list; onItemClick indexes it by row
	 * position.
	 */
	ArrayList<UspCouponBean> resultList = new ArrayList<UspCouponBean>();
	Context context = UspCouponBooklet.this;
	/**
	 * Holds the last bitmap the image loader delivered for any row.
	 */
	Bitmap bm = null;
	int pos;
	private ListView lvCouponImageList;
	Commonforall common;
	String imageurl;
	private DisplayImageOptions options;
	private ProgressDialog progressDialog;

	@Override
	protected void onStop() {
		// When Commonforall reports the notification flag as set, this screen closes instead of
		// staying in the back stack.
		if (Commonforall.getNotification(context)) {
			finish();
		}
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_coupon_booklet);
		context = UspCouponBooklet.this;
		activity = UspCouponBooklet.this;
		common = Commonforall.getInstance();
		evSearch = (EditText) findViewById(R.id.searchEdit);

		// The list is emptied before the task appends to it, so each load starts from no coupons.
		resultList.clear();
		// The task starts before the list view is looked up. This works because onPostExecute runs
		// on the UI thread only after onCreate returns, so lvCouponImageList is set by then.
		GetUspCoupon getCoupon = new GetUspCoupon();
		getCoupon.execute();
		// The text is only styled as a link. The click is handled by the listener on the whole
		// TextView, not by the href.
		String htmlString = "<html><body> <a href=\"please click here\">please click here</a></body></html>";
		tvClickHere = (TextView) findViewById(R.id.TextUSPCOUPONClickText);
		tvClickHere.setText(Html.fromHtml(htmlString));
		tvClickHere.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This screen finishes before the form starts, so pressing Back in the form does
				// not return here.
				activity.finish();
				Intent i = new Intent(UspCouponBooklet.this,
						UspCouponBookletRegistrationForm.class);
				startActivity(i);

			}
		});
		lvCouponImageList = (ListView) findViewById(R.id.listView1);
		lvCouponImageList.setOnItemClickListener(this);
		popup = (ImageView) findViewById(R.id.imageview_popup);
		popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});
		// Decoded images are kept at up to 240 by 320 pixels, with one size per URI, in a 2 MB
		// memory cache. They are loaded by three threads running just below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				activity.getBaseContext())
				.memoryCacheExtraOptions(240, 320)
				.diskCacheExtraOptions(240, 320, null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory().memoryCacheSize(2 * 1024 * 1024).build();

		objImageLoader = ImageLoader.getInstance();
		objImageLoader.init(config);
		// RGB_565 uses 2 bytes per pixel, so a 240 by 320 image takes 153,600 bytes, and about 13
		// such images fit in the 2,097,152-byte memory cache. The noimage drawable shows while an
		// image loads and when the URL is empty.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.noimage).showImageForEmptyUri(R.drawable.noimage).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		findViewById(R.id.webFooter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.developer.example/"));
				startActivity(i);
			}
		});
		evSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UspCouponBooklet.this,
						UspSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	protected void initiatePopupWindow() {
		// UspPopupMenu receives both contexts and the header image view that was tapped.
		new UspPopupMenu(context, activity, popup);
		pwindo = new PopupWindow(this);
	}

	/**
	 * Adapts the coupon list to rows. The constructor keeps the list it is given rather than a
	 * copy, so it is the same object as resultList.
	 */
	class CustomPagerAdapter extends BaseAdapter {

		ArrayList<UspCouponBean> item = new ArrayList<UspCouponBean>();

		public CustomPagerAdapter(ArrayList<UspCouponBean> data) {
			item = data;
		}

		@Override
		public int getCount() {
			return item.size();

		}

		@Override
		public Object getItem(int position) {
			return item.get(position);

		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply the row positions.
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row is reused as is, and only a new row is inflated.
			if(convertView == null) {
				view = inflater.inflate(R.layout.usp_coupon_adapter, parent, false);
			}
			TextView couponName = (TextView) view.findViewById(R.id.coupon_name);
			// The name is hidden but still set, so each row shows only the image.
			couponName.setVisibility(View.GONE);
			final ImageView couponImage = (ImageView) view.findViewById(R.id.couponImage);
			final ProgressBar bar = (ProgressBar)view.findViewById(R.id.progressBar1);
			final int pos = position;
			couponName.setText(item.get(position).getName());
			// getView runs on the UI thread, so runOnUiThread runs this Runnable at once.
			activity.runOnUiThread(new Runnable() {

				public void run() {
					objImageLoader.displayImage(item.get(pos).getImageUrl(), couponImage, options, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							bm = loadedImage;
							item.get(pos).setImage(bm);
							super.onLoadingComplete(imageUri, view, loadedImage);
							bar.setVisibility(View.GONE);
						}

					});

				}
			});

			// Points the shared field at this adapter's list, which keeps click positions in line
			// with the rows.
			resultList = item;
			return view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// A fresh bean carries only the name and the bitmap stored by the image listener. It is
		// handed over through the static Commonforall.uspcoupon before the viewer starts.
		UspCouponBean coupon = new UspCouponBean();
		coupon.setImage(resultList.get(position).getImage());
		coupon.setName(resultList.get(position).getName());
		Commonforall.uspcoupon = coupon;

		Intent intent = new Intent(this, UspCouponBookletViewImage.class);
		startActivity(intent);

	}

	/**
	 * Downloads the coupon JSON off the UI thread and returns resultList, or null when the read or
	 * the parse fails.
	 */
	private class GetUspCoupon extends AsyncTask<String, Void, ArrayList<UspCouponBean>> {

		StringBuilder jsonResults = new StringBuilder();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and not cancelable, so the user waits until
			// onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(UspCouponBooklet.this, null, "Loading", true, false);
		}

		@Override
		protected ArrayList<UspCouponBean> doInBackground(String... params) {
			URL url;
			try {

				InputStreamReader in = null;
				HttpURLConnection con = null;
				BufferedReader input = null;
				// The service address comes from a string resource.
				url = new URL(getResources().getString(R.string.UrlUspCouponBooklet));
				try {
					con = (HttpURLConnection) url.openConnection();
					in = new InputStreamReader(con.getInputStream());
					input = new BufferedReader(in);
					// Lines are appended without separators, which JSON parsing does not need.
					String line = input.readLine();
					while (line != null) {
						jsonResults.append(line);
						line = input.readLine();
					}

				} catch (IOException ee) {
					// The finally block still runs and closes the connection before this null
					// reaches onPostExecute.
					return null;
				} finally {
					try {
						con.disconnect();
						in.close();
						input.close();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			} catch (MalformedURLException e) {
				// After a malformed URL nothing has been read, so the parse below fails and null
				// is returned.
				e.printStackTrace();
			}

			try {
				// An empty or malformed response returns null, like a failed read.
				JSONObject jsonObj = new JSONObject(jsonResults.toString());
				Iterator<?> iterator = jsonObj.keys();
				String key = null;
				JSONObject obj = null;
				// Each top-level value must be an object with name and image fields. For example,
				// {"1":{"name":"A","image":"u"}} yields one bean named A with image URL u; the
				// keys themselves are ignored.
				while (iterator.hasNext()) {
					key = (String) iterator.next();
					obj = (JSONObject) jsonObj.get(key);
					String name = obj.getString("name");
					String image = obj.getString("image");
					UspCouponBean couponInfo = new UspCouponBean();
					couponInfo.setName(name);
					couponInfo.setImageUrl(image);
					// Beans are appended straight to the activity's shared list from the
					// background thread.
					resultList.add(couponInfo);
				}
			} catch (JSONException e) {
				return null;
			}

			return resultList;
		}

		@Override
		protected void onPostExecute(ArrayList<UspCouponBean> result) {
			// On failure the list gets no adapter, and a toast asks the user to try later.
			if (result == null) {
				progressDialog.dismiss();
				Toast.makeText(context, "Coupons could not be loaded. Try later", Toast.LENGTH_LONG).show();
				return;
			}
			resultList = result;
			// The adapter wraps the same list object, so its rows and resultList stay aligned.
			CustomPagerAdapter adapterPager = new CustomPagerAdapter(resultList);
			lvCouponImageList.setAdapter(adapterPager);
			if(progressDialog.isShowing())
			progressDialog.dismiss();

		}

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
