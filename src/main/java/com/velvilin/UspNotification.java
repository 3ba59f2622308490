/*
 * Shows a pushed notification passed in intent extras: either a plain "message" under the app
 * name, or an offer (image URL, name, description, validity) whose picture is fetched through
 * Universal Image Loader. Offer details are shown only when online; offline only a toast appears.
 * The dailyFlipperOffer task hands the URL to the loader, whose completion callback stores the
 * bitmap in a shared field that Loadimage then sets on the UI thread. OK and back both lead to
 * UspFirst.
 */
package com.velvilin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velvilin.utils.CommonUtils;

public class UspNotification extends Activity {
	private TextView tvDescription, tvName;
	private String notificationImage, notificationTitle,
			notificationOfferDescription, notificationOfferValidity;
	private Button btvOk;
	private ImageView imgvNotification;
	String imageurl, message;
	Context context;
	Activity activity;
	private Bitmap bitmap;
	private RelativeLayout relati;
	private ImageLoader objImageLoader;
	DatabaseHelperPart databasePart;

	@Override
	protected void onStop() {
		// Finishes on every stop with no condition, so once the user leaves, this screen is not
		// returned to.
		finish();

		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_notification);
		relati = (RelativeLayout) findViewById(R.id.relati);
		imgvNotification = (ImageView) findViewById(R.id.OfferImageView1);
		tvDescription = (TextView) findViewById(R.id.OfferDescription);
		tvName = (TextView) findViewById(R.id.OfferName);
		btvOk = (Button) findViewById(R.id.ButtonOk);
		context = this;
		activity = this;
		// The offer layout and image start hidden and are revealed only in the offer branch below.
		relati.setVisibility(View.GONE);
		imgvNotification.setVisibility(View.GONE);
		databasePart = new DatabaseHelperPart(this);
		Intent i = getIntent();

		// Decoded bitmaps are kept at up to 480x800, loading uses three threads just below normal
		// priority, one size per image is held in memory and the memory cache is 2 * 1024 * 1024 =
		// 2,097,152 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getBaseContext()).memoryCacheExtraOptions(480, 800)
				.diskCacheExtraOptions(480, 800, null).threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024).build();
		objImageLoader = ImageLoader.getInstance();
		objImageLoader.init(config);

		imageurl = i.getStringExtra("offerImage");
		message = i.getStringExtra("message");
		if (message != null) {
			imgvNotification.setVisibility(View.GONE);
			tvDescription.setText(message);
			tvName.setText(getResources().getString(R.string.app_name));
			relati.setVisibility(View.GONE);
		}
		// When both extras arrive, this branch runs after the message branch and overwrites its
		// name and description text.
		if (imageurl != null) {

			if (CommonUtils.checkConnectivity(UspNotification.this)) {

				// Title, description and validity may be missing; string concatenation then shows
				// the word null in their place.
				notificationImage = i.getExtras().getString("offerImage");
				notificationTitle = i.getExtras().getString("offerName");
				notificationOfferDescription = i.getExtras().getString(
						"offerDescription");
				notificationOfferValidity = i.getExtras().getString(
						"offerValidity");

				// For description "20% off" and validity "weekends only" the text is a blank line,
				// the description, an empty line, then the validity.
				String strDescription = "\n" + notificationOfferDescription
						+ "\n\n" + notificationOfferValidity;
				// clearflipper on the database helper runs before the new image is requested.
				databasePart.clearflipper();
				tvDescription.setText(strDescription);
				tvName.setText(notificationTitle);
				dailyFlipperOffer flippoffer = new dailyFlipperOffer();
				flippoffer.execute(notificationImage);
				imgvNotification.setVisibility(View.VISIBLE);
				relati.setVisibility(View.VISIBLE);
				// The noimage placeholder is shown until the loader's callback replaces it.
				imgvNotification.setImageResource(R.drawable.noimage);
			} else {
				Toast.makeText(UspNotification.this,
						"Internet connection not working.", Toast.LENGTH_SHORT)
						.show();
			}

		}
		btvOk.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				imgvNotification.setVisibility(View.GONE);
				Intent intent = new Intent(UspNotification.this,
						UspFirst.class);
				startActivity(intent);
				UspNotification.this.finish();
			}
		});

	}

	public void onBackPressed() {
		Intent intent = new Intent(this, UspFirst.class);
		startActivity(intent);
		this.finish();
		super.onBackPressed();
	}

	public void notificationMessageDialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				UspNotification.this);
		builder.setMessage(message);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setCancelable(false);
		// Also changes this activity's window background to the footer drawable; the dialog cannot
		// be cancelled and closes only through OK.
		getWindow().setBackgroundDrawableResource(R.drawable.footer);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

			}
		});

		builder.show();
	}

	public class dailyFlipperOffer extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// loadImage returns without waiting for the download, so the value returned below is
			// whatever the field holds at that moment; the picture itself arrives through
			// onLoadingComplete.
			objImageLoader.loadImage(params[0], new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// The callback stores into the activity field, which both Loadimage and
					// onPostExecute read.
					bitmap = loadedImage;
					Loadimage(bitmap);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// Reads the field rather than result, since the callback may have filled it after
			// doInBackground returned.
			if (bitmap != null) {
				imgvNotification.setImageBitmap(bitmap);
			}

			super.onPostExecute(result);
		}
	}

	public void Loadimage(final Bitmap bm) {
		// Uses the field, which the caller has just set to the same bitmap; runOnUiThread runs the
		// update at once when already on the UI thread and posts it otherwise.
		if (bitmap != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					imgvNotification.setImageBitmap(bitmap);

				}

			});
		}
	}
}
