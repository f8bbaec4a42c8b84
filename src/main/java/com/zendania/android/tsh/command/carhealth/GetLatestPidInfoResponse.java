/*
 * Reply that shares the "getlatestPidInfo" string and carries a mandatory Pids element.
 */
package com.zendania.android.tsh.command.carhealth;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.Pids;

import org.simpleframework.xml.Element;

public class GetLatestPidInfoResponse extends CommandResponse
{
    /**
     * This element is required, so Simple XML rejects a reply without a "pids" element instead of
     * leaving the field null.
     */
    @Element(required = true)
    private Pids pids;
    
    public GetLatestPidInfoResponse()
    {
        super("getlatestPidInfo");
    }

    public void setPids(Pids pids)
    {
        this.pids = pids;
    }
}
