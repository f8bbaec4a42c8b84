/*
 * Request under "editTripType" carrying one required TripType. It has the same shape as
 * DriveLogAddTripTypeRequest but uses a different command string.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.TripType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogEditTripTypeRequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;

    /**
     * Must be set through setTripType before the request is serialized.
     */
    @Element(required = true)
    private TripType tripType ;
    
    public DriveLogEditTripTypeRequest()
    {
        super("editTripType");
    }

    public void setTripType(TripType tripType)
    {
        this.tripType = tripType;
    }
}
