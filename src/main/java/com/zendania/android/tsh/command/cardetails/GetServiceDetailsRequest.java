/*
 * Builds a command with no payload, sent as getCarServiceDetails, the same command name
 * GetServiceDetailsResponse uses.
 */
package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.AbstractCommandMessage;

/**
 * Request sent to get car service details.
 */
public class GetServiceDetailsRequest extends AbstractCommandMessage {

    private static final long serialVersionUID = -2862381649874789772L;

    public GetServiceDetailsRequest() {
        super("getCarServiceDetails");
    }
}
