/*
 * Reply to the logout command, using the request's command name and adding no fields.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.CommandResponse;

import org.simpleframework.xml.Root;

@Root(name = "command")
public class LogoutResponse extends CommandResponse {

	private static final long serialVersionUID = 4710216690396943887L;

	public LogoutResponse() {
		super("logout");
	}

}
