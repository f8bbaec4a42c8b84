/*
 * Response to getSmartAddresses. It is read from a command root element whose optional
 * smartAddresses child holds the returned addresses.
 */
package com.zendania.android.tsh.command.smartaddress;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.smartaddress.SmartAddresses;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="command")
public class GetSmartAddressesResponse extends CommandResponse {
    
    private static final long serialVersionUID = 4710216690396943887L;

    /**
     * Optional, so callers must handle a null from getSmartAddresses when the response has no
     * smartAddresses element.
     */
    @Element(required=false, name="smartAddresses")
    private SmartAddresses smartAddresses;

    public GetSmartAddressesResponse() {
        super("getSmartAddresses");
    }

    public SmartAddresses getSmartAddresses() {
        return smartAddresses;
    }

    public void setSmartAddresses(SmartAddresses smartAddresses) {
        this.smartAddresses = smartAddresses;
    }
    
}
