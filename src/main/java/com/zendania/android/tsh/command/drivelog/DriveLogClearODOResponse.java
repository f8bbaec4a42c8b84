/*
 * Reply with no fields, matched to DriveLogClearODORequest by the shared "clearOdometer" string.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;

public class DriveLogClearODOResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;

    public DriveLogClearODOResponse()
    {
        super("clearOdometer");
    }
}
