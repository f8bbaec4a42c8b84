/*
 * Callback contract that reports an error code or a result code with its response, and supplies a
 * ResultReceiver.
 */
package com.zendania.android.tourism.service;

import android.os.ResultReceiver;

import com.zendania.android.tourism.command.TourismServiceResponse;

public interface TourismServiceResponder {

    void processError(int resultCode);

    void processResult(int resultCode,TourismServiceResponse result);

    ResultReceiver getReceiver();
}
