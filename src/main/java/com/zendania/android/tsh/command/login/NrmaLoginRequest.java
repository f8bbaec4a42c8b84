/*
 * Request for the nrmaLogin command, wrapping one NrmaLoginBody object written as a child element.
 */
package com.zendania.android.tsh.command.login;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.login.NrmaLoginBody;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class NrmaLoginRequest extends AbstractCommandMessage {

	private static final long serialVersionUID = -5087922689778623341L;

	/**
	 * Written under the field name nrmaLogin; required, so setNrmaLogin must be called before the
	 * request is serialized.
	 */
	@Element(required = true)
	private NrmaLoginBody nrmaLogin;

	public NrmaLoginRequest() {
		super("nrmaLogin");
	}

	public void setNrmaLogin(NrmaLoginBody nrmaLogin) {
		this.nrmaLogin = nrmaLogin;
	}

	public NrmaLoginBody getNrmaLoginBody() {
		return nrmaLogin;
	}

}
