/*
 * Shows one coupon full screen without a title bar, taking its bitmap and name from the shared
 * static Commonforall.uspcoupon that the opening screen must fill in. onCreate sets up the
 * process-wide ImageLoader, shows the coupon or a placeholder, then swaps the shared coupon for an
 * empty bean. onStop closes the screen whenever Commonforall.getNotification reports true.
 */
package com.velvilin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.velvilin.dao.UspCouponBean;
import com.velvilin.utils.Commonforall;

public class UspCouponBookletViewImage extends Activity {

    private Context context = this;
    private TextView tvImageName;
    private ImageView ivCoupon;
    private ImageLoader objImageLoader;

    @Override
    protected void onStop() {
        // Finishing before super.onStop means a pending notification leaves no copy of this screen
        // on the back stack.
        if (Commonforall.getNotification(context)) {
            finish();
        }
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.usp_coupon_booklet_view_image);
        ivCoupon = (ImageView) findViewById(R.id.eventImage);
        tvImageName = (TextView) findViewById(R.id.eventDate);
        Commonforall.getInstance();
        // Configures the shared ImageLoader singleton: decoded images capped at 480x800, three
        // loader threads below normal priority, one size per image in memory, and a 2 MB memory
        // cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext())
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSize(2 * 1024 * 1024).build();
        objImageLoader = ImageLoader.getInstance();
        objImageLoader.init(config);
        // The name is set only when a bitmap exists; without one the placeholder is shown and the
        // name view keeps its layout text.
        if (Commonforall.uspcoupon.getImage() != null) {
            tvImageName.setText(Commonforall.uspcoupon.getName());
            ivCoupon.setImageBitmap(Commonforall.uspcoupon.getImage());
        } else {
            ivCoupon.setImageResource(R.drawable.noimage);
        }
        // Clears the shared selection after it is shown, so the caller must store a coupon again
        // before reopening this screen.
        UspCouponBean coupon = new UspCouponBean();
        Commonforall.uspcoupon = coupon;

    }

    @Override
    public void onBackPressed() {
        // finish() runs first, so the activity is closed even though super.onBackPressed would
        // also finish it.
        finish();
        super.onBackPressed();

    }

}
