/*
 * Request under "editTrip", written as "command" XML, that pairs a trip id with a trip type id.
 * Both ids are kept as strings.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogEditTripLogRequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Both ids are required, so setTripId and setTripTypeId must each receive a non-null value
     * before serialization, or writing fails.
     */
    @Element(required = true)
    private String tripId;
    
    @Element(required = true)
    private String tripTypeId;
    
    public DriveLogEditTripLogRequest()
    {
        super("editTrip");
    }

    public String getTripId()
    {
        return tripId;
    }

    public void setTripId(String tripId)
    {
        this.tripId = tripId;
    }

    public String getTripTypeId()
    {
        return tripTypeId;
    }

    public void setTripTypeId(String tripTypeId)
    {
        this.tripTypeId = tripTypeId;
    }
}
