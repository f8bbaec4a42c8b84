/*
 * Request for driver-behaviour statistics that needs no parameters: only the command name
 * getDriverBehaviour is sent, and DriverBehaviourStatsResponse answers it.
 */
package com.zendania.android.tsh.command.ecodrive;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriverBehaviourStatsRequest extends AbstractCommandMessage {

    private static final long serialVersionUID = 2866989158893257532L;

    public DriverBehaviourStatsRequest() {
        super("getDriverBehaviour");
    }

}
