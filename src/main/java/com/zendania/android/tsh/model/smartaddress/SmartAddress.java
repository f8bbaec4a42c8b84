/*
 * A saved destination mapped to and from XML by Simple XML, where every field is an optional
 * element named after the field. The postal address nests as its own Address element beside the
 * coordinates, label, favourite flag, image and buffer radius. The fields are protected, so
 * subclasses may read and write them directly as well as through the accessors.
 */
package com.zendania.android.tsh.model.smartaddress;

import com.zendania.android.tsh.model.Address;

import java.io.Serializable;

import org.simpleframework.xml.Element;

/**
 * A saved destination (smart address) of the member.
 */
public class SmartAddress implements Serializable
{

    private static final long serialVersionUID = 1L;

    @Element(required=false)
    protected String id;

    @Element(required=false)
    protected String label;

    @Element(required=false)
    protected Address address;

    /**
     * A missing coordinate element leaves the value at 0.0.
     */
    @Element(required=false)
    protected double latitude;

    @Element(required=false)
    protected double longitude;

    @Element(required=false)
    protected boolean favorite;

    @Element(required=false)
    protected String image;

    /**
     * Set only through setBufferRadius(). There is no getter, so the value leaves this class only
     * as XML output or through subclasses.
     */
    @Element(required=false)
    protected int bufferRadius;

    public String getId()
    {
        return id;
    }

    public void setId( String value )
    {
        this.id = value;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel( String value )
    {
        this.label = value;
    }

    public Address getAddress()
    {
        return address;
    }

    public void setAddress( Address value )
    {
        this.address = value;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude( double value )
    {
        this.latitude = value;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude( double value )
    {
        this.longitude = value;
    }

    public boolean getFavorite()
    {
        return favorite;
    }

    public void setFavorite( boolean value )
    {
        this.favorite = value;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage( String value )
    {
        this.image = value;
    }

    public void setBufferRadius( int value )
    {
        this.bufferRadius = value;
    }

}
