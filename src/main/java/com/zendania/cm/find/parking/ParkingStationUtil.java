/*
 * Static helpers that turn parking and address data into display text, pick a brand icon from the
 * drawable resources, and launch external map directions. The string from
 * constructNavigationAddress is appended straight after "f=d&d" in startNavigation, so the two
 * pieces join into one daddr query parameter.
 */
package com.zendania.cm.find.parking;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import com.zendania.android.tsh.model.Address;
import com.zendania.android.tsh.model.ParkingStation;
import com.zendania.cm.R;

public class ParkingStationUtil
{
    private final static String TABLE_ICON_PREFIX = "table_";

    public static String constructNavigationAddress(double latitude, double longitude)
    {
        return "addr="+latitude+","+longitude;
    }

    public static String formatSuburbStateAddress(Address address)
    {
        StringBuilder builder = new StringBuilder();
        if (address.getSuburb() != null)
        {
            builder.append(address.getSuburb());
            // The space follows only a non-empty suburb, so suburb "Kew" with state "VIC" gives
            // "Kew VIC", and an empty suburb gives just "VIC"; a null part is skipped.
            builder.append((address.getSuburb().length() > 0) ? " " : "");
        }
        if (address.getState() != null)
            builder.append(address.getState());

        return builder.toString();
    }

    public static int getImageResourceForBrand(Activity context, String brand)
    {
        // Lower-cases the brand and drops spaces and slashes before adding the prefix, so "Car
        // Park/West" looks up table_carparkwest.
        String name = TABLE_ICON_PREFIX+brand.toLowerCase().replaceAll(" ", "").replaceAll("/","");
        int drawableId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so an unknown brand falls back
        // to the default icon.
        if (drawableId == 0) drawableId = R.drawable.table_default_parking_icon;
        return drawableId;
    }

    public static String formatDistance(Location searchLocation, com.zendania.android.tsh.model.Location parkingLocation)
    {
        float[] results = new float[3];
        android.location.Location.distanceBetween(searchLocation.getLatitude(), searchLocation.getLongitude(), parkingLocation.getLat(), parkingLocation.getLon(), results);
        // distanceBetween puts the metres in results[0]; dividing by 1000 and formatting to one
        // decimal turns 1500 m into "1.5kms".
        float distance = results[0]/1000;
        return String.format("%.1f", distance)+"kms";
    }

    public static String formatPrice(ParkingStation item)
    {
        String caption = item.getCost();
        return caption;
    }

    public static void startNavigation(Activity context, ParkingStation station)
    {
        // With latitude -37.8 and longitude 145.0 the query ends in f=d&daddr=-37.8,145.0.
        String address = ParkingStationUtil.constructNavigationAddress(station.getLocation().getLat(), station.getLocation().getLon());
        Intent map = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?f=d&d"+address));
        context.startActivity(map);
    }
}
