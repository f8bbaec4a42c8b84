/*
 * Request with no payload under "getOdometer", written as a "command" XML root. The reading comes
 * back in DriveLogGetODOResponse.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogGetODORequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;

    public DriveLogGetODORequest()
    {
        super("getOdometer");
    }

}
