package com.zendania.delphibluetoothservice;

/**
 * Codes for responses from Rapture. Every value equals the same-named constant in
 * ControllerStates, so the two can be compared directly. ALL_DTCS_SENT_TO_RAPTURE is 20 even
 * though it is listed after 30.
 */
public final class RaptureDeviceCodes {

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
     * Duplicate trips were detected. The value equals ControllerStates.DUPLICATE_TRIPS.
     */
    public final static int DUPLICATE_TRIPS = 6;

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
     * Rapture has confirmed that the password has been set
     * still need to set password on bt device
     */
    public final static int SUCCESSFULLY_SET_PASSWORD_ON_RAPTURE = 14;


    /**
     * The controller did not succesfully read the response from rapture
     *regarding the password
     */
    public final static int PROBLEM_READING_PASSWORD_FROM_RAPTURE = 16;


    /**
     * A response from Rapture with all saved DTC codes has been received.
     */
    public final static int ALL_DTCS_RECEIVED_FROM_RAPTURE = 21;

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
     * A batch of trips has been successfully sent (a set amount per batch was sent).
     */
    public final static int BATCH_TRIPS_SENT_TO_RAPTURE = 30;


    /**
     * All DTC codes recieved from the device have been sent to Rapture.
     */
    public final static int ALL_DTCS_SENT_TO_RAPTURE = 20;
}
