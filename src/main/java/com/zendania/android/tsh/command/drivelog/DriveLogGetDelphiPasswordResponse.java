/*
 * Reply to "getDevicePasswordDetails" that carries a mandatory DevicePasswordDetails element and
 * offers only a getter for it.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.DevicePasswordDetails;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogGetDelphiPasswordResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;

    /**
     * This element is required, so a reply without "devicePasswordDetails" fails to parse instead
     * of making the getter return null.
     */
    @Element(name = "devicePasswordDetails", required = true)
    private DevicePasswordDetails devicePasswordDetails;
    
    public DriveLogGetDelphiPasswordResponse()
    {
        super("getDevicePasswordDetails");
    }

    public DevicePasswordDetails getDevicePasswordDetails()
    {
        return devicePasswordDetails;
    }
}
