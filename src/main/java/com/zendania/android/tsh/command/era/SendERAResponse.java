/*
 * Empty reply to sendEra, paired with the request by the shared command name.
 */
package com.zendania.android.tsh.command.era;

import com.zendania.android.tsh.command.CommandResponse;

public class SendERAResponse extends CommandResponse {

	private static final long serialVersionUID = 1L;
	
	public SendERAResponse() {
		super("sendEra");
	}

}
