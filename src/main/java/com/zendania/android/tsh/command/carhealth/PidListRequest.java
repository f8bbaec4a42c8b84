/*
 * Request with no fields, sent under "pidList". Its answer arrives as PidListResponse.
 */
package com.zendania.android.tsh.command.carhealth;

import com.zendania.android.tsh.command.AbstractCommandMessage;

public class PidListRequest extends AbstractCommandMessage
{
    public PidListRequest()
    {
        super("pidList");
    }
}
