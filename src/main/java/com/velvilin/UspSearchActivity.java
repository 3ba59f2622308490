/*
 * Runs a remote search one second after typing pauses and shows the hits in a list. Each search
 * runs a SearchPart task that fetches JSON over HTTP and parses each entry into a SearchInfoBean.
 * On the UI thread, a non-empty result replaces the shared Commonforall.searchInfo list, which
 * UspSearchAdapter reads. Tapping a row stores that entry in Commonforall.searchItemclick before
 * opening UspSearchItemShow, which reads it. Back clears the shared list and returns to UspFirst.
 */
package com.velvilin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velvilin.dao.SearchInfoBean;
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

import org.json.JSONObject;

public class UspSearchActivity extends Activity {
	private ListView lvSearchList;
	private EditText etSearchPartHelp;
	private ProgressDialog progressDialog;
	Activity activity;
	PopupWindow pwindo;
	private ImageView popup;
	Context context=this;
	ArrayList<SearchInfoBean> searchData=new ArrayList<SearchInfoBean>();
	@Override
	protected void onStop() {
	// When Commonforall.getNotification returns true, the screen finishes as it leaves the
	// foreground, so it does not stay on the back stack.
	if(Commonforall.getNotification(context))
		{
				finish();
				
		}

		super.onStop();

		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_searchpart);
		lvSearchList=(ListView)findViewById(R.id.searchList);
		context=this;
		popup=(ImageView)findViewById(R.id.imageview_popup);
		// The layout's searchEdit view is hidden here because this screen takes its query from
		// searchPartHelp instead.
		findViewById(R.id.searchEdit).setVisibility(View.INVISIBLE);
		findViewById(R.id.webFooter).setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
				    Intent i = new Intent(Intent.ACTION_VIEW,
		                    Uri.parse("http://www.appmaker.example/"));
		            startActivity(i);
					
				}
			});
			
			
		
		// Results left from an earlier search are shown at once. After back has cleared them, the
		// list stays empty until a search returns hits.
		if(!Commonforall.searchInfo.isEmpty()){
			UspSearchAdapter adapter=new UspSearchAdapter(activity);
			lvSearchList.setAdapter(adapter);
		}
		lvSearchList
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same shared list the adapter draws from; UspSearchItemShow
				// reads the chosen entry from searchItemclick.
				Commonforall.searchItemclick=Commonforall.searchInfo.get(position);
				Intent intent=new Intent(UspSearchActivity.this,UspSearchItemShow.class);
				startActivity(intent);
			}
		});
		popup.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				UspSearchActivity.this.initiatePopupWindow();
				
			}
		});
		etSearchPartHelp=(EditText)findViewById(R.id.searchPartHelp);
		etSearchPartHelp.addTextChangedListener(searchTextWatcher);
		
	}
	protected void initiatePopupWindow()
	{
		new UspPopupMenu(context,activity,popup);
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
		// Clearing first means the next UspSearchActivity starts with an empty list, because
		// onCreate only attaches an adapter when searchInfo has entries.
		Commonforall.searchInfo.clear();
		finish();
		Intent intent=new Intent(this,UspFirst.class);
		startActivity(intent);
		super.onBackPressed();
	}
	
	TextWatcher searchTextWatcher = new TextWatcher() {
	
		// The handler is created while the activity is built on the main thread, so its delayed
		// runnables also run there, which is where AsyncTask.execute has to be called.
		private Handler mHandler = new Handler();

		public void onTextChanged(CharSequence s, int start,
				int before, int count) {

		}
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {

		}
		public void afterTextChanged(final Editable s) {
			try {
				final String word = etSearchPartHelp.getText().toString().trim();

				// Start the search only after typing has paused for a second
				mHandler.removeCallbacksAndMessages(null);

				// An empty or all-space query schedules nothing. Because the pending search was
				// just removed, clearing the box also cancels it and leaves the list as it is.
				if (word.length() == 0) {
					
				} else {
						if (CommonUtils.checkConnectivity(UspSearchActivity.this)) 
						{
							
								// Example: typing 'pu' and then 'mp' within a second cancels the
								// run for 'pu', so only 'pump' is searched, 1000 ms after the last
								// keystroke. The word is captured now, so later edits do not
								// change this run.
								mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {

									new UspSearchActivity.SearchPart().execute(word);
								}
								

							}, 1000);

						} else {
							// When offline, no task is scheduled, and any pending one was already
							// removed above.
							Toast.makeText(UspSearchActivity.this,
									"Internet connection not working.",
									Toast.LENGTH_LONG).show();
						}
					}
				}

			 catch (Exception e) {
			}
		}

	};

	/**
	 * Each search uses a new instance, since an AsyncTask runs only once, so jsonData holds only
	 * this task's response.
	 */
	class SearchPart extends AsyncTask<String, Integer, ArrayList<SearchInfoBean>> {
		StringBuilder jsonData = new StringBuilder();
		@Override
		protected ArrayList<SearchInfoBean> doInBackground(String... params) {
			ArrayList<SearchInfoBean> data=new ArrayList<SearchInfoBean>();
			
			URL url;
			try {		
				
				 // Uri.encode escapes the term for the query string; for example, 'red shoes'
				 // becomes 'red%20shoes'.
				 url = new URL("http://www.searchportal.example/wp-admin/search-webservice.php?search_term="+Uri.encode(params[0]));
				 
				HttpURLConnection con=null;
				 InputStreamReader in=null;
				 BufferedReader reader=null;
				try
				{
					con = (HttpURLConnection) url.openConnection(); 
					 in = new InputStreamReader(con.getInputStream());
					 reader=new BufferedReader(in);
					String text="";
					text=reader.readLine();
					while(text!=null){
						jsonData.append(text);
			            text = reader.readLine();
					   }
				}
				catch(IOException e){
					// Returning null tells onPostExecute that the request failed, as distinct from
					// a response with no entries.
					return null;
				}
				finally{
					if(con!=null){
						con.disconnect();
					}
					try {
						if(in!=null){
							in.close();
						}
						if(reader!=null){
							reader.close();
						}
					} catch (IOException e) 
					{
						e.printStackTrace();
					}
				}
			} catch (MalformedURLException e1) 
			{
				// A bad URL leaves jsonData empty, and the parse below turns that into an empty
				// list.
				e1.printStackTrace();
			}
	
			try {			
				// An empty read leaves jsonData empty, so parsing throws and an empty list is
				// returned; a failed read returned null above. A bad entry stops the loop but keeps
				// the entries already added.
				JSONObject jsonObj = new JSONObject(jsonData.toString());
				Iterator<?> iterator = jsonObj.keys();

				while (iterator.hasNext()) {
					String key = (String) iterator.next();

					// The top-level keys are ignored. Each value must be an object holding name,
					// address, image and description strings.
					JSONObject object = (JSONObject) jsonObj.get(key);
					String name = object.getString("name");				
					String address  = object.getString("address");				
					String imageUrl=object.getString("image");
					// Spaces in image paths are escaped for the loader; for example, 'a b.jpg'
					// becomes 'a%20b.jpg'.
					if(imageUrl.contains(" ")){
					  imageUrl = imageUrl.replace(" ", "%20");
					}
					String description  = object.getString("description");					
					
					SearchInfoBean info=new SearchInfoBean();
					info.setAddress(address);
					info.setDescription(description);
					info.setImagUrl(imageUrl);
					info.setName(name);
					data.add(info);
			}
			

		} catch (Exception e) {
		}
		return data;
	
		}
		@Override
		protected void onPostExecute(ArrayList<SearchInfoBean> result) {
			super.onPostExecute(result);
			// A failed request says so and leaves the shown list as it is.
			if(result==null){
				progressDialog.dismiss();
				Toast.makeText(activity, "Search failed. Try later", Toast.LENGTH_LONG).show();
				return;
			}
			searchData=result;
			if(searchData.size()>0){
				// Only a non-empty result replaces the shared list. An empty search keeps the
				// previous rows and their click targets while the no-record text is shown.
				Commonforall.searchInfo=result;
				UspSearchAdapter adapter=new UspSearchAdapter(activity);
				lvSearchList.setAdapter(adapter);
				findViewById(R.id.textNoRecord).setVisibility(View.GONE);
			}
			else{
				findViewById(R.id.textNoRecord).setVisibility(View.VISIBLE);
			}
		progressDialog.dismiss();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and not cancelable, so it blocks input until
			// onPostExecute dismisses it on either path.
			progressDialog = ProgressDialog.show(UspSearchActivity.this, null, "Please Wait...", true, false);
		}
	}

}
