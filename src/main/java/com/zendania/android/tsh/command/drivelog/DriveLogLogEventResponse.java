/*
 * Reply with no fields under "logEvents", the same string that UploadPidResponse uses.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;

public class DriveLogLogEventResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;

    public DriveLogLogEventResponse()
    {
        super("logEvents");
    }
}
