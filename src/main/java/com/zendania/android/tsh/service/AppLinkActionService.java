/*
 * Singleton for the "usermanagement" app that sets or queries the device a user is connected to,
 * each request carrying a ConnectedDevice. Replies arrive on a main-looper receiver that removes
 * the request on code 0. Only the get command reaches its caller, with the response on success or
 * an empty bundle on any other code. Code 1 is not treated as an authentication failure here.
 */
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

public class AppLinkActionService extends BaseRequestService {

    private final Logger log = Logger.getLogger(AppLinkActionService.class.getSimpleName());

    private static AppLinkActionService instance = null;
    private static final String APP_NAME = "usermanagement";

    public AppLinkActionService(Context context)
    {
        super(context);
    }

    public static AppLinkActionService getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AppLinkActionService(context);
        }
        return instance;
    }

    /**
     * Fire-and-forget from the caller's view: the receiver passed here is registered but never
     * called back for the set command.
     */
    public void setConnectedToDevice(ConnectedDevice connectedDevice, ResultReceiver receiver)
    {
        SetConnectedToDeviceRequest connectedToDeviceRequest = new SetConnectedToDeviceRequest();
        connectedToDeviceRequest.setConnectedDevice(connectedDevice);
        sendRequest(connectedToDeviceRequest, receiver);
    }

    public void getConnectedToDevice(ConnectedDevice connectedDevice, ResultReceiver receiver)
    {
        GetConnectedToDeviceRequest getDeviceRequest = new GetConnectedToDeviceRequest();
        getDeviceRequest.setConnectedDevice(connectedDevice);
        sendRequest(getDeviceRequest, receiver);
    }

    /**
     * Unlike the other services, this one has no special branch for code 1; it follows the same
     * path as any other failure code.
     */
    private ResultReceiver appLinkReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            String command = resultData.getString("command");
            ResultReceiver svcReceiver = getRequestReceiverForCommand(command);
            log.info("Received result code " + resultCode + " for command " + command);
            // Code 0 is handled in full. Any other code is passed back for the get command only
            // and leaves the set request in place.
            if (resultCode == 0) {
                // The request is removed on success for both commands, even though only the get
                // result is forwarded.
                removeRequest(command);
                CommandResponse response = (CommandResponse) resultData.get("result");
                Bundle resultsBundle = new Bundle();
                resultsBundle.putSerializable("command_response", response);

                // only the get request hands a result back to the caller
                if(command.equals("getConnectedToDevice")) {
                    svcReceiver.send(resultCode, resultsBundle);
                }

            } else if (command.equals("getConnectedToDevice")) {
                removeRequest(command);
                // An empty bundle has no "command_response" or "CMD_NAME", so a responder calls
                // processError with a null name.
                svcReceiver.send(resultCode, new Bundle());
            }

        }
    };

    @Override
    protected String getAppName() {
        return APP_NAME;
    }

    @Override
    protected ResultReceiver getRequestReceiver() {
        return appLinkReceiver;
    }

}
