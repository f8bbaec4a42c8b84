package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.CommandResponse;

/**
 * Response indicating that car details have been updated.
 */
public class UpdateCarDetailsResponse extends CommandResponse {

    private static final long serialVersionUID = -8273982767325609398L;

    /**
     * No payload; only the command name identifies it.
     */
    public UpdateCarDetailsResponse() {
        super("updateCarDetails");
    }

}
