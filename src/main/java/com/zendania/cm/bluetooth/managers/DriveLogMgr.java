/*
 * Reads stored trips out of a Bluetooth device and uploads them to the server in groups of at most
 * maxTripsToUpload. A read starts at requestTripsFromDevice or resumeRequestingTripsFromSDevice.
 * If no trip index is known yet, the user key values are fetched from the server, and the stored
 * index, or 0, becomes tripPointer. Each trip is then requested by sending a packet to
 * DelphiDeviceController, whose reply lands in deviceReceiver; it buffers the trip and asks for
 * the next one until a reply has no payload or no drive trait, or the batch is full. The buffer is
 * then posted through DriveLogService, and raptureReceiver routes the server reply to
 * processResult or processError, which commit or roll back the pointer and empty the buffer.
 */
package com.zendania.cm.bluetooth.managers;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogAddTripsResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogGetUserKeyValuesRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetUserKeyValuesResponse;
import com.zendania.android.tsh.model.KeyValueItem;
import com.zendania.android.tsh.model.KeyValues;
import com.zendania.android.tsh.service.BTDeviceService;
import com.zendania.android.tsh.service.DriveLogService;
import com.zendania.cm.bluetooth.delphi.DelphiDeviceController;
import com.zendania.cm.bluetooth.delphi.DelphiPacketFactory;
import com.zendania.cm.bluetooth.vehicledata.model.AverageSpeed;
import com.zendania.cm.bluetooth.vehicledata.model.Calendar;
import com.zendania.cm.bluetooth.vehicledata.model.DriveTrait;
import com.zendania.cm.bluetooth.vehicledata.model.Trip;
import com.zendania.delphibluetoothservice.BaseRequestMgr;
import com.zendania.model.delphipackets.DelphiPacket;
import com.zendania.model.delphipackets.requestpackets.TripRequestPacket;
import com.zendania.startendaddress.StartEndAddressDataSource;
import com.zendania.startendaddress.model.StartEndAddress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * Every caller of getInstance shares one pointer, buffer and connectionReceiver, so starting a
 * second read while one is in progress replaces connectionReceiver and adds trips to the same
 * buffer.
 */
public class DriveLogMgr extends BaseRequestMgr
{
    /**
     * Passed to DelphiDeviceController with every trip request; its callback drives the read loop,
     * one trip per reply.
     */
    private ResultReceiver deviceReceiver;
    /**
     * Receives the replies to both server requests, the key-value fetch and the trip upload; a
     * reply without a "command_response" entry is handled as an error.
     */
    private final ResultReceiver raptureReceiver;
    /**
     * Put into each device request intent and kept so that processResult can restart the read with
     * the same device.
     */
    private String macAddress;
    private String password;
    private final Context context;

    /**
     * Trips read in the current batch, in read order; every entry has a drive trait. It is cleared
     * only by resetTripIteration, after the server has replied.
     */
    private List<Trip> tripBuffer;

    /**
     * The caller's receiver: it gets 0 when reading stops, whether or not an upload follows, 30 or
     * 7 on a device error, and 0 when the index fetch fails. It must be set before a device reply
     * arrives, and both public entry points set it.
     */
    private ResultReceiver connectionReceiver;

    /**
     * Logical index of the next trip to read; it grows without bound and is wrapped to a device
     * slot only when the request packet is built.
     */
    private int tripPointer;
    /**
     * Index fetched from the server and moved up after each uploaded batch. It is restored when
     * an upload fails, so the unsent trips are read again.
     */
    private int originalTripPointer;
    private Logger log = Logger.getLogger(getClass().toString());
    /**
     * False until the index has been fetched or defaulted; while it is false,
     * requestTripsFromDevice fetches the index instead of reading. Nothing here sets it back to
     * false, so the index is fetched again only through resumeRequestingTripsFromSDevice.
     */
    private boolean tripPointerSet = false;
    /**
     * Trips read in the current batch, compared with maxTripsToUpload to end the batch.
     */
    private int tripCounter = 0;

    /**
     * True only while an index fetch is outstanding; it makes processError report to the caller
     * instead of rolling the pointer back.
     */
    private boolean requestingTripPointer = false;

    /**
     * The counter is incremented before the check tripCounter < 20, so the 20th trip ends the
     * batch and one upload carries at most 20 trips.
     */
    private int maxTripsToUpload = 20;

    private DriveLogMgr(Context context)
    {
        this.context = context;
        // Handler() binds to the Looper of the thread that first calls getInstance, so that thread
        // needs a Looper (the main thread has one), and both receivers run their callbacks on it.
        raptureReceiver = new ResultReceiver(new Handler())
        {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                if (resultData != null && resultData.containsKey("command_response"))
                {
                    CommandResponse response =
                        (CommandResponse) resultData.getSerializable("command_response");
                    // processResult acts only on result code 0; a response that arrives with any
                    // other code is dropped.
                    processResult(resultCode, response);
                }
                else
                {
                    processError(resultCode, null);
                }
            }
        };
        deviceReceiver = new ResultReceiver(new Handler())
        {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                log.info("received " + resultCode);
                // A non-zero code ends the loop without uploading, and the buffer and counter are
                // left as they are, so the next requestTripsFromDevice continues the same batch.
                if (resultCode == 0)
                {
                    if (resultData != null)
                    {
                        byte[] responseData = resultData.getByteArray("responseData");

                        Trip trip = new Trip(responseData);

                        // A trip with no drive trait counts as no further trip, so reading ends
                        // and buffered trips are uploaded. Buffered trips are always parsed first,
                        // so later code can rely on getDriveTrait().
                        if (trip.getDriveTrait() == null)
                        {
                            tripCounter = 0;
                            // The caller hears that reading is done before the upload starts; the
                            // upload result arrives separately through raptureReceiver.
                            connectionReceiver.send(0,
                                null);
                            if (tripBuffer.size() > 0)
                            {
                                log.info("uploading trips " + tripBuffer.size());
                                uploadTripsToRapture();
                            }

                        }
                        else
                        {

                            tripBuffer.add(trip);

                            log.info("received trip no. " + tripCounter);
                            tripCounter++;
                            // Moves past the trip just stored so that the next request reads the
                            // following slot.
                            tripPointer++;

                            if (tripCounter < maxTripsToUpload)
                            {

                                System.out.println("SHOULD WE WRAP?");
                                int deviceTripMemoryOffset = tripPointer;

                                // Trace: pointer 980 is sent as it is, 981 becomes 0, 1000 becomes
                                // 19 and 1962 becomes 0.
                                if (tripPointer >= 981)
                                {
                                    System.out.println("YES");
                                    deviceTripMemoryOffset = CalculateDeviceTripMemory(tripPointer);
                                }

                                System.out.println("requesting trip address " + tripPointer);

                                TripRequestPacket tripRequest =
                                    (TripRequestPacket) DelphiPacketFactory.createPacket(1, null, null,
                                                                                         deviceTripMemoryOffset, null);
                                tripRequest.setInitialReadAddress();
                                sendPacketToDevice(tripRequest);
                            }
                            else
                            {
                                tripCounter = 0;
                                connectionReceiver.send(0, null);
                                if (tripBuffer.size() > 0)
                                {
                                    log.info("max trips received, uploading trips " + tripBuffer.size());
                                    uploadTripsToRapture();
                                }
                            }
                        }
                    }
                    else
                    {

                        // A reply with no payload is handled like the end of the trips.
                        tripCounter = 0;
                        connectionReceiver.send(0, null);
                        if (tripBuffer.size() > 0)
                        {
                            log.info("uploading trips " + tripBuffer.size());
                            uploadTripsToRapture();
                        }
                    }
                }
                else
                {
                    // Code 30 is passed through; every other error code reaches the caller as 7.
                    if (resultCode == 30)
                    {
                        connectionReceiver.send(30, null);
                    }
                    else
                    {
                        connectionReceiver.send(7, null);

                    }

                }
            }
        };

        tripBuffer = new ArrayList<Trip>();
    }

    /**
     * The base class's Bluetooth callbacks are left empty; device replies reach this class through
     * deviceReceiver.
     */
    @Override
    public void onConnected(BluetoothSocket deviceSocket)
    {

    }

    @Override
    public void onDeviceNotFound()
    {

    }

    @Override
    public void onDeviceLost()
    {

    }

    @Override
    public void onPacketReceived(byte[] response)
    {

    }

    @Override
    public void onError(int errorCode)
    {

    }

    /**
     * For the key-value reply it sets tripPointer and starts reading; for the upload reply it
     * commits the pointer. Any other response type changes nothing.
     */
    public void processResult(int resultCode, CommandResponse response)
    {
        if (resultCode == 0)
        {

            if (response instanceof DriveLogGetUserKeyValuesResponse)
            {
                DriveLogGetUserKeyValuesResponse userValuesResponse = (DriveLogGetUserKeyValuesResponse) response;
                KeyValues keyValues = userValuesResponse.getKeyValues();
                List<KeyValueItem> keyValueItems = keyValues.getKeyValueItems();
                if (keyValueItems.size() > 0)
                {
                    boolean indexFound = false;
                    for (KeyValueItem keyValueItem : keyValueItems)
                    {
                        // Only this key is used; the other four requested keys are not read.
                        if (keyValueItem.getKey().equals("kDELPHITripIndexKeyNew"))
                        {
                            // Integer.valueOf throws NumberFormatException on a non-numeric value,
                            // and nothing here catches it.
                            tripPointer = Integer.valueOf(keyValueItem.getValue());
                            originalTripPointer = tripPointer;
                            tripPointerSet = true;
                            indexFound = true;
                            // tripPointerSet is already true, so requestTripsFromDevice goes on to
                            // the device request instead of fetching the index again.
                            requestTripsFromDevice(connectionReceiver, macAddress, password);
                        }
                    }
                    if (!indexFound)
                    {
                        settingTripPointer();
                    }
                }
                else
                {
                    settingTripPointer();
                }
                // Cleared after the read has been started; requestTripsFromDevice does not set it
                // once the pointer is set, so it stays false during the device loop.
                requestingTripPointer = false;
            }
            else if (response instanceof DriveLogAddTripsResponse)
            {
                // The server has the batch, so the buffer is emptied. The advanced pointer is
                // kept and becomes the point to restore on a later failure.
                originalTripPointer = tripPointer;
                resetTripIteration();
            }
        }
    }

    /**
     * The server holds no index, so reading starts from slot 0.
     */
    private void settingTripPointer()
    {
        tripPointer = 0;
        tripPointerSet = true;
        requestTripsFromDevice(connectionReceiver, macAddress, password);
    }

    /**
     * Starts a new batch: the counter goes back to 0 and the buffer is emptied; the pointer is not
     * touched.
     */
    private void resetTripIteration()
    {
        tripCounter = 0;
        tripBuffer.clear();
    }

    /**
     * Handles a server reply that carries no command_response. During an index fetch the caller
     * gets 0 and no read starts; otherwise the pointer goes back to the last committed value, so
     * the dropped trips are read again. Example: originalTripPointer is 100 and 20 trips are read,
     * giving 120; if the upload fails, the pointer is 100 again and the buffer is empty.
     */
    public void processError(int result, String reason)
    {
        log.info("rapture error " + result);
        if (requestingTripPointer)
        {
            connectionReceiver.send(0, null);
            requestingTripPointer = false;
        }
        else
        {
            tripPointer = originalTripPointer;
        }

        resetTripIteration();
    }

    private static DriveLogMgr instance;

    /**
     * Keeps the context from the first call; later arguments are ignored.
     */
    public static DriveLogMgr getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DriveLogMgr(context);
        }
        return instance;
    }

    /**
     * Always fetches the index from the server again, even when one is set, and then reads as
     * requestTripsFromDevice does.
     */
    public void resumeRequestingTripsFromSDevice(ResultReceiver resultReceiver, String macAddress, String password)
    {
        connectionReceiver = resultReceiver;
        this.macAddress = macAddress;
        this.password = password;
        requestingTripPointer = true;
        requestUserKeyValues();
    }

    /**
     * Receiver and device details replace those of any earlier call before the step is chosen.
     */
    public void requestTripsFromDevice(ResultReceiver resultReceiver, String macAddress, String password)
    {
        connectionReceiver = resultReceiver;
        this.macAddress = macAddress;
        this.password = password;

        if (!tripPointerSet)
        {
            requestingTripPointer = true;
            requestUserKeyValues();
        }
        else if (tripCounter <= maxTripsToUpload)
        {
            int deviceTripMemoryOffset = tripPointer;
            System.out.println("WRAP?");
            // Same wrap as in deviceReceiver.
            if (tripPointer >= 981)
            {
                System.out.println("YES");
                deviceTripMemoryOffset = CalculateDeviceTripMemory(tripPointer);
            }
            TripRequestPacket tripRequest =
                (TripRequestPacket) DelphiPacketFactory.createPacket(1, null, null,
                                                                     deviceTripMemoryOffset, null);
            tripRequest.setInitialReadAddress();
            log.info("requesting trip address " + deviceTripMemoryOffset);
            sendPacketToDevice(tripRequest);
        }
        else
        {
            // Reached only when more than maxTripsToUpload trips are counted.
            uploadTripsToRapture();
        }
    }

    // Wraps the trip pointer into the device's 981-slot trip memory.
    private int CalculateDeviceTripMemory(int TripPointer)
    {
        // Equal to TripPointer % 981 for non-negative input; a negative pointer gives a result
        // from -980 to 0.
        int x = TripPointer / 981;
        int y = x * 981;
        int tripDeviceMemory = TripPointer - y;
        return tripDeviceMemory;
    }

    private void sendPacketToDevice(DelphiPacket requestPacket)
    {
        // DelphiDeviceController is started as a service for each packet; it gets the device
        // address, the packet and deviceReceiver, which receives its reply.
        Intent intent = new Intent(context, DelphiDeviceController.class);
        intent.putExtra("macAddress", macAddress);
        intent.putExtra("requestPacket", requestPacket);
        intent.putExtra("deviceReceiver", deviceReceiver);
        context.startService(intent);
    }

    private void requestUserKeyValues()
    {
        List<String> keys = new ArrayList<String>();
        keys.add("kDELPHITripBankOffsetKeyNew");
        keys.add("kDELPHITripNumReadsKeyNew");
        keys.add("kDELPHITripBankIndexKeyNew");
        keys.add("kDELPHITripIndexKeyNew");
        keys.add("kDELPHIEndTripReachedNew");

        DriveLogGetUserKeyValuesRequest request = new DriveLogGetUserKeyValuesRequest();
        String[] keysArray = new String[keys.size()];
        request.setKeys(keys.toArray(keysArray));

        // BTDeviceService posts the request and delivers the reply to raptureReceiver, which calls
        // processResult or processError.
        BTDeviceService deviceService = BTDeviceService.getInstance(context);
        deviceService.sendRequest(request, raptureReceiver);
    }

    /**
     * Posts the whole buffer in one call with batch mode off; the buffer stays until the server
     * reply clears it through resetTripIteration.
     */
    public void uploadTripsToRapture()
    {
        DriveLogService driveLogService = DriveLogService.getInstance(context);
        driveLogService.setSendingTripsInBatches(false);
        driveLogService.sendDriveLogs(raptureReceiver, populateRaptureTrip(tripBuffer));
    }

    /**
     * For each trip, finds a locally stored start and end address recorded within 40 seconds of
     * the trip's start or end time and copies its latitude and longitude onto the trip. The list
     * is changed in place and the same list is returned.
     */
    private List<Trip> marryTripsToLocallyStoredLocations(List<Trip> trips)
    {

        List<Trip> tripsToReturn = trips;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-dd-MM'T'HH:mm:ss");
        StartEndAddressDataSource dbSource = new StartEndAddressDataSource(context);
        dbSource.getAllStartAddresses();
        dbSource.getAllEndAddresses();

        for (int i = 0; i < tripsToReturn.size(); i++)
        {
            Trip tripToAddLocationTo = tripsToReturn.get(i);

            GregorianCalendar startCal = new GregorianCalendar();

            com.zendania.cm.bluetooth.vehicledata.model.Calendar startTime =
                tripToAddLocationTo.getDriveTrait().getStartTime();
            // Calendar months start at 0, so the trip's month is reduced by one; the calendar uses
            // the default time zone.
            startCal.set(startTime.getYear(), startTime.getMonth() - 1, startTime.getDay(), startTime.getHour(),
                         startTime.getMinute(), startTime.getSecond());
            Date startDate = startCal.getTime();
            // A window of ±40 000 ms: a start at 12:00:00 matches addresses stored from 11:59:20
            // to 12:00:40, compared by the data source on the formatted strings.
            Date fromDate = new Date(startDate.getTime() - 40000);
            Date toDate = new Date(startDate.getTime() + 40000);

            List<StartEndAddress> startRange =
                dbSource.getStartAddressWithinDateRange(df.format(fromDate), df.format(toDate));
            if (startRange != null && startRange.size() > 0)
            {
                // With several matches the first one returned is used; Double.valueOf throws if
                // the stored text is not a number.
                StartEndAddress startAddress = startRange.get(0);
                com.zendania.android.tsh.model.Location location =
                    new com.zendania.android.tsh.model.Location();
                location.setLat(Double.valueOf(startAddress.getLatitude()));
                location.setLon(Double.valueOf(startAddress.getLongitude()));
                tripToAddLocationTo.setStartLocation(location);

            }

            GregorianCalendar endCal = new GregorianCalendar();
            Calendar endTime = tripToAddLocationTo.getDriveTrait().getEndTime();
            endCal.set(endTime.getYear(), endTime.getMonth() - 1, endTime.getDay(), endTime.getHour(),
                       endTime.getMinute(), endTime.getSecond());
            Date endDate = endCal.getTime();
            Date fromEndDate = new Date(endDate.getTime() - 40000);
            Date toEndDate = new Date(endDate.getTime() + 40000);

            List<StartEndAddress> endRange =
                dbSource.getEndAddressWithinDateRange(df.format(fromEndDate), df.format(toEndDate));
            if (endRange != null && endRange.size() > 0)
            {
                StartEndAddress endAddress = endRange.get(0);
                com.zendania.android.tsh.model.Location location =
                    new com.zendania.android.tsh.model.Location();
                location.setLat(Double.valueOf(endAddress.getLatitude()));
                location.setLon(Double.valueOf(endAddress.getLongitude()));
                tripToAddLocationTo.setEndLocation(location);

            }

        }
        return tripsToReturn;
    }

    /**
     * Maps each device trip to a server trip field by field, keeping the order. getDriveTrait() is
     * non-null for every buffered trip, so it is not checked. Start and end locations are copied
     * as they are, null if never set.
     */
    private static List<com.zendania.android.tsh.model.Trip> populateRaptureTrip(List<Trip> tripsFromBluetooth)
    {

        List<com.zendania.android.tsh.model.Trip> tripsToSend =
            new ArrayList<com.zendania.android.tsh.model.Trip>();
        for (int i = 0; i < tripsFromBluetooth.size(); i++)
        {
            com.zendania.android.tsh.model.Trip trip = new com.zendania.android.tsh.model.Trip();

            AverageSpeed averageSpeed = tripsFromBluetooth.get(i).getDriveTrait().getAverageSpeed();
            DriveTrait driveTrait = tripsFromBluetooth.get(i).getDriveTrait();
            // Times are sent as formatted strings, or as an empty string if formatting failed.
            trip.setStartDateTime(adjustForTimeZone(driveTrait.getStartTime()));

            trip.setEndDateTime(adjustForTimeZone(driveTrait.getEndTime()));
            trip.setDuration(averageSpeed.getTotalTime());
            trip.setDistance(averageSpeed.getDistance());
            trip.setHardAcceleration(driveTrait.getAcceleration().getIncrement());
            trip.setHardBrake(driveTrait.getAcceleration().getDecrement());
            trip.setMaxSpeed(driveTrait.getMaxSpeed());
            trip.setAverageSpeed(averageSpeed.getAverageSpeed());
            trip.setCo2Emission(driveTrait.getCo2().getCoMass());
            trip.setCo2GramsPerKm(driveTrait.getCo2().getCo2PerKM());
            trip.setStartLocation(tripsFromBluetooth.get(i).getStartLocation());
            trip.setEndLocation(tripsFromBluetooth.get(i).getEndLocation());
            // i always equals the current size, so this appends.
            tripsToSend.add(i, trip);
        }

        return tripsToSend;
    }

    /**
     * Reads the trip's clock fields as local time in the default zone, shifts them by the zone's
     * current offset and formats the result with that offset. Example: at +05:30 the offset is 19
     * 800 000 ms, giving offsetHrs 5 and offsetMins 30; at -03:30 both parts come out negative, -3
     * and -30, because integer division truncates toward zero.
     */
    private static String adjustForTimeZone(Calendar time)
    {
        String formattedDate = "";
        try
        {
            java.util.Calendar c = java.util.Calendar.getInstance();
            System.out.println("current: " + c.getTime());
            TimeZone z = c.getTimeZone();
            int offset = z.getRawOffset();
            // Daylight saving is judged from the current moment, not from the trip's date.
            if (z.inDaylightTime(new Date()))
            {
                offset = offset + z.getDSTSavings();
            }
            int offsetHrs = offset / 1000 / 60 / 60;
            int offsetMins = offset / 1000 / 60 % 60;
            java.util.Calendar tempStartTimeCalendar = java.util.Calendar.getInstance();
            tempStartTimeCalendar.set(java.util.Calendar.YEAR, (int) time.getYear());
            tempStartTimeCalendar.set(java.util.Calendar.MONTH, (int) time.getMonth() - 1);
            tempStartTimeCalendar.set(java.util.Calendar.DAY_OF_MONTH, (int) time.getDay());
            tempStartTimeCalendar.set(java.util.Calendar.HOUR_OF_DAY, (int) time.getHour());
            tempStartTimeCalendar.set(java.util.Calendar.MINUTE, (int) time.getMinute());
            tempStartTimeCalendar.set(java.util.Calendar.SECOND, (int) time.getSecond());
            // Milliseconds are zeroed, or getInstance() would carry the current ones into the
            // ".SSS" field.
            tempStartTimeCalendar.set(java.util.Calendar.MILLISECOND, 0);
            tempStartTimeCalendar.add(java.util.Calendar.HOUR_OF_DAY, offsetHrs);
            tempStartTimeCalendar.add(java.util.Calendar.MINUTE, offsetMins);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
            dateFormat.setTimeZone(c.getTimeZone());
            System.out.println(dateFormat.format(tempStartTimeCalendar.getTime()));
            formattedDate = dateFormat.format(tempStartTimeCalendar.getTime());
        }
        catch (Exception ex)
        {
        }
        // Any exception leaves the result as an empty string.
        return formattedDate;
    }

}
