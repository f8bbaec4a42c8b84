/*
 * Request under "getUserKeyValues" that sends a list of keys. The matching values come back in
 * DriveLogGetUserKeyValuesResponse.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogGetUserKeyValuesRequest extends AbstractCommandMessage
{
    /**
     * Written as "keyList" with one "key" child for each string. The annotation is required by
     * default, so setKeys needs a non-null array.
     */
    @ElementArray(entry = "key", name = "keyList")
    private String[] keys;
    
    public DriveLogGetUserKeyValuesRequest()
    {
        super("getUserKeyValues");
    }

    public void setKeys(String[] keys)
    {
        this.keys = keys;
    }
}
