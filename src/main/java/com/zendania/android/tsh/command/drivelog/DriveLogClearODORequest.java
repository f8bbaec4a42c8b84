/*
 * Request under "clearOdometer". It defines no fields of its own, so only what the base class
 * holds goes with it.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;

public class DriveLogClearODORequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;

    public DriveLogClearODORequest()
    {
        super("clearOdometer");
    }
}
