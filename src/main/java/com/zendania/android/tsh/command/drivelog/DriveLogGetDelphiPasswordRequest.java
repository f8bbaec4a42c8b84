/*
 * Request with no payload under "getDevicePasswordDetails", written as a "command" XML root. The
 * details arrive in DriveLogGetDelphiPasswordResponse.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogGetDelphiPasswordRequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;

    public DriveLogGetDelphiPasswordRequest()
    {
        super("getDevicePasswordDetails");
    }
}
