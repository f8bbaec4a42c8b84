/*
 * Reply with no fields, matched by the "logEvents" string that is passed to the base class.
 */
package com.zendania.android.tsh.command.carhealth;

import com.zendania.android.tsh.command.CommandResponse;

public class UploadPidResponse extends CommandResponse
{
    public UploadPidResponse()
    {
        super("logEvents");
    }
}
