/*
 * Adapter that gives a caller a single lazily built ResultReceiver and splits each delivery into
 * processResult or processError. The split follows the bundle shapes produced by the request
 * services: a "command_response" entry means success, and anything else is an error.
 */
package com.zendania.android.tsh.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;

public abstract class AbstractServiceResponder implements ServiceResponder {

    ResultReceiver receiver = null;

    @Override
    public abstract void processResult(int resultCode, CommandResponse response);

    @Override
    public abstract void processError(int resultCode, String cmdName);

    @Override
    public ResultReceiver getReceiver() {
        // A no-argument Handler uses the looper of the thread that first calls getReceiver, so
        // that thread must have a looper.
        if (receiver == null) {
            receiver = new ResultReceiver(new Handler()) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {

                    // For a null bundle or one without "command_response", the error path runs. A
                    // missing "CMD_NAME" gives processError a null name, for example after a
                    // service sends a code with a null or empty bundle.
                    if (resultData != null && resultData.containsKey("command_response"))
                        processResult(resultCode, (CommandResponse) resultData.getSerializable("command_response"));
                    else {
                        String cmdName = null;
                        if (resultData != null)
                            cmdName = resultData.getString("CMD_NAME");
                        processError(resultCode, cmdName);
                    }
                }
            };
        }
        return receiver;
    }

}
