/*
 * Represents the reply to verifyOrCreateTempCCAccount. It adds no fields, so the outcome comes
 * only from what CommandResponse carries.
 */
package com.zendania.android.tsh.command.activation;

import com.zendania.android.tsh.command.CommandResponse;

import org.simpleframework.xml.Root;

/**
 * Response to the self registration request.
 */
@Root(name="command")
public class SelfRegisterResponse extends
		CommandResponse {

	private static final long serialVersionUID = 4710216690396943887L;

	public SelfRegisterResponse() {
		super("verifyOrCreateTempCCAccount");
	}

}
