/*
 * Callback that receives the Calendar set by a date dialog.
 */
package com.velvilin;

import java.util.Calendar;

interface DateDialogFragmentListener {
	
	public void dateDialogFragmentDateSet(Calendar calendar);
}
