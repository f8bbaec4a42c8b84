/*
 * Request under "logEvents" that uploads an Events payload, with the same string and payload type
 * as UploadPidRequest. Its setter is named setEventLog.
 */
package com.zendania.android.tsh.command.drivelog;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.Events;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "command")
public class DriveLogLogEventRequest extends AbstractCommandMessage
{
    /**
     * This element is required, so setEventLog must be called before the request is serialized.
     */
    @Element(required = true)
    private Events events;
    
    public DriveLogLogEventRequest()
    {
        super("logEvents");
    }

    public void setEventLog(Events events)
    {
        this.events = events;
    }
}
