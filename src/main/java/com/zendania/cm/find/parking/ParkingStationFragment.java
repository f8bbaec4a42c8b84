/*
 * Runs the parking station search and feeds its result to a list page and a map page held in a
 * ViewPager with matching action bar tabs. performSearch shows a progress dialog and picks either
 * the device location or a saved search location from SettingsService. It then asks ParkingService
 * for up to ten priced stations, passing the ResultReceiver created in onCreateView, whose
 * callback routes the reply to processResult or processError. If the radius 1000 search returns
 * fewer than ten stations, or result code 2, the search repeats once at 3000. The final list goes
 * to every display fragment, and the sort submenu and the location search store their choices in
 * SettingsService before calling performSearch.
 */
package com.zendania.cm.find.parking;

import android.app.ActionBar;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.parking.ParkingListResponse;
import com.zendania.android.tsh.model.ParkingStation;
import com.zendania.android.tsh.service.ParkingService;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.configuration.SettingsService;
import com.zendania.cm.find.SearchDisplayFragment;
import com.zendania.cm.find.SortOrder;
import com.zendania.cm.find.StationSearchFragment;
import com.zendania.cm.ui.CustomProgressDialog;
import com.zendania.cm.ui.ToastUtil;
import com.zendania.cm.util.LocationConveter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Logger;

/**
 * <code>ParkingStationFragment</code> </p> Container that performs the parking station search and passes
 * the search result to the list and map fragments that display it.</p>
 * <p/>
 * Performs request to Web API to retrieve parking stations
 */
public class ParkingStationFragment extends StationSearchFragment {

    /**
     * Passed unchanged as the minutes argument of every getParkingPriceList call.
     */
    private static final int DEFAULT_MINUTES = 120;
    /**
     * Radius of the first search; processResult and processError also treat it as the sign that
     * the wider retry has not happened yet.
     */
    private static final int DEFAULT_RADIUS = 1000;
    /**
     * Radius of the single retry; performSearch also checks it to choose the expanded progress
     * message.
     */
    private static final int EXPANDED_RADIUS = 3000;
    /**
     * Both the requested result count and the retry threshold: a reply at the default radius with,
     * for example, 7 stations is fewer than 10, so the search is sent again at 3000.
     */
    private static final int MAX_RESULTS = 10;
    /**
     * Formats the request time on a 12-hour clock with an AM/PM marker, using the default locale
     * because none is given.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm aa");
    private final Logger log = Logger.getLogger(getClass().toString());

    /**
     * Kept across view re-creation; onCreateView fills it with list then map only while it is
     * empty, so positions 0 and 1 stay bound to those two fragments.
     */
    private List<ParkingStationDisplayFragment> fragments = null;

    private ActionBar.TabListener tabListener;


    // Search
    private ResultReceiver receiver;

    private TextView searchText;

    private MenuItem searchItem;

    /**
     * Starts at DEFAULT_RADIUS, switches to EXPANDED_RADIUS for one retry, and is set back to the
     * default after a final result or error.
     */
    private int requestRadius = DEFAULT_RADIUS;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.parking, menu);

        // Associate searchable configuration with the SearchView
        searchItem = menu.findItem(R.id.location_search);
        // The action view can be null, and then the search field is left unconfigured.
        searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            configureSearch(searchView, searchItem);
        }

        MenuItem filterItem = menu.findItem(R.id.filter_menu);
        // The provider builds the sort submenu, so choices in it are handled by SortActionProvider
        // rather than by onOptionsItemSelected.
        filterItem.setActionProvider(new SortActionProvider(getActivity()));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Nothing to do here, because the submenu items carry their own click listener.
            case R.id.filter_menu:
                break;

            case R.id.location_search:
                // Get tracker.
                Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("LiveParking")
                        .setAction("Search")
                        .setLabel("LiveParking_Search")
                        .build());
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public void updateNewLocation(Location newLocation, String searchString) {
        // A null location only shows a toast and leaves the saved search settings and the current
        // results as they are.
        if (newLocation == null) {
            ToastUtil.displayToast(getActivity(), getString(R.string.location_not_recognised));
        } else {
            SettingsService settings = SettingsService.getInstance(getActivity());
            // Stores the location together with queryText so performSearch can show the query
            // again as the search hint, and turns off current-location mode before the search.
            settings.setParkingSearchLocation(newLocation, queryText);
            settings.setParkingUseCurrentLocation(false);
            performSearch();
        }
    }

    /**
     * Supplies the closest and cheapest submenu for the filter item; a choice that differs from
     * the stored sort order is saved and starts a new search.
     */
    private class SortActionProvider extends ActionProvider implements MenuItem.OnMenuItemClickListener {
        public SortActionProvider(Context context) {
            super(context);
        }

        @Override
        public View onCreateActionView() {
            // No action view is returned; together with hasSubMenu returning true, this makes the
            // item open the submenu prepared below.
            return null;
        }

        public boolean hasSubMenu() {
            return true;
        }

        /**
         * Prepares the submenu.
         */
        public void onPrepareSubMenu(SubMenu subMenu) {
            // Clearing first keeps the two entries from being added again each time the submenu is
            // prepared.
            subMenu.clear();
            subMenu.add(getActivity().getString(R.string.radio_button_closest)).setOnMenuItemClickListener(this);
            subMenu.add(getActivity().getString(R.string.radio_button_cheapest)).setOnMenuItemClickListener(this);
        }


        public boolean onMenuItemClick(MenuItem item) {
            // Items are matched by their displayed title, so these strings must match the ones
            // added in onPrepareSubMenu.
            String initOrder = SettingsService.getInstance(getActivity()).getParkingSortOrder();

            // Cheapest is the default, so any title that is not the closest string ends up as
            // cheapest.
            String newOrder = SortOrder.CHEAPEST.getName();
            if (item.getTitle().equals(getActivity().getString(R.string.radio_button_closest))) {
                newOrder = SortOrder.CLOSEST.getName();
                // Get tracker.
                Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("LiveParking")
                        .setAction("Filter")
                        .setLabel("LiveParking_Closest")
                        .build());
            } else if (item.getTitle().equals(getActivity().getString(R.string.radio_button_cheapest))) {
                // Get tracker.
                Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("LiveParking")
                        .setAction("Filter")
                        .setLabel("LiveParking_Cheapest")
                        .build());
            }

            // Choosing the order already stored still sends the analytics event but starts no new
            // search.
            if (!initOrder.equals(newOrder)) {
                SettingsService.getInstance(getActivity()).setParkingSortOrder(newOrder);

                performSearch();
            }

            return false;
        }
    }

    @Override
    protected void performSearch() {

        String msg = getString(R.string.finding_parking_stations);
        // A retry at the wider radius gets its own progress message.
        if(requestRadius == EXPANDED_RADIUS) {
            msg = getString(R.string.finding_parking_stations_expanded);
        }

        // A new dialog on each call; on a retry, processResult or processError dismisses the old
        // dialog before performSearch opens this one.
        progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.setTitle(getString(R.string.wait_msg));
        progressDialog.setMessage(msg);
        progressDialog.show();

        ParkingService service = ParkingService.getInstance(getActivity());

        SettingsService settings = SettingsService.getInstance(getActivity());

        // Header text is the sort order name, a comma, then the price_info string.
        searchText.setText(formatSearchString(settings.getParkingSortOrder()));

        // Device location by default; the saved search location replaces it below when
        // current-location mode is off.
        Location location = getLocation();
        // Collapsing and clearing the hint reset the field for the current-location case; the
        // branch below expands it again to show the saved query.
        searchItem.collapseActionView();
        searchView.setQueryHint("");

        boolean useCurrentLocation = settings.isParkingUseCurrentLocation();
        if (!useCurrentLocation) {
            location = settings.getParkingSearchLocation();

            // If not currentLocation then keep location in search field
            searchItem.expandActionView();
            searchView.setQueryHint(settings.getParkingSearchString());
            searchView.clearFocus();
        }

        // The time of the request is sent, so for example 2:05 in the afternoon becomes "02:05 PM"
        // in an English locale.
        Calendar currentTime = Calendar.getInstance();
        String formattedTime = TIME_FORMAT.format(currentTime.getTime());
        // The reply is delivered to receiver, which onCreateView creates, and the same sort order
        // as the header is sent.
        service.getParkingPriceList(LocationConveter.convertlocation(location), requestRadius, DEFAULT_MINUTES, MAX_RESULTS, formattedTime,
                settings.getParkingSortOrder(), receiver);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parking_station_layout, container, false);

        pager = (ViewPager) view.findViewById(R.id.parking_view_pager);

        // Because fragments outlive the view, the display fragments are created only once.
        if (fragments == null) {
            fragments = new ArrayList<ParkingStationDisplayFragment>();
        }

        // searchText is set to null in onDestroyView, so each new view looks it up again.
        if (searchText == null) {
            searchText = (TextView) view.findViewById(R.id.search_options);
        }

        //setup onPageChangeListener
        ViewPager.OnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the selected tab in step with a swipe, using the actionBar set up in
                // initialiseActionBar.
                actionBar.setSelectedNavigationItem(position);
            }
        };
        pager.setOnPageChangeListener(ViewPagerListener);

        // setup tab listener
        tabListener = new ActionBar.TabListener() {

            // initialiseActionBar attaches this listener to both tabs, so it must be assigned
            // before that method runs.
            @Override
            public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
                pager.setCurrentItem(tab.getPosition());

                // Position 0 is the list tab and 1 the map tab; any other position sends no event.
                if (tab.getPosition() == 0) {
                    Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker(); // Get tracker.
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("LiveParking")
                            .setAction("List")
                            .setLabel("LiveParking_List")
                            .build());
                } else if (tab.getPosition() == 1) {
                    Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker(); // Get tracker.
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("LiveParking")
                            .setAction("Map")
                            .setLabel("LiveParking_Map")
                            .build());
                }
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
            }
        };

        // List at index 0 and map at index 1, matching the tab order in initialiseActionBar.
        if (fragments.isEmpty()) {
            // add 'List' tab
            ListParkingStationDisplayFragemnt listFragment = new ListParkingStationDisplayFragemnt();
            fragments.add(listFragment);

            //add 'Map' tab
            MapParkingStationDisplayFragment mapFragment = new MapParkingStationDisplayFragment();
            fragments.add(mapFragment);
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new ParkingStationViewPagerAdapter(getChildFragmentManager(), fragments);

        new SetAdapterTask().execute();

        // Re-created with each view and set to null in onDestroyView, so a reply is handled by the
        // receiver of the current view.
        receiver = new ResultReceiver(new android.os.Handler()) {
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // A reply that arrives after the activity is gone or finishing is only logged, so
                // no dialog, toast or display is touched.
                if (getActivity() == null || getActivity().isFinishing()) {
                    log.info("activity is null");
                } else {
                    // A reply without a "command_response" entry is treated as an error with the
                    // same result code.
                    if (resultData != null && resultData.containsKey("command_response")) {
                        processResult(resultCode, (CommandResponse) resultData.getSerializable("command_response"));
                    } else {
                        processError(resultCode, null);
                    }
                }
            }
        };

        Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker(); // Get tracker.
        t.setScreenName("LiveParking");
        t.send(new HitBuilders.AppViewBuilder().build());

        return view;
    }

    @Override
    protected void initialiseActionBar() {

        // The action bar is set up only while the hosting activity exists and is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            actionBar = getActivity().getActionBar();
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

            // List icon first and map icon second, matching the order of fragments.
            ActionBar.Tab tab = actionBar.newTab().setIcon(R.drawable.lp_tab_list_selector).setTabListener(tabListener);
            actionBar.addTab(tab);
            tab = actionBar.newTab().setIcon(R.drawable.lp_tab_map_selector).setTabListener(tabListener);
            actionBar.addTab(tab);
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // These are cleared so the next onCreateView creates a fresh receiver and looks up the
        // header text again.
        receiver = null;
        searchText = null;

        // Also tears down the view of each page fragment held by the adapter.
        int rowCount = adapter.getCount();
        for (int i = 0; i < rowCount; i++) {
            Fragment tab = adapter.getItem(i);
            tab.onDestroyView();
        }
    }


    public ResultReceiver getReceiver() {
        return receiver;
    }

    public void processResult(int resultCode, CommandResponse commandResponse) {

        // Dismiss the progress dialog
        progressDialog.dismiss();

        // Result code 0 marks a reply to process, and the command name selects the response type
        // to cast to.
        if (resultCode == 0) {
            if (commandResponse.getName().equals("getParkingPriceList")) {
                ParkingListResponse response = (ParkingListResponse) commandResponse;

                // Fewer than MAX_RESULTS at the default radius retries once at EXPANDED_RADIUS; at
                // the wider radius any count is shown, so 4 stations at 1000 retry, while 4
                // stations at 3000 are displayed.
                if ((requestRadius == DEFAULT_RADIUS) && (response.getParking().getPark().size() < MAX_RESULTS)) {
                    // search wider area
                    requestRadius = EXPANDED_RADIUS;
                    performSearch();
                } else {
                    setStations(response.getParking().getPark());

                    // reset fields
                    requestRadius = DEFAULT_RADIUS;
                }
            }
        }
    }

    public void processError(int resultCode, String error) {

        progressDialog.cancel();

        // Code 2 gets one retry at the wider radius before the no-stations toast, and any other
        // code shows the communication error; both then clear the display with an empty list and
        // reset the radius.
        if (resultCode == 2) {
            if (requestRadius == DEFAULT_RADIUS) {
                // search wider area
                requestRadius = EXPANDED_RADIUS;
                performSearch();
            } else {
                ToastUtil.displayToast(getActivity(), getString(R.string.no_parking_stations));
                setStations(new ArrayList<ParkingStation>());

                // reset fields
                requestRadius = DEFAULT_RADIUS;
            }
        } else {
            ToastUtil.displayToast(getActivity(), getString(R.string.communication_error));
            setStations(new ArrayList<ParkingStation>());

            // reset fields
            requestRadius = DEFAULT_RADIUS;
        }
    }


    private void setStations(List<ParkingStation> result) {

        // result must be non-null, which both callers ensure by passing the response list or a new
        // empty list.
        log.info("Got parking station list size: " + result.size());

        SettingsService settings = SettingsService.getInstance(getActivity());

        adapter.getCount();
        Location location = getLocation();

        boolean useCurrentLocation = settings.isParkingUseCurrentLocation();
        // The same location choice as performSearch, so the display fragments get the point that
        // was actually searched.
        if (!useCurrentLocation) {
            location = settings.getParkingSearchLocation();
        }

        // Each fragment gets the location, then the stations, then displayStations with
        // zoom-to-all; the casts hold because fragments only holds ParkingStationDisplayFragment
        // items.
        for (SearchDisplayFragment fragment : fragments) {
            fragment.setLocation(location);
            ((ParkingStationDisplayFragment) fragment).setStations(result);
            ((ParkingStationDisplayFragment) fragment).displayStations(location, true);
        }
    }

    private String formatSearchString(String sortOrder) {
        return sortOrder + ", " + getString(R.string.price_info);
    }

    @Override
    protected void processNewLocation(String searchString) {
        Location tripSearchQueryStartLocation = new Location("search");

        SettingsService settings = SettingsService.getInstance(getActivity());

        // Position 0 is the current-location choice, used only when a device fix exists; otherwise
        // the search string is looked up through getQueryLocation.
        if (selectedPosition == 0 && getLocation() != null) {
            // user selected to search on current location
            double currentLat = getLocation().getLatitude();
            double currentLng = getLocation().getLongitude();

            tripSearchQueryStartLocation.setLatitude(currentLat);
            tripSearchQueryStartLocation.setLongitude(currentLng);

            // Make the parking search use the current location
            settings.setParkingUseCurrentLocation(true);

            performSearch();
        } else {
            getQueryLocation(searchString);
        }
    }
}
