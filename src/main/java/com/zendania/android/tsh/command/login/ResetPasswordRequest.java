/*
 * Request for the createTemporaryPassword command, naming the member whose password it concerns.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class ResetPasswordRequest extends AbstractCommandMessage {

	private static final long serialVersionUID = 2064348677117352792L;
	
	/**
	 * The element takes the field's spelling membershipID, not the accessors' spelling; it is
	 * required, so set it before serializing.
	 */
	@Element(required = true)
	private String membershipID;
	
	public ResetPasswordRequest() {
		super("createTemporaryPassword");
	}
	

	public String getMembershipId() {
		return membershipID;
	}

	public void setMembershipId(String membershipId) {
		this.membershipID = membershipId;
	}
	
}
