/*
 * Request under "logEvents" that uploads an Events payload. DriveLogLogEventRequest uses the same
 * string and the same payload type.
 */
package com.zendania.android.tsh.command.carhealth;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.model.Events;

import org.simpleframework.xml.Element;

public class UploadPidRequest extends AbstractCommandMessage
{
    /**
     * This element is required, so setEvents must be called before the request is serialized.
     */
    @Element(required = true)
    private Events events;
    
    public UploadPidRequest()
    {
        super("logEvents");
    }

    public void setEvents(Events events)
    {
        this.events = events;
    }
}
