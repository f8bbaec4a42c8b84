/*
 * Builds a command with no payload. Its wire name is getPreferredServiceCentreDetails, not the
 * class name.
 */
package com.zendania.android.tsh.command.cardetails;

import com.zendania.android.tsh.command.AbstractCommandMessage;

/**
 * Request to get service centre details.
 */
public class GetServiceCentreDetailsRequest extends AbstractCommandMessage {
	private static final long serialVersionUID = -7853505246542517227L;

	public GetServiceCentreDetailsRequest() {
        super("getPreferredServiceCentreDetails");
	}
}
