/*
 * Requests green-driving and driver-behaviour statistics through the inherited sendRequest and
 * relays each reply to the caller's ResultReceiver by command name. Code 0 forwards the
 * CommandResponse under "command_response". Code 1 goes to onAuthenticationFailed and leaves the
 * request pending. Other codes remove the request and send a bundle holding only "CMD_NAME", so
 * the caller can tell which command failed. getInstance keeps a single instance.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.ecodrive.DriverBehaviourStatsRequest;
import com.zendania.android.tsh.command.ecodrive.GreenDrivingStatsRequest;

import java.util.logging.Logger;

/**
 * Description:
 * Service for handling commands related to EcoDrive
 */
public class EcoDriveService extends BaseRequestService {
    private static final String APP_NAME = "ecodriving";
    private final Logger log = Logger.getLogger(getClass().toString());
    private static EcoDriveService instance;

    public EcoDriveService(Context context) {
        super(context);
    }

    /**
     * Return the singleton EcoDriveService instance
     *
     * @param context
     * @return
     */
    public static EcoDriveService getInstance(Context context) {
        // The object is created on the first call only; later calls ignore their context argument.
        if (instance == null) {
            instance = new EcoDriveService(context);
        }
        return instance;
    }

    /**
     * Sends request to get GreenDrivingStats
     *
     * @param responseReceiver
     */
    public void getGreenDrivingStats(ResultReceiver responseReceiver) {
        // Neither statistics request takes parameters; only the caller's receiver varies between
        // calls.
        GreenDrivingStatsRequest request = new GreenDrivingStatsRequest();
        sendRequest(request, responseReceiver);
    }

    /**
     * Sends request to get DriverBehaviourStats
     *
     * @param responseReceiver
     */
    public void getDriverBehaviourStats(ResultReceiver responseReceiver) {
        DriverBehaviourStatsRequest request = new DriverBehaviourStatsRequest();
        sendRequest(request, responseReceiver);
    }

    @Override
    protected String getAppName() {
        return APP_NAME;
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the service, which is the
     * thread making the first getInstance call. That thread must have a Looper or construction
     * throws, and results are delivered on that thread rather than necessarily on the main thread.
     */
    private final ResultReceiver receiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String commandName = resultData.getString("command");
            ResultReceiver initialReceiver = getRequestReceiverForCommand(commandName);
            log.info("Received result code " + resultCode + " for command " + commandName);
            if (initialReceiver != null) {
                if (resultCode == 0) {
                    removeRequest(commandName);
                    CommandResponse response = (CommandResponse) resultData.get("result");
                    Bundle b = new Bundle();
                    b.putSerializable("command_response", response);
                    initialReceiver.send(resultCode, b);
                } else if (resultCode == 1) {
                    onAuthenticationFailed(commandName);
                } else {
                    removeRequest(commandName);
                    // Unlike the drive-log and fuel receivers, errors here carry the command name:
                    // any code other than 0 or 1 yields a bundle with just "CMD_NAME".
                    Bundle errorData = new Bundle();
                    errorData.putString("CMD_NAME", commandName);
                    initialReceiver.send(resultCode, errorData);
                }
            }
        }
    };

    @Override
    protected ResultReceiver getRequestReceiver() {
        return this.receiver;
    }
}
