/*
 * Reply to the changePassword command, which may carry a session id in its command element.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.CommandResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class ChangePasswordResponse extends CommandResponse {
	/**
	 * The XML element is named sessionId while the field is sessionID; it is optional, so
	 * getSessionID may return null.
	 */
	@Element(name = "sessionId", required = false)
	private String sessionID;

	public ChangePasswordResponse() {
		super("changePassword");
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(final String sessionID) {
		this.sessionID = sessionID;
	}

}
