/*
 * Reply under "getOdometer" that maps an optional "odometer" element onto an Odometer object.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.Odometer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogGetODOResponse extends CommandResponse {
    private static final long serialVersionUID = 1L;

    /**
     * getOdometer returns null when the reply has no such element.
     */
    @Element(required = false)
    private Odometer odometer;
    
    public DriveLogGetODOResponse()
    {
        super("getOdometer");
    }

    public Odometer getOdometer()
    {
        return odometer;
    }
}
