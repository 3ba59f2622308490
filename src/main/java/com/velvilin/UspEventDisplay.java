/*
 * Loads a list of events from the URL in R.string.UrlUspEventDisplay on a background AsyncTask and
 * pages them in a ViewPager through UspTrendingAndEventPagerAdapter. The parsed list is published
 * to the static info field in onPostExecute, and the page-change listener and the next/previous
 * arrows read it together with scrollPosition. The arrows' visibility is recomputed from the last
 * scrolled page on every scroll-state change. Header controls open the search screen, a popup menu
 * and an external web page.
 */
package com.velvilin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velvilin.dao.EventAndTrendingbean;
import com.velvilin.utils.CommonUtils;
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

public class UspEventDisplay extends Activity implements View.OnClickListener {

    private ImageView popup, ivNext, ivPrevious;
    private ViewPager vpDisplayEvent;
    Context context;
    Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Page index from the last onPageScrolled call, i.e. the leftmost page visible during a swipe;
     * the arrow clicks and arrow visibility both use it.
     */
    int scrollPosition;
    /**
     * Static, so it is shared by every instance of this screen and is set only when a load
     * finishes.
     */
    static ArrayList<EventAndTrendingbean> info;

    @Override
    protected void onStop() {
        // Closing on stop keeps this screen off the back stack when Commonforall.getNotification
        // reports true.
        if (Commonforall.getNotification(context)) {
            finish();
        }
        super.onStop();
    }

    PopupWindow pwindo;
    private EditText evsearch;

    {
        // The instance initializer runs before the constructor body, so context points at this
        // activity even before onCreate, which assigns it again.
        context = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.usp_particular_category_vendor_pager_view);
        context = this;
        activity = this;
        GetEvent event = new GetEvent();
        // Without connectivity the task is never executed and stays PENDING, so no progress dialog
        // is shown and the pager stays empty; there is no retry.
        if (CommonUtils.checkConnectivity(this)) {
            event.execute();
        } else {
            Toast.makeText(this, "Internet connection not working.", Toast.LENGTH_SHORT).show();
        }
        // The footer opens a fixed web page in whatever app handles ACTION_VIEW.
        findViewById(R.id.webFooter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appmaker.example/"));
                startActivity(i);
            }
        });
        evsearch = (EditText) findViewById(R.id.searchEdit);
        vpDisplayEvent = (ViewPager) findViewById(R.id.viewpager);
        popup = (ImageView) findViewById(R.id.imageview_popup);
        // Shown only while the fetch runs. Assigned after execute(), which is still in time:
        // onPostExecute is posted to the main thread and cannot run until onCreate returns.
        if (event.getStatus() == AsyncTask.Status.RUNNING)
            progressDialog = ProgressDialog.show(this, null, "Please Wait...", true);
        ivNext = (ImageView) findViewById(R.id.imageViewNext);
        ivPrevious = (ImageView) findViewById(R.id.imageViewPrevious);
        // The pager starts on page 0, so only the next arrow is shown at first.
        ivNext.setVisibility(View.VISIBLE);
        ivPrevious.setVisibility(View.INVISIBLE);
        ivNext.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);

        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initiatePopupWindow();
            }
        });


        evsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UspEventDisplay.this, UspSearchActivity.class);
                startActivity(intent);
            }
        });

        vpDisplayEvent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a swipe from page 2 toward page 3 this stays 2 until page 3 fully
                // settles.
                scrollPosition = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // With five events, page 0 shows only next, pages 1 to 3 show both arrows, and
                // page 4 shows only previous; a single event shows neither.
                if (info.size() == 1) {
                    ivNext.setVisibility(View.INVISIBLE);
                    ivPrevious.setVisibility(View.INVISIBLE);
                } else if (scrollPosition == 0) {
                    ivNext.setVisibility(View.VISIBLE);
                    ivPrevious.setVisibility(View.INVISIBLE);
                } else if (scrollPosition > 0 && scrollPosition < (info.size() - 1)) {
                    ivNext.setVisibility(View.VISIBLE);
                    ivPrevious.setVisibility(View.VISIBLE);
                } else {
                    ivNext.setVisibility(View.INVISIBLE);
                    ivPrevious.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fetches and parses on a worker thread and returns the beans to the main thread; an AsyncTask
     * can execute only once, so its buffers serve one load.
     */
    private class GetEvent extends AsyncTask<String, Void, ArrayList<EventAndTrendingbean>> {


        ArrayList<EventAndTrendingbean> resultList = new ArrayList<EventAndTrendingbean>();
        StringBuilder jsonResults = new StringBuilder();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<EventAndTrendingbean> doInBackground(String... params) {

            URL url;
            try {
                // A malformed URL skips the request entirely, leaving jsonResults empty.
                url = new URL(getResources().getString(R.string.UrlUspEventDisplay));
                HttpURLConnection con = null;
                InputStreamReader in = null;

                BufferedReader reader = null;
                try {
                    // Reads the whole body line by line into one string; dropping the line breaks
                    // does not affect JSON parsing.
                    con = (HttpURLConnection) url.openConnection();
                    in = new InputStreamReader(con.getInputStream());
                    reader = new BufferedReader(in);
                    String data = reader.readLine();
                    while (data != null) {
                        jsonResults.append(data);
                        data = reader.readLine();
                    }

                } catch (IOException e) {
                } finally {
                    // Releases the connection and both readers; a failure while closing is only
                    // printed.
                    try {
                        if (con != null) {
                            con.disconnect();
                        }
                        if (in != null) {
                            in.close();
                        }
                        if (reader != null) {
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            }
            // A failed read is swallowed above, so parsing may see empty or partial text; the
            // JSONException that follows ends parsing and the beans built so far are returned.
            JSONObject jsonObj;
            try {
                // The response is expected to be one object whose values are event objects under
                // any keys.
                jsonObj = new JSONObject(jsonResults.toString());
                EventAndTrendingbean info;
                Iterator<?> iterator = jsonObj.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Each value must be an object holding name, date, image, venue, event_url and
                    // description; getString throws on a missing one, which stops the loop with
                    // the earlier events kept.
                    JSONObject object = (JSONObject) jsonObj.get(key);
                    String name = object.getString("name");
                    String date = object.getString("date");
                    String imageUrl = object.getString("image");
                    String venue = object.getString("venue");
                    String eventurl = object.getString("event_url");
                    String description = object.getString("description");
                    info = new EventAndTrendingbean();
                    info.setName(name);
                    info.setDate(date);
                    info.setEventurl(eventurl);
                    info.setImageUrl(imageUrl);
                    info.setVenue(venue);
                    info.setDescription(description);
                    resultList.add(info);
                }
            } catch (JSONException e) {

            }
            return resultList;
        }

        @Override
        protected void onPostExecute(ArrayList<EventAndTrendingbean> result) {

            // Publishes the result to the static list that the arrows and the page listener read.
            info = result;
            // The dialog exists here because execute() sets the status to RUNNING before
            // returning, so onCreate created it.
            progressDialog.dismiss();
            UspTrendingAndEventPagerAdapter adapter = new UspTrendingAndEventPagerAdapter(activity, info);
            vpDisplayEvent.setAdapter(adapter);
        }
    }

    protected void initiatePopupWindow() {

        // The UspPopupMenu constructor builds the menu, anchored to the popup icon.
        new UspPopupMenu(context, activity, popup);
        pwindo = new PopupWindow(this);

    }

    @Override
    public void onClick(View v) {

        // Uses the last scrolled position rather than the pager's current item.
        int position = scrollPosition;
        int total = info.size();
        switch (v.getId()) {
            case R.id.imageViewPrevious:
                if (position > 0) {
                    // Example: on page 3, previous moves to page 2; on page 0 nothing happens.
                    vpDisplayEvent.setCurrentItem(--position, true);
                }

                break;
            case R.id.imageViewNext:
                // With five events on page 4 this requests item 5, which ViewPager clamps to the
                // last page, 4.
                if (position < total) {
                    vpDisplayEvent.setCurrentItem(++position, true);
                }
                break;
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
        // finish() runs before the default back handling, which would close the activity as well.
        finish();
        super.onBackPressed();

    }

}
