/*
 * Builds a DatePickerDialog from the Context, title resource and Calendar that newInstance stores
 * on the fragment's fields. It turns the picked year, month and day back into a new Calendar for
 * the listener. Both the date and the listener must be set before the dialog is created and a date
 * is picked, because onCreateDialog and onDateSet use them without checks.
 */
package com.velvilin;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date picker dialog that starts on the given date, titled by the given string, and hands the
 * picked date to its DateDialogFragmentListener.
 */
public class DateDialogFragment extends DialogFragment {

	private Context context;
	private int titleRes;
	private Calendar date;
	private DateDialogFragmentListener listener;

	public static DateDialogFragment newInstance(Context context, int titleRes, Calendar date) {
		DateDialogFragment fragment = new DateDialogFragment();
		fragment.context = context;
		fragment.titleRes = titleRes;
		fragment.date = date;
		return fragment;
	}

	public void setDateDialogFragmentListener(DateDialogFragmentListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				// Calendar.getInstance starts at the current moment and set(year, month, day)
				// replaces only the date, so the result keeps the current time of day. The month
				// stays zero-based as the picker gives it, so May is 4.
				picked.set(year, month, dayOfMonth);
				listener.dateDialogFragmentDateSet(picked);
			}
		}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(titleRes);
		return dialog;
	}
}
