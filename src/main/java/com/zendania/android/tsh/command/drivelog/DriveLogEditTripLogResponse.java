/*
 * Reply with no fields, matched to DriveLogEditTripLogRequest by the shared "editTrip" string.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;

public class DriveLogEditTripLogResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;

    public DriveLogEditTripLogResponse()
    {
        super("editTrip");
    }
}
