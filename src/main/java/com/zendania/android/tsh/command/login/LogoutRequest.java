/*
 * Request for the logout command, written as a command element with only its command name.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Root;

@Root(name = "command")
public class LogoutRequest extends AbstractCommandMessage {

	private static final long serialVersionUID = 7404500866473347686L;
	
	public LogoutRequest() {
		super("logout");
	}
}
