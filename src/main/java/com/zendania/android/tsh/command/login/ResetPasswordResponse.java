/*
 * Reply to the createTemporaryPassword command, using the request's command name and adding no
 * fields.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.CommandResponse;

import org.simpleframework.xml.Root;

@Root(name = "command")
public class ResetPasswordResponse extends CommandResponse {

	public ResetPasswordResponse() {
		super("createTemporaryPassword");
	}

}
