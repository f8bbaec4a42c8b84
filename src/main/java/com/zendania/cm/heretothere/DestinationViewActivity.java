/*
 * Shows the travel-time estimate and pipe map for one destination passed in the launching intent,
 * and refreshes them through a bound HereToThereService. onCreate reads the serialized
 * destination, fills the time and arrival fields from its stored estimate, and builds a result
 * listener keyed to that destination's id. onStart binds the service and registers the listener
 * once connected, and onStop unbinds and unregisters it. The refresh menu item asks the service
 * for new times, and each matching result feeds the pipe map and rewrites the time fields with the
 * update's estimate and timestamp.
 */
package com.zendania.cm.heretothere;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.traffic.model.TrafficUpdate;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;
import com.zendania.cm.ui.ToastUtil;

import java.util.logging.Logger;

public class DestinationViewActivity extends BaseFragmentActivity {
	
	private final Logger log = Logger.getLogger(this.getClass().toString());
	private TextView hours;
	private TextView mins;
	private TextView hoursLabel;
	private TextView minsLabel;
	private TextView arrivalView;
	private TextView arrivalLabel;
	private PipeView pipeView;
	private TextView lastUpdate;
	private ScrollView scroll;
	/**
	 * Created only when the intent carries a destination, and registered with the service in
	 * onServiceConnected.
	 */
	private TrafficResultListener receiver;
	private Destination destination;
	private HereToThereService service;
	private ServiceConnection connection;
	/**
	 * Set by requestUpdate and cleared on any result, including failures and results for another
	 * id, so a second refresh is ignored until something comes back.
	 */
	private boolean isUpdating = false;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.destination_view_layout);
		 MainApplication application = (MainApplication)getApplication();
		 // Fonts are applied to the whole content tree before the individual views are looked up.
		 application.setFonts(findViewById(android.R.id.content));
		 hours = (TextView) findViewById(R.id.hours);
		 mins = (TextView) findViewById(R.id.mins);
		 hoursLabel = (TextView) findViewById(R.id.hours_label);
		 minsLabel = (TextView) findViewById(R.id.mins_label);
		 arrivalView = (TextView) findViewById(R.id.arrival);
		 arrivalLabel = (TextView) findViewById(R.id.arrival_label);
		 pipeView = (PipeView) findViewById(R.id.pipe_map);
		 lastUpdate = (TextView) findViewById(R.id.last_update_hours);
		 scroll = (ScrollView) findViewById(R.id.pipe_scroll);
		 getActionBar().setDisplayHomeAsUpEnabled(true);
		 getActionBar().setIcon(R.drawable.here_to_there_icon);
		 Bundle extras = getIntent().getExtras();
		 if(extras!=null){
			 destination = (Destination) extras.getSerializable("destination");
			
			 if(destination!=null){
				 getActionBar().setTitle(destination.getName());
				 // A null update time leaves the last-update label as laid out, since no refresh
				 // has happened yet.
				 updateDestinationDetails(destination.getEstimatedTime(), null);
				 pipeView.setDestination(destination);
				 pipeView.setTypeface(application.getApplicationFont());
				 if(receiver == null){
					 receiver = new TrafficResultListener(new Handler(), destination.getId()) {
						 @Override
						 protected void onReceiveResult(int resultCode, Bundle resultData) {
							 // Cleared before the bundle is checked, so even a result without data
							 // lets the user refresh again.
							 isUpdating = false;
							 if(resultData != null){
								 int id = resultData.getInt("id");
								 TrafficUpdate update = null;
								 // Only result code 0 carries an update; any other code leaves
								 // update null, which processUpdate reports as a failed update.
								 if(resultCode == 0){
									 update = (TrafficUpdate) resultData.getSerializable("service_update");
								 }
								 // A result for a different id is ignored apart from clearing the
								 // flag above.
								 if(destination.getId() == id){
									 processUpdate(update); 
									 if(update!=null){
										 long lastUpdate = resultData.getLong("service_update_time");
										 updateDestinationDetails(update.getEstimatedTime(), lastUpdate);
									 }
								 }
							 }
						 }
					 };
				 }
			 }
		 }
		 
		 Tracker t = ((MainApplication) getApplication()).getGlobalTracker();
		 t.setScreenName("Here2There_DestinationTrafficConditions");
		 t.send(new HitBuilders.AppViewBuilder().build());
	    }
	 
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.destination_view, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
				break;
			case R.id.refresh_menu:
				requestUpdate();
				 break;
		}
		// Both handled items still fall through to the superclass handler.
		return super.onOptionsItemSelected(item);
	}
	
	protected void processUpdate(TrafficUpdate update) {
		if(update!=null){
			pipeView.processUpdate(update);
			// Posting defers the scroll until queued layout work has run, so the scroll view
			// measures the pipe view's new content before jumping to its bottom.
			scroll.post(new Runnable(){
				@Override
				public void run() {
					scroll.fullScroll(View.FOCUS_DOWN);
				}
			});
		}else{
			ToastUtil.displayToast(this, this.getString(R.string.update_failed));
		}
	}
	
	private void requestUpdate(){
		// Does nothing while no service is connected (before onServiceConnected or after onStop)
		// or while a refresh is already pending.
		if(service!=null && !isUpdating){
			isUpdating = true;
			service.refreshTimes(destination.getId());
		}
	}
	
	/**
	 * Hours and minutes are each hidden together with their label when zero; their text is only
	 * set when positive, so stale text stays but is hidden. An AM/PM value of 0 selects the AM
	 * label, any other value the PM label.
	 */
	private void updateDestinationDetails(int estimatedTime, Long lastUpdateTime){
		int hoursNum = TrafficUtil.getHoursValue(estimatedTime);
		if(hoursNum > 0){
			hours.setText(Integer.toString(hoursNum));
		}
		hours.setVisibility(hoursNum > 0 ? View.VISIBLE : View.GONE);
		hoursLabel.setVisibility(hoursNum > 0 ? View.VISIBLE : View.GONE);
		int minsNum = TrafficUtil.getMinsValue(estimatedTime);
		if(minsNum > 0){
			mins.setText(Integer.toString(minsNum));
		}
		mins.setVisibility(minsNum > 0 ? View.VISIBLE : View.GONE);
		minsLabel.setVisibility(minsNum > 0 ? View.VISIBLE : View.GONE);
		arrivalView.setText(TrafficUtil.calculateArrivalTime(estimatedTime));
		int amOrPm = TrafficUtil.calculateAMOrPM(estimatedTime);
		if(amOrPm == 0){
			arrivalLabel.setText(getString(R.string.am_label));
		}else{
			arrivalLabel.setText(getString(R.string.pm_label));
		}
		if(lastUpdateTime != null){
			lastUpdate.setText(TrafficUtil.formatUpdateTime(lastUpdateTime));
		}
	}
	
	@Override 
	public void onStart() {
		super.onStart();
		// A fresh connection is made on every start, so onStop unbinds the one created by the
		// matching onStart.
		connection = new ServiceConnection() {
		    @Override
		    public void onServiceDisconnected(ComponentName name) {
		        // Dropping the reference turns requestUpdate into a no-op until the service
		        // reconnects.
		        service = null;
		        ToastUtil.displayToast(DestinationViewActivity.this, DestinationViewActivity.this.getString(R.string.update_failed));
		    }
		    @Override
		    public void onServiceConnected(ComponentName name, IBinder binderService) {
		    	HereToThereService.ServiceBinder binder = (HereToThereService.ServiceBinder)binderService;
		        service = binder.getServiceInstance();
		        // The listener is registered only once the binder arrives, not when bindService is
		        // called.
		        service.addListener(receiver);
		    }
		};
		Intent intent = new Intent(this, HereToThereService.class);
		// BIND_AUTO_CREATE creates the service if it is not already running.
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}


	 @Override
	 public void onStop() {
		 super.onStop();
		 // The binding is always released, and the listener is removed if a connection was
		 // made, so no results reach a stopped activity.
		 unbindService(connection);
		 if(service!=null){
			 service.removeListener(receiver);
			 service = null;
		 }
	 }
}
