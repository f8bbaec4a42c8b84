package com.zendania.android.tsh.model.smartaddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * XML object containing a list of smart address objects
 */
public class SmartAddresses implements Serializable
{
    /**
     * Optional, so a document with no smartAddress entries leaves this null until the getter fills
     * it.
     */
    @ElementList(entry="smartAddress", inline=true, required=false)
    protected List<SmartAddress> smartAddress;

    /**
     * Returns the list of smart address objects, creating it when absent.
     */
    public List<SmartAddress> getSmartAddress()
    {
        if ( smartAddress == null )
        {
            smartAddress = new ArrayList<SmartAddress>();
        }
        return smartAddress;
    }

    /**
     * Null is accepted; the next get then returns a new empty list.
     */
    public void setSmartAddress( List<SmartAddress> value )
    {
        this.smartAddress = value;
    }
}
