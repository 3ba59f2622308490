/*
 * Supplies views for a horizontal list of ExclusiveOfferBean items, each showing the offer's HTML
 * description as styled text and its image loaded asynchronously through the shared ImageLoader.
 * The constructor configures that singleton and the display options once, and getView reuses
 * recycled views when the list offers one. The context passed in must be both a ContextWrapper,
 * for the constructor's cast, and an Activity, for the cast in getView.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velvilin.dao.EventAndTrendingbean;
import com.velvilin.dao.ExclusiveOfferBean;
import com.velvilin.utils.Commonforall;

import java.util.ArrayList;

/**
 * Usp custom list adapter for exclusive offer.
 */

public class UspExclusiveOfferHorizontalAdater extends BaseAdapter {

    /**
     * Builds horizontal offer views. Tapping an image copies that offer into an
     * EventAndTrendingbean in Commonforall.TrendingOffer and opens UspTrending.
     */
    Context context;
    /**
     * Used only to start UspTrending from an image tap.
     */
    Activity activity;
    /**
     * Holds the bitmap from the most recent finished load for any row, not for a given position.
     */
    Bitmap bm = null;
    ArrayList<ExclusiveOfferBean> listData = new ArrayList<ExclusiveOfferBean>();
    TextView tvOfferDescription;
    private ImageLoader objImageLoader;
    private DisplayImageOptions options;

    /**
     * The list is kept by reference, so changes made to it by the caller appear on the next
     * getView.
     */
    public UspExclusiveOfferHorizontalAdater(Context context, ArrayList<ExclusiveOfferBean> list, Activity ac) {
        this.context = context;
        activity = ac;
        listData = list;
        // Limits decoded images to 240x320 with three loader threads below normal priority and a 2
        // MB memory cache, one size per image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(((ContextWrapper) context).getBaseContext())
                .memoryCacheExtraOptions(240, 320)
                .diskCacheExtraOptions(240, 320, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(2 * 1024 * 1024).build();
        objImageLoader = ImageLoader.getInstance();
        objImageLoader.init(config);
        // Shows the noimage drawable while loading or when the URL is empty, caches in memory and
        // on disk, and decodes as RGB_565, two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.noimage)
                .showImageForEmptyUri(R.drawable.noimage)
                .cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable if the list changes.
        return position;
    }

    /**
     * Records the last position given to getView; the click listener uses the local pos declared
     * below, which shadows this field.
     */
    int pos;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        this.pos = position;
        // Inflates a row only when no recycled view is offered.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.usp_tranding_horizontal_listview, parent, false);
        }
        final ImageView imgvOfferImage = (ImageView) view.findViewById(R.id.imgvOfferImage);
        // The field is overwritten for every row, so afterwards it refers only to the last row
        // built.
        tvOfferDescription = (TextView) view.findViewById(R.id.tvOfferDiscription);
        // Html.fromHtml turns the description's markup into styled text.
        tvOfferDescription.setText(Html.fromHtml(listData.get(position).getDescription()));
        // A final copy per call lets each row's listener keep its own position even when the view
        // is later recycled for another row.
        final int pos = position;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                objImageLoader.displayImage(listData.get(pos).getImageUrl(), imgvOfferImage, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bm = loadedImage;
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
            }
        });
        // Setting a new listener replaces the one left on a recycled view, so a tap always targets
        // the row's current position.
        imgvOfferImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies all seven fields, bitmap included, so the next screen needs no offer
                // bean.
                EventAndTrendingbean eventbean = new EventAndTrendingbean();
                eventbean.setDate(listData.get(pos).getDate());
                eventbean.setDescription(listData.get(pos).getDescription());
                eventbean.setEventurl(listData.get(pos).getEventurl());
                eventbean.setImage(listData.get(pos).getImage());
                eventbean.setImageUrl(listData.get(pos).getImageUrl());
                eventbean.setName(listData.get(pos).getName());
                eventbean.setVenue(listData.get(pos).getVenue());
                Commonforall.TrendingOffer = eventbean;
                Intent intent = new Intent(activity, UspTrending.class);
                activity.startActivity(intent);
            }
        });

        return view;
    }
}
