package com.zendania.cm.mytrips;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;
import com.zendania.cm.ui.CustomAlertDialog;
import com.zendania.cm.ui.CustomProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract base class for all the map-based (Google Maps) activities
 *
 */
public abstract class AbstractMapActivity extends BaseFragmentActivity {

    protected SupportMapFragment mapView = null;    //This fragment renders a MapView object 
    protected GoogleMap map = null;
    
    private LocationClient locClient = null;
    private LocationTracker locTracker = null;
    private ProgressDialog progressDialog;
    /**
     * Read by showErrorDialog so no dialog is shown after onStop.
     */
    private boolean activityStopped = false;

    @Override
    protected void onStart() {
        super.onStart();
        
        //Connect the client, async operation
        if(locClient != null && !locClient.isConnected()) {
            // Connection completes asynchronously in LocationTracker.onConnected.
            locClient.connect();
        }
        activityStopped = false;
    }

    @Override
    protected void onStop() {
        // Updates are removed before disconnecting. onDisconnected is called directly so open
        // dialogs close and currLocation is reset.
        if (locClient.isConnected()) {
            locClient.removeLocationUpdates(locTracker);
            locClient.disconnect();
            locTracker.onDisconnected();
        }
        super.onStop();
        activityStopped = true;
    }

    /*
     * Performs initialization of the mapping.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The fragment is looked up once and reused on later resumes.
        if (mapView == null) {
            /* Look up the fragment from the layout which
             * contains the MapView object. */
            mapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view);
        }
        
        //Initialize the MapView object
        initializeMap(mapView);
    }

    /**
     * Cancels any progress dialog left open so it does not outlive the activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        if(locTracker != null && locTracker.timeoutTimer != null) {
            locTracker.timeoutTimer.cancel();
            locTracker.timeoutTimer = null;
        }
        if(progressDialog != null) {
        	progressDialog.cancel();
        	progressDialog = null;
        }
    }

    //----Handle Android menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        
        switch (item.getItemId()) {
            // The action bar Up button goes through goingBack(), the same as the Back key.
            case android.R.id.home:
                goingBack();
                ret = true;
            break;
    
            default:
                ret = super.onOptionsItemSelected(item);
            break;
        }
        return ret;
    }
    
    /* The Back key is routed through goingBack(). */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        
        // Back is always consumed here; what it does is decided by goingBack().
        if(keyCode == KeyEvent.KEYCODE_BACK){
           goingBack();
           ret = true;
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    //----Map-handling methods
  
    /**
    * Initializes the MapView object and handles its user interaction
    */ 
    protected void initializeMap(SupportMapFragment mapFragment) {       
        // Runs only on the first resume; later resumes keep the existing map and location client.
        if(map == null) {
            //First, create the MapView object contained by this SupportMapFragment
            map = mapFragment.getMap();
            
            //Then initialize it
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.setMyLocationEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(false);
            // Final state: my-location layer and its button on, zoom controls off.
            map.getUiSettings().setMyLocationButtonEnabled(true);
            MapsInitializer.initialize(this);
            
            //Finally, set up Google Play services for location handling 
            locTracker = new LocationTracker();
            locClient = new LocationClient(this, locTracker, locTracker);
            locClient.connect();
         } 
    }
    
    
    //----Pluggable methods.  The map activity subclasses have to either call their corresponding superclass method, or handle the work themselves.
    /** Called when the user wants to go back.  Subclasses can optionally call super.goingBack(), to call this method. */    
    protected void goingBack() {
        finish();
    }

    /** Supplies the SupportMapFragment object to render the map into. */
    protected abstract SupportMapFragment getMapView(Bundle savedInstanceState);

    /** Called when this class's LocationClient object has initialized its Location object to 
     *  the current location (i.e. longitude and latitude).
     *  @param currLoc The mobile device's current location
     */
    protected abstract void currLocationInitialized(Location currLoc);

    //----Google Play Services's LocationClient and LocationListener handling
    class LocationTracker implements GooglePlayServicesClient.ConnectionCallbacks,
            GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

        Location currLocation;
        /**
         * 30 * 1000 ms = 30 seconds to wait for a first fix.
         */
        private final int LOC_DETECTION_TIMEOUT = 30 * 1000;
        /**
         * Request code under which the resolution result returns to the activity's
         * onActivityResult.
         */
        private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
        private boolean zoomedToCurrLocation = false;
        TimerTask timeoutTask = null;
        Timer timeoutTimer = null;
        AlertDialog errorDlg = null;

        LocationTracker() {
            super();
        }
        
        /* Implementation of the methods needed to handle asynchronous connection to Google Play's LocationClient. */

        @Override //OnConnectionFailedListener
        public void onConnectionFailed(ConnectionResult rslt) {
            if (rslt.hasResolution()) {
                try {
                    rslt.startResolutionForResult(AbstractMapActivity.this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
                } catch (IntentSender.SendIntentException e) { e.printStackTrace(); }
            }
            else {
                showErrorDialog(getString(R.string.location_error));        
            }
        }

        private void showErrorDialog(final String msg) {
            // Posted to the UI thread because the timeout task calls this from the Timer's
            // background thread.
            runOnUiThread(
                new Runnable() {
                    public void run() {
                        // Cancels any earlier dialog so at most one error dialog is open.
                        if(errorDlg != null) { errorDlg.cancel(); }
                        errorDlg = new CustomAlertDialog(AbstractMapActivity.this);
                        errorDlg.setMessage(msg);
                        
                        errorDlg.setButton(AlertDialog.BUTTON_NEUTRAL, 
                                           getResources().getString(R.string.ok_button_text),
                                           new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dlg, int whichBtn) { 
                                                   dlg.dismiss();
                                               }
                                            });
                        if(!activityStopped && !isFinishing()) { errorDlg.show();}
                    }
                }
            );
        }
        
        @Override //ConnectionCallbacks
        public void onConnected(Bundle currData) {
            // Can be null when no fix is cached; then live updates are requested with a 30 second
            // timeout.
            currLocation = locClient.getLastLocation();
            
            if(currLocation == null) {
                progressDialog = new CustomProgressDialog(AbstractMapActivity.this);
                progressDialog.setTitle(getString(R.string.wait_msg));
                progressDialog.setMessage(getString(R.string.finding_location_msg));
                progressDialog.show();
                
                locClient.requestLocationUpdates(createLocationReq(), this);

                // Cancels any earlier timeout so only one is pending.
                if(timeoutTask != null) { timeoutTask.cancel(); }
                timeoutTask = new TimerTask() {
                    @Override public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if(currLocation == null) {
                                    // The argument is ignored by onLocationChanged, which reads
                                    // getLastLocation() itself. A fix that arrived meanwhile still reaches
                                    // the subclass, and the progress dialog is closed either way.
                                    LocationTracker.this.onLocationChanged(null);   //null means a 'failure to detect the current location' result
                                    showErrorDialog(getString(R.string.location_error));
                                }
                            }
                        });
                    }
                };
                if(timeoutTimer == null) { timeoutTimer = new Timer(); }
                timeoutTimer.schedule(timeoutTask, LOC_DETECTION_TIMEOUT);  //This runs timeoutTask after LOC_DETECTION_TIMEOUT 
            }
            // Deliberately not an else: this covers a fix that was cached at connect time.
            if(currLocation != null) {
                locationInitialized();
            }
        }
        
        @Override //ConnectionCallbacks
        public void onDisconnected() {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
            
            if(errorDlg != null && errorDlg.isShowing()) {
                errorDlg.cancel();
                errorDlg = null;
            }
            currLocation = null;
        }
        
        @Override //LocationListener
        public void onLocationChanged(Location loc) {
            try {
                if(locClient.isConnected()) {
                    // The first update ends the request, so only one fix is ever delivered.
                    locClient.removeLocationUpdates(this);  //Now we can stop requesting the device location
                    currLocation = locClient.getLastLocation();
                    if(timeoutTask != null) { timeoutTask.cancel(); }
                }
            } catch(Throwable thr) { thr.printStackTrace(); }
            locationInitialized();
        }
        
        private void locationInitialized() {

            if(currLocation != null) {  //if 'null', we failed to detect the current location
                currLocationInitialized(currLocation);  //Call the subclass method (see above)
            }
            
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
   
        
        private LocationRequest createLocationReq() {
            LocationRequest locReq = LocationRequest.create();
            locReq.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // 5000 ms normal and 1000 ms fastest interval. Only the first update is used before
            // updates are removed.
            locReq.setInterval(5000); // 5 seconds
            locReq.setFastestInterval(1000); // 1 second
            return locReq;
        }
    }
    
    //----Service functions    
    LatLng locationToLatLng(Location loc) {
        // The location must not be null.
        return new LatLng(loc.getLatitude(), loc.getLongitude()); 
    }
}
