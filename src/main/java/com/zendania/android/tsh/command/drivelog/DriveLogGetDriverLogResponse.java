/*
 * Reply under "getDriverLog" that holds an optional trip log and an optional filter, each read by
 * Simple XML.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.DriverLogTripLog;
import com.zendania.android.tsh.model.TripFilter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogGetDriverLogResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no "filter" element.
     */
    @Element(required = false)
    private TripFilter filter;

    /**
     * Read from the "tripLog" element. getTripLog returns null when that element is missing, so
     * callers must check before using it.
     */
    @Element(name = "tripLog", required = false)
    private DriverLogTripLog tripLog;

    public DriveLogGetDriverLogResponse()
    {
        super("getDriverLog");
    }

    public DriverLogTripLog getTripLog()
    {
        return tripLog;
    }
    
    public TripFilter getFilter()
    {
        return filter;
    }
}
