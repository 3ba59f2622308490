/*
 * Collects a registration form, checks it, and posts it as JSON to a server address read from a
 * string resource. Tapping the submit image runs onClick. That calls uspCardInfo, which checks the
 * fields and stores the gender, occupation, course and update choices into the static uspcardbean.
 * onClick then copies the remaining text fields into the same bean and starts a sendInfo task.
 * sendInfo reads the bean on a background thread, posts it, and on success shows the server's
 * reply and empties the text fields through cleardata. The birth date field is filled from a date
 * picker opened when it gains focus, in the dd/MM/yyyy form that isBeforeToday parses.
 */
package com.velvilin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilin.dao.UspCardBean;
import com.velvilin.utils.CommonUtils;
import com.velvilin.utils.Commonforall;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

public class Uspcard extends FragmentActivity implements OnClickListener,
		OnFocusChangeListener {

	/**
	 * Reassigned in onCreate. Passed to the popup menu and to the notification flag lookup.
	 */
	Context context = this;
	Activity _activity;
	private ImageView ivPopup;
	private ImageView ivSubmit;
	private EditText etvFirstName;
	private EditText etvDobDate;
	private EditText etvContactNumber;
	private EditText etvAlternateContactNumber;
	private EditText etvEmailId;
	private EditText etvAlternateEmailId;
	private EditText etvLocalAddress;
	private EditText etvHomeTown;
	private EditText etvOtherOccupation;
	private EditText etvOfficeName;
	private RadioGroup radiogOccupationRadio;
	private RadioGroup radiogGenderRadioGroup;
	private RadioGroup radiogRegularUpdateRadio;
	private TextView tvCourseYearText;
	private TextView tvNextAfterCourse;
	private EditText etvCourseYear;
	private EditText etvNextAfterCourse;
	private EditText etvSearch;
	/**
	 * Static, so one bean is shared by every instance of this screen. The background task reads it
	 * after onClick has filled it, and neither cleardata nor a new submit resets fields that the
	 * current submit does not write.
	 */
	static UspCardBean uspcardbean = new UspCardBean();

	/**
	 * When the shared notification flag is set, the screen is finished as soon as it stops being
	 * visible, so returning to it shows a fresh form.
	 */
	@Override
	protected void onStop() {
		boolean isOpenNotification = Commonforall.getNotification(context);
		if (isOpenNotification)
			finish();
		super.onStop();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.usp_card);
		context = this;
		_activity = this;

		findViewById(R.id.webFooter).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.vendor.example/"));
				startActivity(i);

			}
		});
		
		ivSubmit = (ImageView) findViewById(R.id.submit);
		ivSubmit.setOnClickListener(this);
		etvSearch = (EditText) findViewById(R.id.searchEdit);
		tvCourseYearText = (TextView) findViewById(R.id.courseYear);
		tvNextAfterCourse = (TextView) findViewById(R.id.nextAfterCourseText);
		radiogOccupationRadio = (RadioGroup) findViewById(R.id.occupationRadioGroup);
		radiogGenderRadioGroup = (RadioGroup) findViewById(R.id.genderRadioGroup);
		radiogRegularUpdateRadio = (RadioGroup) findViewById(R.id.regularUpdateRadioGroup);
		etvFirstName = (EditText) findViewById(R.id.firstNameEdit);
		etvDobDate = (EditText) findViewById(R.id.dobEdit);
		etvContactNumber = (EditText) findViewById(R.id.contactNumberEdit);
		etvAlternateContactNumber = (EditText) findViewById(R.id.alternateContactNumberEdit);
		etvEmailId = (EditText) findViewById(R.id.emailIdEdit);
		etvAlternateEmailId = (EditText) findViewById(R.id.alternateEmailIdEdit);
		etvLocalAddress = (EditText) findViewById(R.id.localAddressEdit);
		etvHomeTown = (EditText) findViewById(R.id.homeTownEdit);
		etvOtherOccupation = (EditText) findViewById(R.id.otherOccupationEdit);
		etvOtherOccupation.setVisibility(View.INVISIBLE);
		// Shows the free-text occupation box only for radio7, and the course year and
		// next-after-course fields only for radio1 and radio2. The listener runs only on later
		// checks, after etvCourseYear and etvNextAfterCourse have been looked up further down.
		radiogOccupationRadio
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.radio7) {
							etvOtherOccupation.setVisibility(View.VISIBLE);
						} else {
							etvOtherOccupation.setVisibility(View.INVISIBLE);
						}

						if (checkedId == R.id.radio1 || checkedId == R.id.radio2) {
							tvCourseYearText.setVisibility(View.VISIBLE);
							tvNextAfterCourse.setVisibility(View.VISIBLE);
							etvCourseYear.setVisibility(View.VISIBLE);
							etvNextAfterCourse.setVisibility(View.VISIBLE);

						} else {
							tvCourseYearText.setVisibility(View.INVISIBLE);
							tvNextAfterCourse.setVisibility(View.INVISIBLE);
							etvCourseYear.setVisibility(View.INVISIBLE);
							etvNextAfterCourse.setVisibility(View.INVISIBLE);
						}

					}
				});
		etvOfficeName = (EditText) findViewById(R.id.officeNameEdit);
		etvCourseYear = (EditText) findViewById(R.id.courseYearEdit);
		etvNextAfterCourse = (EditText) findViewById(R.id.nextAfterCourseEdit);
		etvDobDate.setOnFocusChangeListener(this);
		ivPopup = (ImageView) findViewById(R.id.imageview_popup);
		ivPopup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initiatePopupWindow();
			}
		});
		// The search screen opens only when CommonUtils reports connectivity; otherwise a short
		// toast is shown and nothing opens.
		etvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (CommonUtils.checkConnectivity(Uspcard.this)) {
					Intent intent = new Intent(Uspcard.this,
							UspSearchActivity.class);

					startActivity(intent);
				}
				else{
					Toast.makeText(Uspcard.this, "Internet connection not working.", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	/**
	 * Finishes this screen and explicitly starts UspFirst, so Back always lands on that screen,
	 * whatever was below this one in the task stack.
	 */
	@Override
	public void onBackPressed() {
		finish();
		Intent intent = new Intent(Uspcard.this, UspFirst.class);
		startActivity(intent);
		super.onBackPressed();
	}

	/**
	 * Validation runs before the connectivity test, so its toasts appear even when offline. The
	 * main email is checked last, after every other rule has passed.
	 */
	@Override
	public void onClick(View view) {

		boolean result = uspCardInfo();
		if (CommonUtils.checkConnectivity(this)) {
			if (result) {
				if (Commonforall
						.isEmailValid(etvEmailId.getText().toString())) {

					uspcardbean.setFirstName(etvFirstName.getText().toString());
					uspcardbean.setDobDate(etvDobDate.getText().toString());
					uspcardbean.setContactNumber(etvContactNumber.getText()
							.toString());
					uspcardbean
							.setAlternateContactNumber(etvAlternateContactNumber
									.getText().toString());
					uspcardbean.setEmailId(etvEmailId.getText().toString());
					uspcardbean.setAlternateEmailId(etvAlternateEmailId
							.getText().toString());
					uspcardbean.setLocalAddress(etvLocalAddress.getText()
							.toString());
					uspcardbean.setOfficeName(etvOfficeName.getText().toString());
					uspcardbean.setHomeTown(etvHomeTown.getText().toString());

					// A new task is created for each submit because an AsyncTask instance can be
					// executed only once. This also gives each submit an empty response buffer.
					sendInfo info = new sendInfo();
					info.execute();

				} else {
					Toast.makeText(this, "Email-id not valid",
							Toast.LENGTH_SHORT).show();

				}

			}

		} else {
			Toast.makeText(this, "Internet connection not working.",
					Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Returns true only when the text parses as dd/MM/yyyy and falls strictly before today. Today
	 * is formatted and parsed back to drop the time of day, so a birth date equal to today yields
	 * false. Empty or unparsable text leaves date2 null, which also yields false.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean isBeforeToday(String date) {
		Calendar Cdate = Calendar.getInstance();
		Date date1 = null;
		Date date2 = null;

		// The parser is lenient by default, so an out-of-range day such as 32 rolls into the next
		// month instead of failing.
		SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
		String Currentdate = sd.format(Cdate.getTime());
		try {
			date1 = sd.parse(Currentdate);
			date2 = sd.parse(date);
		} catch (Exception e) {

		}
		// an unparsable date counts as invalid
		boolean checkdate = date2 != null && date2.before(date1);
		return checkdate;
	}

	/**
	 * Returns true only when every rule passes. At the first failure it shows one toast and
	 * returns false. Gender, occupation, regular update and, for students, course data are written
	 * into the shared bean as it goes, even when a later rule fails.
	 */
	public boolean uspCardInfo() {

		boolean flag = false;
		String occupationData = "";
		String firstNameEditData = etvFirstName.getText().toString();
		String dobDateEditData = etvDobDate.getText().toString();
		String contactNumberEditData = etvContactNumber.getText().toString();
		String alternateContactNumberEditData = etvAlternateContactNumber
				.getText().toString();
		String emailIdEditData = etvEmailId.getText().toString();
		String alternateEmailIdData = etvAlternateEmailId.getText().toString();
		String localAddressEditData = etvLocalAddress.getText().toString();
		String otherOccupationEditData = etvOtherOccupation.getText().toString();
		String genderData;
		int genderId = radiogGenderRadioGroup.getCheckedRadioButtonId();
		// When no button is checked, getCheckedRadioButtonId gives -1 and the default stores
		// "Male". genderData therefore always holds a non-empty literal.
		switch (genderId) {
		case R.id.male:
			genderData = "Male";
			break;
		case R.id.female:
			genderData = "Female";
			break;
		default:
			genderData = "Male";
		}

		uspcardbean.setGender(genderData);
		int occupationRadioId = radiogOccupationRadio
				.getCheckedRadioButtonId();

		// With no occupation checked, occupationData stays empty and is rejected later by the
		// required-fields test. Each case also resets the visibility and touch focus of the
		// free-text box to match the choice.
		switch (occupationRadioId) {
		case R.id.radio1:
			occupationData = "Student College";
			etvOtherOccupation.setVisibility(View.INVISIBLE);
			etvOtherOccupation.setFocusableInTouchMode(false);
			break;
		case R.id.radio2:
			occupationData = "Student School";
			etvOtherOccupation.setVisibility(View.INVISIBLE);
			etvOtherOccupation.setFocusableInTouchMode(false);
			break;
		case R.id.radio3:
			occupationData = "Govt. Job";
			etvOtherOccupation.setVisibility(View.INVISIBLE);
			etvOtherOccupation.setFocusableInTouchMode(false);
			break;
		case R.id.radio4:
			occupationData = "Private Job";
			etvOtherOccupation.setVisibility(View.INVISIBLE);
			etvOtherOccupation.setFocusableInTouchMode(false);
			break;
		case R.id.radio5:
			occupationData = "Business";
			etvOtherOccupation.setVisibility(View.INVISIBLE);
			etvOtherOccupation.setFocusableInTouchMode(false);
			break;
		case R.id.radio6:
			occupationData = "SelfEmployee";
			etvOtherOccupation.setVisibility(View.INVISIBLE);
			etvOtherOccupation.setFocusableInTouchMode(false);
			break;
		case R.id.radio7:
			occupationData = "Others";
			etvOtherOccupation.setVisibility(View.VISIBLE);
			etvOtherOccupation.setFocusableInTouchMode(true);
			etvOtherOccupation.setEnabled(true);
			break;
		default:

		}

		// "Others" is replaced by whatever was typed. An empty free-text box therefore makes
		// occupationData empty and fails the required-fields test.
		if (occupationData.equalsIgnoreCase("Others")) {
			occupationData = otherOccupationEditData;
		}
		uspcardbean.setOccupation(occupationData);
		// Course year and next-after-course are required only for the two student choices. Other
		// occupations never write these bean fields here.
		if (occupationData.equalsIgnoreCase("Student College")
				|| occupationData.equalsIgnoreCase("Student School")) {

			if (etvCourseYear.getText().toString().equals("")) {
				Toast.makeText(this, "Some Fields Are Empty",
						Toast.LENGTH_LONG).show();
				return flag;
			} else {

				String courseYearEditData = etvCourseYear.getText().toString();
				uspcardbean.setCourseYearEditData(courseYearEditData);
			}
			if (etvNextAfterCourse.getText().toString().equals("")) {
				Toast.makeText(this, "Some Fields Are Empty",
						Toast.LENGTH_LONG).show();
				return flag;
			} else {

				String nextAfterCourseEditData = etvNextAfterCourse.getText()
						.toString();

				uspcardbean.setNextAfterCourse(nextAfterCourseEditData);
			}

		}
		String regularUpdateData;

		// As with gender, an unchecked group stores "Yes", so regularUpdateData is never empty.
		int regularUpdateId = radiogRegularUpdateRadio
				.getCheckedRadioButtonId();
		switch (regularUpdateId) {
		case R.id.updateYes:
			regularUpdateData = "Yes";
			break;
		case R.id.updateNo:
			regularUpdateData = "No";
			break;
		default:
			regularUpdateData = "Yes";
		}
		uspcardbean.setRegularUpdate(regularUpdateData);

		// The length test counts characters, not digits. For example, "12345 6789" has 10
		// characters and passes.
		if (etvContactNumber.getText().toString().equals("")) {
			Toast.makeText(this, "Please Enter the Contact Number ",
					Toast.LENGTH_LONG).show();
			return flag;
		} else if (etvContactNumber.getText().length() < 10) {
			Toast.makeText(this, "Please Enter the  Valid Contact Number ",
					Toast.LENGTH_LONG).show();
			return flag;
		}

		// The alternate email is optional. When present, it must pass the same validator as the
		// main one and must differ from it exactly, case included.
		if (!alternateEmailIdData.equals("")) {
			if (!Commonforall.isEmailValid(alternateEmailIdData.toString())) {
				Toast.makeText(this, "Alternate EmailId is not valid ",
						Toast.LENGTH_LONG).show();
				return flag;
			}
			if (alternateEmailIdData.equals(emailIdEditData)) {
				Toast.makeText(this,
						"Email Id and Alternate EmailId can't be same ",
						Toast.LENGTH_LONG).show();
				return flag;
			}
		}

		// The birth date is checked before the required-fields test. An empty birth date therefore
		// produces the invalid date message rather than the empty-fields one.
		boolean dateset = isBeforeToday(etvDobDate.getText().toString());
		if (!dateset) {
			Toast.makeText(this, "Please Enter the Valid DOB",
					Toast.LENGTH_LONG).show();
			return flag;
		}

		else {
			// regularUpdateData and genderData are always non-empty literals, so their two tests
			// here always pass.
			if (!firstNameEditData.equals("") && !dobDateEditData.equals("")
					&& !contactNumberEditData.equals("")
					&& !emailIdEditData.equals("")
					&& !localAddressEditData.equals("")
					&& !occupationData.equals("")
					&& !regularUpdateData.equals("")
					&& !genderData.equals("")) {
				// The alternate number is optional. When given, equality with the main number is
				// tested before its length, so a short duplicate reports the duplicate message.
				if (!alternateContactNumberEditData.equals("")) {
					if (alternateContactNumberEditData
							.equals(contactNumberEditData)) {
						Toast.makeText(this,
								"Contact Number and Alternate contact Number can't be same",
								Toast.LENGTH_LONG).show();
						return flag;
					} else if (alternateContactNumberEditData.length() < 10) {
						Toast.makeText(this,
								"Please Enter the  Valid alternate Contact Number ",
								Toast.LENGTH_LONG).show();
						return flag;
					} else {
						flag = true;
					}

				}

				else {
					flag = true;
				}

			} else {
				Toast.makeText(this, "Some Fields Are Empty", Toast.LENGTH_LONG)
						.show();
				return flag;
			}
		}

		return flag;

	}

	

	/**
	 * Runs the upload off the main thread, with a progress dialog shown around it. It returns the
	 * server's message, the raw body, or null on any failure.
	 */
	public class sendInfo extends AsyncTask<String, Void, String> {

		
		ProgressDialog dialog;
		private BufferedReader in;
		

		/**
		 * Hold the response text. str ends as the joined body or as the extracted message.
		 */
		String str = "";
		StringBuffer sb = new StringBuffer("");

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(Uspcard.this);
			dialog.setMessage("PLEASE WAIT");
			dialog.setCancelable(true);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// A fresh client per request. Its connection manager is shut down in the finally
			// block.
			HttpClient httpclient = new DefaultHttpClient();
			try {

				// sending data to server
				URI website = new URI(getResources().getString(
						R.string.UrlUspcard));
				HttpPost req = new HttpPost();
				req.setURI(website);

				// The server receives a one-element JSON array holding a single object. Its keys
				// are the bean property names, each value taken through toString.
				JSONArray jsonArray = new JSONArray();
				JSONObject json = new JSONObject();
				json.put("firstName", uspcardbean.getFirstName().toString());
				json.put("gender", uspcardbean.getGender().toString());
				json.put("regularUpdate", uspcardbean.getRegularUpdate()
						.toString());
				json.put("dobDate", uspcardbean.getDobDate().toString());
				json.put("contactNumber", uspcardbean.getContactNumber()
						.toString());
				json.put("alternateContactNumber", uspcardbean
						.getAlternateContactNumber().toString());
				json.put("emailId", uspcardbean.getEmailId().toString());
				json.put("alternateEmailId", uspcardbean.getAlternateEmailId()
						.toString());
				json.put("localAddress", uspcardbean.getLocalAddress()
						.toString());
				json.put("homeTown", uspcardbean.getHomeTown().toString());
				json.put("occupation", uspcardbean.getOccupation().toString());
				json.put("officeName", uspcardbean.getOfficeName().toString());
				json.put("courseYearEditData", uspcardbean.getCourseYearEditData().toString());
				json.put("nextAfterCourse", uspcardbean.getNextAfterCourse().toString());
				jsonArray.put(json);

				// The body is encoded as UTF-8 and labelled application/json.
				StringEntity entity = new StringEntity(jsonArray.toString(), "UTF-8");
				entity.setContentType(new BasicHeader("Content-Type",
						"application/json"));
				req.setEntity(entity);

				HttpResponse res = httpclient.execute(req);

				in = new BufferedReader(new InputStreamReader(res.getEntity()
						.getContent()));

				// read server response
				while ((str = in.readLine()) != null) {
					// readLine strips line breaks, so a multi-line body is joined into one string.
					sb.append(str);

				}
				str = sb.toString();

			} catch (Exception e) {
				// in is still null when the failure happens before a response is read. The
				// resulting exception is swallowed, and null tells onPostExecute that sending
				// failed.
				try {
					in.close();
				} catch (Exception e1) {
				}
				return null;
			}

			finally {
				// Runs on both the success path and the early return null, releasing the
				// connection either way.
				httpclient.getConnectionManager().shutdown();
				try {
					in.close();
				} catch (Exception e) {
				}
			}

			// If the body is a JSON object with a "message" string, that message is returned.
			// Otherwise the raw body text is returned; a failed request returned null above.
			try {

				// A body that is not a JSON object, or has no "message" string, throws here. str
				// then keeps the raw body.
				JSONObject resultJson = new JSONObject(sb.toString());
				str = resultJson.getString("message");

			} catch (Exception e) {
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before either outcome is reported.
			dialog.dismiss();
			// A failed post keeps the fields, so they can be sent again.
			if (result == null) {
				Toast.makeText(Uspcard.this, "Sending failed. Please try again.", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(Uspcard.this, "" + result, Toast.LENGTH_LONG).show();
			// Only a non-null result clears the text fields. Radio group choices and the shared
			// bean keep their values.
			cleardata();

			super.onPostExecute(result);
		}

	}

	/**
	 * Each tap builds a new UspPopupMenu anchored to the popup image.
	 */
	protected void initiatePopupWindow() {
		new UspPopupMenu(context, _activity, ivPopup);
	}

	/**
	 * Empties every text field on the form, the hidden ones included. Radio selections and search
	 * text are left as they are.
	 */
	public void cleardata() {
		etvFirstName.setText("");

		etvDobDate.setText("");
		etvContactNumber.setText("");
		etvAlternateContactNumber.setText("");
		etvEmailId.setText("");
		etvAlternateEmailId.setText("");
		etvLocalAddress.setText("");
		etvHomeTown.setText("");
		etvOtherOccupation.setText("");
		etvOfficeName.setText("");
		etvCourseYear.setText("");
		etvNextAfterCourse.setText("");

	}

	

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each time the birth date field gains focus, a new picker opens at the current date.
		// Losing focus does nothing.
		if (hasFocus) {
			Calendar date = Calendar.getInstance();
			DateDialogFragment ddf = DateDialogFragment.newInstance(this,
					R.string.hello_world, date);
			ddf.setDateDialogFragmentListener(new DateDialogFragmentListener() {

				@Override
				public void dateDialogFragmentDateSet(Calendar date) {
					Date dobDate = date.getTime();
					// Locale.US keeps the digits and separators in the form that isBeforeToday
					// expects to parse.
					SimpleDateFormat formater = new SimpleDateFormat(
							"dd/MM/yyyy", Locale.US);
					String dobDateData = formater.format(dobDate);
					etvDobDate.setText(dobDateData);
				}
			});

			// The picker's listener writes the chosen date into etvDobDate. No validation happens
			// until the next submit.
			ddf.show(getSupportFragmentManager(), "date picker dialog fragment");

		}
	}

}
