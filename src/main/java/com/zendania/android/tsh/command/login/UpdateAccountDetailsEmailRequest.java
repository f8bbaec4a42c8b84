/*
 * Request for the updateAccountDetails command, sending one AccountDetails object as its
 * accountDetails child element.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.AccountDetails;

import org.simpleframework.xml.Element;

public class UpdateAccountDetailsEmailRequest extends AbstractCommandMessage {

	private static final long serialVersionUID = -5382555810774026996L;

	/**
	 * Required, so setAccountDetails must be called before serializing, or writing the request
	 * fails.
	 */
	@Element(name = "accountDetails", required = true)
	private AccountDetails accountDetails;

	public UpdateAccountDetailsEmailRequest() {
		super("updateAccountDetails");
	}

	public AccountDetails getAccountDetails() {
		return accountDetails;
	}

	public void setAccountDetails(final AccountDetails accountDetails) {
		this.accountDetails = accountDetails;
	}
}
