package com.zendania.android.tsh.service;

import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;

/**
 * This interface liaises between request response services and the callers that send the requests.
 */
public interface ServiceResponder
{
    /**
     * Returns a receiver for this request.
     */
    ResultReceiver getReceiver();

    /**
     * Method that will be called to process the result.
     *
     * @param resultCode
     * @param commandResponse
     */
    void processResult(int resultCode, final CommandResponse commandResponse);

    /**
     * Method that processes any errors that happen whilst the processResult happens
     *
     * @param errorCode
     * @param exceptionStackTrace
     */
    void processError(int errorCode, String exceptionStackTrace);
}
