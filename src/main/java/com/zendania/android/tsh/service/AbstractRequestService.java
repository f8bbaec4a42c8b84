/*
 * Base for services that are identified by an app name given at construction and share one
 * reply-routing scheme. The inherited request sending registers the caller's receiver per command
 * name. The receiver built here on the main looper turns each reply into either a
 * "command_response" bundle, for code 0, or a "CMD_NAME" bundle, for other codes except 1.
 * AbstractServiceResponder reads exactly those two keys. The string overload of sendRequest maps
 * three command names to request objects before sending.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.cardetails.GetCarDetailsRequest;
import com.zendania.android.tsh.command.cardetails.GetServiceCentreDetailsRequest;
import com.zendania.android.tsh.command.cardetails.GetServiceDetailsRequest;

import java.util.logging.Logger;

public abstract class AbstractRequestService extends BaseRequestService {

    private ResultReceiver receiver;

    protected Logger log = Logger.getLogger(getClass()
            .toString());

    private String appName = null;

    /**
     * A null name, or one that is blank after trimming, for example "  ", throws
     * IllegalArgumentException, so getAppName never returns an empty name.
     */
    public AbstractRequestService(Context context, String func) {
        super(context);
        if (func == null || func.trim().length() == 0)
            throw new IllegalArgumentException("The service's has to have a valid app name");
        appName = func;
    }

    @Override
    protected String getAppName() {
        return appName;
    }

    @Override
    protected ResultReceiver getRequestReceiver() {
        // Created on first use and then reused. Because it is bound to the main looper, results
        // are delivered on the UI thread whichever thread asked.
        if (receiver == null) {
            receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {

                    String command = resultData.getString("command");
                    ResultReceiver svcReceiver = getRequestReceiverForCommand(command);
                    log.info("Received result code " + resultCode + " for command " + command);
                    if (svcReceiver != null) {
                        // Code 0 is success and code 1 is a session failure that keeps the request
                        // registered. Any other code removes the request and reports only the
                        // command name, so a responder routes it to processError.
                        if (resultCode == 0) {
                            removeRequest(command);
                            CommandResponse response = (CommandResponse) resultData.get("result");
                            Bundle resultsBundle = new Bundle();
                            resultsBundle.putSerializable("command_response", response);
                            svcReceiver.send(resultCode, resultsBundle);
                        } else if (resultCode == 1) {
                            onAuthenticationFailed(command);
                        } else {
                            removeRequest(command);
                            Bundle b = new Bundle();
                            b.putString("CMD_NAME", command);
                            svcReceiver.send(resultCode, b);
                        }
                    }
                }
            };
        }
        return receiver;
    }

    /**
     * Only "getCarDetails", "getCarServiceDetails" and "getPreferredServiceCentreDetails" are
     * accepted. Any other string, null included, throws before anything is sent. The boolean
     * result of the inner send is discarded.
     */
    public void sendRequest(String cmd, ResultReceiver svcReceiver) {

        AbstractCommandMessage message;

        if ("getCarDetails".equals(cmd))
            message = new GetCarDetailsRequest();
        else if ("getCarServiceDetails".equals(cmd))
            message = new GetServiceDetailsRequest();
        else if ("getPreferredServiceCentreDetails".equals(cmd))
            message = new GetServiceCentreDetailsRequest();
        else
            throw new IllegalArgumentException("Uknown request type \"" + cmd + "\"");

        sendRequest(message, svcReceiver);
    }

}
