/*
 * Drives a Delphi device through authentication and setup as a chain of requests, each sent by
 * starting DelphiDeviceController with an Intent that carries the MAC address, a request packet
 * and deviceReceiver. authenticateWithBTDevice must come first, because it stores the caller's
 * status receiver and the MAC address that the later steps use. deviceReceiver answers each device
 * reply with the next request. On the confirmed path this runs through serial number, time, hybrid
 * mode, G values and then a supported-PID request. On the first-time path it runs through serial
 * number and then password. Both paths end on raptureReceiver, which reports 0 with the MAC
 * address; the error branches report 1 or 7.
 */
package com.zendania.cm.bluetooth.managers;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.carhealth.PidListResponse;
import com.zendania.android.tsh.model.PidList;
import com.zendania.android.tsh.service.BTDeviceService;
import com.zendania.android.tsh.service.CarHealthService;
import com.zendania.cm.bluetooth.delphi.DelphiDeviceController;
import com.zendania.cm.bluetooth.delphi.DelphiPacketFactory;
import com.zendania.delphibluetoothservice.BaseRequestMgr;
import com.zendania.model.delphipackets.requestpackets.SetGValuesRequestPacket;
import com.zendania.model.delphipackets.requestpackets.SetHybridModeRequestPacket;
import com.zendania.model.delphipackets.responsepackets.ResponsePacket;
import com.zendania.model.delphipackets.responsepackets.SerialNumberResponsePacket;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * This class is a singleton class responsible to execute Delphi device authentication. It is a subclass
 * of {@link com.zendania.delphibluetoothservice.BaseRequestMgr}. When authentication is done it
 * requests the supported PID data and hands the result to {@link PIDSupportMgr}
 */
public class AuthenticationMgr extends BaseRequestMgr implements Serializable {
    private static final String DEFAULT_PASSWORD = "0000";
    /**
     * Created lazily by getInstance and held in this static field; the Context of the first call
     * is the one every later request uses.
     */
    private static AuthenticationMgr instance;

    private final Context context;
    private BTDeviceService service;
    private Logger log = Logger.getLogger(this.getClass().toString());
    private ResultReceiver connectionStatusReceiver;
    private ResultReceiver deviceReceiver;
    private String macAddress;
    /**
     * Set on each authentication from the caller; it decides whether a serial number reply leads
     * to time setup or to first-time password setup.
     */
    private boolean passwordConfirmed = false;
    /**
     * Assigned only from the serial number on the first-time path; the password argument of
     * authenticateWithBTDevice never reaches this field.
     */
    private String password;
    private String serialNumber;
    private ResultReceiver raptureReceiver;
    private DelphiDeviceController btController;

    public static AuthenticationMgr getInstance(Context context) {
        if (instance == null)
            instance = new AuthenticationMgr(context);

        return instance;
    }

    /**
     * Both receivers are built with new Handler(), which binds to the calling thread's Looper, so
     * this must run on a thread that has one, and the callbacks are delivered on it.
     */
    private AuthenticationMgr(Context context) {
        this.context = context;

        service = BTDeviceService.getInstance(context);

        deviceReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                log.info("received " + resultCode);
                // Code 9 starts the chain by asking for the serial number; code 0 carries a device
                // reply under "responseData", and each branch below sends the request that follows
                // that kind of reply.
                if (resultCode == 9) {
                    readSerialNumberOnBTDevice();
                } else if (resultCode == 0) {
                    byte[] responseData = resultData.getByteArray("responseData");
                    ResponsePacket response = new ResponsePacket(responseData);

                    if (response.isHarshBrakeAccelSetResponse()) {
                        log.info("harsh brake/accel response");
                        // request PID data
                        CarHealthService carHealthService = CarHealthService.getInstance(context);
                        carHealthService.requestSupportedPids(raptureReceiver);
                    } else if (response.isSerialNumberResponse()) {
                        SerialNumberResponsePacket serialNumberResponse = (SerialNumberResponsePacket)DelphiPacketFactory.createPacket(6, responseData, null, 0, null);
                        log.info("serial no. response");
                        // The password and serial are derived from the reply only when the
                        // password is unconfirmed; the serial is then saved both to preferences
                        // and to BTDeviceService before the password is written to the device.
                        if (passwordConfirmed) {
                            log.info("pwd confirmed");
                            // password has been confirmed in a previous session, set time zone
                            log.info("setting time zone");
                            setTimeOnDelphiDevice();
                        } else {
                            log.info("pwd not confirmed");
                            // first time pairing
                            password = serialNumberResponse.getPasswordFromSerialNumber();
                            serialNumber = serialNumberResponse.getSerialNumber();

                            // store the serial number locally
                            storeDeviceSerialNumberLocally(serialNumber);

                            BTDeviceService service = BTDeviceService.getInstance(AuthenticationMgr.this.context);
                            service.setDelphiSerialNumber(serialNumber);

                            // set the password on device
                            setPasswordOnBTDevice(password);
                        }
                    } else if (response.isAuthenticationChallenge()) {
                        log.info("auth challenge");
                        // This ends the chain and reports 1 to the caller, the same code used for
                        // the error and timeout results below.
                        connectionStatusReceiver.send(1, null);
                    } else if (response.isPasswordSetResponse()) {
                        log.info("pwd set response");
                        BTDeviceService service = BTDeviceService.getInstance(AuthenticationMgr.this.context);
                        // The derived password goes to BTDeviceService with true as the second
                        // argument; its result arrives on raptureReceiver, which reports to the
                        // caller.
                        service.setDelphiPassword(password, true, raptureReceiver);
                    } else if (response.isSetTimeResponse()) {
                        log.info("time set");
                        // Hybrid mode is on only when the stored idle type is "HYB" or "SS"; the
                        // reply to that request triggers the G value step below.
                        setHybridModeOnDevice(readIdleModeLocally());
                    } else if (response.isSetHybridResponse()) {
                        // Fixed values of plus and minus 0.3646 are sent; the device's reply,
                        // matched as a harsh brake/accel response above, then triggers the
                        // supported-PID request.
                        setAccelDeAccelValueOnDevice(0.3646F, -0.3646F);
                    }
                } else if (resultCode == 1) {
                    log.info("auth error");
                    connectionStatusReceiver.send(1, null);
                } else if (resultCode == 4) {
                    // Code 4 is passed on as 0 but without the MAC address bundle that the other
                    // success reports carry.
                    connectionStatusReceiver.send(0, null);
                } else if (resultCode == 30) {
                    log.info("timeout");
                    connectionStatusReceiver.send(1, null);
                } else if (resultCode == 7) {
                    log.info("device not in range");
                    connectionStatusReceiver.send(7, null);
                }
            }
        };

        // Receives the results of the supported-PID request and of setDelphiPassword; every branch
        // that reports sends 0 with the MAC address.
        raptureReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 0) {
                    if (resultData != null) {
                        // A non-null bundle is expected to hold a CommandResponse under
                        // "command_response"; a response with any name other than "pidList" is
                        // dropped without a report.
                        CommandResponse response = (CommandResponse) resultData.getSerializable("command_response");
                        if (response.getName().equals("pidList")) {
                            PidList pidList = ((PidListResponse) response).getPidList();
                            PIDSupportMgr.getInstance().setListOfSupportedPids(pidList);

                            Bundle data = new Bundle();
                            data.putString("macAddress", macAddress);
                            connectionStatusReceiver.send(0, data);
                        }
                    } else {
                        Bundle data = new Bundle();
                        data.putString("macAddress", macAddress);
                        connectionStatusReceiver.send(0, data);
                    }
                } else if (resultCode == 8
                        || resultCode == 100) {

                    // For codes 8 and 100 a report is sent only when a bundle is present; all
                    // other result codes are ignored.
                    if (resultData != null) {
                        Bundle data = new Bundle();
                        data.putString("macAddress", macAddress);
                        connectionStatusReceiver.send(0, data);
                    }
                }
            }
        };
    }

    public void authenticateWithBTDevice(ResultReceiver receiver,
                                         String macAddress,
                                         String password,
                                         boolean isConfirmed) {
        // These fields are shared by every later step, so a new call replaces the receiver and MAC
        // address for any chain still in progress.
        connectionStatusReceiver = receiver;
        this.macAddress = macAddress;
        this.passwordConfirmed = isConfirmed;

        if (!isConfirmed)
            // if first time pairing password will be ignored
            password = DEFAULT_PASSWORD;

        // authenticate with the stored or the default password
        Intent intent = new Intent(context, DelphiDeviceController.class);
        intent.putExtra("macAddress", macAddress);
        // DelphiPacketFactory is given code 0 and the chosen password; the other request methods
        // build the same Intent and differ only in the packet under "requestPacket".
        intent.putExtra("requestPacket", DelphiPacketFactory.createPacket(0, null, password, 0, null));
        intent.putExtra("deviceReceiver", deviceReceiver);
        log.info("calling DelphiDeviceController with pwdConfirm = " + isConfirmed);
        context.startService(intent);
    }

    public void setAccelDeAccelValueOnDevice(float accelVal, float deAccelVal) {
        Intent intent = new Intent(context, DelphiDeviceController.class);
        intent.putExtra("macAddress", macAddress);
        intent.putExtra("requestPacket", new SetGValuesRequestPacket(accelVal, deAccelVal));
        intent.putExtra("deviceReceiver", deviceReceiver);

        context.startService(intent);
    }

    // current time is set as UTC time
    public void setTimeOnDelphiDevice() {
        // MONTH is zero-based, hence the + 1, so March gives 2 + 1 = 3; the year is narrowed to
        // short and the other fields to byte, and all of them fit.
        java.util.Calendar currentTimeCalendar = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        com.zendania.cm.bluetooth.vehicledata.model.Calendar calendar = new com.zendania.cm.bluetooth.vehicledata.model.Calendar();
        calendar.setYear((short)currentTimeCalendar.get(java.util.Calendar.YEAR));
        calendar.setMonth((byte)(currentTimeCalendar.get(java.util.Calendar.MONTH) + 1));
        calendar.setDay((byte)currentTimeCalendar.get(java.util.Calendar.DAY_OF_MONTH));
        calendar.setHour((byte)currentTimeCalendar.get(java.util.Calendar.HOUR_OF_DAY));
        calendar.setMinute((byte)currentTimeCalendar.get(java.util.Calendar.MINUTE));
        calendar.setSecond((byte)currentTimeCalendar.get(java.util.Calendar.SECOND));

        Intent intent = new Intent(context, DelphiDeviceController.class);
        intent.putExtra("macAddress", macAddress);
        // Factory code 10 builds the request from the filled calendar; its reply comes back as a
        // set-time response and moves the chain on to hybrid mode.
        intent.putExtra("requestPacket", DelphiPacketFactory.createPacket(10, null, null, 0, calendar));
        intent.putExtra("deviceReceiver", deviceReceiver);
        context.startService(intent);
    }

    private void readSerialNumberOnBTDevice() {
        Intent intent = new Intent(context, DelphiDeviceController.class);
        intent.putExtra("macAddress", macAddress);
        // The serial number reply to this request is what splits the chain into the confirmed and
        // first-time paths in deviceReceiver.
        intent.putExtra("requestPacket", DelphiPacketFactory.createPacket(4, null, null, 0, null));
        intent.putExtra("deviceReceiver", deviceReceiver);

        context.startService(intent);
        log.info("serial no request");
    }

    public void setPasswordOnBTDevice(String password) {
        Intent intent = new Intent(context, DelphiDeviceController.class);
        intent.putExtra("macAddress", macAddress);
        intent.putExtra("requestPacket", DelphiPacketFactory.createPacket(5, null, password, 0, null));
        intent.putExtra("deviceReceiver", deviceReceiver);

        context.startService(intent);
    }

    private void storeDeviceSerialNumberLocally(String serialNumber) {
        // Saved under "deviceSerialNumber" in the "driveLog" preferences, the same file that
        // readIdleModeLocally reads; commit writes synchronously before returning.
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences("driveLog", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("deviceSerialNumber", serialNumber);
        editor.commit();
    }

    public void setHybridModeOnDevice(boolean isHybridMode) {
        Intent intent = new Intent(context, DelphiDeviceController.class);
        intent.putExtra("macAddress", macAddress);
        intent.putExtra("requestPacket", new SetHybridModeRequestPacket(isHybridMode));
        intent.putExtra("deviceReceiver", deviceReceiver);

        context.startService(intent);
    }

    private boolean readIdleModeLocally() {
        SharedPreferences sharedPref = context.getSharedPreferences("driveLog", Context.MODE_PRIVATE);
        // A missing "idleType" defaults to "STD", which yields false, as does any other value
        // besides "HYB" or "SS".
        String idleMode = sharedPref.getString("idleType", "STD");

        return (idleMode.equals("HYB") || idleMode.equals("SS"));
    }

    /**
     * These BaseRequestMgr callbacks have empty bodies; this class receives device traffic through
     * deviceReceiver and raptureReceiver instead.
     */
    @Override
    public void onDeviceNotFound() {

    }

    @Override
    public void onConnected(BluetoothSocket socket) {

    }

    @Override
    public void onDeviceLost() {

    }

    @Override
    public void onPacketReceived(byte[] message) {

    }

    @Override
    public void onError(int errorCode) {

    }
}
