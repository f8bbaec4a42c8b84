/*
 * Reply to the serial-number request, matched to it by the shared command name
 * setDeviceSerialNumber and carrying no extra data.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;

public class DriveLogSetDelphiSerialNumberResponse extends CommandResponse {

	private static final long serialVersionUID = 1L;
	
	public DriveLogSetDelphiSerialNumberResponse() {
		super("setDeviceSerialNumber");
	}

}
