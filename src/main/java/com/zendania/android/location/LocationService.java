package com.zendania.android.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Android bound service which continuously send new location updates on {@link LocationObserver}s
 * 
 */
public class LocationService extends IntentService implements LocationListener, LocationSubject, GooglePlayServicesClient.ConnectionCallbacks,
        GooglePlayServicesClient.OnConnectionFailedListener {
    
    /**
     * ServiceBinder we bind 1-1 connection with activity
     */
    public class ServiceBinder extends Binder {
        public LocationService getServiceInstance() {
            return LocationService.this;
        }
    }

    // Interval for location updates
    private static final long UPDATE_INTERVAL = 1000 * 10;
    public static final int UPDATE_INTERVAL_IN_SECONDS = 10;

    // Fastest interval for location updates
    private static final long FASTEST_INTERVAL = 1000 * 20;
    private static final int FASTEST_INTERVAL_IN_SECONDS = 20;
    private static final int MILLISECONDS_PER_SECOND = 1000;

    /**
     * The binder hands bound clients this service instance, so they can call registerObserver and
     * unRegisterObserver directly.
     */
    private IBinder serviceBinder = new ServiceBinder();
    private List<LocationObserver> locationObservers;
    private Location currentLocation;
    private LocationClient locationClient;

    public LocationService() {
        super("LocationService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // bind on intent
        return serviceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both the observer list and the client are created here, so registering or unregistering
        // before onCreate would hit null fields.
        locationObservers = new ArrayList<LocationObserver>();
        // This service is both the connection callback and the failure listener for the client.
        locationClient = new LocationClient(getBaseContext(), this, this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.google.android.gms.location.LocationListener#onLocationChanged(android
     * .location.Location)
     */
    @Override
    public void onLocationChanged(Location location) {
        // The latest fix is kept, and each observer gets the same Location object, in registration
        // order.
        currentLocation = location;
        for (LocationObserver observer : locationObservers) {
            observer.update(currentLocation);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zendania.android.location.LocationSubject#registerObserver(com
     * .zendania
     * .android.location.LocationObserver)
     */
    @Override
    public void registerObserver(LocationObserver observer) {
        // add into our location observers list
        locationObservers.add(observer);
        // Only the first observer opens the connection; later ones reuse it. Updates start only
        // once onConnected requests them.
        if (locationObservers.size() == 1 && !locationClient.isConnected()) {
            locationClient.connect();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zendania.android.location.LocationSubject#unRegisterObserver(com
     * .zendania.android.location.LocationObserver)
     */
    @Override
    public void unRegisterObserver(LocationObserver observer) {
        if (locationObservers.size() > 0) {
            // remove this observer
            locationObservers.remove(observer);
        }
        // The client disconnects when the last observer leaves, and also when this is called with
        // the list already empty.
        if (locationObservers.size() == 0) {
            locationClient.disconnect();
        }
    }

    /*
     * Called by Location Services when the request to connect the client
     * finishes successfully. At this point, you can request the current
     * location or start periodic updates
     */
    @Override
    public void onConnected(Bundle dataBundle) {
        // Updates are requested every 10 * 1000 = 10,000 ms, with a fastest interval of 20 * 1000
        // = 20,000 ms.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        // Updates are delivered to onLocationChanged on this service.
        locationClient.requestLocationUpdates(locationRequest, this);
    }

    /*
     * Called by Location Services if the connection to the location client
     * drops because of an error.
     */
    @Override
    public void onDisconnected() {
    }

    /*
     * Called by Location Services if the attempt to Location Services fails.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
}
