/*
 * Shows fuel stations as custom markers on a Google map held in a child SupportMapFragment, which
 * onActivityCreated creates or restores and onResume puts back into R.id.fuel_map. displayStations
 * does nothing until getMap() returns a map. Once it does, it clears the map, adds one marker per
 * station from getStations(), and draws each marker's bitmap from the brand icon and the price for
 * the chosen fuel type. markerMap ties marker ids to stations, so the info window adapter and the
 * click listener can find the station behind a marker. Clicking an info window opens a directions
 * URL for that station.
 */
package com.zendania.cm.find.fuel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zendania.android.tsh.model.Address;
import com.zendania.android.tsh.model.AvailableFuelType;
import com.zendania.android.tsh.model.Station;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Displays FuelStations on a map
 */
public class MapFuelStationDisplayFragment extends FuelStationDisplayFragment {

    // -------- constants
    private static final String MAP_ICON_PREFIX = "map_";

    // ------- member variables
    private final Logger log = Logger.getLogger(getClass().toString());
    /**
     * Child map fragment in container R.id.fuel_map. It is set in onActivityCreated and replaced
     * in onResume when it is not added.
     */
    private SupportMapFragment mapFragment;
    /**
     * Cached map. It stays null until the map fragment can supply one, and onDestroyView resets it
     * so that getMap() fetches it again.
     */
    private GoogleMap map = null;

    /**
     * Maps a marker id to its station. displayStationMarkers rebuilds it, and the info window
     * adapter and click listener read it.
     */
    private final Map<String, Station> markerMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fuel_station_map, container, false);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        setUserVisibleHint(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        // After recreation the child fragment manager has already restored the map fragment, so a
        // new one is created only when none is found.
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.fuel_map);
        if (mapFragment == null) {
            // its the first creation
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.fuel_map, mapFragment).commit();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The replace transaction below runs on every resume, and it re-inserts the same instance
        // when that instance is already added.
        if ((mapFragment == null) || (!mapFragment.isAdded())) {
            mapFragment = SupportMapFragment.newInstance();
        }
        // Add the map to the the frame container
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fuel_map, mapFragment);
        transaction.commit();
        // commit() only schedules the transaction, so a fragment created just now may have no map
        // yet. In that case map stays null here and getMap() asks again later.
        map = mapFragment.getMap();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The lookup uses the activity's fragment manager, not the child manager. When the
        // activity is finishing, both the removal and the map reset are skipped.
        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            // remove the fragment from the activities list of fragments
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.fuel_map);
            if (fragment != null) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(fragment);
                ft.commit();
            }
            map = null;
        }

    }


    /**
     * Fetches the map lazily and may still return null. displayStations checks for that before it
     * draws anything.
     */
    protected GoogleMap getMap() {
        if (map == null) {
            map = mapFragment.getMap();
        }
        return map;
    }

    @Override
    public void displayStations(Location searchLocation, boolean showLocation, AvailableFuelType type) {
        if (getMap() != null) {
            displayStationMarkers(type);
            if (showLocation) {
                // Centres the camera on the search location at zoom level 10, but only when
                // showLocation is set. searchLocation must be non-null in that case.
                getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(searchLocation.getLatitude(), searchLocation.getLongitude()), 10));
            }
            getMap().setMyLocationEnabled(true);
        }
    }

    private void displayStationMarkers(AvailableFuelType type) {

        // Both the lookup table and the map are cleared together, so markerMap only holds ids of
        // markers that are on the map now.
        markerMap.clear();
        getMap().clear();
        Iterator<Station> it = getStations().iterator();
        while (it.hasNext()) {
            Station station = it.next();
            LatLng position = new LatLng(station.getLocation().getLat(), station.getLocation().getLon());
            String price = getPriceForFuelType(station, type);
            // A null price, or a price that is exactly one space, shows the price_unavailable
            // text. Any other value is drawn as it is.
            if((price == null)||(price.equals(" "))) {
            	price = getActivity().getString(R.string.price_unavailable);
            }
            MarkerOptions markerOptions = new MarkerOptions().icon(getMapPinIcon(station.getBrand(), price)).position(position);
            Marker marker = getMap().addMarker(markerOptions);
            // Listeners receive Marker objects, so the station is stored under the marker's id and
            // looked up again from it.
            markerMap.put(marker.getId(), station);
        }

        getMap().setInfoWindowAdapter(new InfoWindowAdapter() {

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

            // getInfoWindow returns a full view, so the map draws this view as the whole window
            // and leaves out its default frame.
            @Override
            public View getInfoWindow(Marker marker) {
                View v = getActivity().getLayoutInflater().inflate(R.layout.fuel_info_window, null);
                v.setBackgroundColor(getActivity().getResources().getColor(R.color.custom_color_b));
                MainApplication application = (MainApplication)getActivity().getApplication();
                application.setFonts(v);
                Station station = markerMap.get(marker.getId());
                TextView name = (TextView) v.findViewById(R.id.station_name);
                name.setText(station.getName());
                TextView address1 = (TextView) v.findViewById(R.id.station_address1);
                address1.setText(station.getAddress().getStreet());
                TextView address2 = (TextView) v.findViewById(R.id.station_address2);
                // Second address line in the form "Suburb STATE", built by
                // formatSuburbStateAddress.
                address2.setText(formatSuburbStateAddress(station.getAddress()));

                return v;
            }
        });
        getMap().setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker arg0) {
                Station station = markerMap.get(arg0.getId());

                // A marker that has no entry in markerMap is ignored.
                if (station != null) {
                    startNavigation(station);
                }
            }
        });
    }

    private BitmapDescriptor getMapPinIcon(String brand, String price) {
        Bitmap pinIcon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_pin);
        int imageId = getImageResourceForBrand(brand);

        Bitmap fuelIcon = BitmapFactory.decodeResource(getActivity().getResources(), imageId);

        // The canvas is the size of the pin, so the brand icon and the price text are clipped to
        // the pin's bounds.
        Bitmap mergedBitmap = Bitmap.createBitmap(pinIcon.getWidth(), pinIcon.getHeight(), Config.ARGB_8888);
        // Integer division happens before the result becomes a float. For example, a pin 60 high
        // and an icon 33 high give (27)/2 = 13, and the icon is drawn at y = 15 after the 2-pixel
        // nudge.
        float heightOffset = (pinIcon.getHeight() - fuelIcon.getHeight()) / 2;
        float widthOffset = (pinIcon.getWidth() - fuelIcon.getWidth()) / 2;
        Canvas canvas = new Canvas(mergedBitmap);
        canvas.drawBitmap(pinIcon, 0f, 0f, null);
        canvas.drawBitmap(fuelIcon, widthOffset, 2f + heightOffset, null);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Style.FILL);
        paint.setTextSize(getResources().getDimension(R.dimen.map_price_size));

        float width = paint.measureText(price);

        // Centres the price horizontally. For example, pin width 60 and text width 24 give x = 18.
        // The baseline y comes from the map_label_offset dimension.
        float offset = (pinIcon.getWidth() - width) / 2;
        canvas.drawText(price, offset, getResources().getDimension(R.dimen.map_label_offset), paint);

        return BitmapDescriptorFactory.fromBitmap(mergedBitmap);
    }

    private int getImageResourceForBrand(String brand) {
        // Builds the name from "map_" plus the lowercased brand with spaces, slashes and hyphens
        // removed. For example, "Ab/Cd-Ef Gh" becomes "map_abcdefgh".
        String resourceName = MAP_ICON_PREFIX + brand.toLowerCase().replaceAll(" ", "").replaceAll("/", "").replaceAll("-", "");
        int drawableResourceId = getActivity().getResources().getIdentifier(resourceName, "drawable", getActivity().getPackageName());
        // getIdentifier returns 0 when no drawable has that name, and the default fuel icon is
        // used instead.
        if (drawableResourceId == 0) {
            // all fall-back to default icon
            drawableResourceId = R.drawable.map_default_fuel_icon;
        }

        return drawableResourceId;

    }

    private String formatSuburbStateAddress(Address address) {
        // Suburb STATE
        StringBuilder builder = new StringBuilder();
        builder.append(address.getSuburb());
        // Adds the space only after a non-empty suburb. For example, "Eastwood" and "ST" give
        // "Eastwood ST", and an empty suburb gives just the state.
        builder.append((address.getSuburb().length() > 0) ? " " : "");
        builder.append(address.getState());

        return builder.toString();
    }

    private void startNavigation(Station station) {

        String s = constructNavigationAddress(station.getLocation().getLat(), station.getLocation().getLon());

        // The "&d" here joins the "addr=" from constructNavigationAddress into a single parameter.
        // For example, lat -33.5 and lon 151.2 give "...maps?f=d&daddr=-33.5,151.2". ACTION_VIEW
        // lets whichever app handles the URI open it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d" + "&d" + s));
        getActivity().startActivity(intent);
    }

    /**
     * Returns "addr=lat,lon", with each double written in StringBuilder's default decimal form.
     */
    private String constructNavigationAddress(double latitude, double longitude) {
        StringBuilder navString = new StringBuilder();
        navString.append("addr=");
        navString.append(latitude);
        navString.append(",");
        navString.append(longitude);

        return navString.toString();
    }
}
