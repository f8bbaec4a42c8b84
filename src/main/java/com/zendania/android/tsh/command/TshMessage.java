/*
 * Root RACVTSH envelope holding a session id, application name and version, protocol version, and
 * any number of command elements listed directly under the root. Callers fill the header fields,
 * then add commands one at a time with addCommandMessage. Because the list is typed as the
 * ICommandMessage interface, the concrete class of each command must be supplied when reading.
 * getFirstCommandMessage gives back the first command, or null when there is none.
 */
package com.zendania.android.tsh.command;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Fixes sessionId, appName and appVersion as the first three child elements, in that order.
 */
@Order(elements = { "sessionId", "appName", "appVersion" })
@Root(name = "RACVTSH")
public class TshMessage 
	implements Serializable
{
    @Element(required = false)
    private String sessionId = "";
    
    @Element(required = true)
    private String appName = "RACVConnectedVehicle Trial";
    
    @Element(required = true)
    private String appVersion = "1.0";
    
    @Element(required = false)
    private String protocolVersion = "2.0.1";

    // Inline means each command is a direct command child of RACVTSH, with no wrapping list
    // element.
    @ElementList(entry = "command", inline = true)
    private List<ICommandMessage> commandMessages;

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
    
    public String getProtocolVersion()
    {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion)
    {
        this.protocolVersion = protocolVersion;
    }

    // Created lazily, so this getter never returns null, even after setCommandMessages(null).
    public List<ICommandMessage> getCommandMessages()
    {
        if (commandMessages == null)
        {
            commandMessages = new ArrayList<ICommandMessage>();
        }

        return this.commandMessages;
    }

    public void setCommandMessages( List<ICommandMessage> commands)
    {
    	commandMessages = commands;
    }
    public void addCommandMessage(ICommandMessage command)
    {
        getCommandMessages().add(command);
    }

    // Reads the field directly, so it returns null for a missing or empty list without creating
    // one.
    public ICommandMessage getFirstCommandMessage()
    {
        return commandMessages != null && commandMessages.size() > 0 ? commandMessages.get(0) : null;
    }
}
