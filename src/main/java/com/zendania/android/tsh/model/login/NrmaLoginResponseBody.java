/*
 * Holds the session id read from the login response XML. It stays null when the element is absent.
 */
package com.zendania.android.tsh.model.login;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * Body of the nrmaLogin response.
 */
public class NrmaLoginResponseBody implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(required=false)
	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}
}
