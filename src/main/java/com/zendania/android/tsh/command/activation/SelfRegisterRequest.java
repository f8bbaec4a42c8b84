/*
 * Builds the self-registration command, named verifyOrCreateTempCCAccount on the wire, carrying
 * the same ActivationDetails payload as CreateAccountRequest.
 */
package com.zendania.android.tsh.command.activation;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.activation.ActivationDetails;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Serialised under a root element named command, like the other activation commands.
 */
@Root(name="command")
public class SelfRegisterRequest extends
		AbstractCommandMessage {

	private static final long serialVersionUID = 7404500866473347686L;

	@Element(required = false)
	private ActivationDetails activationDetails;

	public SelfRegisterRequest() {
		super("verifyOrCreateTempCCAccount");
	}

	public ActivationDetails getActivationDetails() {
		return activationDetails;
	}

	public void setActivationDetails(ActivationDetails pActivationDetails) {
		this.activationDetails = pActivationDetails;
	}
}
