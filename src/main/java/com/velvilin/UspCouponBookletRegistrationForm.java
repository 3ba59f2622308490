/*
 * Collects a coupon booklet registration and posts it to a web service. A submit click first runs
 * couponDataCheck, which copies the fields into instance strings and validates them. If the device
 * has a connection, the click then starts sendUspCouponData, which sends those strings as a JSON
 * array and shows the server's message. Fields are cleared only after a reply arrives, while the
 * header menu, the footer link and the search box lead to other screens.
 */
package com.velvilin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velvilin.utils.CommonUtils;
import com.velvilin.utils.Commonforall;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

public class UspCouponBookletRegistrationForm extends Activity implements View.OnClickListener {

	private EditText etvName;
	private EditText etvEmailid;
	private EditText etvcontactNumber;
	private EditText etvAlternateContactNo;
	private EditText etvAddress;
	private EditText etvHomeTown;
	private EditText etvCardCode;
	private  EditText   etvSearchEdit;
	private ImageView submit,popup;
	Context con = UspCouponBookletRegistrationForm.this;
	Activity activity;
	
	/**
	 * These are set by couponDataCheck at click time and read by the background task, so
	 * validation must run before the task starts. The address field holds the street and home town
	 * joined together.
	 */
	String firstName="",Email="",Contact="",altrContactNo="",address="",hometown="",cardcode="";
	@Override
	protected void onStop() { 
		// When Commonforall reports the notification flag as set, the form closes on stop.
		if(Commonforall.getNotification(con)){
			finish();
		}
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_coupon_booklet_form);
		con=UspCouponBookletRegistrationForm.this;
		activity=UspCouponBookletRegistrationForm.this;
		etvName=(EditText)findViewById(R.id.BookletNameEdit);
		etvEmailid=(EditText)findViewById(R.id.CouponbookletEmailIdEdit);
		etvcontactNumber=(EditText)findViewById(R.id.CouponbookletcontactNumberEdit);
		etvAlternateContactNo=(EditText)findViewById(R.id.CouponbookletalternateContactNumberEdit);
		etvAddress=(EditText)findViewById(R.id.CouponbookletlocalAddressEdit);
		etvHomeTown=(EditText)findViewById(R.id.CouponbooklethomeTownEdit);
		etvCardCode=(EditText)findViewById(R.id.CouponbookletCardCodeEdit);
		etvSearchEdit =(EditText)findViewById(R.id.searchEdit);
		submit=(ImageView)findViewById(R.id.Couponbookletsubmit);	
		submit.setOnClickListener(this);
		findViewById(R.id.webFooter).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i= new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.developer.example/"));								
				startActivity(i);						
			}
		});
		popup=(ImageView)findViewById(R.id.imageview_popup);
		popup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});
		etvSearchEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Search opens only when there is a connection; otherwise a short toast is shown.
				if(CommonUtils.checkConnectivity(UspCouponBookletRegistrationForm.this)){
					Intent intent = new Intent(UspCouponBookletRegistrationForm.this,   UspSearchActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(UspCouponBookletRegistrationForm.this, "Internet connection not working.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	protected void initiatePopupWindow() {
		new UspPopupMenu(con, activity, popup);
	}
	@Override
	public void onClick(View v) 
	{	
		// Validation runs first, even when offline, so its toast can be followed by the connection
		// toast. The task starts only when both checks pass.
		boolean check =	couponDataCheck();
		boolean network=CommonUtils.checkConnectivity(this);
		if(network){
			if(check)
			{		
				sendUspCouponData sendinfo =new sendUspCouponData();
				sendinfo.execute();				
			}
		}
		else{
			Toast.makeText(this, "Internet connection not working.",Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Returns true only when every rule passes. Each failure shows one toast for the first rule
	 * broken and leaves address as it was.
	 */
	public boolean couponDataCheck()
	{
		boolean check = false;	
		StringBuffer sb = new StringBuffer();
		firstName=etvName.getText().toString();
		Email=etvEmailid.getText().toString();
		Contact=etvcontactNumber.getText().toString();
		altrContactNo=etvAlternateContactNo.getText().toString();
		String address1=etvAddress.getText().toString();
		// This is a local variable. The joined address, not the hometown field, carries the home
		// town to the request.
		String hometown=etvHomeTown.getText().toString();
		cardcode=etvCardCode.getText().toString();
		// Name, email, contact, address and home town are required, while the alternate number and
		// card code may be empty.
		if(firstName.equals("")||Email.equals("")||Contact.equals("")||address1.equals("")||hometown.equals(""))
		{
			Toast.makeText(this, "Some Fields Are Empty", Toast.LENGTH_LONG).show();
		}else
		{
			
			// Rules are checked in order: email format, then a contact of at least 10 characters,
			// then a non-empty alternate number of at least 10 characters, then an alternate
			// number that differs from the contact. The length check counts characters, not
			// digits, so "98765" fails.
			if(!Commonforall.isEmailValid(Email))
			{
				Toast.makeText(this, "EmailId is not valid ", Toast.LENGTH_LONG).show();
			}else if(Contact.length()<10)
			{
				Toast.makeText(this, "Please Enter the  Valid Contact Number ", Toast.LENGTH_LONG).show();
			}else if(!altrContactNo.equals("") && altrContactNo.length()<10)
			{
				Toast.makeText(this, "Please Enter the  Valid Alternate Contact Number ", Toast.LENGTH_LONG).show();
			}else if (altrContactNo.equals(Contact)) {
				Toast.makeText(this, "The Alternate Contact Number and Contact Number Can't be Same", Toast.LENGTH_LONG).show();
			}else
			{
				// The street and home town are joined by a newline, e.g. "12 Main entity" and "Town"
				// become "12 Main entity\nTown".
				sb.append(address1);
				sb.append("\n");
				sb.append(hometown);
				address=sb.toString();
				check=true;
			}			
		}	
		return check;
	}
	
	/**
	 * Runs after every response. A failed request keeps the fields.
	 */
	public void clearData()
	{
		etvName.setText("");
		etvEmailid.setText("");
        etvcontactNumber.setText("");
        etvAlternateContactNo.setText("");
        etvAddress.setText("");
        etvHomeTown.setText("");
        etvCardCode.setText("");
	}
	/**
	 * Sends the values that couponDataCheck captured at click time.
	 */
	public class sendUspCouponData extends AsyncTask<String, Void, String>
	{	
		/**
		 * Created in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog dialog;
		/**
		 * Used as the line variable while reading and then set to the whole reply.
		 */
		String result="";
		StringBuffer sb=new StringBuffer();
		BufferedReader br;
		
		@Override
		protected void onPreExecute() {
			dialog =new ProgressDialog(UspCouponBookletRegistrationForm.this);
			dialog.setMessage("PLEASE WAIT");
			// Cancelling only closes the dialog. Nothing cancels the task, which still posts and
			// then updates the screen.
			dialog.setCancelable(true);			
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();		
			// A failed post keeps the fields, so they can be sent again.
			if (result == null) {
				Toast.makeText(UspCouponBookletRegistrationForm.this, "Sending failed. Please try again.", Toast.LENGTH_LONG).show();
				return;
			}
			// The empty-string prefix turns the result into text for the toast.
			Toast.makeText(UspCouponBookletRegistrationForm.this, ""+result, Toast.LENGTH_LONG).show();
			clearData();		
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			// A new client is created for each request, and its connection manager is shut down in
			// the finally block.
			HttpClient httpclient = new DefaultHttpClient();
			JSONObject jsonobj = null;
			JSONArray jarray =new JSONArray();			
			try {
					URI website =new URI("https://coupons.example/wp-admin/coupon-register-webservice.php?action=save");	
					HttpPost httppost = new HttpPost();
					httppost.setURI(website);
					// The body is a one-element array, e.g. [{"name":"X",...,"usp_card_code":""}],
					// carrying the joined address and the card code.
					jsonobj = new JSONObject();	
					jsonobj.put("name", firstName.toString());
					jsonobj.put("email",Email);
					jsonobj.put("contact_number", Contact);
					jsonobj.put("alternate_number",altrContactNo);
					jsonobj.put("address", address);
					jsonobj.put("usp_card_code", cardcode);
					jarray.put(jsonobj);
							
					// The body is encoded as UTF-8 and labelled application/json.
					StringEntity entity = new StringEntity(jarray.toString(), "UTF-8");
					entity.setContentType(new BasicHeader("Content-Type", "application/json"));
					httppost.setEntity(entity);
					// Making HTTP Request	
					
					HttpResponse response = httpclient.execute(httppost);						
					br=new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
					// Reply lines are joined into sb without separators.
					while((result=br.readLine())!=null)
					{
						sb.append(result);
					}
					result=sb.toString();						
				} catch (Exception e) {
					// Any exception while building or sending returns null, which onPostExecute
					// reports; the finally block still runs first.
					return null;
				}finally{
					httpclient.getConnectionManager().shutdown();
					try {
						// Errors from closing the reader are ignored, including when it was never
						// opened.
						br.close();
					} catch (Exception e2) {
					}
				}	
			
				try {
					// If the response is an object with "message", that text is shown. Otherwise
					// the raw response is shown; a failed request returned null above.
					JSONObject responseObj=new JSONObject(sb.toString());
					result=responseObj.getString("message");
				} catch (Exception e) {
				}			
				return result;
			}

		
	}
	
	
	@Override
	public void onBackPressed() { 
		// Back closes the form and opens UspFirst instead of returning to the previous screen.
		finish();
		Intent intent= new Intent(UspCouponBookletRegistrationForm.this, UspFirst.class);
		startActivity(intent);
		super.onBackPressed();
	}
	

}
