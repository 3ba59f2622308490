/*
 * Binds a list of EventAndTrendingbean items into rows of the same layout the offer adapter uses.
 * Each row shows its description rendered from HTML and an image fetched by URL through the shared
 * ImageLoader singleton. The constructor sets up the loader and display options,
 * onCreateViewHolder inflates a row, and onBindViewHolder fills it and wires the tap. Row
 * positions read the caller's list directly, so the adapter must be told when that list changes.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.velvilin.dao.EventAndTrendingbean;
import com.velvilin.utils.Commonforall;

import java.util.ArrayList;

/**
 * Trending list adapter. Tapping an image copies that entry into a new EventAndTrendingbean,
 * places it in Commonforall.TrendingOffer and opens UspTrending.
 */
public class Usp_Trending_Recycler_Adapter extends RecyclerView.Adapter<Usp_Trending_Recycler_Adapter.ManageViewHolder> {

    /**
     * Kept as the caller's reference, not copied, so later edits to it are what getItemCount and
     * binding see.
     */
    private ArrayList<EventAndTrendingbean> trending_List_Collection;
    private Bitmap bm = null;
    private ImageLoader objImageLoader;
    private DisplayImageOptions options;
    private Activity _activity;

    public Usp_Trending_Recycler_Adapter(ArrayList<EventAndTrendingbean> trending_List_Collection, Activity _activity) {
        this.trending_List_Collection = trending_List_Collection;
        this._activity = _activity;
        // Limits cached image sizes to 240 by 320 and loads them on three threads one step below
        // normal priority. It stores one size per URL in memory and caps the memory cache at
        // 2097152 bytes (2 MiB).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(_activity.getBaseContext())
                .memoryCacheExtraOptions(240, 320)
                .diskCacheExtraOptions(240, 320, null).threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory().memoryCacheSize(2097152).build();

        // The same singleton the offer adapter configures, so both adapters share one loader.
        objImageLoader = ImageLoader.getInstance();
        objImageLoader.init(config);
        // The noimage drawable stands in while loading and for an empty URL. Images are cached in
        // memory and on disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.noimage)
                .showImageForEmptyUri(R.drawable.noimage).cacheInMemory()
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public ManageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = null;
        if (itemView == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            itemView = inflater.inflate(
                    R.layout.usp_tranding_horizontal_listview, viewGroup,
                    false);
        }
        ManageViewHolder viewHolder = new ManageViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ManageViewHolder holder, int i) {
        // Html.fromHtml turns markup in the description into styled text.
        holder.description_Info.setText(Html.fromHtml(trending_List_Collection.get(i).getDescription()));

        // The request and the click handler look the item up by pos when they run, so they see the
        // list as it is then.
        final int pos = i;
        final ImageView image_View = holder.trending_Image;
        // Called during binding on the UI thread, so runOnUiThread runs the request immediately
        // rather than queueing it.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                objImageLoader.displayImage(
                        trending_List_Collection.get(pos).getImageUrl(),
                        image_View, options,
                        new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(
                            String imageUri,
                            View view, Bitmap loadedImage) {
                        // Overwritten on every finished load, so it only ever holds the latest
                        // bitmap.
                        bm = loadedImage;
                        super.onLoadingComplete(imageUri,
                                view, loadedImage);
                    }
                });

            }
        });

        holder.trending_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The items are already EventAndTrendingbean, yet a fresh copy is stored. Setters
                // called later through Commonforall.TrendingOffer then leave the list item
                // unchanged.
                EventAndTrendingbean eventbean=new EventAndTrendingbean();
                eventbean.setDate(trending_List_Collection.get(pos).getDate());
                eventbean.setDescription(trending_List_Collection.get(pos).getDescription());
                eventbean.setEventurl(trending_List_Collection.get(pos).getEventurl());

                eventbean.setImage(trending_List_Collection.get(pos).getImage());
                eventbean.setImageUrl(trending_List_Collection.get(pos).getImageUrl());
                eventbean.setName(trending_List_Collection.get(pos).getName());
                eventbean.setVenue(trending_List_Collection.get(pos).getVenue());
                Commonforall.TrendingOffer=eventbean;
                Intent intent = new Intent(_activity, UspTrending.class);
                _activity.startActivity(intent);
            }
        });
    }

    /**
     * Each position is its own view type, so RecyclerView only hands a holder back to the position
     * it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return trending_List_Collection.size();
    }

    /**
     * Caches the row's description and image views when the row is inflated.
     */
    public class ManageViewHolder extends RecyclerView.ViewHolder {

        private TextView description_Info;
        private ImageView trending_Image;

        ManageViewHolder(View itemView) {
            super(itemView);
            description_Info = (TextView) itemView.findViewById(R.id.tvOfferDiscription);
            trending_Image = (ImageView) itemView.findViewById(R.id.imgvOfferImage);
        }
    }
}
