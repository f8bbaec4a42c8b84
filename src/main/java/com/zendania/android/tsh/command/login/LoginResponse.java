/*
 * Reply to the login command, reading an optional session id and an optional access level from the
 * command element.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.session.AccessLevel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class LoginResponse extends CommandResponse {

	private static final long serialVersionUID = 4710216690396943887L;
	/**
	 * The element name sessionId differs from the field name; when the element is missing the
	 * field stays null.
	 */
	@Element(name = "sessionId", required = false)
	private String sessionID;

	/**
	 * Named after the field, so the element is level; optional, so callers must handle a null
	 * access level.
	 */
	@Element(required = false)
	private AccessLevel level;
	
	public LoginResponse() {
		super("login");
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(final String sessionID) {
		this.sessionID = sessionID;
	}

	public AccessLevel getLevel() {
		return level;
	}

	public void setLevel(AccessLevel level) {
		this.level = level;
	}

}
