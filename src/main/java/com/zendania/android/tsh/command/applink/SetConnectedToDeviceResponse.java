package com.zendania.android.tsh.command.applink;

import com.zendania.android.tsh.command.CommandResponse;

/**
 * Response class for the response
 * to the setConnectedToDevice command request.
 */
public class SetConnectedToDeviceResponse extends CommandResponse {

	private static final long serialVersionUID = -1073031664191640371L;

	/**
	 * The response carries no payload fields.
	 */
	public SetConnectedToDeviceResponse() {
		super("setConnectedToDevice");
	}

}
