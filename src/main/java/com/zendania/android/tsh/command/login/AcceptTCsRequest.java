/*
 * Request for the setTCAsAccepted command, sending one clientType element that starts out as the
 * handset constant.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class AcceptTCsRequest extends AbstractCommandMessage {

	private static final String CLIENT_TYPE = "handset";

	private static final long serialVersionUID = 1047372592185284731L;

	/**
	 * Starts from CLIENT_TYPE so callers need not set it; setClientType replaces the value that
	 * gets sent.
	 */
	@Element
	private String clientType = CLIENT_TYPE;

	public AcceptTCsRequest() {
		super("setTCAsAccepted");
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

}
