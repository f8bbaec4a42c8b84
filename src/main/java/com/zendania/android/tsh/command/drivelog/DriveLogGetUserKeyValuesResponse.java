/*
 * Reply under "getUserKeyValues" that carries an optional "keyValues" element mapped onto
 * KeyValues.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.KeyValues;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogGetUserKeyValuesResponse extends CommandResponse
{
    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no "keyValues" element, so callers of getKeyValues must handle null.
     */
    @Element(name = "keyValues", required = false)
    private KeyValues keyValues;
    
    public DriveLogGetUserKeyValuesResponse()
    {
        super("getUserKeyValues");
    }

    public KeyValues getKeyValues()
    {
        return keyValues;
    }
}
