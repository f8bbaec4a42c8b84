/*
 * Root RACVTSH envelope for responses, with the same session id and application header as
 * TshMessage but no protocolVersion, and a list of CommandResponse entries. The header elements
 * come first in the given order, followed by inline command elements; getFirstCommandResponse
 * hands back the first reply, or null.
 */
package com.zendania.android.tsh.command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Order(elements = { "sessionId", "appName", "appVersion" })
@Root(name = "RACVTSH")
public class TshResponseMessage 
	implements Serializable
{
    @Element(required = false)
    private String sessionId = "";
    @Element(required = true)
    private String appName = "RACVConnectedVehicle Trial";
    
    @Element(required = true)
    private String appVersion = "1.0";

    // Declared as the abstract CommandResponse, so reading needs the concrete class of each
    // command element supplied some other way.
    @ElementList(entry = "command", inline = true)
    private List<CommandResponse> commandResponse;
	
    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getAppVersion()
    {
        return appVersion;
    }

    public void setAppVersion(String appVersion)
    {
        this.appVersion = appVersion;
    }
    
    // Creates the list lazily, so adding works on a message that has none yet, and null never
    // comes back.
    public List<CommandResponse> getCommandMessages()
    {
        if (commandResponse == null)
        {
            commandResponse = new ArrayList<CommandResponse>();
        }

        return this.commandResponse;
    }

    public void setCommandMessages( List<CommandResponse> commands)
    {
    	commandResponse = commands;
    }
    public void addCommandMessage(CommandResponse command)
    {
        getCommandMessages().add(command);
    }

    // Returns null rather than throwing when there is no reply, and does not create the list.
    public CommandResponse getFirstCommandResponse()
    {
        return commandResponse != null && commandResponse.size() > 0 ? commandResponse.get(0) : null;
    }
}
