/*
 * Empty reply to sendDer, matched to its request by the shared command name.
 */
package com.zendania.android.tsh.command.era.racvera;

import com.zendania.android.tsh.command.CommandResponse;

public class SendRACVERAResponse extends CommandResponse {

	private static final long serialVersionUID = 1L;
	
	public SendRACVERAResponse() {
		super("sendDer");
	}

}
