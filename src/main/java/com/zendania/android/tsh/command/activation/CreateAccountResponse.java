package com.zendania.android.tsh.command.activation;

import com.zendania.android.tsh.command.CommandResponse;

import org.simpleframework.xml.Root;

/**
 * Response indicating that an account has been successfully created.
 */
@Root(name="command")
public class CreateAccountResponse extends
		CommandResponse {

	private static final long serialVersionUID = 4710216690396943887L;

	/**
	 * No payload; the command name matches CreateAccountRequest.
	 */
	public CreateAccountResponse() {
		super("createCCAccount");
	}

}
