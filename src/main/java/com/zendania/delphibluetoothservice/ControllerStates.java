package com.zendania.delphibluetoothservice;

/**
 * State codes the controller reports. Every value from 0 to 30 is taken exactly once, so a new
 * code needs 31 or above. 17 is listed out of order, after 18 and 19. Names shared with
 * RaptureDeviceCodes carry identical numbers. Names shared with DeviceCodes match too, except
 * CONNECTED, which is 9 here and 0 there. DeviceCodes also uses 9 for SOCKET_OPEN, 4 for
 * ALREADY_AUTHENTICATED and 30 for REQUEST_TIMEOUT, which differ from 4 and 30 here. A bare int
 * must therefore be read against the class that produced it.
 */
public final class ControllerStates {

    /**
     * An authentication request has been made to Rapture and the response
     * has indicated that it has been successfully authenticated.
     */
    public final static int AUTHENTICATED = 0;

    /**
     * An authentication request has been made to Rapture and the response
     * has indicated that it was not authenticated.
     */
    public final static int AUTHENTICATION_ERROR = 1;

    /**
     * Information about another trip has been send across from the device.
     */
    public final static int TRIP_RECEIVED_FROM_BT = 2;

    /**
     * All relevant trips info from the BT device has been received.
     */
    public final static int ALL_TRIPS_RECEIVED_FROM_BT = 3;

    /**
     * A response from Rapture with all saved trips has been received.
     */
    public final static int ALL_TRIPS_RECEIVED_FROM_RAPTURE = 4;

    /**
     * All relevant trips that havent been sent to rapture yet have been sent to Rapture
     * by this controller (all trips from the bluetooth device and all trips send
     * back from rapture are compared and only new trips sent to rapture
     */
    public final static int ALL_TRIPS_SENT_TO_RAPTURE = 5;

    /**
     * Duplicate trips were detected.
     */
    public final static int DUPLICATE_TRIPS = 6;

    /**
     * The controller has detected that the device is not in range.
     */
    public final static int DEVICE_NOT_IN_RANGE = 7;

    /**
     * The controller has detected that the device cannot be found. This happens when
     * the user has not paired their phone with the device.
     */
    public final static int DEVICE_NOT_FOUND = 8;

    /**
     * The device is successfully connected to the controller.
     */
    public final static int CONNECTED = 9;

    /**
     * The rapture response includes a status indicate a trip was not saved because
     * it was too old.
     */
    public final static int OLD_TRIPS_RECEIVED_FROM_RAPTURE = 10;

    /**
     * The trip types received from rapture
     */
    public final static int TRIP_TYPES_RECEIVED_FROM_RAPTURE = 11;

    /**
     * Rapture has responded to a password request.
     */
    public final static int PASSWORD_RESPONSE_FROM_RAPTURE = 12;

    /**
     * The Bluetooth device has responsed the serial number
     */
    public final static int RECEIVED_SERIAL_NUMBER_FROM_BT_DEVICE = 13;

    /**
     * Rapture has confirmed that the password has been set
     * - still need to set password on bt device
     */
    public final static int SUCCESSFULLY_SET_PASSWORD_ON_RAPTURE = 14;

    /**
     * The Bluetooth device has confirmed the password has been set
     * Finished setting the password
     */
    public final static int SUCCESSFULLY_SET_PASSWORD_ON_BT_DEVICE = 15;

    /**
     * The controller did not succesfully read the response from rapture
     *regarding the password
     */
    public final static int PROBLEM_READING_PASSWORD_FROM_RAPTURE = 16;

    /**
     * All standard requests have been finished, the controller is now
     * in a position to receive any requests from the UI.
     */
    public final static int READY_FOR_REQUESTS = 18;


    /**
     * A single DTC code was received from the device.
     */
    public final static int DTC_CODE_RECIEVED_FROM_BT = 19;

    /**
     * All DTC codes have been received from the device.
     */
    public final static int ALL_DTC_CODES_RECIEVED_FROM_BT = 17;

    /**
     * All DTC codes recieved from the device have been sent to Rapture.
     */
    public final static int ALL_DTCS_SENT_TO_RAPTURE = 20;

    /**
     * A response from Rapture with all saved DTC codes has been received.
     */
    public final static int ALL_DTCS_RECEIVED_FROM_RAPTURE = 21;

    /**
     * No DTC fault codes are stored on the device.
     */
    public final static int NO_DTC_FAULT_CODES_ON_DEVICE = 22;

    /**
     * Bluetooth in the device has been turned off.
     */
    public final static int BLUETOOTH_SWITCHED_OFF = 23;

    /**
     * Connection error where a connection or validation error has occured and
     * requires the user to restart the app.
     */
    public final static int CONNECTION_ERROR = 24;


    /**
     * The trip pointer has been successfully received from the device.
     */
    public final static int RECEIVED_TRIP_POINTER = 25;

    /**
     * The trip pointer has been successfully in memory on the controller.
     */
    public final static int SUCCESSFULLY_SET_TRIP_POINTER = 26;

    /**
     * The controller has detected that a trip pointer needs to be set because one has not yet been
     * saved in memory.
     */
    public final static int NO_TRIP_POINTER_STORED = 27;

    /**
     * The device has confirmed that all tripIds are older than the one indicated in the
     * TRIP request sent to it.
     */
    public final static int NO_NEW_TRIPS_FROM_BT = 28;

    /**
     * The current time has been set on the device.
     */
    public final static int SUCCESSFULLY_SET_TIME_ON_DEVICE = 29;

    /**
     * A batch of trips has been successfully sent (a set amount per batch was sent).
     */
    public final static int BATCH_TRIPS_SENT_TO_RAPTURE = 30;
}
