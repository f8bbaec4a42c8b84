/*
 * Describes an incident as a timestamp, situation, location, vehicle and user, plus an optional
 * calling number and DTC log and a connection flag, all bound by Simple XML. Fields marked
 * required=true make Simple XML fail when their element is missing on read or their value is null
 * on write.
 */
package com.zendania.android.tsh.model.racvera;

import com.zendania.android.tsh.model.DTCLog;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class RACVERAIncident implements Serializable
{

    private static final long serialVersionUID = 2530361633097353837L;

    /**
     * The timestamp stays a raw string, and no format is checked here.
     */
    @Element(required=true)
    protected String dateTimeStamp;
    
    @Element(required=false)
    protected String callingNumber;
    
    @Element(required=true)
    protected String situation;
    
    /**
     * The accessors use ERALocation, ERAUser and DTCLog in their names, while the elements are
     * named location, eraUser and dtcLog after the fields.
     */
    @Element(required=true)
    protected ERALocation location;
    
    @Element(required=true)
    protected Vehicle vehicle;
    
    @Element(required=true)
    protected ERAUser eraUser;

    @Element(required=false)
    protected DTCLog dtcLog;

    /**
     * A primitive boolean is never null, so writing always has a value, but a missing element on
     * read still fails the parse.
     */
    @Element(required=true)
    protected boolean currentlyConnected;

    public String getDateTimeStamp()
    {
        return dateTimeStamp;
    }

    public void setDateTimeStamp( String value )
    {
        this.dateTimeStamp = value;
    }

    public String getCallingNumber()
    {
        return callingNumber;
    }

    public void setCallingNumber( String value )
    {
        this.callingNumber = value;
    }

    public String getSituation()
    {
        return situation;
    }

    public void setSituation( String value )
    {
        this.situation = value;
    }

    public ERALocation getERALocation()
    {
        return location;
    }

    public void setERALocation( ERALocation value )
    {
        this.location = value;
    }

    public Vehicle getVehicle()
    {
        return vehicle;
    }

    public void setVehicle( Vehicle value )
    {
        this.vehicle = value;
    }

    public ERAUser getERAUser()
    {
        return eraUser;
    }

    public void setERAUser( ERAUser value )
    {
        this.eraUser = value;
    }

    public DTCLog getDTCLog()
    {
        return dtcLog;
    }

    public void setDTCLog( DTCLog value )
    {
        this.dtcLog = value;
    }

    public boolean getCurrentlyConnected()
    {
        return currentlyConnected;
    }

    public void setCurrentlyConnected( boolean value )
    {
        this.currentlyConnected = value;
    }


}
