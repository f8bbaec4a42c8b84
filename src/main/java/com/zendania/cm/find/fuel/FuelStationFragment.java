/*
 * Runs a fuel station search screen: a two-page pager holds a list fragment and a map fragment,
 * kept in step with two action bar tabs, and both get the same search results. Requests go through
 * FuelService with the shared receiver, whose callback sends each reply to processResult or, when
 * the reply bundle has no response, to processError. A fuel list reply is passed by setStations to
 * every display fragment. A brands-and-types reply opens FuelFilterActivity, and an OK result from
 * it starts a new search. performSearch and setStations both take the search point from
 * SettingsService, either the device location or a stored location. onCreateView must run before
 * them, since it creates the fragments, the search text view and the receiver, and
 * onCreateOptionsMenu must have set searchItem and searchView.
 */
package com.zendania.cm.find.fuel;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.fuel.FuelBrandsAndTypesResponse;
import com.zendania.android.tsh.command.fuel.FuelListResponse;
import com.zendania.android.tsh.model.AvailableFuelType;
import com.zendania.android.tsh.model.FuelDetails;
import com.zendania.android.tsh.model.Station;
import com.zendania.android.tsh.service.FuelService;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.configuration.SettingsService;
import com.zendania.cm.find.AbstractSearchFragment;
import com.zendania.cm.find.SearchDisplayFragment;
import com.zendania.cm.find.StationSearchFragment;
import com.zendania.cm.ui.CustomProgressDialog;
import com.zendania.cm.ui.ToastUtil;
import com.zendania.cm.util.DeviceIdProvider;
import com.zendania.cm.util.LocationConveter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class FuelStationFragment extends StationSearchFragment {

    private final Logger log = Logger.getLogger(FuelStationFragment.class.getSimpleName());

    private static final int FILTER_REQUEST = 1;
    private static final String SEARCH_TEXT_KEY = "search_text";

    /**
     * List and map display fragments in pager order; replaced on every onCreateView and walked by
     * setStations and onDestroyView.
     */
    private List<FuelStationDisplayFragment> fragments = null;
    /**
     * Handed to every FuelService request; created in onCreateView only when null and cleared in
     * onDestroyView, so a rebuilt view gets a new one.
     */
    private ResultReceiver receiver;
    private ActionBar.TabListener tabListener;
    private boolean filterRequested = false;
    private FuelDetails fuelDetails;
    private MenuItem searchItem;
    private TextView searchText;

    /**
     * Passed unchanged as the radius of every getFuelList request.
     */
    private static final int DEFAULT_RADIUS = 10000;

    @Override
    public void onStart() {
        super.onStart();
        // The inherited flag is set before initialiseConnection runs, so that call already sees it
        // as true.
        updatesRequested = true;
        super.initialiseConnection();
    }

    /**
     * Shows the error in a custom dialog; tapping OK cancels it and pops the fragment back stack,
     * so a limit error also leaves this screen. getFragmentManager is checked because it returns
     * null once the fragment is detached.
     */
    private void showLimitErrorDialog(String title, String message) {
        AlertDialog.Builder dialogError = new AlertDialog.Builder(getActivity());
        FuelAccessDialog dsDialogView = new FuelAccessDialog(getActivity());
        dialogError.setView(dsDialogView);
        dialogError.setCancelable(true);
        final AlertDialog dialog_layout = dialogError.create();

        TextView txtOk = (TextView) dsDialogView.findViewById(R.id.txt_fuel_ok);
        TextView txtTitle = (TextView) dsDialogView.findViewById(R.id.txt_fuel_error_title);
        TextView txtMessage = (TextView) dsDialogView.findViewById(R.id.txt_fuel_error_message);

        txtTitle.setText(title);
        txtMessage.setText(message);

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_layout.cancel();
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        dialog_layout.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {

        inflater.inflate(R.menu.fuel, menu1);
        // Kept in fields because performSearch later collapses or expands the item and changes the
        // hint of its SearchView.
        searchItem = menu1.findItem(R.id.location_search);
        searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            configureSearch(searchView, searchItem);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.filter_menu) {
            // Stops a second filter screen from being launched while the brands-and-types request
            // is still pending. It is cleared in onActivityResult or processError.
            if (!filterRequested) {
                filterRequested = true;
                initialiseFuelBrandsAndTypes();
            }
        } else if (itemId == R.id.location_search) {
            // Records an analytics event only; the search itself is driven by configureSearch.
            // true is returned for every item, filter or not.
            Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
            t.send(new HitBuilders.EventBuilder()
                    .setCategory("LiveFuel")
                    .setAction("Search")
                    .setLabel("LiveFuel_Search")
                    .build());
        }
        return true;
    }

    @Override
    protected void performSearch() {
        // The dialog stays up until processResult or processError cancels it when the receiver
        // reports back.
        progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.setTitle(getString(R.string.wait_msg));
        progressDialog.setMessage(getString(R.string.finding_fuel_stations));
        progressDialog.show();

        FuelService service = FuelService.getInstance(getActivity());
        SettingsService settings = SettingsService.getInstance(getActivity());

        //Format Search String
        searchText.setText(formatSearchString(settings.getFuelSortOrder(), settings.getSelectedFuelType(), settings.getSelectedFuelBrand()));


        //Get Location
        Location location = getLocation();
        //check to see how we set current location

        //Now set SearchOptions
        searchItem.collapseActionView();
        searchView.setQueryHint("");

        boolean useCurrentLocation = settings.isFuelUseCurrentLocation();
        if (!useCurrentLocation) {
            location = settings.getFuelSearchLocation();
            searchItem.expandActionView();
            searchView.setQueryHint(settings.getFuelSearchString());
            searchView.clearFocus();
        }

        String deviceId = DeviceIdProvider.getDeviceId(getActivity());
        // The reply comes back through receiver as a response named "getFuelList".
        service.getFuelList(deviceId, LocationConveter.convertlocation(location), DEFAULT_RADIUS, settings.getFuelSortOrder(), settings.getSelectedFuelType(), settings.getSelectedFuelBrand(), receiver);
    }

    /**
     * The reply arrives as a "getFuelBrandsAndTypes" response, and processResult then opens the
     * filter screen with it.
     */
    private void initialiseFuelBrandsAndTypes() {
        FuelService service =  FuelService.getInstance(getActivity());
        service.getFuelBrandsAndTypes(receiver);
    }

    /**
     * Generate main view with corresponding fragments
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fuel_station_layout, container, false);
        pager = (ViewPager) view.findViewById(R.id.fuel_view_pager);

        // The list is created anew each time the view is rebuilt.
        fragments = new ArrayList<>();
        searchText =(TextView) view.findViewById(R.id.search_options);
        ListFuelStationDisplayFragment listFragment = new ListFuelStationDisplayFragment();
        fragments.add(listFragment);
        MapFuelStationDisplayFragment mapFragment = new MapFuelStationDisplayFragment();
        fragments.add(mapFragment);

        // Keeps the selected tab in step with swiping; onTabSelected does the reverse by moving
        // the pager.
        ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                actionBar.setSelectedNavigationItem(position);
            }
        };
        pager.setOnPageChangeListener(ViewPagerListener);

        tabListener = new ActionBar.TabListener() {

            @Override
            public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
            }

            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
                pager.setCurrentItem(tab.getPosition());

                // Positions 0 and 1 match the order of the list and map fragments added above.
                if (tab.getPosition() == 0) {
                    Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("LiveFuel")
                            .setAction("List")
                            .setLabel("LiveFuel_List")
                            .build());

                } else if (tab.getPosition() == 1) {
                    Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("LiveFuel")
                            .setAction("Map")
                            .setLabel("LiveFuel_Map")
                            .build());
                }
            }

            @Override
            public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
            }
        };

        if (receiver == null) {
            // The Handler is created on the thread running onCreateView, so onReceiveResult runs
            // on that thread too.
            receiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // Replies that arrive after the activity is gone or finishing are dropped
                    // without touching views.
                    if ((getActivity() != null) && (!getActivity().isFinishing())) {
                        // A bundle without a "command_response" entry is handled as an error, with
                        // the same result code.
                        if (resultData != null && resultData.containsKey("command_response")) {
                            processResult(resultCode, (CommandResponse) resultData.getSerializable("command_response"));
                        } else {
                            processError(resultCode, null);
                        }
                    }
                }
            };
        }
        adapter = new FuelStationViewPagerAdapter(getChildFragmentManager(), fragments);
        new AbstractSearchFragment.SetAdapterTask().execute();
        return view;
    }

    /**
     * This is initialised in this fragment, as it has two items
     */
    @Override
    protected void initialiseActionBar() {
        // Both tabs share tabListener, and their order gives the list tab position 0 and the map
        // tab position 1.
        if (getActivity() != null && !getActivity().isFinishing()) {
            actionBar = getActivity().getActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            ActionBar.Tab tab = actionBar.newTab().setIcon(R.drawable.lf_tab_list_selector).setTabListener(tabListener);
            actionBar.addTab(tab);

            tab = actionBar.newTab().setIcon(R.drawable.lf_tab_map_selector).setTabListener(tabListener);

            actionBar.addTab(tab);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        log.info("onDestroyView");
        // Clearing the receiver makes the next onCreateView build a new one.
        receiver = null;

        getChildFragmentManager();
        // Forwards the view teardown to each display fragment.
        for (SearchDisplayFragment fragment : fragments) {
            fragment.onDestroyView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the filter screen's result is handled. An OK result searches again with the
        // settings as they now stand. The guard is cleared for every result code, including a
        // cancel, so the filter item works again.
        if (requestCode == FILTER_REQUEST) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                performSearch();
            }
            filterRequested = false;
        }
    }

    @Override
    public ResultReceiver getReceiver() {
        return this.receiver;
    }

    @Override
    public void processResult(int code, CommandResponse response) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // Only code 0 is acted on, and the response name tells the two requests apart; any other
        // code just closes the progress dialog.
        if (code == 0) {
            if (response.getName().equals("getFuelList")) {
                FuelListResponse fuelListResponse = (FuelListResponse) response;

                setStations(fuelListResponse.getStations().getStation());
            } else if (response.getName().equals("getFuelBrandsAndTypes")) {
                FuelBrandsAndTypesResponse fuelListBrandsAndTypesResponse = (FuelBrandsAndTypesResponse) response;
                setFuelDetails(fuelListBrandsAndTypesResponse.getFuelDetails());
                Intent intent = new Intent(getActivity(), FuelFilterActivity.class);
                // The filter screen gets the brands and types just received, stored first in
                // fuelDetails.
                intent.putExtra("fuelDetails", fuelDetails);
                startActivityForResult(intent, FILTER_REQUEST);
            }
        }
    }

    @Override
    public void processError(int code, String result) {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        filterRequested = false;
        // Codes 520 and 510 share one dialog message, 500 shows another, 2 shows a no-stations
        // toast and any other code a communication error toast. In every case both display
        // fragments then get an empty list, so stations from an earlier search are cleared.
        if (code == 520 || code == 510) {
            showLimitErrorDialog(getActivity().getResources().getString(R.string.fule_error), getActivity().getResources().getString(R.string.lf_fuel_station_fragment_account_limit_error_message));
        } else if (code == 500) {
            showLimitErrorDialog(getActivity().getResources().getString(R.string.fule_error), getActivity().getResources().getString(R.string.lf_fuel_station_fragment_account_limit_error_message_6th));
        } else if (code == 2){
            ToastUtil.displayToast(getActivity(), getString(R.string.no_fuel_stations));
        } else {
            ToastUtil.displayToast(getActivity(), getString(R.string.communication_error));
        }
        setStations(new ArrayList<Station>());

    }

    private void setFuelDetails(FuelDetails fuelDetails) {
        this.fuelDetails = fuelDetails;

    }

    /**
     * Pushes one result list to both display fragments. The location is chosen the same way as in
     * performSearch, so distances are measured from the point that was searched. The fuel type is
     * built from the selected type name, and the list adapter uses it to pick each station's
     * price.
     */
    private void setStations(List<Station> result) {

        SettingsService settings = SettingsService.getInstance(getActivity());

        // using the selected fuel type as the available fuel type
        AvailableFuelType type = new AvailableFuelType();
        type.setName(settings.getSelectedFuelType());

        adapter.getCount();

        Location location = getLocation();
        boolean useCurrentLocation = settings.isFuelUseCurrentLocation();
        if (!useCurrentLocation) {
            location = settings.getFuelSearchLocation();
        }

        // Each element is cast to FuelStationDisplayFragment to reach setStations and
        // displayStations.
        for (SearchDisplayFragment fragment : fragments) {

            fragment.setLocation(location);
            ((FuelStationDisplayFragment) fragment).setStations(result);
            ((FuelStationDisplayFragment) fragment).displayStations(location, true, type);

        }
    }

    private String formatSearchString(String sortMode, String fuelType, String brand) {
        return sortMode + ", " + fuelType + ", " + brand;
    }

    @Override
    public void updateNewLocation(Location location, String taskName) {
        // A null result only shows a toast and starts no search. Otherwise the location and
        // queryText are stored and the current-location setting is switched off, so performSearch
        // and setStations both use the stored place.
        if (location == null) {
            ToastUtil.displayToast(getActivity(), getString(R.string.location_not_recognised));
        } else {
            SettingsService settings = SettingsService.getInstance(getActivity());

            settings.setFuelSearchLocation(location, queryText);
            settings.setFuelUseCurrentLocation(false);
            performSearch();
        }
    }

    @Override
    protected void processNewLocation(String query) {
        Location location = new Location("search");
        SettingsService settings = SettingsService.getInstance(getActivity());

        // When selectedPosition is 0 and a device location is known, the current-location setting
        // is switched on and the search starts at once; in all other cases the query text is
        // passed to getQueryLocation.
        if (selectedPosition == 0 && getLocation() != null) {

            final double lat = getLocation().getLatitude();
            final double lng = getLocation().getLongitude();

            location.setLatitude(lat);
            location.setLongitude(lng);
            settings.setFuelUseCurrentLocation(true);
            performSearch();
        } else {
            getQueryLocation(query);
        }

    }
}
