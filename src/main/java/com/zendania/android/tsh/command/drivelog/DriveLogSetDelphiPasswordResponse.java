/*
 * Reply to the password-details request, paired with it by the shared command name
 * setDevicePasswordDetails and adding no fields of its own.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;

import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogSetDelphiPasswordResponse extends CommandResponse {

	private static final long serialVersionUID = 1L;
	
	public DriveLogSetDelphiPasswordResponse() {
		super("setDevicePasswordDetails");
	}

}
