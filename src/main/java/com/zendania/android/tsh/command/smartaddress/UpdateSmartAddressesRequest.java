/*
 * Request for the updateSmartAddresses command, written as a root element named command that
 * carries the smartAddresses to update.
 */
package com.zendania.android.tsh.command.smartaddress;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.smartaddress.SmartAddresses;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="command")
public class UpdateSmartAddressesRequest extends AbstractCommandMessage {
    
    /**
     * Required, so smartAddresses must be set before serializing, and the element must be present
     * when reading.
     */
    @Element(required=true)
    private SmartAddresses smartAddresses;

    public UpdateSmartAddressesRequest() {
        super("updateSmartAddresses");
    }

    public SmartAddresses getSmartAddresses() {
        return smartAddresses;
    }

    public void setSmartAddresses(SmartAddresses smartAddresses) {
        this.smartAddresses = smartAddresses;
    }

}
