/*
 * Collects seven vendor fields and first checks that six of them are filled and that the contact
 * number has at least ten characters. It then checks connectivity and the email format before
 * sending. The view values are copied into the static vendorFormBean, which sendInfo reads once
 * when it is built. Its background step posts them as a one-element JSON array and reads back the
 * reply. The reply's "message", or else the raw body, is shown as a toast and the fields are
 * emptied, while a null result leaves them for another try. Tapping the popup image builds a
 * UspPopupMenu, and tapping the search field opens UspSearchActivity when online.
 */
package com.velvilin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilin.dao.VendorFormBean;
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

/**
 * Vendor registration screen. Submitting validates the fields, copies them into a new bean that
 * its sendInfo task keeps and posts them in the background. The result message is then shown and the
 * form is cleared.
 */
public class UspVendorRegistrationForm extends FragmentActivity implements OnClickListener{
	/**
	 * Set again in onCreate along with _activity, and both are handed to UspPopupMenu.
	 */
	Context context = this;
	Activity _activity;

	private EditText etVendorNameEdit,etVendorContactNumberEdit,
	               etVendorEmailEdit,etVendorBrandNameEdit,etVendorBusinessTypeEdit,etVendorAddressEdit,etVendorWebsiteEdit,etSearchEdit;
	private TextView tvVendorNameText,tvVendorContactNumberText,
	               tvVendorEmailText,tvVendorBrandNameText,tvVendorBusinessTypeText,tvVendorAddressText,tvVendorWebsiteText;
	private ImageView ivsubmit,ivpopup;
	
	/**
	 * Static, so every instance of this screen shares one bean. A new sendInfo takes the bean from
	 * here, not the values from the views, so the bean must be filled before the task is made.
	 */
	static VendorFormBean vendorFormBean=new VendorFormBean();
	
	/**
	 * The screen finishes on stop only when Commonforall.getNotification reports true for this
	 * context; otherwise it stays on the back stack.
	 */
	@Override
	protected void onStop() {
		if(Commonforall.getNotification(context)){
			finish();
		}
		super.onStop();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because the framework throws if
		// a feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_vendor_registration_form);
		context = this;
		_activity = this;
		tvVendorNameText = (TextView) findViewById(R.id.VendorNameText);
		tvVendorContactNumberText = (TextView) findViewById(R.id.VendorcontactNumberText);
		tvVendorEmailText = (TextView) findViewById(R.id.VendoremailIdText);
		tvVendorBrandNameText= (TextView) findViewById(R.id.VendorBrandNameText);
		tvVendorBusinessTypeText = (TextView) findViewById(R.id.VendorBusinessTypeText);
		tvVendorAddressText = (TextView) findViewById(R.id.VendorAddressText);
		tvVendorWebsiteText = (TextView) findViewById(R.id.VendorWebsiteText);
		
		etVendorNameEdit = (EditText) findViewById(R.id.VendorNameEdit);
		etSearchEdit = (EditText)findViewById(R.id.searchEdit);
		etVendorContactNumberEdit = (EditText) findViewById(R.id.VendorcontactNumberEdit);
		etVendorEmailEdit = (EditText) findViewById(R.id.VendoremailIdEdit);
		etVendorBrandNameEdit = (EditText) findViewById(R.id.VendorBrandNameEdit);
		etVendorBusinessTypeEdit = (EditText) findViewById(R.id.VendorBusinessTypeEdit);
		etVendorAddressEdit = (EditText) findViewById(R.id.VendorAddressEdit);
		etVendorWebsiteEdit = (EditText) findViewById(R.id.VendorWebsiteEdit);
		
		ivsubmit = (ImageView) findViewById(R.id.Vendorsubmit);
		ivpopup=(ImageView) findViewById(R.id.imageview_popup);
		
		ivpopup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initiatePopupWindow();
				
			}
		});
		
		ivsubmit.setOnClickListener(this);
		
		// Leaves for UspSearchActivity only when CommonUtils.checkConnectivity reports a
		// connection; otherwise it shows a toast and stays here.
		etSearchEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(CommonUtils.checkConnectivity(UspVendorRegistrationForm.this)){
					Intent intent = new Intent(UspVendorRegistrationForm.this, UspSearchActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(UspVendorRegistrationForm.this, "Internet connection not working", Toast.LENGTH_SHORT).show();
				}
					
			}
		});
		
		findViewById(R.id.webFooter).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.footer-site.example/"));
				startActivity(i);
			}
		});
		
		// Every label gets a red asterisk through Html.fromHtml. Website is marked too, though
		// vendorinfo never checks it.
		String Name= "Name <font color=#FF0000>*</font>";
		tvVendorNameText.setText(Html.fromHtml(Name));
		
		String ContactNumber= "Contact Number <font color=#FF0000>*</font>";
		tvVendorContactNumberText.setText(Html.fromHtml(ContactNumber));
		
		String Email= "Email <font color=#FF0000>*</font>";
		tvVendorEmailText.setText(Html.fromHtml(Email));
		
		String BrandName= "Brand Name <font color=#FF0000>*</font>";
		tvVendorBrandNameText.setText(Html.fromHtml(BrandName));
		
		String BusinessType= "Business Type <font color=#FF0000>*</font>";
		tvVendorBusinessTypeText.setText(Html.fromHtml(BusinessType));

		String Address= "Address <font color=#FF0000>*</font>";
		tvVendorAddressText.setText(Html.fromHtml(Address));
		
		String Website= "Website <font color=#FF0000>*</font>";
		tvVendorWebsiteText.setText(Html.fromHtml(Website));
		
	}

	/**
	 * Validation runs before the connectivity check. Offline with an empty field, the user
	 * therefore sees both "Some Fields Are Empty" and the connection toast. The email format is
	 * tested only after vendorinfo passes, and nothing is sent unless all three checks pass.
	 */
	@Override
	public void onClick(View v) {
		
		boolean result=vendorinfo();
		
		if (CommonUtils.checkConnectivity(this)) {
			if(result){
			if(Commonforall.isEmailValid(etVendorEmailEdit.getText().toString())){	
			// A fresh bean replaces the static one before the task is built, because sendInfo
			// copies the static reference when it is constructed. Building the task first would
			// send the previous submission's bean.
			vendorFormBean = new VendorFormBean();
			vendorFormBean.setName(etVendorNameEdit.getText().toString());
			vendorFormBean.setContactnumber(etVendorContactNumberEdit.getText().toString());
			vendorFormBean.setEmail(etVendorEmailEdit.getText().toString());
			vendorFormBean.setBrandname(etVendorBrandNameEdit.getText().toString());
			vendorFormBean.setBusinesstype(etVendorBusinessTypeEdit.getText().toString());
			vendorFormBean.setAddress(etVendorAddressEdit.getText().toString());
			vendorFormBean.setWebsite(etVendorWebsiteEdit.getText().toString());
			
			sendInfo info = new sendInfo();
			info.execute();
			
			}else{
				Toast.makeText(UspVendorRegistrationForm.this, "Email id not valid", Toast.LENGTH_SHORT).show();
			}
			}
		} else {
			Toast.makeText(UspVendorRegistrationForm.this,"Internet Connection Not Working" , Toast.LENGTH_SHORT).show();
		}

		
	}
	protected void initiatePopupWindow() {
		new UspPopupMenu(context, _activity, ivpopup);
	}

	/**
	 * Empties the seven input fields but not the search field or the static bean, which still
	 * holds the last submitted values.
	 */
	public void cleardata()
	{
		etVendorNameEdit.setText("");
		etVendorContactNumberEdit.setText("");
		etVendorEmailEdit.setText("");
		etVendorBrandNameEdit.setText("");
		etVendorBusinessTypeEdit.setText("");
		etVendorAddressEdit.setText("");
		etVendorWebsiteEdit.setText("");
	}
	
	/**
	 * onPreExecute shows the dialog on the UI thread, doInBackground posts off it, and
	 * onPostExecute dismisses the dialog and reports back on the UI thread. AsyncTask allows
	 * execute only once, so each submission needs a new instance.
	 */
	public class sendInfo extends AsyncTask<String, Void, String> {
		
		ProgressDialog dialog;
		/**
		 * Captured when the task object is made, so reassigning the static field afterwards does
		 * not change what this task sends.
		 */
		VendorFormBean vendorFormBean = UspVendorRegistrationForm.vendorFormBean;
		String text = "";
		private BufferedReader in;
		/**
		 * Collects the response lines, and is parsed again after the request to look for the
		 * message field.
		 */
		StringBuffer sb = new StringBuffer("");
		
		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(UspVendorRegistrationForm.this);
			dialog.setMessage("PLEASE WAIT");
			// Back dismisses the dialog but does not cancel the task, so onPostExecute still runs
			// and still clears the fields.
			dialog.setCancelable(true);
			dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			HttpClient httpclient = new DefaultHttpClient();
			// A failed request returns null.
			try {
				// The endpoint comes from a string resource. A malformed value throws
				// URISyntaxException, which ends in the null-returning catch.
				URI website = new URI( getResources().getString(R.string.UrlUspVendorRegistrationForm));
				HttpPost req = new HttpPost();
				req.setURI(website);
				// The server receives an array holding one object with seven keys, e.g.
				// [{"name":"A","contact_no":"9876543210",...}], not a bare object.
				JSONArray jsonArray= new JSONArray();
				JSONObject json = new JSONObject();
				json.put("name",vendorFormBean.getName().toString());
				json.put("contact_no",vendorFormBean.getContactnumber().toString());
				json.put("email",vendorFormBean.getEmail().toString());
				json.put("brand_name",vendorFormBean.getBrandname().toString());
				json.put("business_type",vendorFormBean.getBusinesstype().toString());
				json.put("address",vendorFormBean.getAddress().toString());
				json.put("website",vendorFormBean.getWebsite().toString());
				jsonArray.put(json);
				// Encoded as UTF-8 so non-ASCII names and addresses keep their characters, and the
				// header tells the server to parse the body as JSON.
				StringEntity entity = new StringEntity(jsonArray.toString(), "UTF-8");
				entity.setContentType(new BasicHeader("Content-Type","application/json"));
				req.setEntity(entity);
				HttpResponse response = httpclient.execute(req);
				in = new BufferedReader
						(new InputStreamReader(response.getEntity().getContent()));
				// readLine drops line breaks, so a body with lines "ab" and "cd" becomes "abcd".
				while ((text = in.readLine()) != null) {
					sb.append(text);
				}
				text = sb.toString();
			} catch (Exception e) {
				return null;
			} finally {
				// Runs on both success and failure, shutting the client's connections before the
				// catch's null is returned.
				httpclient.getConnectionManager().shutdown();
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			
			// Prefer the server's "message" field when the response is a JSON object
			try {
				// This throws if the body is not a JSON object or has no "message". text then
				// keeps the joined body.
				JSONObject json = new JSONObject(sb.toString());
				// A body of {"status":1,"message":"Registered"} yields Registered.
				text = json.getString("message");
			} catch (Exception e) {
			}
			return text;
		}
		
		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// A failed post keeps the fields, so they can be sent again.
			if (result == null) {
				Toast.makeText(UspVendorRegistrationForm.this, "Sending failed. Please try again.", Toast.LENGTH_LONG).show();
				return;
			}
			// An empty reply body gives an empty toast, and the fields are still cleared below.
			Toast.makeText(UspVendorRegistrationForm.this, ""+result, Toast.LENGTH_LONG).show();
			// Runs after every reply, so the fields are emptied whatever the server answered.
			cleardata();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Stops at the first failing check and shows its toast, so at most one message appears per
	 * tap. Empty means exactly "", so a field holding only spaces counts as filled. Only the
	 * contact length is tested: "98765" fails with 5 characters, while any ten characters pass,
	 * digits or not. The website field is not read.
	 */
	public boolean vendorinfo()
	{
		String Namedata = etVendorNameEdit.getText().toString();
		String Contactdata = etVendorContactNumberEdit.getText().toString();
		String Emaildata = etVendorEmailEdit.getText().toString();
		String Branddata = etVendorBrandNameEdit.getText().toString();
		String Businessdata = etVendorBusinessTypeEdit.getText().toString();
		String Addressdata = etVendorAddressEdit.getText().toString();
		if (Namedata.equals("") || 
			Contactdata.equals("") || 
			Emaildata.equals("") || 
			Branddata.equals("") ||
			Businessdata.equals("") ||
			Addressdata.equals(""))
		{
			Toast.makeText(this, "Some Fields Are Empty",Toast.LENGTH_LONG).show();
			return false;
		}
		else if (Contactdata.length() < 10) 
		{
			Toast.makeText(this, "Enter a Valid Contact number", Toast.LENGTH_LONG).show();
			return false;
		}  
		
		return true;
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
}
