/*
 * Sends smart-address get, save, update and delete requests through the base request service and
 * forwards each reply to the receiver registered for its command. Save, update and delete wrap the
 * given address list in a SmartAddresses container before sending. Replies arrive at one shared
 * receiver, which removes the outstanding request, passes the result on under "command_response",
 * and reports code 1 as an authentication failure.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.smartaddress.DeleteSmartAddressesRequest;
import com.zendania.android.tsh.command.smartaddress.GetSmartAddressesRequest;
import com.zendania.android.tsh.command.smartaddress.SaveSmartAddressesRequest;
import com.zendania.android.tsh.command.smartaddress.UpdateSmartAddressesRequest;
import com.zendania.android.tsh.model.smartaddress.SmartAddresses;

import java.util.List;
import java.util.logging.Logger;

public class SmartAddressService extends BaseRequestService
{
    private static final String APP_NAME = "smartaddress";
    private static SmartAddressService instance;
    private Context context;

    private Logger log;

    {
        log = Logger.getLogger(getClass().toString());
    }

    /**
     * new Handler() binds to the looper of the thread that constructs the service, so
     * onReceiveResult runs on that thread.
     */
    private final ResultReceiver receiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            String command = resultData.getString("command");
            ResultReceiver receiver = getRequestReceiverForCommand(command);

            // A result without a command name is dropped.
            if (command == null) {
                return;
            }

            // Unlike SessionService, every result code is forwarded to the caller, errors
            // included; when no receiver is found, nothing is forwarded or removed.
            if (receiver != null) {
                // remove the request from the list
                removeRequest(command);
                CommandResponse response =
                        (CommandResponse) resultData.get("result");
                Bundle resultsBundle = new Bundle();
                resultsBundle.putSerializable("command_response", response);
                receiver.send(resultCode, resultsBundle);
            }
            // Checked after forwarding, so for code 1 the caller first receives the response and
            // then onAuthenticationFailed runs, even if no receiver was found.
            if (resultCode == 1) {
                log.info("Invalid session id");
                onAuthenticationFailed(command);
            }

        }
    };

    /**
     * Lazily creates the shared instance; because the constructor is public, callers can also
     * create separate instances, each with its own receiver.
     */
    public static SmartAddressService getInstance(Context context)
    {
        if (instance == null) {
            instance = new SmartAddressService(context);
        }
        return instance;
    }

    public SmartAddressService(Context context)
    {
        super(context);
    }

    public void getSmartAddresses(ResultReceiver receiver)
    {
        GetSmartAddressesRequest request = new GetSmartAddressesRequest();
        sendRequest(request, receiver);
    }

    public void saveSmartAddresses(ResultReceiver receiver,
                                   List<com.zendania.android.tsh.model.smartaddress.SmartAddress> addresses)
    {
        SaveSmartAddressesRequest request = new SaveSmartAddressesRequest();
        // The same list wrapping is repeated in update and delete; only the request type differs.
        SmartAddresses smartAddresses = new SmartAddresses();
        smartAddresses.setSmartAddress(addresses);
        request.setSmartAddresses(smartAddresses);
        sendRequest(request, receiver);
    }

    public void updateSmartAddresses(ResultReceiver receiver,
                                     List<com.zendania.android.tsh.model.smartaddress.SmartAddress> addresses)
    {
        UpdateSmartAddressesRequest request = new UpdateSmartAddressesRequest();
        SmartAddresses smartAddresses = new SmartAddresses();
        smartAddresses.setSmartAddress(addresses);
        request.setSmartAddresses(smartAddresses);
        sendRequest(request, receiver);
    }

    public void deleteSmartAddresses(ResultReceiver receiver,
                                     List<com.zendania.android.tsh.model.smartaddress.SmartAddress> addresses)
    {
        DeleteSmartAddressesRequest request = new DeleteSmartAddressesRequest();
        SmartAddresses smartAddresses = new SmartAddresses();
        smartAddresses.setSmartAddress(addresses);
        request.setSmartAddresses(smartAddresses);
        sendRequest(request, receiver);
    }

    @Override
    protected String getAppName()
    {
        return APP_NAME;
    }

    @Override
    protected ResultReceiver getRequestReceiver()
    {
        return receiver;
    }

}
