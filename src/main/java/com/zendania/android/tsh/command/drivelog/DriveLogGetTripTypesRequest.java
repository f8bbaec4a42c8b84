/*
 * Request with no payload under "getTripTypes", written as a "command" XML root. The list arrives
 * in DriveLogGetTripTypesResponse.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogGetTripTypesRequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;
    
    public DriveLogGetTripTypesRequest()
    {
        super("getTripTypes");
    }
}
