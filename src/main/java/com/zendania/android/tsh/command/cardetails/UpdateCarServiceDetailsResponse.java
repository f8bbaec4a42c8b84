package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.CommandResponse;

/**
 * Response indicating that car service details have been updated.
 */
public class UpdateCarServiceDetailsResponse extends CommandResponse{
	private static final long serialVersionUID = 5325263380760822000L;

	/**
	 * No payload; command name matches UpdateCarServiceDetailsRequest.
	 */
	public UpdateCarServiceDetailsResponse(){
		super("updateCarServiceDetails");
    }
}
