/*
 * Collects a registration form, checks it on the device and posts it as JSON to an address read
 * from string resources. onCreate binds the views, marks the required labels with a red asterisk
 * and toggles the "other occupation" and "other interest" fields. It also makes this activity the
 * submit image's click handler. onClick runs submitData, which fills the occupation and
 * interestData fields and returns true only when every check passes; if the device is online, a
 * sendInfo task then posts them along with the other field texts. A server reply is shown in a
 * toast and clears the form, while a failed request leaves the fields filled.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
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

public class UspTeamUpristRegistrationForm extends Activity implements
		View.OnClickListener {

	private TextView tvNameText;
	private TextView tvContactNumberText;
	private TextView tvEmailidText;
	private TextView tvOccupationText;
	private TextView tvCollegeText;
	private TextView tvPastText;
	private TextView tvUserText;
	private EditText searchEdit;
	private CheckBox checkMarketing;
	private CheckBox checkDesigning;
	private CheckBox checkContentBlogging;
	private CheckBox checkPublicSpeaking;
	private CheckBox checkSocialMedia;
	private CheckBox checkSales;
	private CheckBox checkEventManagment;
	private CheckBox checkOthers;
	private CheckBox checkPhotography;
	RadioGroup occupationRadioGroup;
	/**
	 * submitData writes occupation and interestData, and sendInfo.doInBackground reads them, so
	 * submitData must run before a task starts; onClick keeps that order.
	 */
	String occupation = "";
	String interestData = "";
	private EditText etvRegisterUserNameEdit;
	private EditText etvRegisterContactNumberEdit;
	private EditText etvRegisterAlternateContactNumberEdit;
	private EditText etvRegisterUserEmailIdEdit;
	private EditText etvOtherOccupationEdit;
	private EditText etvEducationInstituteNameEdit;
	private EditText etvOtherInterestEdit;
	private EditText etvRegisterUserPastAchivementsEdit;
	private EditText etvUserInformationEdit;
	Activity activity;
	/**
	 * This starts as the activity itself and is set to the same instance again in onCreate.
	 */
	Context context = this;

	private ImageView submit;
	private ImageView popup;

	@Override
	protected void onStop() {
		// The screen finishes on stop only when Commonforall.getNotification(context) returns
		// true; otherwise it stays in the back stack.
		if (Commonforall.getNotification(context)) {
			finish();
		}
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView adds any content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_teamuprist_registration_form);

		findViewById(R.id.webFooter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.webstudio.example/"));
				startActivity(i);

			}
		});

		context = UspTeamUpristRegistrationForm.this;
		activity = UspTeamUpristRegistrationForm.this;

		/* --------------- VIEWS initialization-------------------------- */
		checkMarketing = (CheckBox) findViewById(R.id.check1);
		checkDesigning = (CheckBox) findViewById(R.id.check2);
		checkContentBlogging = (CheckBox) findViewById(R.id.check3);
		checkPublicSpeaking = (CheckBox) findViewById(R.id.check4);
		checkSocialMedia = (CheckBox) findViewById(R.id.check5);
		checkSales = (CheckBox) findViewById(R.id.check6);
		checkEventManagment = (CheckBox) findViewById(R.id.check7);
		checkPhotography = (CheckBox) findViewById(R.id.check8);
		checkOthers = (CheckBox) findViewById(R.id.check9);

		searchEdit = (EditText) findViewById(R.id.searchEdit);

		// Show the other-occupation field only while "Other" is selected
		occupationRadioGroup = (RadioGroup) findViewById(R.id.occupationRadioGroup);
		occupationRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The callback uses etvOtherOccupationEdit, which is assigned further
						// down. This works because the listener only fires after onCreate has
						// returned, on user taps or on clearCheck in clearData.
						if (checkedId == R.id.radioOther) {
							etvOtherOccupationEdit.setVisibility(View.VISIBLE);
							etvOtherOccupationEdit.setCursorVisible(true);
						} else
							etvOtherOccupationEdit.setVisibility(View.INVISIBLE);

					}
				});

		tvNameText = (TextView) findViewById(R.id.registerUserName);
		tvContactNumberText = (TextView) findViewById(R.id.registerContactNumberText);
		tvEmailidText = (TextView) findViewById(R.id.registerUserEmailId);

		tvOccupationText = (TextView) findViewById(R.id.registerUserOccupation);
		tvCollegeText = (TextView) findViewById(R.id.educationInstituteName);
		tvPastText = (TextView) findViewById(R.id.pastAchivements);
		tvUserText = (TextView) findViewById(R.id.userInformation);
		popup = (ImageView) findViewById(R.id.imageview_popup);
		etvRegisterUserNameEdit = (EditText) findViewById(R.id.registerUserNameEdit);
		etvRegisterContactNumberEdit = (EditText) findViewById(R.id.registerContactNumberEdit);
		etvRegisterAlternateContactNumberEdit = (EditText) findViewById(R.id.registerAlternateContactNumberEdit);
		submit = (ImageView) findViewById(R.id.submit);
		// The submit image is the only view routed to this activity's onClick(View).
		submit.setOnClickListener(this);
		etvRegisterUserEmailIdEdit = (EditText) findViewById(R.id.registerUserEmailIdEdit);
		etvOtherOccupationEdit = (EditText) findViewById(R.id.otherOccupationEdit);
		etvEducationInstituteNameEdit = (EditText) findViewById(R.id.educationInstituteNameEdit);
		etvOtherInterestEdit = (EditText) findViewById(R.id.otherInterestEdit);
		// The other-interest field starts hidden to match the unchecked Others box; the
		// other-occupation field has no such line and is toggled only by the radio listener.
		etvOtherInterestEdit.setVisibility(View.INVISIBLE);
		etvRegisterUserPastAchivementsEdit = (EditText) findViewById(R.id.registerUserPastAchivementsEdit);
		etvUserInformationEdit = (EditText) findViewById(R.id.userInformationEdit);

		// Popup menu
		popup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initiatePopupWindow();

			}
		});

		// Required-field labels with a red asterisk
		String nameText = "Name <font color=#FF0000>*</font>";
		// Html.fromHtml applies the font color, so only the asterisk is drawn in red.
		tvNameText.setText(Html.fromHtml(nameText));

		String contactText = "Contact Number <font color=#FF0000>*</font>";
		tvContactNumberText.setText(Html.fromHtml(contactText));

		String emailText = "Email Id <font color=#FF0000>*</font>";
		tvEmailidText.setText(Html.fromHtml(emailText));

		String occ = "Occupation <font color=#FF0000>*</font>";
		tvOccupationText.setText(Html.fromHtml(occ));

		String clg = "College/School/Others <font color=#FF0000>*</font>";
		tvCollegeText.setText(Html.fromHtml(clg));

		String pastText = "Past Achivements <font color=#FF0000>*</font>";
		tvPastText.setText(Html.fromHtml(pastText));

		String userText = "User Information <font color=#FF0000>*</font>";
		tvUserText.setText(Html.fromHtml(userText));

		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtils.checkConnectivity(UspTeamUpristRegistrationForm.this)) {
					Intent intent = new Intent(
							UspTeamUpristRegistrationForm.this,
							UspSearchActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(UspTeamUpristRegistrationForm.this,
							"Internet connection not working.",
							Toast.LENGTH_SHORT).show();
				}
			}

		});

		// Show the other-interest field only while "Others" is checked
		checkOthers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time the click listener runs, isChecked already reflects the new state,
				// so this follows the box. INVISIBLE keeps the field's space in the layout.
				if (checkOthers.isChecked()) {
					etvOtherInterestEdit.setVisibility(View.VISIBLE);
				} else {
					etvOtherInterestEdit.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/*------------------------Popup Initiate -----------------*/
	protected void initiatePopupWindow() {

		new UspPopupMenu(context, activity, popup);

	}

	/*----------------End of Popup Initiate -----------------*/

	@Override
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(this, UspFirst.class);
		startActivity(intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Validation comes first, and each failure has already shown its own toast, so nothing
		// more is shown when it returns false.
		boolean flag = submitData();
		if (flag) {
			if (CommonUtils.checkConnectivity(this)) {
				// A new task is created for each submit, because an AsyncTask instance can only be
				// executed once.
				sendInfo Info = new sendInfo();
				Info.execute();
			} else {
				Toast.makeText(this, "Internet connection not working.",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/*----------------- Validating Data -------------- */
	public boolean submitData() {

		boolean flag = false;
		// Resetting to null means an occupation left over from an earlier submit cannot pass the
		// checks when no radio button is selected.
		occupation = null;
		String userName = etvRegisterUserNameEdit.getText().toString();
		String contactNumber = etvRegisterContactNumberEdit.getText()
				.toString();
		String alternateContactNumber = etvRegisterAlternateContactNumberEdit
				.getText().toString();
		String userEmail = etvRegisterUserEmailIdEdit.getText().toString();
		String otherOccupation = etvOtherOccupationEdit.getText().toString();
		String eduInstitution = etvEducationInstituteNameEdit.getText()
				.toString();
		String otherInterestEdit = etvOtherInterestEdit.getText().toString();
		String userAchv = etvRegisterUserPastAchivementsEdit.getText()
				.toString();
		String userInfo = etvUserInformationEdit.getText().toString();
		// getCheckedRadioButtonId returns -1 when nothing is selected; -1 matches no case below,
		// so occupation stays null.
		int selectedId = occupationRadioGroup.getCheckedRadioButtonId();

		// Each ticked interest adds its label plus a slash; for example, Marketing and Sales give
		// "Marketing/Sales/". Others adds its free text with no slash, so Sales plus "Chess" gives
		// "Sales/Chess".
		StringBuilder myInterest = new StringBuilder();
		if (checkMarketing.isChecked()) {
			myInterest.append("Marketing/");
		}
		if (checkDesigning.isChecked()) {
			myInterest.append("Designing/");
		}
		if (checkContentBlogging.isChecked()) {
			myInterest.append("Creating Content/Blogging/");
		}
		if (checkPublicSpeaking.isChecked()) {
			myInterest.append("Public Speaking/");
		}
		if (checkSocialMedia.isChecked()) {
			myInterest.append("Social Media/");
		}
		if (checkSales.isChecked()) {
			myInterest.append("Sales/");
		}
		if (checkEventManagment.isChecked()) {
			myInterest.append("Event Managment/");
		}
		if (checkPhotography.isChecked()) {
			myInterest.append("Photography/");
		}
		if (checkOthers.isChecked()) {
			myInterest.append(otherInterestEdit);

		}
		interestData = myInterest.toString();

		switch (selectedId) {
		case R.id.college:
			occupation = "College Student";
			break;
		case R.id.School:
			occupation = "School Student";
			break;
		case R.id.freelancer:
			occupation = "Freelancer";
			break;
		case R.id.radioOther:
			// With Other selected, the typed text becomes the occupation; an empty text fails the
			// empty check below.
			occupation = etvOtherOccupationEdit.getText().toString();
		}

		// All fields except the alternate number are required, and any empty one produces the same
		// single toast.
		if (userName.equals("") || contactNumber.equals("")
				|| userEmail.equals("") || userInfo.equals("")
				|| occupation == null || occupation.equals("")
				|| myInterest.length() == 0
				|| userAchv.equals("") || eduInstitution.equals("")) {
			Toast.makeText(this, "Some Fields Are Empty", Toast.LENGTH_LONG)
					.show();
		} else {
			if (contactNumber.equals("")) {
				Toast.makeText(this, "Please Enter the Contact Number ",
						Toast.LENGTH_LONG).show();
			} else if (contactNumber.length() < 10) {
				Toast.makeText(this, "Please Enter the  Valid Contact Number ",
						Toast.LENGTH_LONG).show();

			} else {
				// The alternate number is optional. When given, it must be at least 10 long and
				// differ from the main number, and both failures share one toast. For example,
				// with main "9876543210", the alternate "9876543210" is rejected, and so is
				// "12345".
				if (!(alternateContactNumber.equals(""))) {
					if (alternateContactNumber.length() < 10
							|| contactNumber.equals(alternateContactNumber)) {
						Toast.makeText(
								this,
								"The Alternate Contact Number and Contact Number Can't be Same",
								Toast.LENGTH_LONG).show();
					} else {
						if (alternateContactNumber.equals(contactNumber)) {

						} else {
							// The email is checked last, after the phone rules, by
							// Commonforall.isEmailValid.
							if (!Commonforall.isEmailValid(userEmail)) {
								Toast.makeText(this, "Email-id not valid",
										Toast.LENGTH_LONG).show();
							} else {
								flag = true;
							}
						}
					}
				} else {
					if (!Commonforall.isEmailValid(userEmail)) {
						Toast.makeText(this, "Email-id not valid",
								Toast.LENGTH_LONG).show();
					} else {
						flag = true;
					}
				}
			}
		}

		// The result is true only when the email check passed on one of the two branches above.
		return flag;
	}

	/**
	 * Resets every input. clearCheck notifies the radio listener with -1, which hides the
	 * other-occupation field again.
	 */
	public void clearData() {
		etvRegisterUserNameEdit.setText("");
		etvRegisterContactNumberEdit.setText("");
		etvRegisterAlternateContactNumberEdit.setText("");
		etvRegisterUserEmailIdEdit.setText("");
		etvOtherOccupationEdit.setText("");
		etvEducationInstituteNameEdit.setText("");
		etvOtherInterestEdit.setText("");
		etvRegisterUserPastAchivementsEdit.setText("");
		etvUserInformationEdit.setText("");
		occupationRadioGroup.clearCheck();
		checkMarketing.setChecked(false);
		checkDesigning.setChecked(false);
		checkContentBlogging.setChecked(false);
		checkPublicSpeaking.setChecked(false);
		checkSocialMedia.setChecked(false);
		checkSales.setChecked(false);
		checkEventManagment.setChecked(false);
		checkPhotography.setChecked(false);
		checkOthers.setChecked(false);
	}

	/**
	 * This posts the form in the background. The returned text is shown in a toast and the form is
	 * cleared, whatever the server answered.
	 */
	public class sendInfo extends AsyncTask<String, Void, String> {
		ProgressDialog dialog;
		/**
		 * A new task is built for each submit, so sb starts empty on every post.
		 */
		StringBuffer sb = new StringBuffer();
		BufferedReader br;
		String str = "";

		protected void onPreExecute() {
			// The dialog is shown on the UI thread before the background work starts, and
			// onPostExecute dismisses it on both the failure path and the success path.
			dialog = new ProgressDialog(UspTeamUpristRegistrationForm.this);
			dialog.setMessage("PLEASE WAIT");
			dialog.show();
			super.onPreExecute();
		}

		/**
		 * The form is cleared after every completed post, whether the result text reports success
		 * or not.
		 */
		protected void onPostExecute(String result) {
			dialog.dismiss();
			// A failed post keeps the fields, so they can be sent again.
			if (result == null) {
				Toast.makeText(UspTeamUpristRegistrationForm.this, "Sending failed. Please try again.", Toast.LENGTH_LONG).show();
				return;
			}
			// result is never null here, because the null case returned above.
			Toast.makeText(UspTeamUpristRegistrationForm.this, "" + result,
					Toast.LENGTH_LONG).show();
			clearData();
			super.onPostExecute(result);

		}

		@Override
		protected String doInBackground(String... params) {
			// The finally block shuts down the client's connection manager whether the request
			// succeeds or throws.
			HttpClient httpclient = new DefaultHttpClient();
			JSONObject jsonobj = new JSONObject();
			JSONArray jarray = new JSONArray();
			try {
				// The target address comes from the UrlUspTeamUpristRegistrationForm string
				// resource. A malformed value throws here, is caught below and turns into a null
				// result.
				URI website = new URI(getResources().getString(
						R.string.UrlUspTeamUpristRegistrationForm));

				HttpPost httppost = new HttpPost();
				httppost.setURI(website);

				// Key spellings go into the payload exactly as written, so changing one changes
				// what the server receives.
				jsonobj.put("Name", etvRegisterUserNameEdit.getText()
						.toString());
				jsonobj.put("ContactNumber", etvRegisterContactNumberEdit
						.getText().toString());
				jsonobj.put("AlternateConatctNumber",
						etvRegisterAlternateContactNumberEdit.getText()
								.toString());
				jsonobj.put("EmailId", etvRegisterUserEmailIdEdit.getText()
						.toString());
				jsonobj.put("Occupation", occupation.toString());
				jsonobj.put("educationInstituteName", etvEducationInstituteNameEdit.getText().toString());
				jsonobj.put("Interest", interestData.toString());
				jsonobj.put("UserPastAchivements",
						etvRegisterUserPastAchivementsEdit.getText().toString());
				jsonobj.put("userInformation", etvUserInformationEdit.getText()
						.toString());

				// The single object is wrapped in a one-element array, so the body has the form
				// [{"Name":...,"ContactNumber":...}].
				jarray.put(jsonobj);

				// The body is encoded as UTF-8 and labelled application/json.
				StringEntity entity = new StringEntity(jarray.toString(), HTTP.UTF_8);
				entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
				httppost.setEntity(entity);
				// The body is read the same way for any status code. readLine drops line breaks,
				// so a multi-line reply is joined into one line.
				HttpResponse response = httpclient.execute(httppost);
				br = new BufferedReader(new InputStreamReader(response
						.getEntity().getContent()));

				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
				str = sb.toString();
			} catch (Exception e) {
				// Any exception while building, sending or reading makes the result null, which
				// onPostExecute treats as a failed send; the finally block still runs first.
				return null;
			} finally {
				httpclient.getConnectionManager().shutdown();
				try {
					// Errors on close are ignored, including when br was never opened because the
					// failure came before reading.
					br.close();
				} catch (Exception e) {
				}
			}
			// Prefer the server's "message" field when the reply is a JSON object
			try {
				// If the body does not parse or has no "message", str is returned as the request
				// left it: the whole body. A failed request returned null above.
				JSONObject jobj = new JSONObject(sb.toString());
				// For example, the body {"message":"Registered","status":1} yields "Registered". A
				// body of [{"a":1}] is not a JSON object, so the whole body is kept.
				str = jobj.getString("message");
			} catch (Exception e) {
			}
			// str is not null here, since it was last set from sb.toString() or from the message.
			return str;
		}
	}
}
