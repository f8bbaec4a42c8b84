package com.zendania.delphibluetoothservice;

/**
 * Codes from the device side. The numbers are not contiguous: 5, 6, 10 to 12, 14, 16, 17, 20, 21
 * and 25 to 27 are unused. Most share number and name with ControllerStates. The exceptions are
 * CONNECTED (0 here, 9 there), SOCKET_OPEN (9), and 4 and 30, which mean different things in the
 * two classes.
 */
public final class DeviceCodes {

    /**
     * A handshake has been made to the device and a password has been confirmed with the user.
     */
    public final static int CONNECTED = 0;

    /**
     * A request has been made to the device and it needs to be reauthenticated
     * with the user.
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
     * In the case that the session id has not expired but a request is made to re-authenticate
     * the user, this response is returned to inform the user that the are already authenticated.
     */
    public final static int ALREADY_AUTHENTICATED = 4;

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
     * A socket has been opened with the device.
     */
    public final static int SOCKET_OPEN = 9;

    /**
     * The Bluetooth device has responded with its serial number.
     */
    public final static int RECEIVED_SERIAL_NUMBER_FROM_BT_DEVICE = 13;

    /**
     * A password has successfully been changed on the device after it being
     * prompted to do so in the UI.
     */
    public final static int SUCCESSFULLY_SET_PASSWORD_ON_BT_DEVICE = 15;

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
     * No DTC fault codes are stored on the device.
     */
    public final static int NO_DTC_FAULT_CODES_ON_DEVICE = 22;

    /**
     * Bluetooth in the device has been turned off.
     */
    public final static int BLUETOOTH_SWITCHED_OFF = 23;

    /**
     * A connection error has occurred.
     */
    public final static int CONNECTION_ERROR = 24;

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
     * A request to the device has timed out.
     */
    public final static int REQUEST_TIMEOUT = 30;
}
