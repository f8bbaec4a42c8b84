/*
 * Requests situation categories and submits incident reports for emergency road assistance through
 * BaseRequestService under the app name "era". Each public method builds a request and passes it,
 * with the caller's receiver, to sendRequest. Replies arrive at one receiver on the main looper,
 * which forwards them to the receiver registered for the command or sends authentication failures
 * to the base class.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.era.racvera.GetRACVSituationCategoriesRequest;
import com.zendania.android.tsh.command.era.racvera.SendRACVERARequest;
import com.zendania.android.tsh.model.racvera.RACVERAIncident;

import java.util.logging.Logger;

/**
 * A service to handle the emergency road assist user flow.
 */
public class RACVERAService extends BaseRequestService
{

    /**
     * App name for sending the request to rapture
     */
    private static final String APP_NAME = "era";

    private static RACVERAService instance;

    private Logger log = Logger.getLogger(RACVERAService.class.getSimpleName());

    /**
     * Public, although getInstance keeps a shared instance for callers that use it.
     */
    public RACVERAService(Context context)
    {
        super(context);
    }

    /**
     * Replies with a null command are ignored. Only "sendDer", "getSituationCategories" and
     * "sendEra" are forwarded, and other commands are dropped unless their code is 1.
     */
    private final ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper()))
    {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            String command = resultData.getString("command");
            ResultReceiver receiver = getRequestReceiverForCommand(command);

            if (command != null) {
                    if (command.equals("sendDer")
                            || command.equals("getSituationCategories")
                            || command.equals("sendEra")) {
                        log.info(command);
                        // Every code except 1, error codes included, is forwarded with the
                        // response bundle, so callers must check the code themselves.
                        if (receiver != null && resultCode != 1) {
                            removeRequest(command);

                            CommandResponse response = (CommandResponse) resultData.get("result");
                            Bundle resultsBundle = new Bundle();
                            resultsBundle.putSerializable("command_response", response);
                            receiver.send(resultCode, resultsBundle);
                        }
                    }
                    // Code 1 goes to onAuthenticationFailed for any command, and the caller's
                    // receiver is not called here.
                    if (resultCode == 1) {
                        log.info("Invalid session id");
                        onAuthenticationFailed(command);
                    }
            }
        }
    };

    public static RACVERAService getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new RACVERAService(context);
        }
        return instance;
    }

    /**
     * Requests the available situation categories from the server.
     *
     * @param receiver
     */
    public void getSituationCategories(ResultReceiver receiver)
    {
        GetRACVSituationCategoriesRequest request = new GetRACVSituationCategoriesRequest();

        this.sendRequest(request, receiver);
    }

    /**
     * Send information to rapture about an emergency to perform roadside assistance activity.
     *
     * @param resultReceiver
     * @param era
     */
    public void sendRACVERA(ResultReceiver resultReceiver, RACVERAIncident era)
    {
        SendRACVERARequest request = new SendRACVERARequest();
        request.setRACVERAIncident(era);
        this.sendRequest(request, resultReceiver);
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
