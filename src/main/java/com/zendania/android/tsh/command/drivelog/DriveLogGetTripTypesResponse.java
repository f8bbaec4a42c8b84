/*
 * Reply under "getTripTypes" that maps an optional "tripTypes" element onto a TripTypes object.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.TripTypes;

import org.simpleframework.xml.Element;

public class DriveLogGetTripTypesResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Left null when the element is missing, so getTripTypes may return null.
     */
    @Element(name = "tripTypes", required = false)
    private TripTypes tripTypes;
    
    public DriveLogGetTripTypesResponse()
    {
        super("getTripTypes");
    }

    public TripTypes getTripTypes()
    {
        return tripTypes;
    }
}
