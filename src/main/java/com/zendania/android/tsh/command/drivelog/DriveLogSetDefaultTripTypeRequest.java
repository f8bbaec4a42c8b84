/*
 * Request under "setDefaultTripType" that carries a single trip type id as a string.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogSetDefaultTripTypeRequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;
    
    /**
     * This element is required, so setTripTypeId must receive a non-null id before serialization.
     * The id is a string here, while DriveLogAddTripTypeResponse returns it as a long.
     */
    @Element(required = true)
    private String tripTypeId;

    public DriveLogSetDefaultTripTypeRequest()
    {
        super("setDefaultTripType");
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
