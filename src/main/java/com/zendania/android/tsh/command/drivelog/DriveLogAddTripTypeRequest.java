/*
 * Request written as a "command" XML root under "addTripType", carrying one TripType. The
 * resulting tripTypeId is read from DriveLogAddTripTypeResponse.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.TripType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogAddTripTypeRequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;

    /**
     * This element is required, so a request built without calling setTripType cannot be
     * serialized.
     */
    @Element(required = true)
    private TripType tripType ;
    
    public DriveLogAddTripTypeRequest()
    {
        super("addTripType");
    }

    public void setTripType(TripType tripType)
    {
        this.tripType = tripType;
    }
}
