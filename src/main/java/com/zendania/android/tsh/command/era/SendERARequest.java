/*
 * Request that reports an incident under the command name sendEra, carrying the incident itself
 * and an optional session identifier.
 */
package com.zendania.android.tsh.command.era;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.ERAIncident;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class SendERARequest extends AbstractCommandMessage {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Written as an eraIncident element. It is required, so it must be set before serialization.
	 */
	@Element(required = true)
	private ERAIncident eraIncident;

    /**
     * Optional: when null it is left out of the XML rather than sent empty.
     */
    @Element(required = false)
    private String sessionID;

	public SendERARequest() {
		super("sendEra");		
	}

	/**
	 * @return Returns the eraIncident.
	 */
	public ERAIncident getEraIncident() {
		return eraIncident;
	}

	/**
	 * @param eraIncident The eraIncident to set.
	 */
	public void setEraIncident(ERAIncident eraIncident) {
		this.eraIncident = eraIncident;
	}

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}
