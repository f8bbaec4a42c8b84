/*
 * Wraps event entries inline as repeated event elements. It has no getter, so the list is only set
 * and then written.
 */
package com.zendania.android.tsh.model;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class Events implements Serializable {

    private static final long serialVersionUID = 1L;

    @ElementList(entry = "event", inline = true, required = false)
    private List<Event> events;

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
