/*
 * Reply matched to CarHealthGetDTCRequest by the shared "getDiagnostics" string. Simple XML fills
 * the diagnostics log and the returned filter from the reply body.
 */
package com.zendania.android.tsh.command.carhealth;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.DTCFilter;
import com.zendania.android.tsh.model.DiagnosticDTCLog;

import org.simpleframework.xml.Element;

public class CarHealthGetDTCResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;

    /**
     * Read from the "diagnostics" element. It stays null when the reply has no such element, so
     * callers of getDtcLog must handle null.
     */
    @Element(name = "diagnostics", required = false)
    private DiagnosticDTCLog dtcLog;
    
    @Element(required = false)
    private DTCFilter filter;

    public CarHealthGetDTCResponse()
    {
        super("getDiagnostics");
    }

    public DiagnosticDTCLog getDtcLog()
    {
        return dtcLog;
    }
}
