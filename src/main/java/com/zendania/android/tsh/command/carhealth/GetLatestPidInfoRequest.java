/*
 * Request with no fields, sent under "getlatestPidInfo" with a lowercase "l" that
 * GetLatestPidInfoResponse repeats exactly.
 */
package com.zendania.android.tsh.command.carhealth;

import com.zendania.android.tsh.command.AbstractCommandMessage;

public class GetLatestPidInfoRequest extends AbstractCommandMessage
{
    public GetLatestPidInfoRequest()
    {
        super("getlatestPidInfo");
    }
}
