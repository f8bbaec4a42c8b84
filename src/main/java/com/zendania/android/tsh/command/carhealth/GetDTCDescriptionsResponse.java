/*
 * Reply to GetDTCDescriptionsRequest under the same "getDtcDescriptions" string. Simple XML reads
 * an optional diagnostics log and an optional filter into it.
 */
package com.zendania.android.tsh.command.carhealth;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.DTCFilter;
import com.zendania.android.tsh.model.DiagnosticDTCLog;

import org.simpleframework.xml.Element;

public class GetDTCDescriptionsResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no "diagnostics" element, so getDtcLog may return null.
     */
    @Element(name = "diagnostics", required = false)
    private DiagnosticDTCLog dtcLog;
    
    @Element(required = false)
    private DTCFilter filter;

    public GetDTCDescriptionsResponse()
    {
        super("getDtcDescriptions");
    }

    public DiagnosticDTCLog getDtcLog()
    {
        return dtcLog;
    }
}
