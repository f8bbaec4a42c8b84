/*
 * List page of the fuel pager. It keeps one ListView for the life of the fragment and moves it
 * into each new layout. Every displayStations call builds a new FuelStationListAdapter from the
 * stations held by the base class, the search location and the fuel type. Creating the fragment
 * sends an analytics screen view.
 */
package com.zendania.cm.find.fuel;

import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.model.AvailableFuelType;
import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;

import java.util.logging.Logger;

public class ListFuelStationDisplayFragment extends FuelStationDisplayFragment {

    private Logger log = Logger.getLogger(getClass().toString());

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends the analytics screen view once per fragment creation, not on every view rebuild.
        Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
        t.setScreenName("LiveFuel");
        t.send(new HitBuilders.AppViewBuilder().build());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.fuel_station_list, container, false);
        initialiseList(view);
        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.setUserVisibleHint(true);

    }


    @Override
    public void displayStations(Location searchLocation, boolean showLocation, AvailableFuelType type) {

        // Skipped once the activity is gone or finishing, because the adapter's constructor needs
        // the activity to get its inflater.
        if (getActivity() != null && !getActivity().isFinishing()) {
            FuelStationListAdapter adapter = new FuelStationListAdapter(getActivity());
            adapter.setStations(getStations());
            adapter.setSearchLocation(searchLocation);
            adapter.setFuelType(type);

            // A new adapter is set on each call, so the list always reflects the latest stations,
            // location and fuel type together.
            getListView().setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The ListView is created only once. On later rebuilds it is first removed from its old
     * parent, because addView throws IllegalStateException for a child that already has a parent.
     */
    private void initialiseList(LinearLayout view) {
        if (this.listView == null) {
            this.listView = new ListView(getActivity());
            this.listView.setDivider(new ColorDrawable(getActivity().getResources().getColor(R.color.divider_color)));
            this.listView.setDividerHeight(1);
            this.listView.setSelector(getActivity().getResources().getDrawable(ThemeUtilities.getResourceId(getActivity(),
                    R.attr.button_background)));
        }
        if (this.listView.getParent() != null) {
            ((ViewGroup) this.listView.getParent()).removeView(this.listView);
        }
        view.addView(listView, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private ListView getListView() {
        return this.listView;
    }
}
