/*
 * Activity that lets the user narrow the drive log by trip type and date range. It reads the trip
 * type names, their ids, the current start and end dates and the current trip type from the
 * launching Intent. It fills a spinner with the names plus a trailing "all types" entry and shows
 * the date span on a button. Tapping the button opens StartEndDatePickerActivity, and its reply is
 * formatted into newFirstDate and newLastDate. OK returns the label, the chosen type, its id and
 * dash-joined dates with result code 1; cancel and the home button just finish.
 */
package com.zendania.cm.drivelog;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.StartEndDatePickerActivity;
import com.zendania.cm.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DrivelogFilterActivity extends BaseActivity{
	
	private Button editDateButton;
	private Spinner tripTypeSpinner;
	
	/**
	 * Parallel to availableTripTypeIds: spinner position i shows availableTripTypes[i], and onOk
	 * looks up the id at that same index.
	 */
	private String[] availableTripTypes;
	private long[] availableTripTypeIds;
	
	/**
	 * The span passed in by the caller; it is the fallback whenever no picker result has been
	 * applied.
	 */
	private String firstDate;
	private String lastDate;
	/**
	 * Stay null until onActivityResult applies a picker reply, and onOk uses that null to choose
	 * the original dates instead.
	 */
	private String newFirstDate;
	private String newLastDate;
	
	/**
	 * Raw components from the picker reply; the month is zero-based, as convertDateToHumanReadable
	 * expects, and any missing value becomes -1.
	 */
	private int startDay;
	private int endDay;
	private int startMonth;
	private int endMonth;
	private int startYear;
	private int endYear;
	private ActionBar actionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drive_log_trip_filter_layout);
		
		Intent i = getIntent();
		
		// Both arrays must be present, because populateTripTypeSpinner reads
		// availableTripTypes.length and onOk reads availableTripTypeIds.length.
		availableTripTypes = i.getStringArrayExtra("availableTripType");
		availableTripTypeIds = i.getLongArrayExtra("availableTripTypeIds");
		
		firstDate = i.getStringExtra("firstDate");
		lastDate = i.getStringExtra("lastDate");
		
		editDateButton = (Button)findViewById(R.id.editDateButton);
		
		Button cancel_favourites_btn = (Button)findViewById(R.id.cancel_favourites_btn);
		Button ok_favourites_btn = (Button)findViewById(R.id.ok_favourites_btn);
		Typeface custom_font = Typeface.createFromAsset(getAssets(),  "fonts/StagSanBold.ttf");
		cancel_favourites_btn.setTypeface(custom_font);
		ok_favourites_btn.setTypeface(custom_font);
		
		// The label uses "first - last", and onOk returns this button text unchanged as
		// humanReadableDate.
		setDateButtonText(firstDate + " - " + lastDate);
		
		setupActionBar();
		// Must run before the listener is set, since it is what assigns tripTypeSpinner.
		populateTripTypeSpinner(i.getStringExtra("tripType"));
		tripTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			 // Each selection sends a Drive_Log / Filter event; the selected item itself is not
			 // read here.
			 Tracker t = ((MainApplication) getApplication()).getGlobalTracker();
			 t.send(new HitBuilders.EventBuilder()
	         .setCategory("Drive_Log")
	         .setAction("Filter")
	         .setLabel("DriveLog_Filter_TripType ")
	         .build());

			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	});
	}


@Override
public void onStart(){
	super.onStart();
	 Tracker t = ((MainApplication) getApplication()).getGlobalTracker();
     t.setScreenName("DriveLog_Filter");
     t.send(new HitBuilders.AppViewBuilder().build());
	
}

	
	private void setupActionBar(){
	       actionBar = getActionBar();
		   actionBar.setIcon(R.drawable.drive_log_icon);
	       actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	private void setDateButtonText(String text){
		editDateButton.setText(text);
	}
	
	private String getDateButtonText(){
		return editDateButton.getText().toString();
	}
	
	/**
	 * Appends "all types" after the real types, so its position always equals
	 * availableTripTypes.length, which is the test onOk uses.
	 */
	private void populateTripTypeSpinner(String startUpText){
        tripTypeSpinner = (Spinner)findViewById(R.id.tripTypeSpinner);

		// Spinner Drop down elements
        List<String> list = new ArrayList<String>();
        
        for(int i=0;i<availableTripTypes.length;i++)
        {
		    list.add(availableTripTypes[i]);
        }

		list.add(getString(R.string.all_types));

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.trip_type_spinner,list);

		// Drop down layout style
		dataAdapter.setDropDownViewResource(R.layout.custom_selectdialog_singlechoice);

		// attaching data adapter to spinner
		tripTypeSpinner.setAdapter(dataAdapter);

		// The initial selection is matched by display text, so the first entry equal to the
		// caller's tripType string is chosen.
		tripTypeSpinner.setSelection(list.indexOf(startUpText));
	}
	
	private void startDatePickerActivity(){
		Intent i = new Intent(this, StartEndDatePickerActivity.class);
		i.putExtra("firstDate", firstDate);
		i.putExtra("lastDate", lastDate);
		// The current original span is passed to the picker; request code 0 is not checked when
		// the reply arrives.
		startActivityForResult(i, 0);
	}

    public void onDateClick(View view){
    	startDatePickerActivity();
    	 Tracker t = ((MainApplication)getApplication()).getGlobalTracker();
    	 t.send(new HitBuilders.EventBuilder()
         .setCategory("Drive_Log")
         .setAction("Filter")
         .setLabel("DriveLog_Filter_DateFilters")
         .build());
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		
		
		// Result code 3 leaves the span unchanged; any other code with data applies the reply.
		if(resultCode!=3 && data!=null){
				   startDay = data.getIntExtra("startDay",-1);
				   startMonth = data.getIntExtra("startMonth",-1);
				   startYear = data.getIntExtra("startYear",-1);
				   endDay = data.getIntExtra("endDay",-1);
				   endMonth = data.getIntExtra("endMonth",-1);
				   endYear = data.getIntExtra("endYear",-1);
				   
				   newFirstDate = convertDateToHumanReadable(startDay,startMonth,startYear);
				   newLastDate = convertDateToHumanReadable(endDay,endMonth,endYear);
				   
				   if(newFirstDate == null ||  newLastDate == null){
					   // fall back to the original time span
					   newFirstDate = firstDate;
				       newLastDate = lastDate;
				   }
				   setDateButtonText(newFirstDate + " - " + newLastDate);
				   
		}
	}
	
	/**
	 * Builds "day Mon year" with no padding: day 3, month 4 gives "3 May " followed by the year
	 * digits. Months 0 to 11 map to Jan to Dec, and any other month leaves monthStr null, which
	 * prints as "null".
	 */
	private String convertDateToHumanReadable(int day, int month, int year){
		String dayStr = null;
		
		dayStr = String.valueOf(day);
		
		String monthStr = null;
		
		switch (month) {
		case 0:
			monthStr = "Jan";
			break;
		case 1:
			monthStr = "Feb";
			break;
		case 2:
			monthStr = "Mar";
			break;
		case 3:
			monthStr = "Apr";
			break;
		case 4:
			monthStr = "May";
			break;
		case 5:
			monthStr = "Jun";
			break;
		case 6:
			monthStr = "Jul";
			break;
		case 7:
			monthStr = "Aug";
			break;
		case 8:
			monthStr = "Sep";
			break;
		case 9:
			monthStr = "Oct";
			break;
		case 10:
			monthStr = "Nov";
			break;
		case 11:
			monthStr = "Dec";
			break;
		default:
			break;
		}
		
		String yearStr = null;
		
		yearStr = String.valueOf(year);
		
		
		return dayStr+" "+monthStr+" "+ yearStr;
	}
	
	/**
	 * Turns each space into a dash, so "3 May" becomes "3-May" and the whole date becomes one
	 * token.
	 */
	private String extractDateThatRaptureCanUnderstand(String date){
		String result = null;
		result = date.replaceAll(" ", "-");
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	public void onCancel(View view){
		finish();
	}
	
	public void onOk(View v){
		String selectedTripType = (String)tripTypeSpinner.getSelectedItem();
		int selectedItemPos = tripTypeSpinner.getSelectedItemPosition();
		
		Intent returnIntent = new Intent();
		// return the edited date string back to drive log activity
		String humanReadableDate = getDateButtonText();
		returnIntent.putExtra("humanReadableDate", humanReadableDate);
		
		// return the selected trip type back to drive log activity
		returnIntent.putExtra("tripTypeFilter", selectedTripType);
		
		// Position equal to the ids length is the trailing "all types" entry, which has no id, so
		// tripTypeIdFilter is left out.
		if(selectedItemPos!=availableTripTypeIds.length){
		// if the 'all' option is not selected, then return the selected trip type id
			String tripTypeId = String.valueOf(availableTripTypeIds[selectedItemPos]);
			returnIntent.putExtra("tripTypeIdFilter",tripTypeId);
		}
		
		// Picker dates are used only when both were set; otherwise the original span is returned
		// in the same dashed form.
		if(newFirstDate!=null && newLastDate!=null){
		   returnIntent.putExtra("startDateFilter", extractDateThatRaptureCanUnderstand(newFirstDate));
		   returnIntent.putExtra("endDateFilter", extractDateThatRaptureCanUnderstand(newLastDate));
		}else{
			returnIntent.putExtra("startDateFilter", extractDateThatRaptureCanUnderstand(firstDate));
			   returnIntent.putExtra("endDateFilter", extractDateThatRaptureCanUnderstand(lastDate));
		}

		// Result code 1 marks an applied filter; onCancel and the home button finish without
		// setting a result.
		setResult(1, returnIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

}
