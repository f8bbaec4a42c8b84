/*
 * Shows parking stations as custom markers on a Google map held in a child SupportMapFragment in
 * R.id.parking_map. Each marker combines an operator icon with the station's cost. markerMap links
 * marker ids back to stations for the info window and the click listener, which pass address
 * formatting and navigation to ParkingStationUtil. onResume only inserts a new map fragment when
 * the current one is not added. onDestroyView removes the map fragment from the child manager.
 */
package com.zendania.cm.find.parking;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.location.Location;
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
import com.zendania.android.tsh.model.ParkingStation;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Displays ParkingStations on a map
 */
public class MapParkingStationDisplayFragment extends ParkingStationDisplayFragment {

    // -------- constants
    private static final String MAP_ICON_PREFIX = "map_";

    // ------- member variables
    private Logger log = Logger.getLogger(MapParkingStationDisplayFragment.class.getSimpleName());
    /**
     * Set in onActivityCreated, and replaced in onResume only when it is not added.
     */
    private SupportMapFragment mapFragment;
    /**
     * Cached map. It is null until the fragment supplies one, and it is reset in onDestroyView.
     */
    private GoogleMap map = null;

    /**
     * Maps a marker id to its station. It is rebuilt each time the markers are drawn.
     */
    private Map<String, ParkingStation> markerMap = new HashMap<String, ParkingStation>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parking_station_map, container, false);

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
        // Reuses a map fragment that was restored with the child manager, and creates one only on
        // the first creation.
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.parking_map);
        if (mapFragment == null) {
            // its the first creation
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.parking_map, mapFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A map fragment that is not attached is swapped for a fresh instance that goes into
        // the container of the child manager.
        if ((mapFragment == null) || (!mapFragment.isAdded())) {
            mapFragment = SupportMapFragment.newInstance();
            // Add the map to the the frame container
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.parking_map, mapFragment);
            transaction.commit();
        }
        // The map is fetched on every resume, but it can still be null while the new fragment's
        // transaction is pending.
        map = mapFragment.getMap();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if ((getActivity() != null) && (!getActivity().isFinishing())) {
            // remove the fragment from the child fragments
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.parking_map);
            if (fragment != null) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.remove(fragment);
                // Unlike commit(), this does not throw when it runs after the fragment's state has
                // already been saved.
                ft.commitAllowingStateLoss();
            }
            // Forces getMap() to fetch the map again from the next map fragment.
            map = null;
        }

    }


    protected GoogleMap getMap() {
        // Returns null before onActivityCreated has set mapFragment, or while the map is not
        // ready.
        if ((map == null) && (mapFragment != null)) {
            map = mapFragment.getMap();
        }
        return map;
    }

    @Override
    public void displayStations(Location searchLocation, boolean showLocation) {
        if (getMap() != null) {
            displayStationMarkers();
            if (showLocation) {
                // Zooms to level 10 around the search location only when showLocation is true.
                getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(searchLocation.getLatitude(), searchLocation.getLongitude()), 10));
            }
            getMap().setMyLocationEnabled(true);
        }
    }

    private void displayStationMarkers() {

        // Clears the table and the map together, so stale marker ids cannot point at stations from
        // an earlier search.
        markerMap.clear();
        getMap().clear();
        for (ParkingStation station : getStations()) {

            LatLng position = new LatLng(station.getLocation().getLat(), station.getLocation().getLon());
            // The cost is drawn as it is. Unlike the fuel map, there is no fallback text for a
            // missing value.
            String price = station.getCost();
            MarkerOptions markerOptions = new MarkerOptions().icon(getMapPinIcon(station.getParkingOperator(), price)).position(position);
            Marker marker = getMap().addMarker(markerOptions);
            markerMap.put(marker.getId(), station);
        }

        getMap().setInfoWindowAdapter(new InfoWindowAdapter() {

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }


            @Override
            public View getInfoWindow(Marker marker) {
                // Reuses the fuel info window layout, so it relies on the same view ids:
                // station_name, station_address1 and station_address2.
                View view = getActivity().getLayoutInflater().inflate(R.layout.fuel_info_window, null);
                view.setBackgroundColor(getActivity().getResources().getColor(R.color.custom_color_b));

                MainApplication application = (MainApplication) getActivity().getApplication();
                application.setFonts(view);

                ParkingStation station = markerMap.get(marker.getId());

                TextView name = (TextView) view.findViewById(R.id.station_name);
                name.setText(station.getName());

                TextView address1 = (TextView) view.findViewById(R.id.station_address1);
                address1.setText(station.getAddress().getStreet());

                TextView address2 = (TextView) view.findViewById(R.id.station_address2);
                address2.setText(ParkingStationUtil.formatSuburbStateAddress(station.getAddress()));

                return view;
            }
        });

        getMap().setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker arg0) {
                ParkingStation station = markerMap.get(arg0.getId());
                // Markers that have no station entry do nothing when their info window is clicked.
                if (station != null) {
                    ParkingStationUtil.startNavigation(getActivity(), station);
                }
            }
        });
    }

    private BitmapDescriptor getMapPinIcon(String brand, String price) {

        Bitmap pinIcon = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.icon_pin);
        int imageId = getImageResourceForBrand(brand);

        Bitmap fuelIcon = BitmapFactory.decodeResource(getActivity().getResources(), imageId);
        Bitmap mergedBitmap = Bitmap.createBitmap(pinIcon.getWidth(), pinIcon.getHeight(), Config.ARGB_8888);

        // Integer division happens before the float conversion. For example, a pin 60 wide and an
        // icon 40 wide give x = 10.
        float heightOffset = (pinIcon.getHeight() - fuelIcon.getHeight()) / 2;
        float widthOffset = (pinIcon.getWidth() - fuelIcon.getWidth()) / 2;
        Canvas canvas = new Canvas(mergedBitmap);
        canvas.drawBitmap(pinIcon, 0f, 0f, null);
        canvas.drawBitmap(fuelIcon, widthOffset, 2f + heightOffset, null);

        Paint paint = new Paint();
        // The price text colour comes from the map_pin_background colour resource.
        paint.setColor(getActivity().getResources().getColor(R.color.map_pin_background));
        paint.setStyle(Style.FILL);
        paint.setTextSize(getResources().getDimension(R.dimen.map_price_size));

        float width = paint.measureText(price);
        // Centres the text on the pin. For example, width 60 and text width 30 give x = 15.
        float offset = (pinIcon.getWidth() - width) / 2;

        canvas.drawText(price, offset, getResources().getDimension(R.dimen.map_label_offset), paint);

        return BitmapDescriptorFactory.fromBitmap(mergedBitmap);
    }


    private int getImageResourceForBrand(String brand) {

        // Removes only spaces and slashes, so hyphens stay. For example, "Ab Cd/Ef-Gh" becomes
        // "map_abcdef-gh".
        String resourceName = MAP_ICON_PREFIX + brand.toLowerCase().replaceAll(" ", "").replaceAll("/", "");
        int drawableResourceId = getActivity().getResources().getIdentifier(resourceName, "drawable", getActivity().getPackageName());
        // An operator with no matching drawable gets parking_pin_icon.
        if (drawableResourceId == 0) {
            // all fall-back to default icon
            drawableResourceId = R.drawable.parking_pin_icon;
        }

        return drawableResourceId;

    }
}
