/*
 * Singleton for device password, serial-number and device-settings requests, which go to two apps.
 * A mutable app-name field is set by each public method just before sending, and getAppName
 * returns it. One receiver, bound to the looper of the constructing thread, routes replies by
 * command name. Each handled command gets its own rule for whether the request is removed and what
 * the caller is sent. A code of 1 always ends in authentication-failure handling. Because the
 * instance is shared, the name set by the most recent call is what getAppName reports.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.General.GetDeviceSettingsRequest;
import com.zendania.android.tsh.command.General.UpdateDeviceSettingsRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogGetDelphiPasswordRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogSetDelphiPasswordRequest;
import com.zendania.android.tsh.command.drivelog.DriveLogSetDelphiSerialNumberRequest;
import com.zendania.android.tsh.model.DevicePasswordDetails;
import com.zendania.android.tsh.model.DeviceSettings;

import java.util.logging.Logger;

public class BTDeviceService extends  BaseRequestService {

    private Logger log = Logger.getLogger(getClass().toString());
    // switched per request between the "device" and "usermanagement" apps
    private String APP_NAME = "device";
    private static BTDeviceService instance = null;
    /**
     * Kept only for reading shared preferences in retrieveStoredSerialNumber.
     */
    private Context context;

	public BTDeviceService(Context context) {
		super(context);
        this.context = context;
	}


	public static BTDeviceService getInstance(Context context)
	{
        if (instance == null)
		{
            instance = new BTDeviceService(context);
        }
		return instance;
	}

    /**
     * Reads "deviceSerialNumber" from the private "driveLog" preferences and returns null if it
     * was never stored. It also switches the app name to "usermanagement" as a side effect.
     */
    private String retrieveStoredSerialNumber() {
        APP_NAME = "usermanagement";
        SharedPreferences sharedPreferences = context.getSharedPreferences("driveLog", Context.MODE_PRIVATE);
        return sharedPreferences.getString("deviceSerialNumber",null);
    }

    public void getDelphiPassword(ResultReceiver receiver) {
        APP_NAME = "usermanagement";
        DriveLogGetDelphiPasswordRequest request = new DriveLogGetDelphiPasswordRequest();
        sendRequest(request, receiver);
    }

    /**
     * The password and its confirmation flag are wrapped in a DevicePasswordDetails attached to
     * the request. A successful reply reaches the caller with a null bundle.
     */
    public void setDelphiPassword(String password, boolean passwordConfirmed, ResultReceiver receiver) {
        APP_NAME = "usermanagement";
        DriveLogSetDelphiPasswordRequest request = new DriveLogSetDelphiPasswordRequest();
        DevicePasswordDetails devicePasswordDetails = new DevicePasswordDetails();
        devicePasswordDetails.setDevicePassword(password);
        devicePasswordDetails.setConfirmationStatus(passwordConfirmed);
        request.setDevicePasswordDetails(devicePasswordDetails);
        sendRequest(request, receiver);
    }

    /**
     * No caller receiver is taken. The service's own receiver is registered instead, so a reply is
     * handled internally and never forwarded.
     */
    public void setDelphiSerialNumber(String serialNumber) {
        APP_NAME = "usermanagement";
        DriveLogSetDelphiSerialNumberRequest request = new DriveLogSetDelphiSerialNumberRequest();
        request.setDeviceSerialNumber(serialNumber);
        sendRequest(request, receiver);
    }

    /**
     * Device-settings calls switch the name back to "device"; the password and serial calls use
     * "usermanagement".
     */
    public void getDeviceSettings(ResultReceiver receiver) {
        APP_NAME = "device";
        GetDeviceSettingsRequest request = new GetDeviceSettingsRequest();
        sendRequest(request, receiver);
    }

    /**
     * No reply branch exists for this command, so its result is only acted on when the code is 1.
     */
    public void updateDeviceSettings(ResultReceiver receiver, DeviceSettings deviceSettings) {
        APP_NAME = "device";
        UpdateDeviceSettingsRequest request = new UpdateDeviceSettingsRequest();
        request.setDeviceSettings(deviceSettings);
        sendRequest(request, receiver);
    }

    @Override
    protected String getAppName() {
        return APP_NAME;
    }

    /**
     * The Handler binds to the looper of whichever thread first calls getInstance.
     */
    private final ResultReceiver receiver = new ResultReceiver(new Handler())
    {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            String command = resultData.getString("command");
            ResultReceiver svcReceiver = getRequestReceiverForCommand(command);
            if (command == null) {
                return;
            }

            // Only code 0 is forwarded. Other codes keep the request registered and send nothing
            // to the caller, apart from the code 1 handling below.
            if (command.equals("getDevicePasswordDetails")) {
                log.info("GetDelphiPassword");
                if (svcReceiver != null){
                    if (resultCode == 0) {
                        removeRequest(command);
                        CommandResponse response = (CommandResponse) resultData.get("result");
                        Bundle resultsBundle = new Bundle();
                        resultsBundle.putSerializable("command_response", response);
                        svcReceiver.send(resultCode, resultsBundle);
                    }
                }

            } else if (command.equals("setDevicePasswordDetails")) {
                log.info("SetDelphiPassword");
                if (svcReceiver != null && resultCode == 0){
                    removeRequest(command);

                    svcReceiver.send(resultCode, null);
                }
            } else if (command.equals("setDeviceSerialNumber")) {
                if (svcReceiver != null && resultCode == 0) {
                    removeRequest(command);

                }
            } else if (command.equals("getUserKeyValues")) {

                if (svcReceiver != null){
                    if (resultCode == 0) {
                        removeRequest(command);
                        CommandResponse response = (CommandResponse) resultData.get("result");
                        Bundle resultsBundle = new Bundle();
                        resultsBundle.putSerializable("command_response", response);
                        svcReceiver.send(resultCode, resultsBundle);
                    }
                    else {
                        svcReceiver.send(resultCode, null);
                    }

                }
            } else if (command.equals("getDeviceSettings")) {
                log.info("GetDelphiPassword");
                if (svcReceiver != null && resultCode == 0){
                    removeRequest(command);
                    CommandResponse response = (CommandResponse) resultData.get("result");
                    Bundle resultsBundle = new Bundle();
                    resultsBundle.putSerializable("command_response", response);
                    svcReceiver.send(resultCode, resultsBundle);
                }

            }

            // This runs after the branches for every command, including ones with no branch, and
            // it does not remove the request.
            if (resultCode == 1) {
                log.info("Invalid session id");
                onAuthenticationFailed(command);
            }
        }
    };

    @Override
    protected ResultReceiver getRequestReceiver() {
        return receiver;
    }
}
