/*
 * Wraps drive-log operations (user key/values, trips, odometer, trip types, device password,
 * events) as request objects. Each public method builds and fills one, then passes it with the
 * caller's ResultReceiver to the inherited sendRequest. Replies come back through
 * driveLogReceiver, which getRequestReceiver hands to the base class. That receiver finds the
 * caller's receiver by the "command" name in the result bundle and forwards a success, an error or
 * an authentication failure. One instance is created lazily by getInstance and kept in a static
 * field. requestingOldTrips and numberOfTripsBeingSent are state that callers read through the
 * getters, and every result clears the flag.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.tsh.TripField;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogAddTripTypeRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogAddTripsRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogClearODORequest;
import com.zendania.android.tsh.command.drivelog.DriveLogEditTripLogRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogEditTripTypeRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetDelphiPasswordRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetDriverLogRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetODORequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetTripDatesRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetTripTypesRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetUserKeyValuesRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogLogEventRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogSetDefaultTripTypeRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogSetDelphiPasswordRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogSetODORequest;
import com.zendania.android.tsh.command.drivelog.DriveLogSetUserKeyValueRequest;
import com.zendania.android.tsh.model.DevicePasswordDetails;
import com.zendania.android.tsh.model.Event;
import com.zendania.android.tsh.model.Events;
import com.zendania.android.tsh.model.KeyValueItem;
import com.zendania.android.tsh.model.Location;
import com.zendania.android.tsh.model.Odometer;
import com.zendania.android.tsh.model.Trip;
import com.zendania.android.tsh.model.TripFilter;
import com.zendania.android.tsh.model.TripSort;
import com.zendania.android.tsh.model.TripType;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Service for handling commands related to DriveLog features
 */
public class DriveLogService extends BaseRequestService {

    /**
     * App name reported through getAppName; each service subclass returns its own, such as "ERA"
     * or "carservice".
     */
    private static final String APP_NAME = "DriversLog";
    private final Logger log = Logger.getLogger(getClass().toString());
    /**
     * Created lazily by getInstance and never replaced, so the context passed on the first call is
     * the one kept.
     */
    private static DriveLogService instance;
    /**
     * Set by callers through setRequestingOldTrips and cleared by driveLogReceiver after any
     * result, whatever its code or command.
     */
    private boolean requestingOldTrips;
    private boolean sendingTripsInBatches;
    /**
     * Trip count of the last sendDriveLogs call, read through getNumberOfTripsBeingSent. It is
     * overwritten on each send and not reset when the reply arrives.
     */
    int numberOfTripsBeingSent;

    public static final int RECEIVED_TRIP_POINTER = 25;
    public static final int SUCCESSFULLY_SET_TRIP_POINTER = 26;
    public static final int NO_TRIP_POINTER_STORED = 27;
    public static final int TRIP_TYPES_RECEIVED_FROM_RAPTURE = 11;
    public static final int ALL_TRIPS_SENT_TO_RAPTURE = 5;
    public static final int BATCH_TRIPS_SENT_TO_RAPTURE = 30;
    public static final int ALL_TRIPS_RECEIVED_FROM_RAPTURE = 4;
    public static final int OLD_TRIPS_RECEIVED_FROM_RAPTURE = 10;
    public static final int DUPLICATE_TRIPS = 6;
    public static final int CONNECTION_ERROR = 24;
    public static final int PASSWORD_RESPONSE_FROM_RAPTURE = 12;
    public static final int PROBLEM_READING_PASSWORD_FROM_RAPTURE = 16;
    public static final int SUCCESSFULLY_SET_PASSWORD_ON_RAPTURE = 14;

    private DriveLogService(Context context) {
        super(context);
    }


    /**
     * Sends request for the user's values of the given keys
     * @param receiver
     */
    public void requestUserKeyValues(ResultReceiver receiver, ArrayList<String> keys) {
        // keys.toArray fills the presized array, so the request gets exactly the given keys in
        // list order. A null list fails at keys.size() before anything is sent.
        DriveLogGetUserKeyValuesRequest request = new DriveLogGetUserKeyValuesRequest();
        String[] keyArray = new String[keys.size()];
        request.setKeys(keys.toArray(keyArray));
        sendRequest(request, receiver);
    }

    /**
     * Sends a request to send a list of Key/Value pairs to server
     * @param receiver
     * @param keyValues
     */
    public void sendUserKeyValues(ResultReceiver receiver, ArrayList<KeyValueItem> keyValues) {
        // Uses the same array conversion as requestUserKeyValues; for example, a list of two items
        // becomes a two-element array handed to setKeyValues.
        DriveLogSetUserKeyValueRequest request = new DriveLogSetUserKeyValueRequest();
        KeyValueItem[] keyValuePairArray = new KeyValueItem[keyValues.size()];
        request.setKeyValues(keyValues.toArray(keyValuePairArray));
        sendRequest(request, receiver);
    }

    /**
     * Sends drive logs to server
     * @param receiver
     * @param trips
     */
    public void sendDriveLogs(ResultReceiver receiver, List<Trip> trips) {
        // Recorded before sending, so getNumberOfTripsBeingSent reports 12 for a 12-trip list
        // while that request is in flight.
        numberOfTripsBeingSent = trips.size();
        DriveLogAddTripsRequest request = new DriveLogAddTripsRequest();
        Trip[] tripArray = new Trip[trips.size()];
        request.setTrips(trips.toArray(tripArray));
        sendRequest(request, receiver);
    }

    /**
     * Sends request to clear odometer
     * @param receiver
     */
    public void clearOdometer(ResultReceiver receiver) {
        DriveLogClearODORequest request = new DriveLogClearODORequest();
        sendRequest(request, receiver);
    }

    /**
     * Sends request to set the odometer value
     * @param receiver
     * @param odometer
     * @param time
     */
    public void updateOdometer(ResultReceiver receiver, int odometer, String time) {
        // The value and its time string travel together in one Odometer object attached to the
        // request.
        DriveLogSetODORequest request = new DriveLogSetODORequest();
        Odometer odo = new Odometer();
        odo.setOdoTime(time);
        odo.setOdoValue(odometer);
        request.setOdometer(odo);
        sendRequest(request, receiver);
    }

    /**
     * Sends request to get odometer value
     * @param receiver
     */
    public void requestOdometerValue(ResultReceiver receiver) {
        DriveLogGetODORequest request = new DriveLogGetODORequest();
        sendRequest(request, receiver);
    }

    /**
     * Sends request to get driver logs
     * @param receiver
     */
    public void requestDriverLogs(ResultReceiver receiver) {
        // No filter or sort is set, so this differs from the filtered variants below.
        DriveLogGetDriverLogRequest request = new DriveLogGetDriverLogRequest();
        sendRequest(request, receiver);
    }

    /**
     * Sends request to get driver logs with filter options
     * @param receiver
     */
    public void requestDriverLogsWithFilter(ResultReceiver receiver, String startDate, String endDate, String tripTypeID) {
        DriveLogGetDriverLogRequest request = new DriveLogGetDriverLogRequest();
        TripFilter tripFilter = new TripFilter();
        tripFilter.setStartDate(startDate);
        tripFilter.setEndDate(endDate);
        // A null tripTypeID leaves the filter's trip type unset, so only the date range applies;
        // the dates are passed on even if null.
        if(tripTypeID != null)
            tripFilter.setTripTypeId(tripTypeID);
        request.setFilter(tripFilter);
        sendRequest(request, receiver);
    }

    /**
     * Sends request to get drive logs with trip field
     * @param receiver
     */
    public void requestDriverLogsWithFilterEcoDrive(ResultReceiver receiver, String date) {
        // Asks for a single day's trips: the same date is both start and end, events and route are
        // included, and results are sorted by startDateTime descending.
        DriveLogGetDriverLogRequest request = new DriveLogGetDriverLogRequest();
        TripField tripField = new TripField();
        tripField.setName("startDateTime");
        tripField.setOrder("desc");
        TripSort tripSort = new TripSort();
        tripSort.setField(tripField);
        TripFilter tripFilter = new TripFilter();
        tripFilter.setStartDate(date);
        tripFilter.setEndDate(date);
        // These flags are passed as the string "true", not as booleans.
        tripFilter.setEventsOn("true");
        tripFilter.setDisplayRoute("true");
        request.setFilter(tripFilter);
        request.setSort(tripSort);
        sendRequest(request, receiver);
    }

    /**
     * Uses the same filter and sort as requestDriverLogsWithFilterEcoDrive, but over a
     * start-to-end range instead of one date.
     */
    public void requestDriverLogsEcoDrive(ResultReceiver receiver, String startDate, String endDate) {
        DriveLogGetDriverLogRequest request = new DriveLogGetDriverLogRequest();
        TripField tripField = new TripField();
        tripField.setName("startDateTime");
        tripField.setOrder("desc");
        TripSort tripSort = new TripSort();
        tripSort.setField(tripField);
        TripFilter tripFilter = new TripFilter();
        tripFilter.setStartDate(startDate);
        tripFilter.setEndDate(endDate);
        tripFilter.setEventsOn("true");
        tripFilter.setDisplayRoute("true");
        request.setFilter(tripFilter);
        request.setSort(tripSort);
        sendRequest(request, receiver);
    }

    /**
     * Sends request to get trip dates
     * @param receiver
     */
    public void requestTripDates(ResultReceiver receiver) {
        DriveLogGetTripDatesRequest request = new DriveLogGetTripDatesRequest();
        sendRequest(request, receiver);
    }

    /**
     * Sends request to get available trip types
     * @param receiver
     */
    public void requestTripTypes(ResultReceiver receiver) {
        DriveLogGetTripTypesRequest request = new DriveLogGetTripTypesRequest();
        sendRequest(request, receiver);
    }

    /**
     * Sends request to edit a trip type
     * @param receiver
     * @param tripTypeID
     * @param tripTypeName
     */
    public void editTripType(ResultReceiver receiver, String tripTypeID, String tripTypeName) {
        DriveLogEditTripTypeRequest request = new DriveLogEditTripTypeRequest();
        TripType tripType = new TripType();
        // The end user id is fixed at -1 for every edit; only the name and the parsed id come from
        // the caller.
        tripType.setEndUserId(-1);
        tripType.setName(tripTypeName);
        // Long.valueOf parses the id while the request is being built, so a non-numeric tripTypeID
        // such as "abc" throws NumberFormatException and nothing is sent.
        tripType.setId(Long.valueOf(tripTypeID));
        request.setTripType(tripType);
        sendRequest(request, receiver);
    }

    /**
     * Unlike editTripType, this sets the id to -1 and leaves the end user id unset; only the name
     * comes from the caller.
     */
    public void addTripType(ResultReceiver receiver, String tripTypeName) {
        DriveLogAddTripTypeRequest request = new DriveLogAddTripTypeRequest();
        TripType tripType = new TripType();
        tripType.setName(tripTypeName);
        tripType.setId(-1L);
        request.setTripType(tripType);
        sendRequest(request, receiver);
    }

    /**
     * Sends request to edit a trip log
     * @param receiver
     * @param tripID
     * @param newTripTypeID
     */
    public void editTripLog(ResultReceiver receiver, String tripID, String newTripTypeID) {
        // The trip id and the new trip type id are sent as strings, with no parsing here.
        DriveLogEditTripLogRequest request = new DriveLogEditTripLogRequest();
        request.setTripId(tripID);
        request.setTripTypeId(newTripTypeID);
        sendRequest(request, receiver);
    }

    /**
     * Sets the default trip type
     * @param receiver
     * @param tripTypeId
     */
    public void setDefaultTripType(ResultReceiver receiver, String tripTypeId) {
        DriveLogSetDefaultTripTypeRequest request = new DriveLogSetDefaultTripTypeRequest();
        request.setTripTypeId(tripTypeId);
        sendRequest(request, receiver);
    }

    /**
     * Sends request to retrieve the Delphi password
     * @param receiver
     */
    public void getDelphiPassword(ResultReceiver receiver) {
        DriveLogGetDelphiPasswordRequest request = new DriveLogGetDelphiPasswordRequest();
        sendRequest(request, receiver);
    }

    /**
     * Sends a Delphi password to the server
     * @param receiver
     * @param devicePassword
     */
    public void setDelphiPassword(ResultReceiver receiver, String devicePassword, boolean alreadySet) {
        DriveLogSetDelphiPasswordRequest request = new DriveLogSetDelphiPasswordRequest();
        DevicePasswordDetails devicePasswordDetails = new DevicePasswordDetails();
        devicePasswordDetails.setDevicePassword(devicePassword);
        // alreadySet becomes the confirmation status carried alongside the password in
        // DevicePasswordDetails.
        devicePasswordDetails.setConfirmationStatus(alreadySet);
        request.setDevicePasswordDetails(devicePasswordDetails);
        sendRequest(request, receiver);
    }

    /**
     * Sends event logs to server
     * @param receiver
     * @param eventType
     * @param timeStamp
     * @param location
     */
    public void sendEventLog(ResultReceiver receiver, String eventType, String timeStamp, Location location) {
        DriveLogLogEventRequest request = new DriveLogLogEventRequest();

        Event event = new Event();
        event.setEventType(eventType);
        event.setTimeStamp(timeStamp);
        event.setLocation(location);

        // The single event is wrapped in a one-element list inside Events, which is the shape
        // setEventLog takes.
        Events events = new Events();
        List<Event> eventList = new ArrayList<Event>();
        eventList.add(event);
        events.setEvents(eventList);

        request.setEventLog(events);
        sendRequest(request, receiver);
    }

    /**
     * Return the singleton DriveLogService instance
     * @param context
     * @return
     */
    public static DriveLogService getInstance(Context context) {
        // The object is created on the first call only; later calls ignore their context argument
        // and return the same instance.
        if (instance == null) {
            instance = new DriveLogService(context);
        }
        return instance;
    }

    @Override
    protected String getAppName() {
        return APP_NAME;
    }

    /**
     * The Handler is bound to the main looper, so onReceiveResult runs on the main thread. Code 0
     * forwards the "result" CommandResponse under "command_response"; code 1 goes to
     * onAuthenticationFailed without removing the pending request; any other code removes it and
     * forwards a null bundle.
     */
    private final ResultReceiver driveLogReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String commandName = resultData.getString("command");
            ResultReceiver initialReceiver = getRequestReceiverForCommand(commandName);
            log.info("Received result code " + resultCode + " for command " + commandName);
            // A result whose command has no registered caller is only logged, but it still clears
            // requestingOldTrips below.
            if (initialReceiver != null) {
                if (resultCode == 0) {
                    // The request is removed before forwarding, so the command is no longer
                    // pending when the caller's receiver is sent the reply.
                    removeRequest(commandName);
                    CommandResponse response = (CommandResponse)resultData.get("result");
                    Bundle b = new Bundle();
                    b.putSerializable("command_response", response);
                    initialReceiver.send(resultCode, b);
                } else if (resultCode == 1) {
                    // The request stays registered in this branch, unlike the other two.
                    onAuthenticationFailed(commandName);
                } else {
                    removeRequest(commandName);
                    initialReceiver.send(resultCode, null);
                }
            }
            // Runs for every result, whether or not it matched a caller and whatever its code.
            setRequestingOldTrips(false);
        }
    };

    /**
     * Overrides the base hook with driveLogReceiver, the receiver that routes results as described
     * above.
     */
    @Override
    protected ResultReceiver getRequestReceiver() {
        return this.driveLogReceiver;
    }

    public void setRequestingOldTrips(boolean requestingOldTrips) {
        this.requestingOldTrips = requestingOldTrips;
    }

    public boolean getRequestingOldTrips() {
        return this.requestingOldTrips;
    }

    public int getNumberOfTripsBeingSent() {
        return this.numberOfTripsBeingSent;
    }

    public void setSendingTripsInBatches(boolean sendingTripsInBatches) {
        this.sendingTripsInBatches = sendingTripsInBatches;
    }
}
