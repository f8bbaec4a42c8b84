/*
 * Mutable holder for one position row: latitude and longitude as the text stored in the table, and
 * the row id that StartEndAddressDataSource sets after an insert or a read.
 */
package com.zendania.startendaddress.model;

/**
 * A locally stored trip start or end position.
 */
public class StartEndAddress
{
    private long id;

    private String latitude;

    private String longitude;

    public void setId(long id)
    {
        this.id = id;
    }

    public String getLatitude()
    {
        return latitude;
    }

    public void setLatitude(String latitude)
    {
        this.latitude = latitude;
    }

    public String getLongitude()
    {
        return longitude;
    }

    public void setLongitude(String longitude)
    {
        this.longitude = longitude;
    }
}
