/*
 * Collects a feedback form (name, email, two contact numbers, type and text), checks it and posts
 * it as JSON to the URL held in the UrlUspFeedback string resource. Tapping the submit image runs
 * onClick, which needs connectivity, then submitFeedback copies every field into the activity's
 * string fields and validates them, and only on success starts a new feedbackInfo task. That task
 * reads those same fields on its background thread, so submitFeedback must fill them before
 * execute is called. The answer is shown as a toast and, unless the post failed, the form is
 * cleared.
 */
package com.velvilin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class UspFeedback extends Activity implements View.OnClickListener {
	private EditText evSearch, evFeedbackName, evContactNumber,
			evAlternateContactNumber, evEmailId, evYourFeedback;
	private TextView tvFeedbackType, tvFeedback, tvContact, tvname, tvEmail;
	private Spinner spinnerFeedback;
	private ImageView imgvsubmit;
	Context context = this;
	private ImageView popup;
	Activity _activity;
	PopupWindow pwindo;
	static int requestCode1 = 1;
	// For store the value of edit texts & spinner
	String feedbackNameEditData, feedbackTypeData, contactNumberEditData,
			alternateContactNumberEditData, EmailIdEditData,
			yourFeedbackEditData;

	@Override
	protected void onStop() {
		// The screen is finished on stop only when Commonforall.getNotification returns true for
		// this context; otherwise it stays on the back stack with its entered text.
		if (Commonforall.getNotification(context)) {
			finish();
		}
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_feedback);
		context = this;
		_activity = this;
		findViewById(R.id.webFooter).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://www.company-site.example/"));
						startActivity(i);

					}
				});
		// initialize the value of labels & textviews objects
		tvFeedbackType = (TextView) findViewById(R.id.feedbackType);
		tvFeedback = (TextView) findViewById(R.id.yourFeedback);
		tvContact = (TextView) findViewById(R.id.contactNumberText);
		tvname = (TextView) findViewById(R.id.NameFeedbackText);
		tvEmail = (TextView) findViewById(R.id.EmailIdText);
		evFeedbackName = (EditText) findViewById(R.id.feedbackNameEdit);
		spinnerFeedback = (Spinner) findViewById(R.id.feedbackSpinner);
		evSearch = (EditText) findViewById(R.id.searchEdit);
		evEmailId = (EditText) findViewById(R.id.EmailIdEdit);
		evContactNumber = (EditText) findViewById(R.id.contactNumberEdit);
		evAlternateContactNumber = (EditText) findViewById(R.id.alternateContactNumberEdit);
		evYourFeedback = (EditText) findViewById(R.id.yourFeedbackEdit);
		imgvsubmit = (ImageView) findViewById(R.id.submit);
		imgvsubmit.setOnClickListener(this);
		popup = (ImageView) findViewById(R.id.imageview_popup);

		// create a array object for spinner
		String feedbackValue[] = { "Comment", "Complaint", "Suggestion" };
		// create a adapter object for spinner
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_text_size, feedbackValue);
		// The spinner always has one of its three entries selected, so feedbackTypeData is never
		// empty when submitFeedback reads it.
		spinnerFeedback.setAdapter(adapter);

		// Setting on Click Listener for the image button

		popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initiatePopupWindow();

			}

		});

		evSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtils.checkConnectivity(UspFeedback.this)) {
					Intent intent = new Intent(UspFeedback.this,
							UspSearchActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(UspFeedback.this,
							"Internet connection not working.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Applying the red star after the label of textviews
		String NameText = "Name" + " <font color=#FF0000>" + "*"
				+ "</font>";
		// Html.fromHtml renders the font tag, so only the asterisk after each required label shows
		// in red; the same pattern is used for all five labels.
		tvname.setText(Html.fromHtml(NameText));

		String EmailText = "Email Id" + " <font color=#FF0000>" + "*"
				+ "</font>";
		tvEmail.setText(Html.fromHtml(EmailText));

		String contactText = "Contact No" + " <font color=#FF0000>" + "*"
				+ "</font>";
		tvContact.setText(Html.fromHtml(contactText));

		String FeedbackText = "Your Feedback" + " <font color=#FF0000>" + "*"
				+ "</font>";
		tvFeedback.setText(Html.fromHtml(FeedbackText));

		String FType = "Feedback Type" + " <font color=#FF0000>" + "*"
				+ "</font>";
		tvFeedbackType.setText(Html.fromHtml(FType));

	}

	/**
	 * Opens UspFirst explicitly, so back always lands on the first screen rather than on whatever
	 * screen preceded this one.
	 */
	public void onBackPressed() {
		this.finish();
		Intent intent = new Intent(this, UspFirst.class);
		startActivity(intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Check for the internet connectivity, if internet connection is on
		// then perform the task just like submit
		if (CommonUtils.checkConnectivity(UspFeedback.this)) {
			// submitFeedback shows its own toast for the first failing check, so nothing more is
			// shown here when it returns false.
			boolean result = submitFeedback();
			if (result) {

				feedbackInfo fInfo = new feedbackInfo();

				fInfo.execute();
			}

		} else {
			Toast.makeText(UspFeedback.this,
					"Internet connection not working.", Toast.LENGTH_SHORT)
					.show();
		}

	}

	// Validation part
	public boolean submitFeedback() {
		// result becomes true only in the final else, so the checks run in order and the first
		// failure stops the rest with a single toast.
		boolean result = false;
		// Store all the values of edit texts & spinner into the local variables
		feedbackNameEditData = evFeedbackName.getText().toString();// Name

		EmailIdEditData = evEmailId.getText().toString();
		contactNumberEditData = evContactNumber.getText().toString();
		alternateContactNumberEditData = evAlternateContactNumber.getText()
				.toString();
		feedbackTypeData = spinnerFeedback.getSelectedItem().toString();
		// Only the feedback text is trimmed; name, email and numbers are kept as typed, so a name
		// made of spaces passes the empty check while feedback made of spaces does not.
		yourFeedbackEditData = evYourFeedback.getText().toString().trim();

		// Validation part of all the edit texts & spinner

		if (feedbackNameEditData.equals("")) {
			Toast.makeText(this, " Please Enter the Name", Toast.LENGTH_LONG).show();
		} else if (EmailIdEditData.equals("")) {
			Toast.makeText(this, " Please Enter the Email ID", Toast.LENGTH_LONG).show();
		} else if (!Commonforall.isEmailValid(EmailIdEditData)) {
			Toast.makeText(this, " Email-id not valid", Toast.LENGTH_LONG).show();
		} else if (contactNumberEditData.equals("")) {
			Toast.makeText(this, "Please Enter the Contact Number ", Toast.LENGTH_LONG)
					.show();
		} else if (contactNumberEditData.length() < 10) {
			// Length is counted in characters with no digit check, so "9876543210" passes and
			// "12345" fails; the alternate number gets the same check only when it is non-empty.
			Toast.makeText(this, "Please Enter the  Valid Contact Number ",Toast.LENGTH_LONG).show();
		} else if (!alternateContactNumberEditData.equals("")
				&& alternateContactNumberEditData.length() < 10) {
			Toast.makeText(this,"Please Enter the  Valid Alternate Contact Number ",Toast.LENGTH_LONG).show();
		} else if (alternateContactNumberEditData.equals(contactNumberEditData)) {
			// With an empty alternate number this check cannot match, because the contact number
			// has already been shown to be non-empty.
			Toast.makeText(this,"The Alternate Contact Number and Contact Number Can't be Same",Toast.LENGTH_LONG).show();
		} else if (yourFeedbackEditData.equals("")) {
			Toast.makeText(this, " Please Enter Feedback", Toast.LENGTH_LONG).show();
		} else {
			// If all the fields are fill then get the result as a true
			result = true;

		}
		return result;
	}

	// Setting the empty value to all the fields
	public void clearData() {
		// Called from onPostExecute once the post returned a response; the spinner selection is
		// left unchanged.
		evFeedbackName.setText("");
		evEmailId.setText("");
		evContactNumber.setText("");
		evAlternateContactNumber.setText("");
		evYourFeedback.setText("");
	}

	protected void initiatePopupWindow() {

		new UspPopupMenu(context, _activity, popup);
		// The menu is built from the popup icon, and pwindo holds a PopupWindow for this activity.
		pwindo = new PopupWindow(UspFeedback.this);

	}

	/**
	 * Posts the form and returns the server's "message" value, or the raw response body when that
	 * value cannot be read. The result is null if the request fails.
	 */
	public class feedbackInfo extends AsyncTask<String, Void, String> {

		/**
		 * br is assigned only after the response arrives, so it can still be null in the finally
		 * block; closing it sits in its own try so that case is swallowed.
		 */
		private BufferedReader br;

		ProgressDialog dialog;
		private JSONStringer json;
		/**
		 * sb and str belong to this task instance, and onClick creates a new task for every send,
		 * so an earlier response never carries into a later one.
		 */
		StringBuffer sb = new StringBuffer("");
		String str = "";

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(UspFeedback.this);
			dialog.setMessage("PLEASE WAIT");
			// Cancelling the dialog only hides it; the request keeps running and onPostExecute
			// still runs when it ends.
			dialog.setCancelable(true);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// A failed post keeps the fields, so they can be sent again.
			if (result == null) {
				Toast.makeText(UspFeedback.this, "Sending failed. Please try again.", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(UspFeedback.this, "" + result, Toast.LENGTH_LONG)
					.show();
			// The form is cleared whatever the server answered.
			clearData();
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				// A malformed URL string makes the URI constructor throw, which the catch below
				// turns into a null result.
				URI website = new URI(
						getResources().getString(R.string.UrlUspFeedback));
				HttpPost httppost = new HttpPost();
				httppost.setURI(website);
				JSONArray jarray = new JSONArray();
				JSONObject jsonobj = new JSONObject();
				jsonobj.put("Name", feedbackNameEditData);
				jsonobj.put("EmailId", EmailIdEditData);
				jsonobj.put("ContactNumber", contactNumberEditData);
				jsonobj.put("AlternateNumber", alternateContactNumberEditData);
				jsonobj.put("Feedbacktype", feedbackTypeData);
				jsonobj.put("YourFeedback", yourFeedbackEditData);
				// The single form object is wrapped in a one-element array, so the body has the
				// shape [{"Name":...,"EmailId":...,"ContactNumber":...,...}].
				jarray.put(jsonobj);

				// The body is encoded as UTF-8 and labelled application/json.
				StringEntity entity = new StringEntity(jarray.toString(), HTTP.UTF_8);
				entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				httppost.setEntity(entity);

				// Any HTTP status is read as a body; only exceptions such as no connection, a bad
				// URI or an I/O error lead to null.
				HttpResponse response = httpclient.execute(httppost);

				br = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));

				// Lines are appended with no separator, so a multi-line body is joined into one
				// string.
				while (((str = br.readLine()) != null)) {
					sb.append(str);
				}
				str = sb.toString();
			} catch (Exception e) {
				return null;
			} finally {
				// Shutting down the connection manager releases the client's connections on every
				// path, including the early return of null.
				httpclient.getConnectionManager().shutdown();
				try {
					br.close();
				} catch (Exception e) {
				}
			}
			try {
				// If the body parses as a JSON object with a "message" key, that value replaces
				// str; for example {"message":"Thanks"} yields Thanks, while a non-JSON body or
				// one without the key leaves the raw body in str.
				JSONObject responseObj = new JSONObject(sb.toString());
				str = responseObj.getString("message");
			} catch (Exception e) {

			}

			return str;
		}

	}

}
