/*
 * Request under "getDtcDescriptions" that sends a diagnostics log. The same DiagnosticDTCLog type
 * comes back in GetDTCDescriptionsResponse.
 */
package com.zendania.android.tsh.command.carhealth;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.DiagnosticDTCLog;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name ="command")
public class GetDTCDescriptionsRequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;

    /**
     * Named "diagnostics" to match the element in the reply. It is left out of the XML while
     * setDtcLog has not been called.
     */
    @Element(name = "diagnostics", required = false)
    private DiagnosticDTCLog dtcLog;

    public GetDTCDescriptionsRequest()
    {
        super("getDtcDescriptions");
    }

    public void setDtcLog(DiagnosticDTCLog dtcLog)
    {
        this.dtcLog = dtcLog;
    }
}
