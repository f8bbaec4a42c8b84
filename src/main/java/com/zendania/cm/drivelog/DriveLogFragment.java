/*
 * Shows the user's recorded trips with a summary panel, filters, trip-type editing and a CSV
 * e-mail export, all backed by asynchronous DriveLogService requests. Every reply arrives on one
 * ResultReceiver and is routed to processResult, which chains the next request: driver logs, then
 * trip types, then the odometer value, whose reply closes the progress dialog or opens the
 * trip-type edit screen. The trips and tripTypes lists, the date and type filters and the
 * tripTypeEditRequested flag are shared by the reply handling, the list click handler, the menu
 * actions and the CSV task. onCreateView must run before onResume, because onResume reads the
 * inflated view and starts the first load through the receiver created there.
 */
package com.zendania.cm.drivelog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogGetDriverLogResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogGetODOResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogGetTripTypesResponse;
import com.zendania.android.tsh.model.Address;
import com.zendania.android.tsh.model.DriverLogTrip;
import com.zendania.android.tsh.model.TripType;
import com.zendania.android.tsh.service.DriveLogService;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.configuration.SettingsService;
import com.zendania.cm.ui.CustomAlertDialog;
import com.zendania.cm.ui.CustomProgressDialog;
import com.zendania.cm.ui.ToastUtil;
import com.zendania.cm.util.PropertyReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DriveLogFragment extends Fragment{


	private static final String TAG ="[DRIVE LOG FRAGMENT]";

	private Activity parentActivity;
	private View view;
	/**
	 * Created once in onCreateView and reused for every service request, so all replies reach
	 * processResult.
	 */
	private ResultReceiver receiver;
	private ListView tripListView;
	private DriveLogTripListAdapter tripAdapter;
	/**
	 * Set only by the getDriverLog reply; stays null until the first load succeeds, which is why
	 * the email menu action checks it.
	 */
	private List<DriverLogTrip> trips = null;
	/**
	 * Set by the getTripTypes reply; the filter and manage actions do nothing while it is null.
	 */
	private List<TripType> tripTypes = null;
	private boolean odoAdviceShown = false;
	private String tripType;
	private TextView dateFilterHeading;
	private TextView tripTypeFilterHeading;
	private String tripTypeIdFilter;
	private String startDateFilter;
	private String endDateFilter;
	private String address;
	private Animation summaryAnimationUp;
	private Animation summaryAnimationDown;
	private TextView summaryTotalTripNumber;
	private TextView summaryTotalDistance;
	private TextView summaryTotalTime;
	private RelativeLayout summarySlider;
	private int lastClicked; //the trip which was last clicked
	private CustomProgressDialog progressDialog;
	private boolean displayOdometer;
	/**
	 * Set by startEditTripTypeActivity and cleared by the getOdometer reply or by processError;
	 * while set, the odometer reply opens the edit screen instead of closing the progress dialog.
	 */
	private boolean tripTypeEditRequested = false;

	/**
	 * Result codes matched in onActivityResult against the result code the launched activity
	 * returns, not against the request code.
	 */
	public static final int BACK_NO_CHANGE = 0;
	public static final int BACK_FROM_FILTER_ACTIVITY = 1;
	public static final int BACK_FROM_TRIP_EDIT_SCREEN = 2;
	public static final int BACK_FROM_TRIP_DETAIL_ACTIVITY = 3;
	public static final int BACK_FROM_MANAGE_TRIPS = 5;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from a properties file; parseBoolean gives false when the key is absent or holds
		// anything other than "true" in any letter case.
		displayOdometer = displayOdometer();
		setHasOptionsMenu(true);
		SettingsService service = SettingsService.getInstance(getActivity());
		// Persisted, so the odometer instructions dialog appears at most once across launches.
		odoAdviceShown = service.isOdoAdviceShown();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Get tracker.
		Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();		
		// Set screen name.
		t.setScreenName("DriveLog");
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume loads; tripListView is still null then. The reply is posted to the
		// main-thread Handler, so it runs after this method has assigned tripListView.
		if(tripListView == null){
			reloadTrips();
		}
		tripListView = (ListView) view.findViewById(R.id.tripList);
		startClickListener();
	}
	
	

	
	
	private void reloadTrips() {
		// The filters start as non-empty dates from onCreateView, so the first load is already
		// filtered with a null type id. A null filter also takes this branch; only an empty string
		// selects the unfiltered request.
		if(!"".equals(startDateFilter) && !"".equals(endDateFilter)){
			DriveLogService.getInstance(parentActivity).requestDriverLogsWithFilter(receiver,startDateFilter,endDateFilter,tripTypeIdFilter);
		}else{
			DriveLogService.getInstance(parentActivity).requestDriverLogs(receiver);
		}
		
		// Shown after the request is sent; it is closed by the getOdometer reply or by
		// processError.
		progressDialog = new CustomProgressDialog(parentActivity);
		progressDialog.setTitle(getString(R.string.wait_msg));
		progressDialog.setMessage(getString(R.string.retreiving_trip_logs));
		progressDialog.show();
	}

	private boolean displayOdometer() {
		return Boolean.parseBoolean(new PropertyReader(getActivity()).getProperties("odometer_switch.properties").getProperty("displayOdometer"));

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		parentActivity = getActivity();
		view = inflater.inflate(R.layout.drive_log_main,container, false);
		MainApplication application = (MainApplication) getActivity().getApplication();
		application.setFonts(view);

		tripTypeFilterHeading = (TextView) view.findViewById(R.id.filter_type);
		dateFilterHeading = (TextView) view.findViewById(R.id.filter_date);
		// Default window is the last month; dashes are swapped for spaces in the heading, so
		// "dd-MMM-yyyy" is shown as "dd MMM yyyy".
		startDateFilter = getOneMonthPreviousToToday();
		endDateFilter = getTodaysDate();
		setDateFilterHeading(startDateFilter.replace("-", " ") + " - " +  endDateFilter.replace("-", " "));

		summarySlider = (RelativeLayout) view.findViewById(R.id.slider);
		// Starts hidden; toggleSummaryView and the list click handler change it later.
		summarySlider.setVisibility(View.GONE);
		summaryAnimationUp  = AnimationUtils.loadAnimation(parentActivity,R.anim.animation_up);
		summaryAnimationDown = AnimationUtils.loadAnimation(parentActivity,R.anim.animation_down);
		summaryTotalTripNumber = (TextView) view.findViewById(R.id.totalTrips); 
		summaryTotalDistance = (TextView) view.findViewById(R.id.totalDistance);
		summaryTotalTime = (TextView) view.findViewById(R.id.totalDuration);		
		
		// Create result callback
		if (receiver == null) {
			receiver = new ResultReceiver(new Handler()) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					// Replies that arrive after the activity has gone or is finishing are dropped,
					// so no views or dialogs are touched then.
					if(getActivity()!=null && !getActivity().isFinishing()){
						if (resultData != null && resultData.containsKey("command_response")) {						
							CommandResponse response = (CommandResponse) resultData.getSerializable("command_response");
							processResult(resultCode,response);
						} else {
							// A reply without a "command_response" entry counts as an error
							// carrying the service's result code.
							processError(resultCode, null);
						}
					}
				}
			};
		}


		return view;

	}

	
	/**
	 * Called when a task sends a result code and (optionally) data bundle
	 * @param code result code
	 * @param response data bundle (could be null)
	 */
	public void processResult(int code, CommandResponse response) {
		// Replies are dispatched by command name, and only for result code 0.
		if (code == 0) {
			// process response here
			if (response.getName().equals(
					"getDriverLog")) {
				DriveLogGetDriverLogResponse driveLogResponse = (DriveLogGetDriverLogResponse) response;
				Log.i(TAG,"All trips received from Rapture");
				// Copied into a fresh list so that removing zero-distance trips does not change
				// the list held by the response.
				trips = new ArrayList<DriverLogTrip>();
				trips.addAll(driveLogResponse.getTripLog().getTrips());
				removeZeroKMTrips(trips);
				//then populate trip summary
				populateTripsSummary();

				// Trip types are requested only after the trips are stored, because the
				// getTripTypes branch reads trips.
				DriveLogService.getInstance(parentActivity).requestTripTypes(receiver);
			}else if  (response.getName().equals(
					"getTripTypes")){//receiving trip types from rapture
				DriveLogGetTripTypesResponse tripTypesResponse = (DriveLogGetTripTypesResponse) response;
				Log.i(TAG,"Trip types received from rapture");
				tripTypes = tripTypesResponse.getTripTypes().getTrips();
				//when trips don't exist
				if(trips.size() == 0){
					//set up default trip type if user has no trips
					determineDefaultTripType();
					//populate the data
					populateTripTypes(tripTypes);
					tripAdapter = new DriveLogTripListAdapter(parentActivity,trips);
					tripListView.setAdapter(tripAdapter);
					tripAdapter.notifyDataSetChanged();
					// Outside an edit request, an empty log shows a toast and detaches the
					// adapter. During an edit request the empty list is kept, because the odometer
					// reply opens the edit screen next.
					if (!tripTypeEditRequested) {
						ToastUtil.displayToast(parentActivity,getString(R.string.no_trips));
						tripListView.setAdapter(null);
						if (tripAdapter != null) tripAdapter.notifyDataSetChanged();
					}
					// The odometer request follows in both branches; its reply is what ends the
					// loading sequence.
					DriveLogService.getInstance(parentActivity).requestOdometerValue(receiver);
				}else{//when trips do exist
					//set up default trip type
					determineDefaultTripType();
					//populate the data
					populateTripTypes(tripTypes);
					tripAdapter = new DriveLogTripListAdapter(parentActivity,trips);
					tripListView.setAdapter(tripAdapter);
					tripAdapter.notifyDataSetChanged();
					// The instructions are offered only when trips exist, odometer display is
					// enabled and the advice has not been shown before.
					if(odoAdviceShown == false && displayOdometer == true){
						displayOdoInstructionsDialog();
					}
					DriveLogService.getInstance(parentActivity).requestOdometerValue(receiver);
				}
			}else if  (response.getName().equals(
					"setOdometer")){//odometer value set response from rapture
				// parentActivity.MODE_PRIVATE resolves to the static Context constant.
				SharedPreferences prefs = parentActivity.getSharedPreferences("driveLog", parentActivity.MODE_PRIVATE);
				Date date = new Date();
				// This stores the local time of the set response in a 24-hour format, under the
				// same key the getOdometer branch writes.
				SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
				String dateString = sdf.format(date);
				System.out.println(sdf.format(date));
				prefs.edit().putString("odoUpdateDate", dateString).commit();
			}else if  (response.getName().equals(
					"getOdometer")){//returns odometer response from rapture
				SharedPreferences prefs = parentActivity.getSharedPreferences("driveLog", parentActivity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				DriveLogGetODOResponse odoResponse = (DriveLogGetODOResponse) response;
                // A missing odometer is stored as -1; the same -1 check in the click handler shows
                // "Not set".
                if(odoResponse.getOdometer() != null){
                    int odoValue = odoResponse.getOdometer().getOdoValue();
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy HH:mm:ss");
                    String timestamp = odoResponse.getOdometer().getOdoTime();
                    try {
                        // If the timestamp does not parse, the exception is swallowed and the
                        // previously stored update date is kept. The date put on the editor is
                        // still written by the single commit that stores the value.
                        Date date = inputFormat.parse(timestamp);
                        editor.putString("odoUpdateDate", sdf.format(date));
                    } catch (Exception e) {
                    }
					editor.putInt("odoValue", odoValue).commit();
                }else{
                    editor.putInt("odoValue", -1).commit();
                }

				if (tripTypeEditRequested) {
					tripTypeEditRequested = false;
					//display the edit trip type screen
					displayEditTripTypeActivity();
				}
				else {
					// The normal end of a load: the dialog closes and the list redraws with the
					// current data.
					progressDialog.cancel();
					tripAdapter.notifyDataSetChanged();
				}
			}else if  (response.getName().equals(
					"clearOdometer")){//returns clear odometer response from rapture
			}else if  (response.getName().equals(
					"addTripType")){//returns add tripType response from rapture
			}else if  (response.getName().equals(
					"editTripType")){//returns edit tripType response from rapture
			}
		}

	}

	private void displayOdoInstructionsDialog(){
		CustomAlertDialog alertDialog = new CustomAlertDialog(getActivity());
		alertDialog.setMessage(getActivity().getString(R.string.odo_setup_text));
		alertDialog.setCancelable(true);
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();

		// Saved right after showing, so the dialog is not offered again even if it is dismissed at
		// once.
		odoAdviceShown = true;
		SettingsService service = SettingsService.getInstance(getActivity());
		service.setOdoAdviceShown(odoAdviceShown);
	}





	/**
	 * Called when error occurs during processing
	 * @param code
	 * @param result
	 */
	public void processError(int code, String result) {
		// Assumes reloadTrips has already created the dialog.
		progressDialog.cancel();
		// Clearing the flag lets a later manage-trips tap start a new reload.
		tripTypeEditRequested = false;
		if(code==2){
			ToastUtil.displayToast(getActivity(),"no drive logs found");
		}else{
			ToastUtil.displayToast(getActivity(),getString(R.string.communication_error));
		}
	}

	/**
	 * Remove trips that have 0 distance covered from the trip list.
	 * @param trips
	 */
	private void removeZeroKMTrips(List<DriverLogTrip> trips) {
		// Walks backwards so that removing an element does not shift entries not yet checked; for
		// example, distances [5, 0, 0] remove index 2, then index 1, leaving [5].
		for (int i = trips.size()-1; i >=0 ; i--) {
			if(trips.get(i).getDistance() == 0){
				trips.remove(i);
			}
		}
	}

	private void determineDefaultTripType() {
		if(tripTypes != null){
			TripType tripTypeObj = null;
			// Stops at the first default type. If none is marked default, the last type is kept;
			// for types A, B(default), C the result is B, and with no default it is C. An empty
			// list stores nothing.
			for(int x = 0;x<tripTypes.size();x++){
				tripTypeObj = tripTypes.get(x);
				if(tripTypeObj.getIsDefault()){
					break;
				}
			}
			if (tripTypeObj != null) storeDefaultTripType(String.valueOf(tripTypeObj.getId()));
		}
	}

	public void setDateFilterHeading(String dateHeading){
		dateFilterHeading.setText(dateHeading);
	}

	public String getDateFilterHeading(){
		return dateFilterHeading.getText().toString();
	}

	public String getTripTypeFilterHeading(){
		return tripTypeFilterHeading.getText().toString();
	}

	public void setTripTypeFilterHeading(String tripFilterHeading){
		tripTypeFilterHeading.setText(tripFilterHeading);
	}




	/**
	 * Takes trip type id and stores it in shared preferences.
	 * @param tripTypeId
	 */
	private void storeDefaultTripType(String tripTypeId) {
		// Mode 0 is Context.MODE_PRIVATE, the same "driveLog" file the odometer branches use;
		// apply writes in the background.
		final SharedPreferences prefs = parentActivity.getSharedPreferences("driveLog", 0);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("defaultTripTypeId", tripTypeId);   
		edit.apply();
	}


	/**
	 * Gives each trip the name of the type whose numeric id, as a string, equals the trip's type
	 * id. If several types match, the last one wins; trips with no match keep their current type.
	 */
	private void populateTripTypes(List<TripType> tripTypes) {
		for (int i = 0; i < trips.size(); i++) {
			DriverLogTrip trip = trips.get(i);
			String tripTypeId = trip.getTypeId();
			for (int j = 0; j < tripTypes.size(); j++) {
				TripType tripType = tripTypes.get(j);
				long id = tripType.getId();
				if(tripTypeId.equals(String.valueOf(id))){
					trip.setTripType(tripType.getName());
				}
			}
		}

	}

	/**
	 * Same index order as getArrayOfTripTypeNames, so the two arrays are parallel;
	 * getPositionOfTripType relies on this to turn a name into an id.
	 */
	private long[] getArrayOfTripTypeIds(){
		long[] tripTypeIds = new long [tripTypes.size()];
		for (int i = 0; i < tripTypes.size(); i++) {
			tripTypeIds[i] = tripTypes.get(i).getId();
		}
		return tripTypeIds;	
	}		

	private String[] getArrayOfTripTypeNames(){
		String[] tripTypesNames = new String [tripTypes.size()];
		for (int i = 0; i < tripTypes.size(); i++) {
			tripTypesNames[i] = tripTypes.get(i).getName();
		}
		return tripTypesNames;
	}	


	private void populateTripsSummary() {
		if(trips.size() == 0){
			summaryTotalTripNumber.setText("0");
			summaryTotalDistance.setText("0km");
			summaryTotalTime.setText("0hrs 0mins 0s");
		}else{
			summaryTotalTripNumber.setText((String.valueOf(trips.size())));
			float totalDIstance =0;
			long totalTravelTimeInMilliseconds = 0;
			for (int i = 0; i < trips.size(); i++) {
				DriverLogTrip trip = trips.get(i);
				totalDIstance = totalDIstance + trip.getDistance();
				totalTravelTimeInMilliseconds = totalTravelTimeInMilliseconds + trip.getDuration();
			}
			// Rounds to two decimals; for example 12.345 becomes round(1234.5) = 1235, then 12.35.
			float totalDistanceRounded = Math.round(totalDIstance*100)/100f;
			summaryTotalDistance.setText(String.valueOf(totalDistanceRounded) + "km");

			//format time value into Hrs,mins and seconds
			long hours = TimeUnit.MILLISECONDS.toHours(totalTravelTimeInMilliseconds);
			// Hours are not wrapped at 24; for example 3,725,000 ms gives 1 hour, 62 % 60 = 2
			// minutes and 3725 % 60 = 5 seconds.
			int seconds = (int) (totalTravelTimeInMilliseconds / 1000) % 60 ;
			int minutes = (int) ((totalTravelTimeInMilliseconds / (1000*60)) % 60);
			summaryTotalTime.setText(String.valueOf(hours) +"hrs "+ String.valueOf(minutes)+"mins "+ String.valueOf(seconds)+"s");
		}
	}




	private String getLastDate() {
		String dateText ;
		if(trips != null && trips.size() > 0){
			DriverLogTrip firstTrip = trips.get(1);
			String date = firstTrip.getStartDateTime();
			dateText = firstTrip.getDay(date) + " " + firstTrip.getMonth(date) + " " + firstTrip.getYear(date);
		}else{
			dateText = getTodaysDate();
		}
		return dateText;
	}

	/**
	 * Builds "day month year" from the start of the trip at the end of the list, falling back to
	 * one month before today when there are no trips.
	 */
	private String getFirstDate() {
		String dateText ;
		if(trips != null && trips.size() > 0){
			DriverLogTrip lastTrip = trips.get(trips.size()-1);
			String date = lastTrip.getStartDateTime();
			dateText = lastTrip.getDay(date) + " " + lastTrip.getMonth(date) + " " + lastTrip.getYear(date);
		}else{
			dateText = getOneMonthPreviousToToday();
		}
		return dateText;
	}

	private void startClickListener(){
		if(tripListView != null){

			tripListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {

					// While the summary panel is open, a tap only closes it and opens no detail
					// screen.
					if(isSummaryVisible()){
						hideSummaryView();
					}else{
						// The adapter is built over the same trips list, so the list position
						// indexes trips directly.
						DriverLogTrip trip = trips.get(position);
						if (trip != null) {
							// Kept so onActivityResult can find the edited trip in the adapter.
							lastClicked = position;
							// The type, time, distance and duration are taken from the row's
							// visible text, so the detail screen shows the values exactly as the
							// list formats them.
							TextView tt = ((TextView) view.findViewById(R.id.tripType));
							String tripType = tt.getText().toString(); ;
							TextView tv = ((TextView) view.findViewById(R.id.startTime));
							String startTime = tv.getText().toString();
							TextView d = ((TextView) view.findViewById(R.id.distance));
							String distance = d.getText().toString();
							TextView du = ((TextView) view.findViewById(R.id.duration));
							String duration = du.getText().toString();

							String monthDayYear = trip.getMonth(trip.getStartDateTime()) + " " + trip.getDay(trip.getStartDateTime()) + ", " + trip.getYear(trip.getStartDateTime());
							String startOdoValue = "Not set";
							String endOdoValue ="Not set";
							String startLabel = trip.getStartLabel();
							String endLabel = trip.getEndLabel();
							// Odometer readings are divided by 1000 before display; a start
							// reading of -1 leaves both values as "Not set".
							if(trip.getStartOdo() != -1){
								startOdoValue = String.valueOf(trip.getStartOdo()/1000);
								endOdoValue = String.valueOf(trip.getEndOdo()/1000);
							}
							if(startTime != null){
								Intent detailIntent = new Intent(parentActivity,DriveLogDetailActivity.class);
								detailIntent.putExtra("startAddress",trip.getStartAddress());
								detailIntent.putExtra("endAddress",trip.getEndAddress());
								detailIntent.putExtra("availableTripType",getArrayOfTripTypeNames());
								detailIntent.putExtra("tripType",tripType);
								detailIntent.putExtra("startTime",startTime);
								detailIntent.putExtra("distance",distance);
								detailIntent.putExtra("duration",duration);
								detailIntent.putExtra("monthDayYear",monthDayYear);
								detailIntent.putExtra("startOdo",startOdoValue);
								detailIntent.putExtra("endOdo",endOdoValue);
								detailIntent.putExtra("startLabel",startLabel);
								detailIntent.putExtra("endLabel",endLabel);

								// The detail screen's result code, not this request code, decides
								// which onActivityResult branch runs.
								startActivityForResult(detailIntent,BACK_FROM_TRIP_EDIT_SCREEN);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Returns the index of the first name equal to tripType, or -1 when no name matches.
	 */
	private int getPositionOfTripType(String tripType){
		String[] availableTripTypes = getArrayOfTripTypeNames();
		int i = -1;
		for (String type: availableTripTypes) {
			i++;
			if (type.equals(tripType)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case BACK_NO_CHANGE:
			break;
		case BACK_FROM_FILTER_ACTIVITY:
			// Stores the filter screen's choices; reloadTrips then sends them, and an empty date
			// string switches to the unfiltered request.
			setDateFilterHeading(data.getStringExtra("humanReadableDate"));
			setTripTypeFilterHeading(data.getStringExtra("tripTypeFilter"));
			tripTypeIdFilter = data.getStringExtra("tripTypeIdFilter");
			startDateFilter = data.getStringExtra("startDateFilter");
			endDateFilter = data.getStringExtra("endDateFilter");
			reloadTrips();
			break;
		case BACK_FROM_MANAGE_TRIPS:
			reloadTrips();
			break;
		case BACK_FROM_TRIP_EDIT_SCREEN:
			// A null type means nothing was chosen; the trips are still reloaded below.
			tripType = data.getStringExtra("triptype");
			if (tripType != null) {
				// Updates the shown type at once, before the server confirms the change.
				DriverLogTrip tripData = (DriverLogTrip) tripAdapter.getItem(lastClicked);
				tripData.setTripType(tripType);
				tripAdapter.notifyDataSetChanged();

				// Turns the chosen name into its id through the parallel name and id arrays.
				long tripTypeIds[] = getArrayOfTripTypeIds();
				int pos = getPositionOfTripType(tripType);

				// send the edit
				DriveLogService.getInstance(parentActivity).editTripLog(receiver,
						tripData.getId(), String.valueOf(tripTypeIds[pos]));
			}
			reloadTrips();
			break;
		default:
			break;
		}

	}


	/**
	 * Only VISIBLE and GONE are handled; visibility is set first and the slide animation then
	 * plays on the panel.
	 */
	public void toggleSummaryView(){
		if(summarySlider.getVisibility() == View.VISIBLE){
			summarySlider.setVisibility(View.GONE);
			summarySlider.startAnimation(summaryAnimationDown);
		}else if (summarySlider.getVisibility() == View.GONE){
			summarySlider.setVisibility(View.VISIBLE);
			summarySlider.startAnimation(summaryAnimationUp); 
		}
	}

	public void showSummaryView(){
		if(summarySlider.getVisibility() == View.GONE){
			summarySlider.setVisibility(View.VISIBLE);
			summarySlider.startAnimation(summaryAnimationUp); 
		}
	}

	public void hideSummaryView(){
		if(summarySlider.getVisibility() == View.VISIBLE){
			summarySlider.setVisibility(View.GONE);
			summarySlider.startAnimation(summaryAnimationDown);
		}
	}
	
	public boolean isSummaryVisible(){
		return summarySlider.getVisibility() == View.VISIBLE;

	}

	private void startEditTripTypeActivity() {
				
				// reload the trip logs first; the edit screen opens once the odometer value has arrived
				if (!tripTypeEditRequested) {
					// The flag both marks the pending edit and stops repeated taps from starting
					// another reload.
					tripTypeEditRequested = true;
					DriveLogService.getInstance(parentActivity).requestDriverLogs(receiver);
				}
	}
	
	private void displayEditTripTypeActivity(){
		Intent tripTypeEdit = new Intent(parentActivity, DriveLogTripTypeEditActivity.class);
		tripTypeEdit.putExtra("availableTripType",getArrayOfTripTypeNames());
		tripTypeEdit.putExtra("availableTripTypeIds", getArrayOfTripTypeIds());
		// The same receiver goes to the edit screen. Its addTripType and editTripType replies
		// reach processResult, which takes no action for them.
		tripTypeEdit.putExtra("receiver", receiver);
		startActivityForResult(tripTypeEdit,BACK_NO_CHANGE);
	}


	private void startTripFilterActivity() {
		Intent filterIntent = new Intent(parentActivity,DrivelogFilterActivity.class);
		filterIntent.putExtra("availableTripType",getArrayOfTripTypeNames());
		filterIntent.putExtra("availableTripTypeIds", getArrayOfTripTypeIds());
		// The current date filters and trip-type heading are passed so the filter screen opens
		// with the active selection.
		String firstDate = startDateFilter;
		String lastDate = endDateFilter;
		filterIntent.putExtra("firstDate", firstDate);
		filterIntent.putExtra("lastDate", lastDate);
		filterIntent.putExtra("tripType", getTripTypeFilterHeading());
		startActivityForResult(filterIntent,BACK_NO_CHANGE);
	}
	
	 @Override
	    public void onCreateOptionsMenu ( Menu menu, MenuInflater inflater ) {
	        inflater.inflate( R.menu.drive_log, menu );
	    }
	 
	 private void sendEmail(){
		 CSVCreator csvCreator = new CSVCreator();
		 csvCreator.execute();
		 
	 }

		/**
		 * The field initialisers run when sendEmail creates the task on the main thread, so the
		 * number of rows is fixed by trips.size() at that moment.
		 */
		private class CSVCreator extends AsyncTask<Void, Void, Void>{
			String columnString = "\"Date Started\",\"Trip Type\",\"Duration\",\"Distance (km)\",\" Origin\",\"Start Address\",\"Destination\",\"End Address\"";
			String[] tripDataRows = new String[trips.size()];
			String dataString = "\"Date Started\",\"Trip Type\",\"Duration\",\"Distance (km)\",\"Origin\",\"Start Address\",\"Destination\",\"End Address\"";
			String combinedString = columnString + "\n" ;
			Uri fileURI = null;

			public CSVCreator(){
				
			}

			/**
			 * Each row is made by replacing the header words in a copy of the header row with the
			 * trip's values. The running totals and the final summary line are appended to
			 * combinedString.
			 */
			private void buildContentToSend(){
				//first build up the data rows
				long totalTravelTimeInMilliseconds = 0;
				float totalDistance = 0;
				for(int i = 0; i < tripDataRows.length; i++){
					DriverLogTrip trip = trips.get(i);
					// Null trips get no row and are also left out of numberOfTrips.
					if(trip != null){
						String dateStarted = trip.getStartDateTime();
						String tripType = trip.getTripType();
						String origin = " ";
						String destination = " ";
						
						if(trip.getStartLabel() != null){
							origin = trip.getStartLabel();
						}
						
						if(trip.getEndLabel() != null){
							destination = trip.getEndLabel();
						}
						long durationInMilliseconds = trip.getDuration();
						String distance = String.valueOf(trip.getDistance());
						Address startAddress = trip.getStartAddress();
						Address endAddress = trip.getEndAddress();
						String startAddressString = "";
						String endAddressString = "";
						if(startAddress != null){
							startAddressString = startAddress.getStreet() + ", " + 	startAddress.getSuburb() + ", " + startAddress.getState() + ". " + startAddress.getPostcode();
						}
						if(endAddress != null){
							endAddressString = endAddress.getStreet() + ", " + 	endAddress.getSuburb() + ", " + endAddress.getState() + ". " + endAddress.getPostcode();
						}
						totalDistance = totalDistance + trip.getDistance();
						totalTravelTimeInMilliseconds = totalTravelTimeInMilliseconds + trip.getDuration();
						
						// In each row the hours are taken modulo 24 while the summary's are not;
						// for example 90,000,000 ms shows as 1hrs 0mins 0s in a row but as 25 hrs
						// in the summary.
						int seconds = (int) (durationInMilliseconds / 1000) % 60 ;
						int minutes = (int) ((durationInMilliseconds / (1000*60)) % 60);
						int hours   = (int) ((durationInMilliseconds / (1000*60*60)) % 24);
						String duration = String.valueOf(hours) +"hrs "+ String.valueOf(minutes)+"mins "+ String.valueOf(seconds)+"s";
						String row = dataString.replace("Date Started", dateStarted).replace("Trip Type", tripType).replace("Duration", duration).replace("Distance (km)", distance).replace("Origin", origin).replace("Start Address", startAddressString).replace("Destination", destination).replace("End Address", endAddressString);
						tripDataRows[i] = row;
						combinedString = combinedString + tripDataRows[i] +"\n";
					}
				}
				int seconds = (int) (totalTravelTimeInMilliseconds / 1000) % 60 ;
				int minutes = (int) ((totalTravelTimeInMilliseconds / (1000*60)) % 60);
				int hours   = (int) (totalTravelTimeInMilliseconds / (1000*60*60));
				int numberOfTrips = 0;
				for(int i = 0;i < trips.size();i ++){
					DriverLogTrip tripObj = trips.get(i);
					if(tripObj != null){
						numberOfTrips ++ ;
					}
				}
				combinedString = combinedString + "\n";
				// The summary row has the label, the trip count, the total time and the total
				// distance left unrounded.
				combinedString = combinedString + "\"Summary\"" + "," + numberOfTrips +" trips" + ",\"" + hours +" hrs "+ minutes+" mins "+ seconds+" s" + "\"" + ",\"" + totalDistance + "\"";
			}
			
			

			@Override
			protected Void doInBackground(Void... params) {
				buildContentToSend();
				File file = null;
				File root = Environment.getExternalStorageDirectory();
				// When external storage is not writable no file is written, fileURI stays null and
				// the send intent carries no attachment.
				if (root.canWrite()){
					File dir =new File(root.getAbsolutePath()+"/DriveLogs");
					dir.mkdirs();
					// Each export overwrites DriveLogs/Trips.csv, writing the bytes in the
					// platform default charset.
					file =new File(dir, "Trips.csv");
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (out != null) {
						try {
							out.write(combinedString.getBytes());
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
				fileURI = null;
				if (file != null) fileURI = Uri.fromFile(file);
				return null;
			}
			
			@Override
			protected void onPostExecute(final Void result) {
				// Runs on the main thread after the file is written; the second setType replaces
				// the first, so the intent goes out as "message/rfc822".
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/html");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Drive Log CSV " + getTodaysDate());
				emailIntent.putExtra(Intent.EXTRA_STREAM,fileURI);
				emailIntent.setType("message/rfc822");
				startActivity(emailIntent);
				
			}

		}
		
	 
		private String getTodaysDate() {
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
			String formattedDate = df.format(c .getTime());
			return formattedDate;
		}
		
		
		private String getOneMonthPreviousToToday() {
			Calendar c = Calendar.getInstance();
			// Calendar clamps the day when the previous month is shorter, so a day past its end
			// becomes its last day.
			c.add(Calendar.MONTH, -1);
			SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
			String formattedDate = df.format(c .getTime());
			return formattedDate;
		}
		
		@Override
		 public boolean onOptionsItemSelected ( MenuItem item ) {
			
			if ( item. getItemId() == R.id.manage_trips ) {
				
				// Each handled item returns true even when its action is skipped because the data
				// needed has not loaded yet.
				if(tripTypes != null) {
					startEditTripTypeActivity();
				}
				return true;
			}
			if ( item. getItemId() == R.id.drive_log_summary ) {
				// Get tracker.
				Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
				// Build and send an Event.
				t.send(new HitBuilders.EventBuilder().setCategory("Drive_Log").setAction("Show").setLabel("DriveLog_Show_Summary").build());
				toggleSummaryView();
				return true;
			}
			if ( item. getItemId() == R.id.drive_log_email ) {
				// Get tracker.
				Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
				// Build and send an Event.
				t.send(new HitBuilders.EventBuilder().setCategory("Drive_Log").setAction("Email").setLabel("DriveLog_Email").build());
				if(trips != null) {
					sendEmail();
				}
				return true;
			}
			if ( item. getItemId() == R.id.drive_log_filter ) {
								
				if(tripTypes != null) {
					startTripFilterActivity();
				}
				return true;
			}
			
			return super .onOptionsItemSelected(item);
		 }
	
}
