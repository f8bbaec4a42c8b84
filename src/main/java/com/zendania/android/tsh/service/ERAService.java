/*
 * Sends ERA incident reports through the inherited sendRequest and routes replies back to the
 * caller's ResultReceiver. The receiver from getRequestReceiver forwards results only for the
 * commands "sendEra", "getSituationCategories" and "sendDer". It wraps the "result" payload under
 * "command_response" whatever the result code. A result code of 1 also triggers
 * onAuthenticationFailed. getInstance keeps one lazily created instance.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.era.SendERARequest;
import com.zendania.android.tsh.model.ERAIncident;

import java.util.logging.Logger;

/**
 * Description:
 * ERAService serves requests related to ERA features/functions
 *
 */
public class ERAService extends BaseRequestService{

    private final static String APP_NAME = "ERA";
    private Logger log = Logger.getLogger(getClass().toString());
    private Context context;
    private static ERAService instance;

    public ERAService(Context context){
        super(context);
    }

    /**
     * Only the first call's context is used; later calls return the stored instance.
     */
    public static ERAService getInstance(Context context) {
        if (instance == null){
            instance = new ERAService(context);
        }
        return instance;
    }


    /**
     * The incident is attached to the request as given, and timeoutHandler is passed to
     * sendRequest as the caller's receiver.
     */
    public void sendERA(ResultReceiver timeoutHandler, ERAIncident era) {
        SendERARequest request = new SendERARequest();
        request.setEraIncident(era);
        sendRequest(request, timeoutHandler);
    }

    @Override
    protected String getAppName() {
        return APP_NAME;
    }

    private final ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String commandName = resultData.getString("command");
            ResultReceiver initialReceiver = getRequestReceiverForCommand(commandName);
            // If the "command" entry is missing, handling ends without touching any pending
            // request.
            if (commandName != null) {
                // Results for other command names are never forwarded, though code 1 still reaches
                // onAuthenticationFailed below.
                if (commandName.equals("sendEra") || commandName.equals("getSituationCategories") || commandName.equals("sendDer")) {
                    log.info(commandName);
                    if (initialReceiver != null) {
                        removeRequest(commandName);
                        CommandResponse response = (CommandResponse)resultData.get("result");
                        Bundle b = new Bundle();
                        b.putSerializable("command_response", response);
                        initialReceiver.send(resultCode, b);
                    }
                }

                // For code 1 on a listed command, the caller has already been sent the response
                // and the request removed before this runs.
                if (resultCode == 1){
                    log.info("Invalid session id");
                    onAuthenticationFailed(commandName);
                }
            }
        }
    };

    @Override
    protected ResultReceiver getRequestReceiver() {
        return this.receiver;
    }

}
