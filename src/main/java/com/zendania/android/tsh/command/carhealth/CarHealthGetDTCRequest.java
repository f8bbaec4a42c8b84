/*
 * Request written as a "command" XML root under "getDiagnostics". It asks for diagnostics and can
 * be narrowed by a DTCFilter set before it is sent.
 */
package com.zendania.android.tsh.command.carhealth;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.DTCFilter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class CarHealthGetDTCRequest extends AbstractCommandMessage
{
    private static final long serialVersionUID = 1L;

    /**
     * Simple XML leaves this out of the output while it is null, so if setFilter is never called
     * the request carries no filter element.
     */
    @Element(required = false)
    private DTCFilter filter;

    public CarHealthGetDTCRequest()
    {
        super("getDiagnostics");
    }

    public void setFilter(DTCFilter filter)
    {
        this.filter = filter;
    }
}
