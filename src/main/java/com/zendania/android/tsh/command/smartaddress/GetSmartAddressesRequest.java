/*
 * Request for the getSmartAddresses command, sent as a command root element with no fields beyond
 * those of its base class.
 */
package com.zendania.android.tsh.command.smartaddress;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.Root;

@Root(name="command")
public class GetSmartAddressesRequest extends AbstractCommandMessage {
    
    private static final long serialVersionUID = -741144979998987695L;
    
    public GetSmartAddressesRequest() {
        super("getSmartAddresses");
    }

    // No paramaters.

}
