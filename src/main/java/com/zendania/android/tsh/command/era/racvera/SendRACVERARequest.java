/*
 * Request that submits an incident under the command name sendDer, with an optional session
 * identifier. The accessors are named for the incident type, while the field keeps the name
 * eraIncident.
 */
package com.zendania.android.tsh.command.era.racvera;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.racvera.RACVERAIncident;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class SendRACVERARequest extends AbstractCommandMessage {
	
	private static final long serialVersionUID = 1L;

	/**
	 * The element name comes from the field, so the incident is sent as eraIncident whatever the
	 * accessors are called. It is required and must be set before serialization.
	 */
	@Element(required = true)
	private RACVERAIncident eraIncident;

    @Element(required = false)
    private String sessionID;

	public SendRACVERARequest() {
		super("sendDer");
	}

	/**
     * @return Returns the eraIncident.
     */
    public RACVERAIncident getRACVERAIncident() {
        return eraIncident;
    }

    /**
     * @param eraIncident The eraIncident to set.
     */
    public void setRACVERAIncident(RACVERAIncident eraIncident) {
        this.eraIncident = eraIncident;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}
