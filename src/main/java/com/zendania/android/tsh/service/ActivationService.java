/*
 * Singleton for the "usermanagement" app that sends self-registration and account-creation
 * requests carrying ActivationDetails. Its main-looper receiver passes only the result code on to
 * the caller registered for the command, never a response payload. For that reason callers learn
 * success or failure but get no data back.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.activation.CreateAccountRequest;
import com.zendania.android.tsh.command.activation.SelfRegisterRequest;
import com.zendania.android.tsh.model.activation.ActivationDetails;

import java.util.logging.Logger;

public class ActivationService extends BaseRequestService {

    private static final String APP_NAME = "usermanagement";
    private static ActivationService instance = null;
    private final Logger log = Logger.getLogger(getClass().toString());

    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private ActivationService(Context context) {
        super(context);
    }

    public static ActivationService getInstance(Context context) {
        if (instance == null) {
            instance = new ActivationService(context);
        }
        return instance;
    }

    /**
     * It sends a null bundle, so an AbstractServiceResponder sees every result, success included,
     * as processError with a null command name. No request is removed here.
     */
    private ResultReceiver resultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            String command = resultData.getString("command");
            ResultReceiver svcReceiver = getRequestReceiverForCommand(command);
            log.info("Received result code " + resultCode + " for command " + command);
            svcReceiver.send(resultCode, null);
        }
    };

    public void selfRegister(ActivationDetails details, ResultReceiver receiver) {

        SelfRegisterRequest selfRegisterRequest = new SelfRegisterRequest();
        selfRegisterRequest.setActivationDetails(details);
        sendRequest(selfRegisterRequest, receiver);
    }

    /**
     * Built like selfRegister but wraps the details in a CreateAccountRequest, so the reply
     * arrives under that request's own command name.
     */
    public void createCCAccount(ActivationDetails details, ResultReceiver receiver) {

        CreateAccountRequest cCAccountRequest = new CreateAccountRequest();
        cCAccountRequest.setActivationDetails(details);
        sendRequest(cCAccountRequest, receiver);
    }

    @Override
    protected String getAppName() {
        return APP_NAME;
    }

    @Override
    protected ResultReceiver getRequestReceiver() {
        return resultReceiver;
    }
}
