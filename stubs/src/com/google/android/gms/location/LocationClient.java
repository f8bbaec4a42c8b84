// Stand-in for the Google Play Services 4.x LocationClient (not available here): hands on fixes from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

    private static final String TAG = "LocationClient";
    private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    private final LocationManager locationManager;
    private final ConnectionCallbacks connectionCallbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, Forwarder> forwarders = new HashMap<LocationListener, Forwarder>();
    private volatile boolean connecting;
    private volatile boolean connected;

    /**
     * The failure listener is ignored, so this stub never reports a failed connection, unlike Play
     * services, which calls onConnectionFailed when it can't connect.
     */
    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.connectionCallbacks = connectionCallbacks;
    }

    @Override
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connecting) {
                    connecting = false;
                    connected = true;
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    @Override
    public synchronized void disconnect() {
        connecting = false;
        connected = false;
        for (Forwarder forwarder : forwarders.values()) {
            locationManager.removeUpdates(forwarder);
        }
        forwarders.clear();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Works even when not connected, unlike the Play services client, which throws
     * IllegalStateException then; it gives the newest last-known fix of any provider.
     */
    public Location getLastLocation() {
        Location best = null;
        for (String provider : locationManager.getAllProviders()) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no permission for " + provider, e);
            }
        }
        return best;
    }

    public synchronized void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        Log.d(TAG, "requestLocationUpdates " + request);
        removeLocationUpdates(listener);
        final Forwarder forwarder = new Forwarder(listener, request.numUpdates);
        forwarders.put(listener, forwarder);
        final Location last = getLastLocation();
        if (last != null) { // a phone that has a fix reports it at once to a new listener
            handler.post(new Runnable() {
                @Override
                public void run() {
                    forwarder.onLocationChanged(last);
                }
            });
        }
        for (String provider : PROVIDERS) {
            if (locationManager.getAllProviders().contains(provider)) {
                try {
                    // The request's interval and priority are ignored: every GPS and network fix
                    // is asked for, where Play services paces updates by the request's intervals.
                    locationManager.requestLocationUpdates(provider, 0L, 0f, forwarder,
                            Looper.getMainLooper());
                } catch (SecurityException e) {
                    Log.w(TAG, "no permission for " + provider, e);
                }
            }
        }
    }

    public synchronized void removeLocationUpdates(LocationListener listener) {
        Forwarder forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            locationManager.removeUpdates(forwarder);
        }
    }

    /** Passes every Android fix (no interval throttling) to a Play Services listener until its updates are used up. */
    private class Forwarder implements android.location.LocationListener {

        private final LocationListener listener;
        private int updatesLeft;

        Forwarder(LocationListener listener, int numUpdates) {
            this.listener = listener;
            this.updatesLeft = numUpdates;
        }

        @Override
        public void onLocationChanged(Location location) {
            synchronized (LocationClient.this) {
                if (forwarders.get(listener) != this || updatesLeft <= 0) {
                    return;
                }
                updatesLeft--;
                if (updatesLeft == 0) {
                    removeLocationUpdates(listener);
                }
            }
            listener.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
