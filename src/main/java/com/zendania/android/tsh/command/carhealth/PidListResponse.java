/*
 * Reply under "pidList" whose body must hold a "pids" element. Simple XML maps that element onto a
 * PidList.
 */
package com.zendania.android.tsh.command.carhealth;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.PidList;

import org.simpleframework.xml.Element;

public class PidListResponse extends CommandResponse
{
    /**
     * The XML name "pids" is given explicitly, so renaming this field does not change the wire
     * format.
     */
    @Element(name="pids", required = true)
    private PidList pidList;
    
    public PidListResponse()
    {
        super("pidList");
    }

    public PidList getPidList()
    {
        return pidList;
    }
    
    public void setPidList(PidList pidList)
    {
        this.pidList = pidList;
    }
}
