/*
 * Request for the saveSmartAddresses command, written as a root element named command that carries
 * the smartAddresses to save.
 */
package com.zendania.android.tsh.command.smartaddress;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.smartaddress.SmartAddresses;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class SaveSmartAddressesRequest extends AbstractCommandMessage {
    
    /**
     * Required, so smartAddresses must be set before serializing, and the element must be present
     * when reading.
     */
    @Element(required=true)
    private SmartAddresses smartAddresses;

    public SaveSmartAddressesRequest() {
        super("saveSmartAddresses");
    }

    public SmartAddresses getSmartAddresses() {
        return smartAddresses;
    }

    public void setSmartAddresses(SmartAddresses smartAddresses) {
        this.smartAddresses = smartAddresses;
    }

}
