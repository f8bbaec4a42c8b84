/*
 * Reply with no fields, matched to DriveLogSetDefaultTripTypeRequest by the shared
 * "setDefaultTripType" string.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;

public class DriveLogSetDefaultTripTypeResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;

    public DriveLogSetDefaultTripTypeResponse()
    {
        super("setDefaultTripType");
    }
}
