/*
 * Runs one polling cycle at a time against a Bluetooth vehicle device. It reads sensor values
 * (PIDs) and trouble codes (DTCs), uploads them through CarHealthService, saves them in the
 * "carHealth" preferences and broadcasts them. Each request starts DelphiDeviceController with a
 * request packet and the shared deviceReceiver, whose callback picks the next request from the
 * type of each response. A cycle begins at requestCarStatusInformation, checks speed, walks
 * sensorIDsToRequest with requestedSensorCounter and ends with a DTC request. All callbacks share
 * requestedSensorId, the counters and the result collections, so overlapping cycles would
 * overwrite each other.
 */
package com.zendania.cm.bluetooth.managers;

import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.location.LocationObserver;
import com.zendania.android.location.LocationService;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.carhealth.CarHealthSendDTCResponse;
import com.zendania.android.tsh.model.DTC;
import com.zendania.android.tsh.model.Event;
import com.zendania.android.tsh.model.Events;
import com.zendania.android.tsh.model.Pid;
import com.zendania.android.tsh.model.PidAttribute;
import com.zendania.android.tsh.model.PidAttributes;
import com.zendania.android.tsh.model.PidList;
import com.zendania.android.tsh.service.CarHealthService;
import com.zendania.cm.R;
import com.zendania.cm.bluetooth.delphi.DelphiDeviceController;
import com.zendania.cm.bluetooth.dtc.DTCData;
import com.zendania.cm.bluetooth.vehicledata.model.Calendar;
import com.zendania.delphibluetoothservice.BaseRequestMgr;
import com.zendania.delphibluetoothservice.PIDDecoder;
import com.zendania.delphibluetoothservice.managers.PIDMappings;
import com.zendania.delphibluetoothservice.pid.PIDFloatType;
import com.zendania.delphibluetoothservice.pid.PIDMilType;
import com.zendania.delphibluetoothservice.pid.PIDReadFailure;
import com.zendania.delphibluetoothservice.pid.PIDResponseType;
import com.zendania.delphibluetoothservice.pid.PIDShortType;
import com.zendania.delphibluetoothservice.pid.PIDSupportedListType;
import com.zendania.model.delphipackets.requestpackets.DTCLiveRequestPacket;
import com.zendania.model.delphipackets.requestpackets.PIDRequestPacket;
import com.zendania.model.delphipackets.requestpackets.SupportedPIDSensorsRequest;
import com.zendania.model.delphipackets.responsepackets.ResponsePacket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Logger;

public class CarStatusMgr extends BaseRequestMgr implements LocationObserver {

    /**
     * Created by the first getInstance call and kept, so the context passed to later calls is
     * ignored.
     */
    private static CarStatusMgr instance;

    private Context context;

    /**
     * Sensors both the device and the app support, minus rpm and speed. It stays null until the
     * device's supported-list response is filtered, and while null requestCarStatusInformation
     * asks the device for that list first.
     */
    private ArrayList<Integer> sensorIDsToRequest = null;

    private long lastUpdateTime = 0;


    /**
     * DTC records from the latest DTC response, one per response packet, each tagged with the
     * packet's sub id as its type.
     */
    private DTCData[] dtcsConfirmedPendingPermananet;

    public static final String PERMANENT = "Permanent";
    public static final String PENDING = "Pending";
    public static final String CONFIRMED = "Confirmed";

    /**
     * A LinkedHashMap keeps the order in which sensors were read, so uploads and the stored
     * sensorId_N keys follow that order.
     */
    private HashMap<Integer, String> pidResults = new LinkedHashMap<>();
    private ArrayList<DTC> dtcResults = new ArrayList<>();

    private ResultReceiver connectionReceiver;
    private ResultReceiver raptureReceiver;
    private ResultReceiver deviceReceiver;
    private Logger log = Logger.getLogger(CarStatusMgr.class.toString());
    /**
     * Set by requestCarStatusInformation and reused by every later device request, including
     * delayed ones.
     */
    private String macAddress;
    /**
     * ID whose value the next PID response carries, which the decoder needs. requestPID does not
     * set it; it comes from a setup response or from requestRPM.
     */
    private int requestedSensorId;
    private Location latestLocation;
    private LocationService locationService;
    /**
     * Changed by rpm reads and by an unsupported-PID response while running; its transitions
     * trigger the IgnitionOn and IgnitionOff calls.
     */
    private boolean engineRunning = false;
    /**
     * App-side whitelist shared by filterSensorIDsBasedOnSupported, sendPidsToRapture and
     * isSupportedPID; filled by the constructor.
     */
    private static List<Integer> supportedSensorIds;
    /**
     * Index into sensorIDsToRequest of the sensor being read; requestSupportedPIDS resets it to 0
     * and each finished read moves it on by one.
     */
    private int requestedSensorCounter;
    /**
     * Fallback whitelist used when PIDSupportMgr has no list.
     */
    public static final List<Integer> defaultSupportedSensorIds = Arrays.asList(0x0101, 0x0500, 0x0F00, 0x2100, 0x4D00, 0x5B00, 0x5C00, 0x6700, 0x7000, 0x7100, 0x7700, 0x2F00, 0x4200, 0x400, 0x1F00, 0x4600);
    private static final int ENGINE_ON_RPM_THRESHOLD = 300;
    private int reRequestCounter;
    private static final int MAX_RE_REQUESTS = 3;
    private boolean firstConnection = true; // first connection polls sensors regardless of speed.
    private static final float MAX_POLLING_SPEED = 5;
    private ServiceConnection locationServiceConnection;
    private Handler requestHandler = new Handler(Looper.getMainLooper());


    private CarStatusMgr(Context context){
        this.context=context;

        // The app-side list decides which sensors may be requested and which ones show up as
        // no-data entries in uploads.
        PidList pids = PIDSupportMgr.getInstance().getListOfSupportedPids();

        if (pids != null){

            populatePidsVisibleToUser(pids);
            supportedSensorIds = getSupportedPidIds(pids.getPids());

        } else{
            supportedSensorIds = defaultSupportedSensorIds;     // must be done so the app doesnt crash
        }

        // When the binding connects, this manager registers as a location observer so update can
        // keep the latest fix for PID uploads.
        locationServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                locationService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binderService) {
                LocationService.ServiceBinder binder = (LocationService.ServiceBinder) binderService;
                locationService = binder.getServiceInstance();
                if (locationService != null) {
                    locationService.registerObserver(CarStatusMgr.this);
                }
            }
        };

        Intent intent = new Intent(context, LocationService.class);
        // BIND_AUTO_CREATE starts LocationService if it is not already running.
        context.bindService(intent, locationServiceConnection, Context.BIND_AUTO_CREATE);


        // Receives the results of the PID and DTC uploads. A Handler built with no arguments binds
        // to the calling thread's looper, so the first getInstance call must run on a thread that
        // has one.
        raptureReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // A result with no "command_response" payload is treated as an error and only
                // logged.
                if (resultData != null && resultData.containsKey("command_response")) {
                    processResult(resultCode, (CommandResponse) resultData.getSerializable("command_response"));
                } else {
                    processError(resultCode, null);
                }
            }
        };

        // Single entry point for every device response. Code 0 carries a packet; codes 7, 30 and 1
        // are passed on unchanged to connectionReceiver, and any other code is dropped.
        deviceReceiver = new ResultReceiver(new Handler()){
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {

                if(resultCode == 0){
                    // A batch of DTC packets arrives under "responseArrayData"; any other packet
                    // comes alone as raw bytes under "responseData".
                    if(resultData.getSerializable("responseArrayData") != null){

                        ArrayList<ResponsePacket> dtcResponse = (ArrayList<ResponsePacket>)resultData.getSerializable("responseArrayData");
                        dtcsConfirmedPendingPermananet = new DTCData[dtcResponse.size()];


                        for(int i = 0;i < dtcResponse.size();i++){
                            dtcsConfirmedPendingPermananet[i] = new DTCData(dtcResponse.get(i).getPacketAsByteArray());
                            dtcsConfirmedPendingPermananet[i].setType((short) (dtcResponse.get(i)).getSubId());
                        }

                        log.info("got DTCs, notifying listeners");
                        // sendDTCsToRapture must run before storeLastUpdated and notifyListeners,
                        // because it rebuilds dtcResults, which both of them read.
                        connectionReceiver.send(0, null);
                        lastUpdateTime = System.currentTimeMillis();


                        sendDTCsToRapture();
                        storeLastUpdated();

                        notifyListeners();

                    }else{

                        byte[] responseData = resultData.getByteArray("responseData");

                        ResponsePacket responsePacket = new ResponsePacket(responseData);

                        // Answer to requestDeviceSupportedPIDs: the device list is cut down to the
                        // whitelist and the cycle starts again.
                        if(responsePacket.isSupportedPIDResponse()){

                            PIDSupportedListType pidData = new PIDSupportedListType(responsePacket.getData());

                            ArrayList<Integer> supportedSensorIDs = pidData.getSupportedPIDs();

                            // filter based on the car manufacturers whitelist
                            sensorIDsToRequest = filterSensorIDsBasedOnSupported(supportedSensorIDs);

                            displayToast(context, supportedSensorIDs.size() + " supported PIDS, PIDs to request " + sensorIDsToRequest.size(), 1);

                            // Calling requestCarStatusInformation again now reads speed, because
                            // sensorIDsToRequest is no longer null.
                            if(sensorIDsToRequest != null && !sensorIDsToRequest.isEmpty()) {
                                requestCarStatusInformation(connectionReceiver, macAddress);
                            }else{

                                connectionReceiver.send(0, null);
                            }

                        }else if(responsePacket.isPIDSetupResponse()){
                            // A setup response echoes the sensor ID in data bytes 4 to 7, little
                            // endian. For example, bytes 00 0C 00 00 give 0x0C00.
                            byte[] sensorIDAsBytes = new byte[4];

                            // A payload shorter than 8 bytes ends the cycle and drops any values
                            // collected so far.
                            if(responsePacket.getData().length < 8){
                                connectionReceiver.send(0, null);
                                pidResults.clear();
                            }else {

                                System.arraycopy(responsePacket.getData(), 4, sensorIDAsBytes, 0, 4);

                                requestedSensorId = PIDResponseType.getIntAsLittleEndian(sensorIDAsBytes);
                                // shouldTriggerNext is false here, so the device answers with the
                                // value itself rather than another setup response.
                                requestPID(requestedSensorId, false);
                            }

                        }else if(responsePacket.isPIDResponse()){

                            // A null decode result means the device could not give the requested
                            // sensor.
                            PIDResponseType pidData = PIDDecoder.decodeData(responsePacket.getData(), requestedSensorId);

                            if(pidData == null){    // unsupported pid response.

                                // While the engine was running, an unsupported answer is taken as
                                // ignition off and the cycle ends normally.
                                if(engineRunning){
                                    displayToast(context, "IGNITION OFF", 1);

                                    StartEndAddressManager.getInstance(context).connectLocationClient("IgnitionOff");
                                    engineRunning = false;
                                    connectionReceiver.send(0, null);
                                }else {
                                    // With the engine already off, stale results are dropped and
                                    // code 7 is reported instead of 0.
                                    lastUpdateTime = 0;
                                    pidResults.clear();
                                    dtcResults.clear();
                                    connectionReceiver.send(7, null);
                                }

                            }else{

                                if(pidData instanceof PIDFloatType){
                                    float pidVal = ((PIDFloatType)pidData).getValue();

                                    // Speed read at the start of each cycle decides whether the
                                    // other sensors are polled. It is never stored, because every
                                    // path here returns.
                                    if(requestedSensorId == 0x0D00){

                                        // For example, 3.0 starts the sensor walk, while 12.0 on a
                                        // later connection ends the cycle with code 0.
                                        if(pidVal <  MAX_POLLING_SPEED || firstConnection){ //under 5km/h or first connection, request more sensors.

                                            log.info("requesting supported PIDS");
                                            requestSupportedPIDS();
                                            return;

                                        }else{

                                            log.info("Over 5km, polling disabled");
                                            displayToast(context, "Over 5km, polling disabled", 1);
                                            connectionReceiver.send(0, null);
                                            return;

                                        }


                                    }else if(requestedSensorId == 0x0C00) {
                                        // For example, 800 is over the threshold of 300 and marks
                                        // the engine running. IgnitionOn fires only on the change
                                        // from off to on, and a reading of 300 or less counts as
                                        // off.
                                        if(pidVal > ENGINE_ON_RPM_THRESHOLD){

                                            if(!engineRunning) {
                                                displayToast(context, "Engine ON", 0);
                                                StartEndAddressManager.getInstance(context).connectLocationClient("IgnitionOn");
                                            }
                                            engineRunning = true;
                                        }else{
                                            if(engineRunning) {
                                                displayToast(context, "Engine OFF", 0);
                                                StartEndAddressManager.getInstance(context).connectLocationClient("IgnitionOff");
                                            }

                                            engineRunning = false;
                                            System.out.println("ENGINE OFF");
                                        }
                                        // An rpm request is a single read, so it reports 0 and
                                        // never continues to other sensors.
                                        connectionReceiver.send(0, null);
                                        return;

                                    }else{
                                        // means its a normal one
                                        requestedSensorCounter++;
                                    }
                                } else if (pidData instanceof PIDShortType) {
                                    ((PIDShortType)pidData).getValue();
                                    // Short values are counted as read and then stored below,
                                    // formatted by PIDMappings.
                                    requestedSensorCounter++;
                                } else if (pidData instanceof PIDMilType) {

                                    // MIL values count as a read and are stored like the others
                                    // below.
                                    requestedSensorCounter++;

                                    boolean mil = ((PIDMilType)pidData).getValue();
                                    log.info("got MIL " + mil);
                                    displayToast(context, "got MIL " +mil, 1);
                                } else if(pidData instanceof PIDReadFailure){

                                    // A retry is sent 1.5 s later, plus the 1.5 s of requestPID,
                                    // so each retry costs about 3 s. The budget of MAX_RE_REQUESTS
                                    // (3) is shared by every sensor in one cycle, because
                                    // reRequestCounter is reset only in
                                    // requestCarStatusInformation.
                                    if(reRequestCounter < MAX_RE_REQUESTS){
                                        reRequestCounter ++;
                                        requestHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                requestPID(requestedSensorId, false);
                                            }
                                        }, 1500);
                                        return;
                                    }else{
                                        // Once the retry budget is used up, the failed sensor is
                                        // skipped and the walk goes on.
                                        requestedSensorCounter++;
                                    }


                                }

                                // Failed reads are left out, so sendPidsToRapture reports those
                                // sensors as no data.
                                if(pidData instanceof PIDReadFailure == false && requestedSensorId != 0x0D00) {         // dont put failed reads in.
                                    pidResults.put(requestedSensorId, PIDMappings.formatSensorValue(requestedSensorId, pidData));
                                }

                                // For example, with three sensors to read, the counter reaches 3
                                // after the third value and the walk ends.
                                if(requestedSensorCounter < sensorIDsToRequest.size()){
                                    requestPID(sensorIDsToRequest.get(requestedSensorCounter), true);
                                } else{
                                    // DTCs are requested only when at least one value was read;
                                    // otherwise the cycle ends with code 0 and no upload. A
                                    // successful walk also ends the first-connection exemption
                                    // from the speed limit.
                                    if(pidResults.size() > 0) {
                                        firstConnection = false;
                                        log.info("requesting DTC's");
                                        displayToast(context, "requesting DTC's ", 1);
                                        sendPidsToRapture();
                                        requestDTCs();
                                    }else{

                                        connectionReceiver.send(0, null);
                                    }
                                }
                            }




                        }else if(responsePacket.isDTCREsponse()){

                            log.info("got DTC's, notifying listeners");
                            // A single DTC packet replaces the whole array, then goes through the
                            // same report, upload, save and broadcast steps as a batch.
                            dtcsConfirmedPendingPermananet = new DTCData[]{ new DTCData(responseData) };
                            dtcsConfirmedPendingPermananet[0].setType((short) responsePacket.getSubId());

                            connectionReceiver.send(0, null);
                            lastUpdateTime = System.currentTimeMillis();


                            sendDTCsToRapture();
                            storeLastUpdated();

                            notifyListeners();
                        }
                    }

                }else if(resultCode == 7){
                    connectionReceiver.send(7, null);
                }else if(resultCode == 30){
                    connectionReceiver.send(30, null);

                } else if(resultCode == 1){
                    connectionReceiver.send(1, null);
                }


            }
        };
    }




    /**
     * Passes the IDs of the visible entries to PIDSupportMgr, and only when at least one entry is
     * visible.
     */
    private void populatePidsVisibleToUser(PidList pidList) {
        List<Pid> pids = pidList.getPids();

        List<String> pidVisibleList = new ArrayList<>();

        for(int i = 0; i < pids.size(); i++){

            Pid pid = pids.get(i);
            if(pid.isVisible()){

                pidVisibleList.add(pid.getId());
            }
        }

        if(pidVisibleList.size() > 0)

            PIDSupportMgr.getInstance().setPidsVisibleToUser(pidVisibleList);
    }

    /**
     * Builds one "uploadPids" event. Every stored value is named by its sensor ID in decimal
     * (0x0500 becomes "1280"), and every whitelisted sensor with no value gets the no_data string.
     * The location fields stay unset until update has delivered a fix.
     */
    private void sendPidsToRapture() {


        Event event = new Event();
        event.setEventType("uploadPids");
        event.setTimeStamp(StartEndAddressManager.generateTimestamp( System.currentTimeMillis()));
        com.zendania.android.tsh.model.Location location = new com.zendania.android.tsh.model.Location();

        if (latestLocation != null) {
            location.setLat(latestLocation.getLatitude());
            location.setLon(latestLocation.getLongitude());
            location.setAltitude(String.valueOf(latestLocation.getAltitude()));
            location.setGpsStatus(StartEndAddressManager.convertGpsStatus(latestLocation.getAccuracy()));
            location.setGpsTime(StartEndAddressManager.generateTimestamp(latestLocation.getTime()));
        }
        event.setLocation(location);

        List<PidAttribute> pidAttributes = new ArrayList<>();

        Set<Integer> keys = pidResults.keySet();

        for(Integer key : keys){

            PidAttribute pidAttribute = new PidAttribute();

            pidAttribute.setName(String.valueOf(key));
            pidAttribute.setValue(pidResults.get(key));

            pidAttributes.add(pidAttribute);
        }

        // Sensors that were never requested or that failed still appear, so the upload always
        // covers the whole whitelist.
        for(Integer supportedPID : supportedSensorIds){

            if(keys.contains(supportedPID) == false){

                PidAttribute pidAttribute = new PidAttribute();

                pidAttribute.setName(String.valueOf(supportedPID));
                pidAttribute.setValue(context.getResources().getString(R.string.no_data));

                pidAttributes.add(pidAttribute);
            }

        }

        PidAttributes finalPidAttributes = new PidAttributes();

        finalPidAttributes.setAttributes(pidAttributes);

        event.setAttributes(finalPidAttributes);

        List<Event> listOfEvents = new ArrayList<Event>();
        listOfEvents.add(event);

        Events events = new Events();
        events.setEvents(listOfEvents);

        CarHealthService.getInstance(context).uploadPids(events, raptureReceiver);
    }



    /**
     * Lazy singleton with no synchronisation; the constructor binds the location service and reads
     * PIDSupportMgr.
     */
    public static CarStatusMgr getInstance(Context context){

        if(instance == null){

            instance = new CarStatusMgr(context);
        }
        return instance;
    }


    /**
     *
     * Entry point for the responses received for car health commands.
     * @param resultCode
     * @param resultData it is of type {@link com.zendania.android.tsh.command.CommandResponse}
     */
    public void processResult(int resultCode, CommandResponse resultData) {
        if (resultCode == 0 || resultCode == 19) {
            if (resultData instanceof CarHealthSendDTCResponse) {
            } else if (resultData.getName().equals("pidList")) {


            }
        }
    }
    /**
     * Lets the next speed check poll sensors whatever the speed.
     */
    public void clearFirstConection(){
        firstConnection = true;
    }
    /**
     * Logs an error reported for a car health command.
     * @param errorCode
     * @param resultData
     */
    public void processError(int errorCode, String resultData) {
        log.info("rapture error " + errorCode);
    }


    /**
     * Keeps the device order. For example, device IDs [0x0C00, 0x0500, 0x9900] with the default
     * whitelist give [0x0500]: rpm is dropped on purpose and 0x9900 is not whitelisted.
     */
    public ArrayList<Integer> filterSensorIDsBasedOnSupported(List<Integer> deviceSupportedSensorIDs) {

        ArrayList<Integer> inAppAndDeviceSupportedSensors = new ArrayList<Integer>();

        for(int supportedSensorID : deviceSupportedSensorIDs){

            if(supportedSensorIds.contains(supportedSensorID) && supportedSensorID != 0x0C00 && supportedSensorID != 0x0d00){        // filter out rpm and speed, requested separately
                inAppAndDeviceSupportedSensors.add(supportedSensorID);
            }
        }

        return inAppAndDeviceSupportedSensors;
    }

    /**
     * IDs are parsed as decimal strings, so "3072" gives 0x0C00. A non-numeric ID makes
     * Integer.valueOf throw.
     */
    private List<Integer> getSupportedPidIds(List<Pid> pids) {

        List<Integer> pidsIds = new ArrayList<>();

        for(int i = 0; i < pids.size(); i++){

            pidsIds.add(Integer.valueOf(pids.get(i).getId()));
        }

        return pidsIds;
    }

    /**
     * Sent at once rather than through requestPID's delay. requestedSensorId is set beforehand so
     * the response takes the rpm branch and ends there.
     */
    public void requestRPM(String macAddress, ResultReceiver activityReceiver) {
        this.connectionReceiver = activityReceiver;
        requestedSensorId = 0x0C00;

        Intent intent = new Intent(context, DelphiDeviceController.class);
        intent.putExtra("macAddress", macAddress);
        intent.putExtra("requestPacket", new PIDRequestPacket(0x0C00, false));
        intent.putExtra("deviceReceiver", deviceReceiver);

        context.startService(intent);
    }

    /**
     * Uses the macAddress field, so it needs requestCarStatusInformation to have run first.
     */
    public void requestDeviceSupportedPIDs(){

        Intent intent = new Intent(context, DelphiDeviceController.class);
        intent.putExtra("macAddress", macAddress);
        intent.putExtra("requestPacket", new SupportedPIDSensorsRequest());
        intent.putExtra("deviceReceiver", deviceReceiver);

        context.startService(intent);

    }

    /**
     * Resets the results and the retry budget shared by the whole cycle. The requestPID call with
     * shouldTriggerNext true makes the device send a setup response, which leads to the actual
     * speed read.
     */
    public void requestCarStatusInformation(ResultReceiver activityReceiver, String macAddress) {


        this.connectionReceiver = activityReceiver;

        this.macAddress = macAddress;

        pidResults.clear();
        lastUpdateTime = 0;
        dtcResults.clear();
        reRequestCounter = 0;

        if(sensorIDsToRequest == null){

            requestDeviceSupportedPIDs();
        }else {

           requestPID(0x0D00, true);
        }
    }

    /**
     * Starts the sensor walk at index 0 once the speed check passes; each value response then asks
     * for the next sensor.
     */
    private void requestSupportedPIDS(){

        if(sensorIDsToRequest.isEmpty()){         // no available sensors

            connectionReceiver.send(0, null);
            return;
        }
        requestedSensorCounter = 0;
        int requestedSensorID = sensorIDsToRequest.get(requestedSensorCounter);
        requestPID(requestedSensorID, true);
    }

    /**
     * Every device request is sent 1.5 s later, on the main thread, without blocking the caller.
     */
    private void requestPID(int sensorId, boolean shouldTriggerNext){

        log.info("requesting pid" + sensorId + " setup " + shouldTriggerNext);
        Intent intent = new Intent(context, DelphiDeviceController.class);
        intent.putExtra("macAddress", macAddress);
        // The intent is built now, so the delayed start uses the macAddress that was set when
        // requestPID was called.
        intent.putExtra("requestPacket", new PIDRequestPacket(sensorId, shouldTriggerNext));
        intent.putExtra("deviceReceiver", deviceReceiver);

        // delay between requests to the device
        requestHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startService(intent);
            }
        }, 1500);
    }

    /**
     * Sent without delay; the answer arrives either as a batch or as one packet.
     */
    public void requestDTCs(){

        Intent intent = new Intent(context, DelphiDeviceController.class);
        intent.putExtra("macAddress", macAddress);
        intent.putExtra("requestPacket", new DTCLiveRequestPacket());
        intent.putExtra("deviceReceiver", deviceReceiver);

        context.startService(intent);
    }


    /**
     * Flattens the packets into one DTC per fault code, each carrying its packet's timestamp,
     * fault count and type text. With no packets, dtcResults keeps its previous list and nothing
     * is sent. A non-empty list is uploaded only when it differs from the codes saved last time.
     */
    public void sendDTCsToRapture(){
        ArrayList<DTC> dtcRapList = new ArrayList<>();
        for (int pos = 0; pos < dtcsConfirmedPendingPermananet.length; pos++) {
            DTCData dtcObj = dtcsConfirmedPendingPermananet[pos];
            List<String> faultCodesList = dtcObj.getFaultCodes();
            for (int iterator = 0; iterator < dtcObj.getFaultNum(); iterator++) {
                DTC dtc = new DTC();

                com.zendania.cm.bluetooth.vehicledata.model.Calendar calendar = dtcObj.getTimeStamp();
                dtc.setDateTimeStamp(adjustForTimeZone(calendar));
                String faultCode = faultCodesList.get(iterator);
                dtc.setFaultCode(faultCode);
                dtc.setFaultNum(dtcObj.getFaultNum());
                dtc.setFaultType(formatFaultType(dtcObj.getType()));

                dtcRapList.add(dtc);
            }
            dtcResults = dtcRapList;
        }

        if(dtcRapList.size() > 0 && doWeHaveAnyNewDTCs(dtcRapList)){


            CarHealthService carHealthService = CarHealthService.getInstance(context);
            carHealthService.sendDTCs(dtcRapList, raptureReceiver);
        }

    }

    // compare the new fault codes with the stored ones; upload only if they differ.
    private boolean doWeHaveAnyNewDTCs(ArrayList<DTC> newDtcList){

        SharedPreferences preferences = context.getSharedPreferences("carHealth", Context.MODE_PRIVATE);
        int DTCsPresentCount = preferences.getInt("dtcCount", 0);

        // With nothing saved, any non-empty new list counts as new.
        if(DTCsPresentCount == 0){          // no dtc's present.

            return true;
        }

        List<DTC> oldDtcList = new ArrayList<>();

        for(int i = 1; i <= DTCsPresentCount; i++) {

            DTC oldDTC = new DTC();
            String code = preferences.getString("dtcCode_" + i, "");
            oldDTC.setFaultCode(code);
            oldDtcList.add(oldDTC);
        }

        for(int i = 0; i < oldDtcList.size(); i++){

            if(i >= newDtcList.size()){

                return true;
            }

            String oldDtcCode = oldDtcList.get(i).getFaultCode();
            String newDtcCode = newDtcList.get(i).getFaultCode();

            if(!oldDtcCode.equals(newDtcCode)){

                return true;
            }
        }

        return newDtcList.size() > oldDtcList.size();
    }

    /**
     * Sub id 0 maps to Confirmed, 1 to Pending and 2 to Permanent; any other value gives an empty
     * string.
     */
    private String formatFaultType(short dtcObj) {
        String dtcFaultType = "";
        switch (dtcObj) {
            case 0:
                dtcFaultType = CONFIRMED;
                break;
            case 1:
                dtcFaultType = PENDING;
                break;
            case 2:
                dtcFaultType = PERMANENT;
                break;
        }
        return dtcFaultType;
    }

    /**
     * Returns the live list, which the next cycle clears or replaces.
     */
    public List<DTC> getLatestDtcs() {
        return dtcResults;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Returns the live map, which the next cycle clears in place, so a caller holding it sees the
     * change.
     */
    public HashMap<Integer, String> getLatestPIDs() {
        return pidResults;
    }

    @Override
    public void onConnected(BluetoothSocket bluetoothSocket) {

    }

    @Override
    public void onDeviceNotFound() {

    }

    @Override
    public void onDeviceLost() {

    }

    @Override
    public void onPacketReceived(byte[] ResponsePacket) {

    }

    @Override
    public void onError(int ErrorNumber) {

    }

    /**
     * Writes 1-based keys, for example dtcCode_1 and sensorId_1, next to dtcCount and pidCount.
     * Keys from an earlier, longer list are not removed, so readers must stop at the counts, as
     * doWeHaveAnyNewDTCs does. apply writes asynchronously.
     */
    private void storeLastUpdated() {

        SharedPreferences preferences = context.getSharedPreferences("carHealth", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putLong("lastUpdate", lastUpdateTime);

        editor.putInt("dtcCount", dtcResults.size());

        for (int i = 0; i < dtcResults.size(); i++) {

            DTC dtc = dtcResults.get(i);

            editor.putString("dtcDate_" + (i + 1), dtc.getDateTimeStamp());
            editor.putString("dtcCode_" + (i + 1), dtc.getFaultCode());
            editor.putString("dtcFaultType_" + (i + 1), dtc.getFaultType());
        }

        editor.putInt("pidCount", pidResults.size());
        Iterator<Integer> sensorIds = pidResults.keySet().iterator();

        int count = 1;
        while (sensorIds.hasNext()) {
            Integer key = sensorIds.next();
            editor.putInt("sensorId_" + count, key);
            editor.putString("sensorIdValue_" + count, pidResults.get(key));
            count++;
        }

        editor.apply();
    }

    /**
     * Sends both collections in one bundle under "resultsBundle", with lastUpdateTime as
     * "updateTime".
     */
    private void notifyListeners() {

        Intent intent = new Intent("carStatusUpdateAction");
        Bundle bundle = new Bundle();
        bundle.putSerializable("pids", pidResults);
        bundle.putSerializable("dtcs", dtcResults);
        intent.putExtra("resultsBundle", bundle);
        intent.putExtra("updateTime", lastUpdateTime);

        context.sendBroadcast(intent);
    }

    /**
     * Checks the app-side whitelist only, not what the device reported.
     */
    public static boolean isSupportedPID(int sensorId){

        return supportedSensorIds.contains(sensorId);
    }

    public HashMap<Integer, String> getLatestPIDS() {return pidResults; }

    /**
     * Reads the device's date fields into a local Calendar (the month changes from 1-based to
     * 0-based), shifts them by the current zone offset including DST, and formats the result with
     * that zone. For example, at UTC+5:30 the offset of 19,800,000 ms gives 5 h and 30 min, so
     * 10:00 becomes 15:30 +0530. At UTC-3:30, integer division gives -3 and -30, so both additions
     * subtract. Any exception yields an empty string.
     */
    private static String adjustForTimeZone(
            Calendar capturedTime) {

        String dateValue = "";
        try {

            java.util.Calendar cal = java.util.Calendar.getInstance();
            System.out.println("current: " + cal.getTime());
            TimeZone tz = cal.getTimeZone();
            /* offset */
            int offset = tz.getRawOffset();
            if (tz.inDaylightTime(new Date())) {
                offset = offset + tz.getDSTSavings();
            }

            int offset_hrs = offset
                    / 1000 / 60 / 60;


            int offset_mins = offset
                    / 1000 / 60 % 60;

            java.util.Calendar localSdf = java.util.Calendar.getInstance();

            localSdf.set(
                    java.util.Calendar.YEAR,
                    capturedTime.getYear());
            localSdf.set(java.util.Calendar.MONTH,
                    capturedTime.getMonth() - 1);
            localSdf.set(java.util.Calendar.DATE,
                    capturedTime.getDay());
            localSdf.set(java.util.Calendar.HOUR_OF_DAY,
                    capturedTime.getHour());
            localSdf.set(java.util.Calendar.MINUTE,
                    capturedTime.getMinute());
            localSdf.set(java.util.Calendar.SECOND,
                    capturedTime.getSecond());
            localSdf.set(java.util.Calendar.MILLISECOND, 0);

            localSdf.add(java.util.Calendar.HOUR_OF_DAY, offset_hrs);
            localSdf.add(java.util.Calendar.MINUTE, offset_mins);

            /* print output */
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
            sdf.setTimeZone(cal.getTimeZone());
            System.out.println(sdf.format(localSdf.getTime()));

            dateValue = sdf.format(localSdf.getTime());
        } catch (Exception e) {
            return "";
        }
        return dateValue;

    }

    public static void displayToast(Context context, String text, int duration) {
    }

    @Override
    public void update(Location location) {
        latestLocation = location;
    }

    /**
     * Stops location updates only when the binding has connected; the service binding itself stays
     * in place.
     */
    public void unregisterLocationService(){
        if(locationService != null)
            locationService.unRegisterObserver(this);
    }
}
