package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.AbstractCommandMessage;

/**
 * Request sent to get data for a specific car.
 */
public class GetCarDetailsRequest extends AbstractCommandMessage {

    private static final long serialVersionUID = 8771985595299095831L;


    /**
     * No parameters; the answer arrives as GetCarDetailsResponse under the same command name.
     */
    public GetCarDetailsRequest() {
        super("getCarDetails");
    }
}
