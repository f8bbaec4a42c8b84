/*
 * Reply to setUserKeyValues, matched by the same command name and holding nothing beyond what
 * CommandResponse provides.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;

public class DriveLogSetUserKeyValueResponse extends CommandResponse{
	private static final long serialVersionUID = 1L;
	
	public DriveLogSetUserKeyValueResponse() {
		super("setUserKeyValues");
	}
}
