/*
 * Takes one location fix when an event occurs and posts it to the server as an event log.
 * connectLocationClient stores the event type and connects the Play services location client.
 * onConnected uses the last known location if it is at most 30 s old and accurate to 100 m;
 * otherwise it asks for high-accuracy updates and starts a 15 s timer. The first acceptable
 * update, or the timer running out, stops the updates. The fix goes to
 * DriveLogService.sendEventLog with the stored event type, and the server reply is received but
 * not acted on.
 */
package com.zendania.cm.bluetooth.managers;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.zendania.android.tsh.service.DriveLogService;
import com.zendania.startendaddress.StartEndAddressDataSource;
import com.zendania.startendaddress.model.StartEndAddress;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A singleton that is its own connection and location listener; eventType is shared, so a new
 * connectLocationClient call replaces the type used for any fix still pending.
 */
public class StartEndAddressManager implements GooglePlayServicesClient.ConnectionCallbacks,
                GooglePlayServicesClient.OnConnectionFailedListener, LocationListener
{
    /**
     * Values for type, which this class only stores and returns.
     */
    public static final int START_ADDRESS = 0;
    public static final int END_ADDRESS = 1;
    private LocationClient locationClient;
    private Context context;
    private StartEndAddressDataSource dbDataSource;
    private int type;
    private Timer timeoutTimer;
    private String eventType;
    private ResultReceiver raptureReceiver;

    /**
     * Updates come every 4 s (4000 ms), and no faster than every 1000 ms.
     */
    public static final int UPDATE_INTERVAL_IN_SECONDS = 4;
    private static final int MILLISECONDS_PER_SECOND = 1000;
    private static final long UPDATE_INTERVAL =
                    MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
    private static final long  FASTEST_INTERVAL = MILLISECONDS_PER_SECOND;
    private static final int FASTEST_INTERVAL_IN_SECONDS = 1;
    /**
     * A fix is accepted with accuracy up to 100 m and age up to ELAPSED_TIME (30 000 ms); TIMEOUT
     * ends the search for updates after 15 000 ms.
     */
    private static final float LOCATION_ACCURACY_THRESHOLD = 100;
    private static final int ELAPSED_TIME = 30000;
    private static final int TIMEOUT = 15000;

    private static StartEndAddressManager instance;

    private StartEndAddressManager(Context context)
    {
        this.context = context;
        this.dbDataSource = new StartEndAddressDataSource(context);
        // This object serves as both connection and failure callback; onConnected starts the
        // search for a fix.
        locationClient = new LocationClient(context, this, this);

        // Replies to sendEventLog arrive here and nothing is done with them; new Handler() needs a
        // Looper on the thread that creates the instance.
        raptureReceiver = new ResultReceiver(new Handler())
        {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                if (resultData != null && resultData.containsKey(
                    "command_response"))
                {}
            }
        };
    }

    public static StartEndAddressManager getInstance(Context context)
    {
        // The context from the first call is kept.
        if (instance == null) instance = new StartEndAddressManager(context);
        return instance;
    }

    public void connectLocationClient(String eventType)
    {
        this.eventType = eventType;
        // Disconnects first, so the connect below opens a new connection, which leads to
        // onConnected.
        disconnectLocationClient();
        locationClient.connect();
    }

    public void disconnectLocationClient()
    {
        if (locationClient.isConnected()) locationClient.disconnect();
    }

    private void startTimeoutTimer()
    {
        stopTimeoutTimer();
        // The task captures the local timer, so it cancels its own timer even after timeoutTimer
        // has been replaced or cleared.
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timeoutTimer.schedule(new TimerTask(){
            @Override
            public void run()
            {
                timer.cancel();
                // If the client has been disconnected during the 15 s, removing updates is
                // skipped.
                if (locationClient.isConnected())
                    locationClient.removeLocationUpdates(StartEndAddressManager.this);
           }
        }, TIMEOUT);
    }

    public void stopTimeoutTimer()
    {
        // Can be called with no timer running, and always leaves the field null.
        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    @Override
    public void onLocationChanged(Location location)
    {
        // Updates that fail the check are ignored, and the search goes on until a valid one
        // arrives or the timer runs out.
        if (isValidLocation(location))
        {
            stopTimeoutTimer();
            // Updates are removed before sending, so only the first valid fix is sent.
            locationClient.removeLocationUpdates(this);
            this.sendLocationEventInformationToRapture(location.getLatitude(), location.getLongitude(),
                                                       location.getAltitude(),location.getAccuracy(),
                                                       generateTimestamp(location.getTime()),
                                                       location.getSpeed(),location.getBearing());
        }
    }

    @Override
    public void onConnected(Bundle bundle)
    {
        // getLastLocation can return null, and isValidLocation treats null as invalid.
        Location location = locationClient.getLastLocation();

        if ( ! isValidLocation(location))
        {
            startTimeoutTimer();
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(UPDATE_INTERVAL);
            locationRequest.setFastestInterval(FASTEST_INTERVAL);
            locationClient.requestLocationUpdates(locationRequest, this);
        }
        else
        {

            this.sendLocationEventInformationToRapture(location.getLatitude(), location.getLongitude(),
                                                       location.getAltitude(),location.getAccuracy(),
                                                       generateTimestamp(location.getTime()),
                                                       location.getSpeed(),location.getBearing());
        }
    }

    /**
     * Disconnects and failed connects are ignored, so after a failure neither a fix nor an error
     * is reported.
     */
    @Override
    public void onDisconnected()
    {}

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {}

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * Formats in the device's default time zone with a numeric offset, so 18:45:00 local time at
     * UTC+05:30 ends in "18:45:00+0530".
     */
    public static String generateTimestamp(long time)
    {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String timeStamp = df.format(c.getTime());
        return timeStamp;
    }

    /**
     * Example: accuracy 80 m and a fix 10 s old is valid; accuracy 120 m or an age of 31 s is not.
     * An accuracy of exactly 100 m passes.
     */
    private boolean isValidLocation(Location location)
    {
        long current = System.currentTimeMillis();
        return ((location != null) &&
                !(location.getAccuracy() > LOCATION_ACCURACY_THRESHOLD) &&
                 current <= location.getTime() + ELAPSED_TIME);
    }

    private void sendLocationEventInformationToRapture(double latitude, double longitude,
                                                       double altitude,float gpsStatus,
                                                       String gpsTime,float currentSpeed, float currentBearing)
    {
        String alt = String.valueOf(altitude);
        // The fix's accuracy arrives as gpsStatus and is turned into a label.
        String status = convertGpsStatus(gpsStatus);
        String speed = String.valueOf(currentSpeed);
        String bearing = String.valueOf(currentBearing);

        com.zendania.android.tsh.model.Location location =
        new com.zendania.android.tsh.model.Location();
        location.setLat(latitude);
        location.setLon(longitude);
        location.setAltitude(alt);
        location.setGpsStatus(status);
        location.setGpsTime(gpsTime);
        location.setSpeed(speed);
        location.setBearing(bearing);

        DriveLogService.getInstance(context).
                        sendEventLog(raptureReceiver, eventType, gpsTime, location);
    }

    /**
     * Truncates toward zero before banding: 49.9 becomes 49 and gives "Great", 99.9 gives "Good",
     * 100 gives "Fair", and 500 or more gives "Poor". NaN casts to 0, so it gives "Great".
     */
    public static String convertGpsStatus(float gpsStatus)
    {
        int status = (int) gpsStatus;
        if (status >= 500 ) return "Poor";
        if (status >= 100 && status < 500 ) return "Fair";
        if (status >= 50 && status < 100 ) return "Good";
        if (status < 50 ) return "Great";
        return "No Signal";
    }

    /**
     * Stores only the coordinates, with id 0; any other event type stores nothing. eventType must
     * already be set, or equals throws NullPointerException.
     */
    private void storeAddressInTheDB(Location location)
    {
        StartEndAddress address = new StartEndAddress();
        address.setId(0L);
        address.setLatitude(String.valueOf(location.getLatitude()));
        address.setLongitude(String.valueOf(location.getLongitude()));

        if (eventType.equals("IgnitionOn"))
        {
            dbDataSource.addStartAddress(address);
        }
        else if (eventType.equals("IgnitionOff"))
        {
            dbDataSource.addEndAddress(address);
        }
    }
}
