package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.CommandResponse;

/**
 * Response indicating that service centre details have been updated.
 */
public class UpdateServiceCentreDetailsResponse extends CommandResponse {

	private static final long serialVersionUID = 1379748034356120429L;

	public UpdateServiceCentreDetailsResponse(){
        // No payload; command name matches UpdateServiceCentreDetailsRequest.
        super("updatePreferredServiceCentreDetails");
	}

}
