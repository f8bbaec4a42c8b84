/*
 * Reply under "addTrips" that holds nothing beyond what the base CommandResponse defines.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;

public class DriveLogAddTripsResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;

    public DriveLogAddTripsResponse()
    {
        super("addTrips");
    }
}
