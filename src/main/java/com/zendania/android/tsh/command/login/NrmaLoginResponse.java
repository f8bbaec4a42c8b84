/*
 * Reply to the nrmaLogin command, holding one NrmaLoginResponseBody read from the command element.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.login.NrmaLoginResponseBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class NrmaLoginResponse extends CommandResponse {

	private static final long serialVersionUID = 8263567291703121085L;

	/**
	 * The element is named nrmaLogin after the field; required, so a reply without it fails to
	 * parse.
	 */
	@Element(required = true)
	private NrmaLoginResponseBody nrmaLogin;

	public NrmaLoginResponse() {
		super("nrmaLogin");
	}

	public void setNrmaLoginResponseBody(NrmaLoginResponseBody nrmaLogin) {
		this.nrmaLogin = nrmaLogin;
	}

	public NrmaLoginResponseBody getNrmaLoginResponseBody() {
		return nrmaLogin;
	}

}
