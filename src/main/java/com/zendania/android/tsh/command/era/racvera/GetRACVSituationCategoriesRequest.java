/*
 * Request for the list of situation categories under the command name getSituationCategories. Its
 * only payload is an optional session identifier, which is left out of the XML when null.
 */
package com.zendania.android.tsh.command.era.racvera;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class GetRACVSituationCategoriesRequest extends AbstractCommandMessage {
	
	private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String sessionID;

	public GetRACVSituationCategoriesRequest() {
		super("getSituationCategories");
	}

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }


}
