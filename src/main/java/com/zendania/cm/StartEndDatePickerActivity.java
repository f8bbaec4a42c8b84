/*
 * Lets the user pick a start date and an end date, starting from two dates passed in as strings,
 * and returns the picks to the caller as six integer extras. onCreate parses firstDate and
 * lastDate with convertDateForPicker into day, month and year, and loads them into two
 * CustomDatePicker views. OK returns result code 0 with the extras; Cancel and Back return 3 with
 * no data.
 */
package com.zendania.cm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zendania.cm.ui.CustomDatePicker;

public class StartEndDatePickerActivity extends Activity {
	private CustomDatePicker startDate;
	private CustomDatePicker endDate;
	
	/**
	 * Indexes into the int[3] that convertDateForPicker produces.
	 */
	private static final int DAY = 0;
	private static final int MONTH = 1;
	private static final int YEAR = 2;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		setContentView(R.layout.start_end_datepicker_layout);
		
		MainApplication app = ((MainApplication)getApplication());
		app.setFonts(findViewById(android.R.id.content));
		
		startDate = (CustomDatePicker)findViewById(R.id.startDatePicker);
		endDate = (CustomDatePicker)findViewById(R.id.endDatePicker);
		
		// Both extras must be present and shaped like 21-Feb-2013; a null or shorter string makes
		// the parsing throw.
		String firstDate = intent.getStringExtra("firstDate");
		String lastDate = intent.getStringExtra("lastDate");				
		
		int[] convertedStartDate = convertDateForPicker(firstDate);
		int[] convertedEndDate = convertDateForPicker(lastDate);
		
		startDate.updateDate(convertedStartDate[YEAR], convertedStartDate[MONTH], convertedStartDate[DAY]);
		endDate.updateDate(convertedEndDate[YEAR], convertedEndDate[MONTH], convertedEndDate[DAY]);
		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	public void onCancel(View view){
		setResult(3);
		finish();
	}	
	
	public void onOk(View view) {
		int startDay = startDate.getDayOfMonth();
		int startMonth = startDate.getMonth();
		int startYear = startDate.getYear();
		
		int endDay = endDate.getDayOfMonth();
		int endMonth = endDate.getMonth();
		int endYear = endDate.getYear();
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("startDay", startDay);
		returnIntent.putExtra("startMonth", startMonth);
		returnIntent.putExtra("startYear", startYear);
		returnIntent.putExtra("endDay", endDay);
		returnIntent.putExtra("endMonth", endMonth);
		returnIntent.putExtra("endYear", endYear);
		setResult(0, returnIntent);
		finish();
	}

	@Override
	public void onBackPressed(){
		setResult(3);
		finish();
		super.onBackPressed();
	}
	
	
	/**
	 * A one-digit day is first padded to two digits. For example, 5-Mar-2014 becomes 05-Mar-2014,
	 * which gives day 5, month index 2 from Mar, and year 2014 from characters 7 to 10. Months map
	 * Jan to 0 through Dec to 11; an unrecognised abbreviation leaves the month at 0, January,
	 * because the array starts zeroed.
	 */
	private int[] convertDateForPicker(String date){//21-Feb-2013
		int [] convertedDate = new int[3];
		
		if(date.substring(1,2).equals("-")){
			StringBuffer buff = new StringBuffer(date);
			buff.insert(0,'0');
			date = buff.toString();
		}		
		
		convertedDate[DAY] = Integer.valueOf(date.substring(0, 2));
		
		String month = date.substring(3,6);
		
		if(month.equals("Jan")){
			convertedDate[MONTH] = 0;
		}else if(month.equals("Feb")){
			convertedDate[MONTH] = 1;
		}else if(month.equals("Mar")){
			convertedDate[MONTH] = 2;
		}else if(month.equals("Apr")){
			convertedDate[MONTH] = 3;
		}else if(month.equals("May")){
			convertedDate[MONTH] = 4;
		}else if(month.equals("Jun")){
			convertedDate[MONTH] = 5;
		}else if(month.equals("Jul")){
			convertedDate[MONTH] = 6;
		}else if(month.equals("Aug")){
			convertedDate[MONTH] = 7;
		}else if(month.equals("Sep")){
			convertedDate[MONTH] = 8;
		}else if(month.equals("Oct")){
			convertedDate[MONTH] = 9;
		}else if(month.equals("Nov")){
			convertedDate[MONTH] = 10;
		}else if(month.equals("Dec")){
			convertedDate[MONTH] = 11;
		}
		
		convertedDate[YEAR] = Integer.valueOf((date.substring(7, 11)));
		
		return convertedDate;
	}
}
