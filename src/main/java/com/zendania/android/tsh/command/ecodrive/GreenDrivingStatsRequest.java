/*
 * Parameterless request for green-driving statistics: only the command name getGreenDriving is
 * sent, and GreenDrivingStatsResponse answers it.
 */
package com.zendania.android.tsh.command.ecodrive;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Root;

@Root(name = "command")
public class GreenDrivingStatsRequest extends AbstractCommandMessage {

    private static final long serialVersionUID = 7910815338725687916L;

    public GreenDrivingStatsRequest() {
        super("getGreenDriving");
    }

}
