/*
 * Response to deleteSmartAddresses. It adds no fields, so only the state inherited from
 * CommandResponse is available.
 */
package com.zendania.android.tsh.command.smartaddress;

import com.zendania.android.tsh.command.CommandResponse;

import org.simpleframework.xml.Root;

@Root(name="command")
public class DeleteSmartAddressesResponse extends CommandResponse {
    
    private static final long serialVersionUID = 4710216690396943887L;

    public DeleteSmartAddressesResponse() {
        super("deleteSmartAddresses");
    }

}
