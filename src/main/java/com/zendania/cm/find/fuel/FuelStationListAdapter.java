/*
 * Binds a list of stations to rows, each showing the name, street, suburb and state, the price of
 * the selected fuel type, the distance from the search point and a brand icon, with a button that
 * opens map directions. setStations, setSearchLocation and setFuelType must be called before the
 * list asks for rows, because getCount, formatPrice and formatDistance use those fields directly.
 */
package com.zendania.cm.find.fuel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.model.Address;
import com.zendania.android.tsh.model.AvailableFuelType;
import com.zendania.android.tsh.model.FuelType;
import com.zendania.android.tsh.model.FuelTypes;
import com.zendania.android.tsh.model.Station;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.util.List;

public class FuelStationListAdapter extends BaseAdapter {

    private Activity activity;
    private List<Station> stations;
    private LayoutInflater inflater = null;
    private AvailableFuelType fuelType;
    private Location searchLocation;

    private static final String TABLE_ICON_PREFIX = "table_";

    public void setSearchLocation(Location searchLocation) {
        this.searchLocation = searchLocation;
    }

    public void setFuelType(AvailableFuelType fuelType) {
        this.fuelType = fuelType;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public FuelStationListAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setStations(List<Station> stations) {
        this.stations = stations;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        // Both getItem and getItemId return the position itself, not the Station.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only a missing one is inflated; fonts are applied on
        // every bind, reused rows included.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.fuel_station_list_row, null);
        MainApplication application = (MainApplication) activity.getApplication();
        application.setFonts(vi);
        TextView name = (TextView) vi.findViewById(R.id.station_name);
        TextView distance = (TextView) vi.findViewById(R.id.distance);
        TextView address1 = (TextView) vi.findViewById(R.id.station_address_line1);
        TextView address2 = (TextView) vi.findViewById(R.id.station_address_line2);
        TextView price = (TextView) vi.findViewById(R.id.price);

        ImageButton btn = (ImageButton) vi.findViewById(R.id.btn_navigate);


        // The listener is replaced on each bind and holds this row's station, so a recycled row
        // never navigates to a station it showed before.
        final Station station = stations.get(position);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Tracker t = ((MainApplication) activity.getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("LiveFuel_Directions")
                        .setAction("Directions")
                        .setLabel("LiveFuel_Directions")
                        .build());

                startNavigation(station);

            }
        });


        // Setting all values in listview
        name.setText(station.getName());
        address1.setText(station.getAddress().getStreet());
        address2.setText(formatSuburbStateAddress(station.getAddress()));
        price.setText(formatPrice(station));


        distance.setText(formatDistance(station.getLocation()));
        ImageView image = (ImageView) vi.findViewById(R.id.list_image);
        image.setImageResource(getImageResourceForBrand(station.getBrand()));
        return vi;
    }

    private String formatSuburbStateAddress(Address address) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(address.getSuburb());
        // The space is added only when the suburb is not empty, e.g. "Kew" and "VIC" give "Kew
        // VIC", while an empty suburb gives just "VIC".
        buffer.append(address.getSuburb().length() > 0 ? " " : "");
        buffer.append(address.getState());

        return buffer.toString();
    }

    /**
     * Starts from the price-unavailable text and looks for the first fuel whose name equals the
     * selected type. A null price or a single space keeps that text; any other price gets "c"
     * appended, e.g. "149.9" becomes "149.9c".
     */
    protected String formatPrice(Station station) {
        String price = activity.getString(R.string.price_unavailable);
        FuelTypes fuelTypes = station.getFuelTypes();

        List<FuelType> types = fuelTypes.getFuelType();

        for (FuelType fuel : types) {
            // Only the first occurrence of the fuel type (it can occur twice) is checked

            if (fuel.getName().equals(fuelType.getName())) {
                if (fuel.getPrice() != null && !fuel.getPrice().equals(" ")) {
                    price = fuel.getPrice() + "c";
                }
                break;
            }
        }

        return price;
    }

    private String formatDistance(com.zendania.android.tsh.model.Location stationLocation) {
        // distanceBetween writes the distance in metres to results[0], so 2345 m becomes 2.345 and
        // shows as "2.3kms". String.format uses the default locale, so the decimal separator can
        // be a comma.
        float results[] = new float[3];
        Location.distanceBetween(searchLocation.getLatitude(), searchLocation.getLongitude(), stationLocation.getLat(), stationLocation.getLon(), results);
        float kms = results[0] / 1000;
        return String.format("%.1f", kms) + "kms";
    }

    private int getImageResourceForBrand(String brand) {

        // Lowercases the brand and drops spaces, slashes and hyphens, so "Ab-C/D E" gives
        // "table_abcde". getIdentifier returns 0 when no such drawable exists, and the default
        // fuel icon is used then.
        String resourceName = TABLE_ICON_PREFIX + (brand.toLowerCase().replaceAll(" ", "").replaceAll("/", "").replaceAll("-", ""));
        int imageId = activity.getResources().getIdentifier(resourceName, "drawable", activity.getPackageName());
        if (imageId == 0) {
            imageId = R.drawable.table_default_fuel_icon;
        }
        return imageId;
    }

    private void startNavigation(Station station) {
        // Uses the station's coordinates rather than its street address, e.g. latitude 10.5 and
        // longitude 20.25 give "addr=10.5,20.25". This is appended to the maps query and opened
        // with ACTION_VIEW.
        final String address = constructNavigationAddress(station.getLocation().getLat(), station.getLocation().getLon());
        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&d" + address));
        activity.startActivity(intent);
    }

    private String constructNavigationAddress(double latitude, double longitude) {
        //here we construct the right address
        StringBuilder buffer = new StringBuilder();
        buffer.append("addr=");
        buffer.append(latitude).append(",");
        buffer.append(longitude);

        return buffer.toString();
    }

}
