/*
 * Request under "addTrips", written as a "command" root, that uploads an array of Trip records and
 * an optional session id. Callers fill both through the setters before the request is sent.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.Trip;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogAddTripsRequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Left out of the XML while null.
     */
    @Element(required = false)
    private String sessionID;
    
    /**
     * Wrapped in a "tripLog" element with one "trip" child for each entry. The annotation is
     * required by default, so setTrips must be given a non-null array.
     */
    @ElementArray(entry = "trip", name = "tripLog")
    private Trip[] trips;

    public Trip[] getTrips()
    {
        return trips;
    }

    public void setTrips(Trip[] trips)
    {
        this.trips = trips;
    }

    public DriveLogAddTripsRequest()
    {
        super("addTrips");
    }

    public String getSessionID()
    {
        return sessionID;
    }

    public void setSessionID(String sessionID)
    {
        this.sessionID = sessionID;
    }
}
