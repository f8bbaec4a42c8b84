package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.applink.GetConnectedToDeviceRequest;
import com.zendania.android.tsh.command.applink.SetConnectedToDeviceRequest;
import com.zendania.android.tsh.model.ConnectedDevice;

import java.util.logging.Logger;

/**
 * This class provide methods for setting and getting the AppLink device the member is connected to.
 */
public class DeviceValidationService extends BaseRequestService {

    private static final String APP_NAME = "Member Details";
    private static DeviceValidationService instance;
    private final Logger log = Logger.getLogger(DeviceValidationService.class.getSimpleName());
    private DeviceValidationService(Context context) {
        super(context);
    }

    /**
     * Gets an instance of the DeviceValidationService to provide singleton-like
     * access to the service.
     *
     * @param context the context which will be used for the RaptureService and
     *                the ServiceManager.
     *
     * @return a singleton instance of DeviceValidationService.
     */
    public static DeviceValidationService getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceValidationService(context);
        }
        return instance;
    }

    /**
     * The main looper delivers results on the UI thread whichever thread created the instance.
     */
    private final ResultReceiver deviceValidationReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String cmdName = resultData.getString("command");
            ResultReceiver receiver = getRequestReceiverForCommand(cmdName);
            log.info("Received result code " + resultCode + " for command " + cmdName);
            // Results without a pending receiver are dropped, including code 1, so no login retry
            // happens for them.
            if (receiver != null) {
                // Removed before forwarding so a repeated result under the same name finds no
                // receiver.
                if (resultCode == 0) {
                    removeRequest(cmdName);
                    CommandResponse result = (CommandResponse) resultData.get("result");
                    Bundle responseBundle = new Bundle();
                    responseBundle.putSerializable("command_response", result);
                    receiver.send(resultCode, responseBundle);
                } else if(resultCode == 1){
                    // Authentication failed: log in again and retry
                    onAuthenticationFailed(cmdName);
                }
                else {
                    // Any other code ends the request. It is removed and the caller gets the code
                    // with null data.
                    removeRequest(cmdName);
                    receiver.send(resultCode, null);


                }
            }
        }
    };

    /**
     * Sends a member details command to Rapture to set the connected device.
     *
     * @param connectedDevice the device to which the member is connected.
     * @param receiver the receiver which will handle the result.
     */
    public void setConnectedToDevice(ConnectedDevice connectedDevice, ResultReceiver receiver) {
        SetConnectedToDeviceRequest request = new SetConnectedToDeviceRequest();
        request.setConnectedDevice(connectedDevice);
        sendRequest(request, receiver);
    }

    /**
     * Sends a member details command to Rapture to get the connected device.
     *
     * @param connectedDevice an instance of connected device.
     * @param receiver the receiver which will handle the result.
     */
    public void getConnectedToDevice(ConnectedDevice connectedDevice, ResultReceiver receiver) {
        GetConnectedToDeviceRequest request = new GetConnectedToDeviceRequest();
        request.setConnectedDevice(connectedDevice);
        sendRequest(request, receiver);
    }

    @Override
    protected String getAppName() {
        return APP_NAME;
    }

    @Override
    protected ResultReceiver getRequestReceiver() {
        return deviceValidationReceiver;
    }
}
