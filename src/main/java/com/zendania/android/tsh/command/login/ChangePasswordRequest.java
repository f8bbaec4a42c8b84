/*
 * Builds the changePassword command, with the old and new passwords as child elements under a
 * command root.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class ChangePasswordRequest extends AbstractCommandMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Required. Serializing with either password still null makes Simple fail rather than silently
	 * drop the element.
	 */
	@Element(required = true)
	private String oldPassword;

	@Element(required = true)
	private String newPassword;

	public ChangePasswordRequest() {
		super("changePassword");
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

}
