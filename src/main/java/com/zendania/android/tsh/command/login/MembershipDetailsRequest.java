/*
 * Request for the getMembershipDetails command, sending one clientType element that starts out as
 * the handset constant.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class MembershipDetailsRequest extends AbstractCommandMessage {
	private static final String CLIENT_TYPE = "handset";

	private static final long serialVersionUID = -4279479076294601850L;

	/**
	 * Starts from CLIENT_TYPE so callers need not set it; setClientType replaces the value sent.
	 */
	@Element
	private String clientType = CLIENT_TYPE;

	public MembershipDetailsRequest() {
		super("getMembershipDetails");
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

}
