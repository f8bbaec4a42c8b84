/*
 * Shows the accommodations as pins on a map held in a child map fragment. onActivityCreated finds
 * or creates that fragment, onResume places it again and fetches the map, and getMap retries the
 * fetch when the map is still null. displayAccommodations redraws one marker per accommodation and
 * stores each marker id with its accommodation in markerMap. The custom info window and its click
 * handler read that map to show details and to open AccommodationDetailsActivity.
 */
package com.zendania.cm.find.travelinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zendania.android.tourism.command.model.Accommodation;
import com.zendania.android.tourism.command.model.Address;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class MapTravelInfoDisplayFragment extends TravelInfoDisplayFragment
{
	private final Logger log = Logger.getLogger(this.getClass().toString());
	
	//base map max and min zoom level
	private static final float MIN_ZOOM = 4f;
	private static final float MAX_ZOOM = 12f;
    private static final float DEFAULT_ZOOM = 10f;
    
    private SupportMapFragment mapFragment;
    private GoogleMap map = null;
    
    /**
     * Keyed by marker id and cleared together with the map on each redraw, so ids of old markers
     * never resolve to an accommodation.
     */
    private final Map<String, Accommodation> markerMap = new HashMap<String, Accommodation>();
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View view = inflater.inflate(R.layout.travel_info_map, container, false);
    	
        return view;
    }
    
    @Override
     public void onSaveInstanceState(Bundle outState) 
    {
    	super.onSaveInstanceState(outState);
    	setUserVisibleHint(true);
    }
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);		

		FragmentManager fm = getChildFragmentManager();
		// After recreation the child manager may still hold the map fragment, so a new one is made
		// and committed only when none is found.
		mapFragment = (SupportMapFragment)fm.findFragmentById(R.id.travel_info_map);
		
		if (mapFragment == null)
		{
			mapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.travel_info_map, mapFragment).commit();
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// A fragment that is not added is swapped for a new instance before the transaction below
		// puts it in the container.
		if (mapFragment == null || mapFragment.isAdded() == false) 
		{
			mapFragment = SupportMapFragment.newInstance();
		}

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.travel_info_map, mapFragment);
		ft.commit();
		// Read straight after the commit; if it is still null, getMap tries again on next use.
		map = mapFragment.getMap();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		if (getActivity() != null && !getActivity().isFinishing())
		{
			// This looks in the activity's own fragment manager, not the child manager used above,
			// and only while the activity is not finishing; nulling map makes getMap fetch it
			// again.
			Fragment fragment = (getActivity().getSupportFragmentManager().findFragmentById(R.id.travel_info_map));
			if (fragment != null) 
			{
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.remove(fragment);
				ft.commit();
			}
			
			map = null;
		}
	}
	
	// retrieve our google map instance
	protected GoogleMap getMap() 
	{
		// instantiate the map on first use when needed
		if (map == null)
		{
			// displayAccommodations checks this result for null before any marker work, and the
			// marker code relies on that check.
			map = mapFragment.getMap();
		}
			
		return map;
	}
	
	private void displayAccomodationMarkers(boolean isFiltered)
	{
		markerMap.clear();
		// Both are cleared first so a redraw never keeps pins or lookups from earlier results.
		getMap().clear();
		
		for(Accommodation accommodation : getAccommodations()) 
		{
			// The icon depends only on isFiltered, so every pin drawn in one pass uses the same
			// image.
			LatLng currentLocation = new LatLng(accommodation.getLocation().getLatitude(), accommodation.getLocation().getLongitude());
			
			MarkerOptions markerOptions = new MarkerOptions()
				.icon(getMapPinIcon(isFiltered))
				.position(currentLocation);
			
			Marker marker = getMap().addMarker(markerOptions);
			markerMap.put(marker.getId(), accommodation);
		}
		
		// getInfoWindow always returns a view, which replaces the whole default window, so
		// getInfoContents never supplies content and returns null.
		getMap().setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() 
		{
			@Override
			public View getInfoContents(Marker marker){return null;}
			
			@Override
			public View getInfoWindow(Marker marker)
			{
				View v  = getActivity().getLayoutInflater().inflate(R.layout.travel_info_window, null);
				v.setBackgroundColor(getActivity().getResources().getColor(R.color.custom_color_b));
				
				MainApplication app = ((MainApplication)getActivity().getApplication());
				app.setFonts(v);
				
				Accommodation accommodation = markerMap.get(marker.getId());
				// A marker missing from markerMap, such as the current-location pin, gets the
				// layout with no text filled in.
				if (accommodation != null)
				{
					TextView t = (TextView) v.findViewById(R.id.accommodation_name);
					t.setText(accommodation.getName());
					
					t = (TextView) v.findViewById(R.id.accommodation_address1);
					t.setText(accommodation.getAddress().getStreet());
					
					t = (TextView) v.findViewById(R.id.accommodation_address2);
					t.setText(formatSuburbStateAddress(accommodation.getAddress()));
				}
	
				return v;
			}
		});
	
		getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() 
		{
			@Override
			public void onInfoWindowClick(Marker arg0)
			{
				Accommodation accommodation = (Accommodation) markerMap.get(arg0.getId());
				if (accommodation != null)
				{
					Intent intent = new Intent(getActivity(), AccommodationDetailsActivity.class);
					// The key matches the one AccommodationDetailsActivity reads, and the
					// accommodation travels in the intent as a serializable extra.
					intent.putExtra("accommodation", accommodation);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	private BitmapDescriptor getMapPinIcon(boolean isFiltered)
	{
		Bitmap bitmap = null;
		if (isFiltered)
		{
			bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.pin_travelinfo_filtered);
		}else
		{
			bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.pin_travelinfo);
		}
        
        return BitmapDescriptorFactory.fromBitmap(bitmap);
	}
	
	private String formatSuburbStateAddress(Address address)
	{
		StringBuilder builder = new StringBuilder();
        builder.append(address.getSuburb());
        // A space follows only a non-empty suburb, so suburb "Kew" and state "VIC" give "Kew VIC".
        builder.append((address.getSuburb().length() > 0) ? " " : "");
        builder.append(address.getState());
        
        return builder.toString();
	}

	private float calculateBestZoom()
	{
		float zoom = DEFAULT_ZOOM;
		
		List<Accommodation>accommodations = getAccommodations();
		if (accommodations.size() > 0)
		{
			// The last entry is taken as the farthest, so the list must be sorted by ascending
			// distance; up to 3 zooms in to 12, 50 or more zooms out to 4, and anything between
			// keeps 10, so a farthest distance of 20 gives 10.
			double maxDistanceFromPoint = accommodations.get(accommodations.size()-1).getDistanceFrom();
	        if (maxDistanceFromPoint <= 3f)
	        {
	        	zoom = MAX_ZOOM;
	        }else if (maxDistanceFromPoint >= 50f)
	        {
	        	zoom = MIN_ZOOM;
	        }
		}
			
        return zoom;
	}

	@Override
	public void displayAccommodations(Location searchLocation, boolean isFiltered, boolean showLocation)
	{
		if (getMap() != null)
		{
			displayAccomodationMarkers(isFiltered);
			
			calculateBestZoom();
			if (showLocation)
			{
				//add marker for current location
		        LatLng currentLocation = new LatLng(searchLocation.getLatitude(), searchLocation.getLongitude());
		        MarkerOptions markerOptions = new MarkerOptions()
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_pin))
					.position(currentLocation);
				
				getMap().addMarker(markerOptions);
				
				// The camera moves only when the search location is shown; it centres there at the
				// zoom set by the farthest result.
				getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, calculateBestZoom()));
			}
			
	        // Turns on the map's own location layer whether or not the search location pin was
	        // added.
	        getMap().setMyLocationEnabled(true);
		}
	}
}
