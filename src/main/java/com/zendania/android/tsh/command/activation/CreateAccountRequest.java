/*
 * Builds the command that creates an account. It is sent as createCCAccount inside a root element
 * named command, and its activation details are set through the setter before writing.
 */
package com.zendania.android.tsh.command.activation;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.activation.ActivationDetails;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Request sent to create a new account.
 */
@Root(name="command")
public class CreateAccountRequest extends
		AbstractCommandMessage {

	private static final long serialVersionUID = 7404500866473347686L;

	/**
	 * Optional, so a null value simply leaves the element out.
	 */
	@Element(required = false)
	private ActivationDetails activationDetails;

	public CreateAccountRequest() {
		super("createCCAccount");
	}

	public ActivationDetails getActivationDetails() {
		return activationDetails;
	}

	public void setActivationDetails(ActivationDetails pActivationDetails) {
		this.activationDetails = pActivationDetails;
	}
}
