/*
 * Reply with no fields, matched to CarHealthSendDTCRequest by the shared "sendDtc" string.
 */
package com.zendania.android.tsh.command.carhealth;

import com.zendania.android.tsh.command.CommandResponse;

public class CarHealthSendDTCResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;

    public CarHealthSendDTCResponse()
    {
        super("sendDtc");
    }

}
