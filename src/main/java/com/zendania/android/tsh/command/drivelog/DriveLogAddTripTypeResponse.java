/*
 * Reply to "addTripType" that exposes the tripTypeId element as a long.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;

import org.simpleframework.xml.Element;

public class DriveLogAddTripTypeResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;

    /**
     * The element is optional but the field is a primitive. If the reply has no "tripTypeId", the
     * field keeps its default and getId returns 0, which looks the same as a real id of 0.
     */
    @Element(name = "tripTypeId", required = false)
    private long id;
    
    public DriveLogAddTripTypeResponse()
    {
        super("addTripType");
    }

    public void setId(long id)
    {
        this.id = id;
    }
    
    public long getId()
    {
        return id;
    }
}
