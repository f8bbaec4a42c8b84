/*
 * Empty reply to the setOdometer request, tied to it only by the shared command name.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;

public class DriveLogSetODOResponse extends CommandResponse{
	private static final long serialVersionUID = 1L;
	
	public DriveLogSetODOResponse() {
		super("setOdometer");
	}
}
