/*
 * Lists the vendors of the category named in Commonforall.selectedVendorCategory, read from the
 * local database under its upper-cased name. Stored image bytes are matched to vendor rows by key
 * and decoded into bitmaps; vendors still without a bitmap are handed to Universal Image Loader,
 * whose callbacks save each downloaded image to the database and to Commonforall.getbackImage. The
 * list is published in Commonforall.VendorData and shown through
 * UspParticularCategoryVendorListAdapter; tapping a row opens the pager viewer with the row
 * position.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velvilin.dao.VendorImageBean;
import com.velvilin.dao.VendorTypeDataBean;
import com.velvilin.utils.CommonUtils;
import com.velvilin.utils.Commonforall;

import java.util.ArrayList;

public class UspParticularCategoryVendorList extends Activity implements
		AdapterView.OnItemClickListener {

	ListView lvVendorList;
	private ImageView popup;
	Context context = this;
	Activity activity;
	PopupWindow pwindo;
	DatabaseHelperPart helperPart;
	private ImageLoader objImageLoader;
	/**
	 * Static, and after onCreate the same list object as Commonforall.VendorData, so changes
	 * through either reference are seen by both.
	 */
	static ArrayList<VendorTypeDataBean> vendordata;
	ArrayList<VendorImageBean> vendorImage;
	ArrayList<VendorImageBean> newimage;
	private EditText searchEdit;
	int size;

	@Override
	protected void onStop() {
		// The screen is finished on stop only when Commonforall.getNotification returns true.
		if (Commonforall.getNotification(context)) {
			finish();
		}
		super.onStop();
	}

	// Activity lifecycle method
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_particular_category_vendor_list);

		helperPart = new DatabaseHelperPart(this);
		popup = (ImageView) findViewById(R.id.imageview_popup);
		lvVendorList = (ListView) findViewById(R.id.listView1);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		newimage = new ArrayList<VendorImageBean>();

		context = this;
		activity = this;
		Commonforall.getInstance();
		// Initialize the vendor list
		Commonforall.VendorImage.clear();
		Commonforall.VendorData.clear();
		vendorImage = helperPart
				.getallvendores(Commonforall.selectedVendorCategory
						.toUpperCase());
		// Both queries use the upper-cased category, so selectedVendorCategory must be set before
		// this screen starts.
		vendordata = helperPart.getData(Commonforall.selectedVendorCategory
				.toUpperCase());
		// Matching needs both lists non-empty; every image row is compared with every vendor, so n
		// images and m vendors cost n*m comparisons, and each match decodes its bytes.
		if (vendordata.isEmpty() == false && vendorImage.isEmpty() == false) {
			for (VendorImageBean vendorInfo : vendorImage) {
				for (VendorTypeDataBean vt : vendordata) {
					if (vt.getKey() == vendorInfo.getKey()) {
						byte[] imageData = vendorInfo.getImageData();
						// decodeByteArray returns null when the bytes cannot be decoded, and that
						// null is stored as the vendor's image.
						Bitmap bm = BitmapFactory.decodeByteArray(imageData, 0,
								imageData.length);
						vt.setImage(bm);
					}
				}
			}
		}
		Commonforall.VendorData = vendordata;

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				activity.getBaseContext()).memoryCacheExtraOptions(480, 800)
				.diskCacheExtraOptions(480, 800, null).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024).build();
		objImageLoader = ImageLoader.getInstance();
		objImageLoader.init(config);
		// ImageLoader is initialised just above, before imageLoad issues any request through it.
		if (!Commonforall.VendorData.isEmpty()) {
			newimage.clear();
			for (VendorTypeDataBean v : Commonforall.VendorData) {
				VendorImageBean ven = new VendorImageBean();
				// Only vendors still without a decoded image get a bean carrying their category
				// name, image URL and key; the rest are skipped.
				if (v.getImage() == null) {
					ven.setCategory_name(v.getCategory_name());
					ven.setImageUrl(v.getImageurl());
					ven.setKey(v.getKey());
					newimage.add(ven);
				}
				// imageLoad is called on each pass of the loop with the list collected so far.
				imageLoad(newimage);
			}

		}

		// Set the vendor list to adapter
		UspParticularCategoryVendorListAdapter adapter = new UspParticularCategoryVendorListAdapter(
				vendordata, this);
		// Set the list View to Adapter
		lvVendorList.setAdapter(adapter);

		// VendorImage is set after the adapter and holds the stored image rows read above.
		Commonforall.VendorImage = vendorImage;

		popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initiatePopupWindow();

			}

		});

		findViewById(R.id.webFooter).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://www.company-site.example/"));
						startActivity(i);

					}
				});

		// Set on item click listener for list view
		lvVendorList.setOnItemClickListener(this);

		// Set on click listener for search edit
		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Check the internet connectivity
				if (CommonUtils
						.checkConnectivity(UspParticularCategoryVendorList.this)) {
					Intent intent = new Intent(
							UspParticularCategoryVendorList.this,
							UspSearchActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(UspParticularCategoryVendorList.this,
							"Internet connection not working.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	// Popup Window
	protected void initiatePopupWindow() {

		new UspPopupMenu(context, activity, popup);
		pwindo = new PopupWindow(UspParticularCategoryVendorList.this);

	}

	// Click listener of a vendor list
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(UspParticularCategoryVendorList.this,
				UspParticularCategoryVendorPagerViewer.class);
		// The position indexes vendordata in adapter order; only the index is passed, not the
		// vendor.
		intent.putExtra("Position", position);
		startActivity(intent);
	}

	public void imageLoad(final ArrayList<VendorImageBean> getimage) {
		// size is reset on each call and, since it is incremented after the catch, ends equal to
		// getimage.size().
		size = 0;
		for (final VendorImageBean vi : getimage) {
			// Each request has its own try, so an exception from one does not stop the rest being
			// issued.
			try {
				objImageLoader.loadImage(vi.getImageUrl(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// Each downloaded bitmap goes onto the bean, into the shared
								// getbackImage list and into the database through insertData.
								vi.setImage2(loadedImage);
								Commonforall.getbackImage.add(vi);

								helperPart.insertData(vi, loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

			} catch (Exception e) {

				e.printStackTrace();

			}
			size++;
		}
	}

	// Method work on back pressed
	@Override
	public void onBackPressed() {
		// Finish the activity
		finish();
		// No screen is started here, so back returns to whatever opened this list.
		super.onBackPressed();
	}

}
