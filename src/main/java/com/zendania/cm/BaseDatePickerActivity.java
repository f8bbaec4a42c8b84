package com.zendania.cm;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.base.BaseActivity;

/**
 * Base class for date picker screens. Subclasses implement onOk; cancel and back both return
 * result code 3.
 */
abstract public class BaseDatePickerActivity extends BaseActivity {

	// defines for indexing during int conversion
	protected static final int DAY = 0, MONTH = 1, YEAR = 2;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getIntent();

		Resources resources = getResources();

		// set up the fonts
		MainApplication app = (MainApplication) getApplication();
		app.setFonts(findViewById(android.R.id.content));

		// Set the colour of the dividers
		setTitleColor(resources.getColor(ThemeUtilities.getResourceId(this,
				R.attr.custom_color_a)));
		// The platform title divider has no public id, so it is looked up by name. The theme may
		// not have one, which gives null.
		int dividerId = resources
				.getIdentifier("titleDivider", "id", "android");
		View divider = findViewById(dividerId);
		if (divider != null) {
			divider.setBackgroundColor(resources
					.getColor(ThemeUtilities.getResourceId(this,
							R.attr.custom_color_a)));
		}

	}

	abstract void onOk(View v);

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * OnClick handler for Cancel Button. Closes activity without changes
	 * 
	 * @param v
	 *            - not used
	 */
	public void onCancel(View v) {
		// Result code 3 marks a cancel, and back press sends the same code.
		setResult(3);
		finish();
	}

	// Ensure back button counts as a cancel
	@Override
	public void onBackPressed() {
		setResult(3);
		finish();
		// setResult must run before the activity finishes, or the caller will not receive 3.
		super.onBackPressed();
	}

	/**
	 * Utility method for parsing a date string in the format DD-MMM-YYYY and
	 * converting it into 3 ints for the Date Picker dialog
	 * 
	 * @param date
	 *            - date string
	 * 
	 * @return - Array of ints [day,month,year]
	 */
	protected int[] convertDateForPicker(String date) {
		int[] dateArray = new int[3];

		// if the day only has one digit, pad out the date
		if (date.substring(1, 2).equals("-")) {
			StringBuffer strT = new StringBuffer(date);
			strT.insert(0, '0'); // zero index
			date = strT.toString();
		}

		// get the day
		dateArray[DAY] = Integer.valueOf(date.substring(0, 2));

		// get the month
		String monthTxt = date.substring(3, 6);

		// Months are 0-based, as the date picker expects. An unmatched abbreviation leaves the
		// month at 0. For "05-Mar-2014", the year is substring(7, 11), which is "2014".
		if (monthTxt.equals("Jan"))
			dateArray[MONTH] = 0;
		else if (monthTxt.equals("Feb"))
			dateArray[MONTH] = 1;
		else if (monthTxt.equals("Mar"))
			dateArray[MONTH] = 2;
		else if (monthTxt.equals("Apr"))
			dateArray[MONTH] = 3;
		else if (monthTxt.equals("May"))
			dateArray[MONTH] = 4;
		else if (monthTxt.equals("Jun"))
			dateArray[MONTH] = 5;
		else if (monthTxt.equals("Jul"))
			dateArray[MONTH] = 6;
		else if (monthTxt.equals("Aug"))
			dateArray[MONTH] = 7;
		else if (monthTxt.equals("Sep"))
			dateArray[MONTH] = 8;
		else if (monthTxt.equals("Oct"))
			dateArray[MONTH] = 9;
		else if (monthTxt.equals("Nov"))
			dateArray[MONTH] = 10;
		else if (monthTxt.equals("Dec"))
			dateArray[MONTH] = 11;

		// get the number for the year
		dateArray[YEAR] = Integer.valueOf(date.substring(7, 11));

		return dateArray;
	}

}
