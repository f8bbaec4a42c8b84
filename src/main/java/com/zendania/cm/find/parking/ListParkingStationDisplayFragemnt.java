/*
 * Shows parking stations in a ListView that is built in code and added to the inflated
 * LinearLayout the first time displayStations needs it. Each call to displayStations makes a new
 * ParkingStationListAdapter from getStations() and the search location. onDestroyView drops the
 * list, so the next display builds a fresh one inside the new layout.
 */
package com.zendania.cm.find.parking;

import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.R;

import java.util.logging.Logger;

/**
 * Displays ParkingStation in a list
 */
public class ListParkingStationDisplayFragemnt extends ParkingStationDisplayFragment {

    private Logger log = Logger.getLogger(getClass().toString());
    /**
     * Created lazily by getListView(). It is set back to null when the view is destroyed.
     */
    private ListView listView;

    // root layout that the list is added to
    private LinearLayout view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.parking_station_list, container, false);
        // Kept so that initialiseList can add the list to this layout.
        this.view = view;


        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        setUserVisibleHint(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        log.info("onDestroyView");
        // Clearing the list makes getListView() build a new one in the next view, instead of
        // reusing a list attached to the old layout.
        listView = null;
    }

    @Override
    public void displayStations(Location searchLocation, boolean showLocation) {
        // The adapter and the list both need the activity, so nothing happens when the fragment is
        // detached or the activity is finishing.
        if ((getActivity() != null) && !getActivity().isFinishing()) {
            ParkingStationListAdapter adapter = new ParkingStationListAdapter(getActivity());
            adapter.setStations(getStations());
            adapter.setSearchLocation(searchLocation);
            adapter.notifyDataSetChanged();
            getListView().setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    private void initialiseList() {

        listView = new ListView(getActivity());
        listView.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.divider_color)));
        // Sets the divider height in pixels, so the divider is 1 pixel high on every screen
        // density.
        listView.setDividerHeight(1);

        listView.setSelector(getActivity().getResources().getDrawable(
                ThemeUtilities.getResourceId(getActivity(), R.attr.button_background)));

        // If no layout has been created yet, the list is still built but is not added to any
        // layout, so nothing is shown.
        if (view != null) {
            view.addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }


    /**
     * Creates the list on first use and returns the same list after that.
     */
    private ListView getListView() {
        if (listView == null) {
            initialiseList();
        }
        return listView;
    }

}
