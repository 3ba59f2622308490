/*
 * Shows trending items as swipeable pages. onCreate seeds the pages from the shared
 * Commonforall.TrendingOffer, and GetTrending can replace them with a list parsed from a JSON
 * feed. A page-change listener keeps the next and previous arrow images in step with the pager,
 * using the position recorded while scrolling. The screen also wires a popup menu image, a footer
 * that opens a web page, and a search field that opens UspSearchActivity only when the device is
 * online.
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

/**
 * Shows trending items in a ViewPager. It starts with exactly one page, Commonforall.TrendingOffer,
 * which must be set before this activity is launched.
 */
public class UspTrending extends Activity implements View.OnClickListener
{
	private ViewPager pagerView;
	private ImageView imageNext,imagePrevious;
	ArrayList<EventAndTrendingbean> eventAndTrendingBean = new ArrayList<EventAndTrendingbean>();
	Activity activity;
	/**
	 * Holds the pager item seen at the last state change on an edge page; it is read only inside
	 * onPageScrollStateChanged.
	 */
	int prestatus;
	private ImageView popup;
	private EditText etsearch;
	PopupWindow pwindo;
	private ProgressDialog progressDialog;
	/**
	 * Index of the leftmost page visible in the latest onPageScrolled call; it decides which
	 * arrows are shown.
	 */
	int scrollPosition;
	Context context = this;

	@Override
	protected void onStop() 
	{
		// When Commonforall.getNotification returns true, the activity finishes itself on stop
		// instead of staying in the back stack.
		if(Commonforall.getNotification(context))
		{
			finish();
		}
		super.onStop();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_particular_category_vendor_pager_view);

		pagerView = (ViewPager)findViewById(R.id.viewpager);
		imageNext=(ImageView)findViewById(R.id.imageViewNext);
		imagePrevious=(ImageView)findViewById(R.id.imageViewPrevious);
		activity = this;
		context = this;
		eventAndTrendingBean.clear();
		// Both arrows start hidden because the single starting page has no neighbours; the
		// state-change listener updates them later.
		imageNext.setVisibility(View.INVISIBLE);
		imagePrevious.setVisibility(View.INVISIBLE);
		imageNext.setOnClickListener(this);
		imagePrevious.setOnClickListener(this);
		eventAndTrendingBean.add(Commonforall.TrendingOffer);

		// The adapter keeps a reference to this list, so replacing the list later also needs a new
		// adapter.
		UspTrendingAndEventPagerAdapter adapter = new UspTrendingAndEventPagerAdapter(activity,eventAndTrendingBean);
		pagerView.setAdapter(adapter);
		
		popup = (ImageView)findViewById(R.id.imageview_popup);
		etsearch = (EditText)findViewById(R.id.searchEdit);
		
		 popup.setOnClickListener(new View.OnClickListener() 
     	{
			@Override
			public void onClick(View v) 
			{
				initiatePopupWindow();
			}
		});
		 
		 
		 findViewById(R.id.webFooter).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) 
				{
					Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.company.example/"));
					startActivity(i);
				}
			});
		 
		 etsearch.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// Search opens only when the connectivity check passes; otherwise a short
					// toast is shown and the screen stays as it is.
					if (CommonUtils.checkConnectivity(UspTrending.this))
					{
						Intent intent = new Intent(UspTrending.this, UspSearchActivity.class);
						startActivity(intent);
					}
					else
					{
						Toast.makeText(UspTrending.this, "Internet connection not working.", Toast.LENGTH_SHORT).show();
					}
				}
			}); 
		// Swip page
		pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{
			@Override
			public void onPageSelected(int position) 
			{
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
			{
				// position is the page at the left edge, so while dragging from page 2 back toward
				// page 1 it already reports 1.
				scrollPosition=position;
			}
			@Override
			public void onPageScrollStateChanged(int state) 
			{
				int currentPosition=pagerView.getCurrentItem();
				// Only the first or last page gets past here. currentPosition is then reused to
				// hold the scroll state (0 idle, 1 dragging, 2 settling). prestatus can be 1 only
				// when the list has two pages. In that case, idle keeps page 1, and dragging or
				// settling jumps back to page 0.
				if (currentPosition==eventAndTrendingBean.size()-1 || currentPosition==0)
				{
					prestatus=currentPosition;
					currentPosition=state;
				if (prestatus==1)
				{
					if(currentPosition==ViewPager.SCROLL_STATE_IDLE)
					{
						pagerView.setCurrentItem(eventAndTrendingBean.size()-1);
					}
					else
					{
						pagerView.setCurrentItem(0);
					}
				}
				}
				// With three pages, scrollPosition 0 shows only next, 1 shows both arrows, and 2
				// shows only previous. A single page hides both.
				if (eventAndTrendingBean.size()==1)
				{
					imageNext.setVisibility(View.INVISIBLE);
					imagePrevious.setVisibility(View.INVISIBLE);
				}
				else
				{
					if (scrollPosition==0)
					{
						imageNext.setVisibility(View.VISIBLE);
						imagePrevious.setVisibility(View.INVISIBLE);
					}
					else if (scrollPosition>0 && scrollPosition<(eventAndTrendingBean.size()-1))
					{
						imageNext.setVisibility(View.VISIBLE);
						imagePrevious.setVisibility(View.VISIBLE);
					}
					else
					{
						imageNext.setVisibility(View.INVISIBLE);
						imagePrevious.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
	}
	
	//pop upwindow..................................................................
	
	protected void initiatePopupWindow() 
	{
		 // UspPopupMenu gets the popup image view as its anchor, along with the context and
		 // activity.
		 new UspPopupMenu(context,activity,popup);
		 pwindo = new PopupWindow(this);
		
	}
	
	//GET Trending........................................................................................
	
	private class GetTrending extends AsyncTask<String, Void,ArrayList<EventAndTrendingbean>>
	{
		/**
		 * These fields belong to one task instance, and an AsyncTask runs only once, so both start
		 * empty for each load.
		 */
		ArrayList<EventAndTrendingbean> resultList = new ArrayList<EventAndTrendingbean>();
		StringBuilder jsonResults = new StringBuilder();
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog = ProgressDialog.show(UspTrending.this, null, "Loading", true, false);
		}
		
		@Override
		protected ArrayList<EventAndTrendingbean> doInBackground(
				String... params) 
		{
			try
			{
				// The endpoint comes from the UrlUspTrending string resource. A malformed value is
				// caught below and leaves jsonResults empty; parsing "" then throws JSONException,
				// which yields an empty list.
				URL url = new URL(getResources().getString(R.string.UrlUspTrending));
				HttpURLConnection con = null;
				InputStreamReader in = null;
				
				try 
				{
					 con = (HttpURLConnection) url.openConnection();
					    in = new InputStreamReader(con.getInputStream());
					    BufferedReader reader = new BufferedReader(in);
				   
					    String data = reader.readLine();
					    // Lines are joined without separators. That is harmless for JSON, where
					    // line breaks outside strings are only whitespace.
					    while (data!= null) 
					    {
				            jsonResults.append(data);
				            data=reader.readLine();
				        }
				}
				catch (IOException e) 
				{
					// parse whatever was read so far
				} 
				finally
				{
					// The connection is disconnected and the reader closed whether or not the read
					// failed.
					if (con != null)
					{
						con.disconnect();
					}
					if (in != null)
					{
						try 
						{
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} 
			catch (MalformedURLException e1) 
			{
				e1.printStackTrace();
			}
			
			
			 try 
			 {
		        	// The feed must be a top-level object whose values are objects with name,
		        	// image and description strings; each key yields one bean. A missing field
		        	// throws JSONException, which ends the loop but keeps the beans already added.
		        	JSONObject jsonObj = new JSONObject(jsonResults.toString());
		        	  Iterator<?> iterator =jsonObj.keys();

		        	    while (iterator.hasNext()) 
		        	    {
		        	       String key = (String) iterator.next();
		        	       JSONObject object=(JSONObject) jsonObj.get(key);
		        	      
		        	       
		        	       String name = object.getString("name");
		        	       // The feed's image field goes into imageUrl, which the adapters load.
		        	       // Event URL, date and venue are not set here.
		        	       String imageUrl = object.getString("image");
		        	       String description = object.getString("description");
		        	       
		        	       EventAndTrendingbean info = new EventAndTrendingbean();
		        	       info.setName(name);
		        	       info.setImageUrl(imageUrl);
		        	       info.setDescription(description);
		        	       resultList.add(info);
			 
		        	    }
			 	}
			 catch (JSONException e) 
		        {
		        }
			
			
			return resultList;
		}
		
		@Override
		protected void onPostExecute(ArrayList<EventAndTrendingbean> result)
		{
			if (progressDialog.isShowing())
			{
	            progressDialog.dismiss();
			}
			
			if (result != null)
			{
				// The list field is swapped for the result and a new adapter is built, because the
				// old adapter still points at the previous list.
				eventAndTrendingBean = result;
				UspTrendingAndEventPagerAdapter adapter = new UspTrendingAndEventPagerAdapter(activity,eventAndTrendingBean);
				pagerView.setAdapter(adapter);
			}
			
		}
	}

	/**
	 * Both arrow images are registered to this handler in onCreate. It does nothing, so tapping an
	 * arrow does not move the pager.
	 */
	@Override
	public void onClick(View v) 
	{
	}

	@Override
	public void onBackPressed() {
		// finish is called before the default back handling, which would also finish the activity.
		finish();
		super.onBackPressed();
	}
}
