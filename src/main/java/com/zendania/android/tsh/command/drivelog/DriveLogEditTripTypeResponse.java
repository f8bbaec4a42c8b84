/*
 * Reply with no fields, matched by "editTripType". Unlike the "addTripType" reply, it returns no
 * id.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;

public class DriveLogEditTripTypeResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;
    
    public DriveLogEditTripTypeResponse()
    {
        super("editTripType");
    }
}
