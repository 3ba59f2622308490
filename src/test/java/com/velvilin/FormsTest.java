/*
 * Checks each form's submit path from end to end. A helper fills every field validly, submitted
 * clicks submit, waits for the success toast and reads the JSON body the server recorded.
 * rejectsEach breaks one field at a time and compares the refusal toast word for word. Further
 * tests cover the USP card date picker and its occupation-dependent fields, the Team Uprist brief
 * leading to its form, and non-ASCII text in the vendor address. The last test makes the server
 * unreachable and checks that every form reports the failure and keeps its input.
 */
package com.velvilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coupon booklet registration, USP card, feedback, Team Uprist, vendor registration. */
public class FormsTest extends AppTest {

	/**
	 * Arguments alternate view id and text, so an odd count fails at idsAndTexts[i + 1]. Each text
	 * replaces the field's current content.
	 */
	static void fill(Activity form, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			type(form, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
		}
	}

	/** Submits a valid form: the toast shows the stand-in's message, which returns what it kept. */
	static JSONObject submitted(Activity form, int submit, String name, String sender) throws Exception {
		// Counting the form's records first lets the check below demand exactly one new record,
		// found at index before.
		int before = posts(name).size();
		// Clearing earlier toasts makes the await below wait for this submit's own toast.
		ShadowToast.reset();
		click(form, submit);
		await(() -> toast() != null);
		// The toast is its own assertion message, so a refusal or a failure message shows up
		// directly in the test output.
		assertTrue(toast(), toast().startsWith("Thank you, " + sender + ". The " + name + " form holds"));
		List<String> posts = posts(name);
		assertEquals(before + 1, posts.size());
		// The recorded body is a JSON array; the form's fields are in its first object.
		return new JSONArray(posts.get(before)).getJSONObject(0);
	}

	/**
	 * Expects the refusal right after the click and one looper idle, with no await, so validation
	 * has to answer on the main thread before any send starts.
	 */
	static void rejected(Activity form, int submit, String message) {
		ShadowToast.reset();
		click(form, submit);
		assertEquals(message, toast());
	}

	/** Each case fills the form validly, then sets one field, and expects the submit refused with its message. */
	static void rejectsEach(Activity form, Consumer<Activity> fillValid, int submit, Object[][] cases) {
		// Refilling before each case stops one case's bad field from carrying into the next, so
		// each message is tied to one field.
		for (Object[] c : cases) {
			fillValid.accept(form);
			fill(form, c[0], c[1]);
			rejected(form, submit, (String) c[2]);
		}
	}

	// ---------------------------------------------------------------- coupon booklet registration

	static void fillBooklet(Activity form) {
		// The alternate number is left empty, and a valid form must accept that.
		fill(form, R.id.BookletNameEdit, "Asha Rao", R.id.CouponbookletEmailIdEdit, "asha@mail.example",
				R.id.CouponbookletcontactNumberEdit, "9876543210", R.id.CouponbookletalternateContactNumberEdit, "",
				R.id.CouponbookletlocalAddressEdit, "4 Lake View", R.id.CouponbooklethomeTownEdit, "Pune",
				R.id.CouponbookletCardCodeEdit, "C-12");
	}

	@Test
	public void couponBookletRegistrationPostsOverHttpsAndClears() throws Exception {
		UspCouponBookletRegistrationForm form = open(UspCouponBookletRegistrationForm.class);
		fillBooklet(form);
		JSONObject sent = submitted(form, R.id.Couponbookletsubmit, "coupon-register-webservice", "Asha Rao");
		assertEquals("asha@mail.example", sent.getString("email"));
		assertEquals("9876543210", sent.getString("contact_number"));
		// Local address and home town are posted as one address, joined by a newline.
		assertEquals("4 Lake View\nPune", sent.getString("address"));
		assertEquals("C-12", sent.getString("usp_card_code"));
		// A successful send empties the fields.
		assertEquals("", text(form, R.id.BookletNameEdit));
		assertEquals("", text(form, R.id.CouponbookletCardCodeEdit));
	}

	@Test
	public void couponBookletRegistrationChecksItsFields() {
		UspCouponBookletRegistrationForm form = open(UspCouponBookletRegistrationForm.class);
		// Messages are compared exactly, including their double and trailing spaces. Both
		// alternate-number cases go through the same field: one is too short and one equals the
		// main number.
		Object[][] cases = { { R.id.CouponbooklethomeTownEdit, "", "Some Fields Are Empty" },
				{ R.id.CouponbookletEmailIdEdit, "asha.mail", "EmailId is not valid " },
				{ R.id.CouponbookletcontactNumberEdit, "98765", "Please Enter the  Valid Contact Number " },
				{ R.id.CouponbookletalternateContactNumberEdit, "12345", "Please Enter the  Valid Alternate Contact Number " },
				{ R.id.CouponbookletalternateContactNumberEdit, "9876543210",
						"The Alternate Contact Number and Contact Number Can't be Same" } };
		rejectsEach(form, FormsTest::fillBooklet, R.id.Couponbookletsubmit, cases);
	}

	// ---------------------------------------------------------------- USP card

	static void pickDate(Uspcard form, int year, int month, int day) {
		// Focusing dobEdit is what brings up the picker here. Focus then moves to firstNameEdit,
		// so a later pickDate focuses dobEdit afresh.
		form.findViewById(R.id.dobEdit).requestFocus();
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// month is zero-based, so Calendar.MAY (4) with day 20 of 1999 should show in the field as
		// 20/05/1999.
		picker.updateDate(year, month, day);
		// Clicking the positive button fires the picker's date-set callback, and the form then
		// writes the date into dobEdit.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		form.findViewById(R.id.firstNameEdit).requestFocus();
	}

	static void fillCard(Activity form) {
		// dobEdit is typed directly here; the picker path has its own test. radio1 is the
		// occupation that posts as Student College.
		fill(form, R.id.firstNameEdit, "Ravi Kumar", R.id.dobEdit, "20/05/1999", R.id.contactNumberEdit, "9876543210",
				R.id.alternateContactNumberEdit, "", R.id.emailIdEdit, "ravi@mail.example", R.id.alternateEmailIdEdit, "",
				R.id.localAddressEdit, "7 College Street", R.id.homeTownEdit, "Nashik", R.id.courseYearEdit, "2",
				R.id.nextAfterCourseEdit, "MBA");
		((RadioGroup) form.findViewById(R.id.occupationRadioGroup)).check(R.id.radio1);
	}

	@Test
	public void uspCardTakesTheDateFromThePickerAndPosts() throws Exception {
		Uspcard form = open(Uspcard.class);
		fillCard(form);
		// Emptying the field first shows that the date comes from the picker, not from fillCard's
		// typed value.
		type(form, R.id.dobEdit, "");
		pickDate(form, 1999, Calendar.MAY, 20);
		assertEquals("Select your date of birth", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
		assertEquals("20/05/1999", text(form, R.id.dobEdit));
		((RadioGroup) form.findViewById(R.id.genderRadioGroup)).check(R.id.female);
		((RadioGroup) form.findViewById(R.id.regularUpdateRadioGroup)).check(R.id.updateNo);
		JSONObject sent = submitted(form, R.id.submit, "uspcard", "Ravi Kumar");
		assertEquals("20/05/1999", sent.getString("dobDate"));
		assertEquals("Female", sent.getString("gender"));
		assertEquals("No", sent.getString("regularUpdate"));
		// radio1 keeps the course fields in play, so courseYearEditData and nextAfterCourse carry
		// the typed 2 and MBA.
		assertEquals("Student College", sent.getString("occupation"));
		assertEquals("2", sent.getString("courseYearEditData"));
		assertEquals("MBA", sent.getString("nextAfterCourse"));
		assertEquals("", text(form, R.id.firstNameEdit));
	}

	@Test
	public void uspCardShowsTheFieldsThatTheOccupationNeeds() {
		Uspcard form = open(Uspcard.class);
		// Before any choice, both the course field and the other-occupation field are hidden as
		// INVISIBLE, which keeps their layout space, rather than GONE.
		assertEquals(View.INVISIBLE, form.findViewById(R.id.courseYearEdit).getVisibility());
		assertEquals(View.INVISIBLE, form.findViewById(R.id.otherOccupationEdit).getVisibility());
		RadioGroup occupation = (RadioGroup) form.findViewById(R.id.occupationRadioGroup);
		// radio2 shows the course fields; radio7 then shows the other-occupation field and hides
		// the course year again.
		occupation.check(R.id.radio2);
		assertEquals(View.VISIBLE, form.findViewById(R.id.courseYearEdit).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.nextAfterCourseText).getVisibility());
		occupation.check(R.id.radio7);
		assertEquals(View.VISIBLE, form.findViewById(R.id.otherOccupationEdit).getVisibility());
		assertEquals(View.INVISIBLE, form.findViewById(R.id.courseYearEdit).getVisibility());
	}

	@Test
	public void uspCardChecksItsFields() {
		Uspcard form = open(Uspcard.class);
		// A date of birth far in the future, 31/12/2099, is refused; an empty first name and an
		// empty course year both give the general message.
		Object[][] cases = { { R.id.courseYearEdit, "", "Some Fields Are Empty" },
				{ R.id.contactNumberEdit, "", "Please Enter the Contact Number " },
				{ R.id.contactNumberEdit, "98765", "Please Enter the  Valid Contact Number " },
				{ R.id.alternateEmailIdEdit, "ravi.mail", "Alternate EmailId is not valid " },
				{ R.id.alternateEmailIdEdit, "ravi@mail.example", "Email Id and Alternate EmailId can't be same " },
				{ R.id.dobEdit, "31/12/2099", "Please Enter the Valid DOB" },
				{ R.id.firstNameEdit, "", "Some Fields Are Empty" },
				{ R.id.alternateContactNumberEdit, "9876543210", "Contact Number and Alternate contact Number can't be same" },
				{ R.id.alternateContactNumberEdit, "12345", "Please Enter the  Valid alternate Contact Number " },
				{ R.id.emailIdEdit, "ravi.mail", "Email-id not valid" } };
		rejectsEach(form, FormsTest::fillCard, R.id.submit, cases);
		fillCard(form);
		((RadioGroup) form.findViewById(R.id.occupationRadioGroup)).clearCheck();
		rejected(form, R.id.submit, "Some Fields Are Empty");
	}

	// ---------------------------------------------------------------- feedback

	static void fillFeedback(Activity form) {
		// A valid feedback form needs no alternate number.
		fill(form, R.id.feedbackNameEdit, "Meera", R.id.EmailIdEdit, "meera@mail.example", R.id.contactNumberEdit,
				"9123456780", R.id.alternateContactNumberEdit, "", R.id.yourFeedbackEdit, "More cafes, please");
	}

	@Test
	public void feedbackPostsAndClears() throws Exception {
		UspFeedback form = open(UspFeedback.class);
		fillFeedback(form);
		JSONObject sent = submitted(form, R.id.submit, "feedback", "Meera");
		assertEquals("meera@mail.example", sent.getString("EmailId"));
		assertEquals("9123456780", sent.getString("ContactNumber"));
		assertEquals("Comment", sent.getString("Feedbacktype"));
		assertEquals("More cafes, please", sent.getString("YourFeedback"));
		assertEquals("", text(form, R.id.yourFeedbackEdit));
	}

	@Test
	public void feedbackChecksItsFieldsAndTheConnection() {
		UspFeedback form = open(UspFeedback.class);
		// Feedback names each missing field separately, unlike the forms that say only Some Fields
		// Are Empty; a feedback of three spaces still counts as empty.
		Object[][] cases = { { R.id.feedbackNameEdit, "", " Please Enter the Name" },
				{ R.id.EmailIdEdit, "", " Please Enter the Email ID" },
				{ R.id.EmailIdEdit, "meera.mail", " Email-id not valid" },
				{ R.id.contactNumberEdit, "", "Please Enter the Contact Number " },
				{ R.id.contactNumberEdit, "91234", "Please Enter the  Valid Contact Number " },
				{ R.id.alternateContactNumberEdit, "12345", "Please Enter the  Valid Alternate Contact Number " },
				{ R.id.alternateContactNumberEdit, "9123456780",
						"The Alternate Contact Number and Contact Number Can't be Same" },
				{ R.id.yourFeedbackEdit, "   ", " Please Enter Feedback" } };
		rejectsEach(form, FormsTest::fillFeedback, R.id.submit, cases);
		fillFeedback(form);
		// offline changes only the reported network state, and its refusal toast arrives without
		// an await, so the connection check runs before any send.
		offline();
		rejected(form, R.id.submit, "Internet connection not working.");
	}

	// ---------------------------------------------------------------- Team Uprist

	static void fillTeamUprist(Activity form) {
		// college is the occupation that posts as College Student, and check1 is the first
		// interest, posted as Marketing.
		fill(form, R.id.registerUserNameEdit, "Kabir", R.id.registerContactNumberEdit, "9000000001",
				R.id.registerAlternateContactNumberEdit, "", R.id.registerUserEmailIdEdit, "kabir@mail.example",
				R.id.educationInstituteNameEdit, "City College", R.id.registerUserPastAchivementsEdit, "Debate winner",
				R.id.userInformationEdit, "Likes events");
		((RadioGroup) form.findViewById(R.id.occupationRadioGroup)).check(R.id.college);
		((CheckBox) form.findViewById(R.id.check1)).setChecked(true);
	}

	@Test
	public void teamUpristBriefLeadsToTheRegistrationFormWhichPosts() throws Exception {
		UspTeamUprist brief = open(UspTeamUprist.class);
		assertTrue(text(brief, R.id.teamUpristBrief).contains("Team Uprist"));
		click(brief, R.id.clickHere);
		UspTeamUpristRegistrationForm form = next(brief, UspTeamUpristRegistrationForm.class);
		fillTeamUprist(form);
		((CheckBox) form.findViewById(R.id.check6)).setChecked(true);
		JSONObject sent = submitted(form, R.id.submit, "teamuprist", "Kabir");
		assertEquals("College Student", sent.getString("Occupation"));
		assertEquals("Marketing/Sales/", sent.getString("Interest"));
		assertEquals("City College", sent.getString("educationInstituteName"));
		assertEquals("", text(form, R.id.registerUserNameEdit));
	}

	@Test
	public void teamUpristFormTakesOtherOccupationAndInterestAndChecksItsFields() throws Exception {
		UspTeamUpristRegistrationForm form = open(UspTeamUpristRegistrationForm.class);
		// Both "other" fields start hidden.
		assertEquals(View.INVISIBLE, form.findViewById(R.id.otherOccupationEdit).getVisibility());
		assertEquals(View.INVISIBLE, form.findViewById(R.id.otherInterestEdit).getVisibility());
		// A three-digit alternate number brings the same-as-main message rather than a length
		// message.
		Object[][] cases = { { R.id.userInformationEdit, "", "Some Fields Are Empty" },
				{ R.id.registerContactNumberEdit, "90000", "Please Enter the  Valid Contact Number " },
				{ R.id.registerAlternateContactNumberEdit, "123",
						"The Alternate Contact Number and Contact Number Can't be Same" },
				{ R.id.registerAlternateContactNumberEdit, "9000000001",
						"The Alternate Contact Number and Contact Number Can't be Same" },
				{ R.id.registerUserEmailIdEdit, "kabir.mail", "Email-id not valid" } };
		rejectsEach(form, FormsTest::fillTeamUprist, R.id.submit, cases);
		fillTeamUprist(form);
		((RadioGroup) form.findViewById(R.id.occupationRadioGroup)).check(R.id.radioOther);
		assertEquals(View.VISIBLE, form.findViewById(R.id.otherOccupationEdit).getVisibility());
		rejected(form, R.id.submit, "Some Fields Are Empty");
		type(form, R.id.otherOccupationEdit, "Designer");
		// click goes through the view's own toggle, which shows otherInterestEdit. The typed text
		// is then added after check1's label and slash, giving Marketing/Chess.
		click(form, R.id.check9);
		assertEquals(View.VISIBLE, form.findViewById(R.id.otherInterestEdit).getVisibility());
		type(form, R.id.otherInterestEdit, "Chess");
		JSONObject sent = submitted(form, R.id.submit, "teamuprist", "Kabir");
		assertEquals("Designer", sent.getString("Occupation"));
		assertEquals("Marketing/Chess", sent.getString("Interest"));
	}

	// ---------------------------------------------------------------- vendor registration

	static void fillVendor(Activity form) {
		fill(form, R.id.VendorNameEdit, "Nisha", R.id.VendorcontactNumberEdit, "9811122233", R.id.VendoremailIdEdit,
				"nisha@mail.example", R.id.VendorBrandNameEdit, "Nisha Bakes", R.id.VendorBusinessTypeEdit, "Bakery",
				R.id.VendorAddressEdit, "9 Hill Road", R.id.VendorWebsiteEdit, "http://bakes.example");
	}

	@Test
	public void vendorRegistrationPostsAndClears() throws Exception {
		UspVendorRegistrationForm form = open(UspVendorRegistrationForm.class);
		fillVendor(form);
		// The non-ASCII characters must come back unchanged in the recorded body, which checks how
		// the text is encoded on the way.
		type(form, R.id.VendorAddressEdit, "9 Hill Road, \u092a\u0941\u0923\u0947");
		JSONObject sent = submitted(form, R.id.Vendorsubmit, "vendorregistration", "Nisha");
		assertEquals("9 Hill Road, \u092a\u0941\u0923\u0947", sent.getString("address"));
		assertEquals("9811122233", sent.getString("contact_no"));
		assertEquals("Nisha Bakes", sent.getString("brand_name"));
		assertEquals("Bakery", sent.getString("business_type"));
		assertEquals("http://bakes.example", sent.getString("website"));
		assertEquals("", text(form, R.id.VendorBrandNameEdit));
	}

	@Test
	public void vendorRegistrationChecksItsFields() {
		UspVendorRegistrationForm form = open(UspVendorRegistrationForm.class);
		// Vendor messages have their own wording, such as Enter a Valid Contact number for a
		// five-digit number.
		Object[][] cases = { { R.id.VendorAddressEdit, "", "Some Fields Are Empty" },
				{ R.id.VendorcontactNumberEdit, "98111", "Enter a Valid Contact number" },
				{ R.id.VendoremailIdEdit, "nisha.mail", "Email id not valid" } };
		rejectsEach(form, FormsTest::fillVendor, R.id.Vendorsubmit, cases);
	}

	// ---------------------------------------------------------------- every form

	/** Fills the form validly and submits it while the server can't be reached: it says so and keeps the field. */
	static void failsToSend(Activity form, Consumer<Activity> fillValid, int submit, int kept) throws Exception {
		// Relies on serverDown having been called already; this helper only fills the form and
		// submits it.
		fillValid.accept(form);
		ShadowToast.reset();
		click(form, submit);
		await(() -> toast() != null);
		// Uses the form's class name as the assertion message, so a failure names the form.
		assertEquals(form.getClass().getName(), "Sending failed. Please try again.", toast());
		// The kept field shows that a failed send leaves the input for a retry, unlike a
		// successful one, which clears it.
		assertFalse(text(form, kept).isEmpty());
	}

	@Test
	public void formsThatCannotBeSentSaySoAndKeepTheirFields() throws Exception {
		// Stays in effect for all five forms; AppTest.serverUp clears it when the test ends.
		serverDown();
		failsToSend(open(UspCouponBookletRegistrationForm.class), FormsTest::fillBooklet, R.id.Couponbookletsubmit,
				R.id.BookletNameEdit);
		failsToSend(open(Uspcard.class), FormsTest::fillCard, R.id.submit, R.id.firstNameEdit);
		failsToSend(open(UspFeedback.class), FormsTest::fillFeedback, R.id.submit, R.id.feedbackNameEdit);
		failsToSend(open(UspTeamUpristRegistrationForm.class), FormsTest::fillTeamUprist, R.id.submit,
				R.id.registerUserNameEdit);
		failsToSend(open(UspVendorRegistrationForm.class), FormsTest::fillVendor, R.id.Vendorsubmit, R.id.VendorNameEdit);
	}
}
