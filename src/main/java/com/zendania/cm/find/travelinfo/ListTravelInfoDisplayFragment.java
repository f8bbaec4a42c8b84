/*
 * Shows the accommodation results as a list. The ListView is built in code once, kept in a field
 * and moved into each newly inflated layout, so the same list outlives view recreation.
 * displayAccommodations builds a fresh adapter over the current accommodations and search location
 * on every call.
 */
package com.zendania.cm.find.travelinfo;

import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.R;

import java.util.logging.Logger;

public class ListTravelInfoDisplayFragment extends TravelInfoDisplayFragment
{
    private Logger log = Logger.getLogger(this.getClass().toString());
    
	private ListView listView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        // inflate our fragment layout
    	LinearLayout view = (LinearLayout)inflater.inflate(R.layout.travel_info_list, container, false);
    	
    	initialiseList(view);
        return view;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) 
    {
    	super.onSaveInstanceState(outState);
    	setUserVisibleHint(true);
    }
 
    private void initialiseList(LinearLayout view)
    {
    	// Created only on the first onCreateView; later calls reuse it with its divider and
    	// selector already set.
    	if (listView == null)
    	{
	    	listView = new ListView(getActivity());
	    	listView.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.divider_color)));
	    	listView.setDividerHeight(1);
	    	listView.setSelector(getActivity().getResources().getDrawable(
	    			ThemeUtilities.getResourceId(getActivity(), R.attr.button_background)));
    	}
    	// A view can have only one parent, so the list is detached from the previous layout first;
    	// addView would throw otherwise.
    	if (listView.getParent() != null)
    	{
    		((ViewGroup)listView.getParent()).removeView(listView);
    	}
    	view.addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    private ListView getListView()
    {
    	return listView;
    }
 
	@Override
	public void displayAccommodations(Location searchLocation, boolean isFiltered, boolean showLocation)
	{
		// Skipped when the fragment is detached or the activity is closing, because the adapter
		// and list need a live activity.
		if (getActivity() != null && !getActivity().isFinishing())
		{
			TravelInfoListAdapter adapter = new TravelInfoListAdapter(getActivity());
			adapter.setAccommodations(getAccommodations());
			adapter.setSearchLocation(searchLocation);
			getListView().setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
