/*
 * Turns a list of parking stations into list rows. getView inflates a row or reuses a recycled
 * one, fills name, address, price, distance and operator image, and sets up two click handlers.
 * The navigate button sends an analytics event and starts navigation to the station. Tapping the
 * address opens ParkingDetailsActivity with the station and the search latitude and longitude as
 * extras. setStations must be called before the list asks for a count, because getCount reads the
 * list directly.
 */
package com.zendania.cm.find.parking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.model.ParkingStation;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.util.List;

public class ParkingStationListAdapter extends ParkingStationAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;

    /**
     * The list reference passed to setStations; getCount and getView read whichever list was last
     * set.
     */
    private List<ParkingStation> stations;

    public ParkingStationListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setStations(List<ParkingStation> stations) {
        this.stations = stations;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled row is reused when one is given; its views are looked up again below, so the
        // row gets this station's values and listeners.
        if (convertView == null)
            vi = inflater.inflate(R.layout.parking_station_list_row, null);

        MainApplication application = (MainApplication) getActivity().getApplication();
        // Fonts are applied on every bind, including reused rows.
        application.setFonts(vi);

        TextView name = (TextView) vi.findViewById(R.id.station_name); // name
        TextView distance = (TextView) vi.findViewById(R.id.distance);
        TextView address1 = (TextView) vi.findViewById(R.id.station_address_line1);
        TextView address2 = (TextView) vi.findViewById(R.id.station_address_line2);
        TextView price = (TextView) vi.findViewById(R.id.price);
        ImageButton btn = (ImageButton) vi.findViewById(R.id.btn_navigate);

        // Declared final so the click listeners below capture this row's station.
        final ParkingStation station = stations.get(position);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get tracker.
                Tracker t = ((MainApplication) activity.getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("LiveParking")
                        .setAction("Directions")
                        .setLabel("LiveParking_Directions")
                        .build());
                ParkingStationUtil.startNavigation(getActivity(), station);
            }
        });

        LinearLayout addressLayout = (LinearLayout) vi.findViewById(R.id.address_layout);

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ParkingDetailsActivity.class);
                // Key names must match the ones read in ParkingDetailsActivity.onCreate, which
                // reads the station back with getSerializableExtra.
                intent.putExtra("station", station);
                // Passing the search point lets the details screen show the same distance as this
                // row.
                intent.putExtra("latitude", getSearchLocation().getLatitude());
                intent.putExtra("longitude", getSearchLocation().getLongitude());

                getActivity().startActivity(intent);
            }
        });

        name.setText(station.getName());
        address1.setText(station.getAddress().getStreet());
        address2.setText(ParkingStationUtil.formatSuburbStateAddress(station.getAddress()));

        price.setText(ParkingStationUtil.formatPrice(station));
        distance.setText(ParkingStationUtil.formatDistance(getSearchLocation(), station.getLocation()));

        ImageView image = (ImageView) vi.findViewById(R.id.list_image);
        image.setImageResource(ParkingStationUtil.getImageResourceForBrand(getActivity(), station.getParkingOperator()));

        return vi;
    }
}
