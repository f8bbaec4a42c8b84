/*
 * Reply to the getAccountDetails command, mapping the accountDetails child of the command element
 * onto one field.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.AccountDetails;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class AccountDetailsResponse extends CommandResponse {

	private static final long serialVersionUID = 3901260874422186866L;

	/**
	 * Required, so parsing a reply that lacks this element throws instead of leaving the field
	 * null.
	 */
	@Element(name = "accountDetails", required = true)
	private AccountDetails accountDetails;

	public AccountDetailsResponse() {
		super("getAccountDetails");
	}

	public AccountDetails getAccountDetails() {
		return accountDetails;
	}

	public void setAccountDetails(AccountDetails accountDetails) {
		this.accountDetails = accountDetails;
	}
}
