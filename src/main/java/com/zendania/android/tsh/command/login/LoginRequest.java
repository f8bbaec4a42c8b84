/*
 * Builds the login command, with the membership id and password as child elements under a command
 * root.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class LoginRequest extends AbstractCommandMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Required. Writing with either value unset makes Simple fail rather than omit the element.
	 */
	@Element(required = true)
	private String membershipID;

	@Element(required = true)
	private String password;

	public LoginRequest() {
		super("login");
	}

	public void setMembershipID(String membershipID) {
		this.membershipID = membershipID;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
