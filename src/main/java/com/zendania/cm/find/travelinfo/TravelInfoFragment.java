/*
 * Runs the travel-info accommodation search screen, with a two-page pager (list and map) kept in
 * step with two action-bar tabs, a search box and a filter submenu. A search reads the filter and
 * location settings, shows a progress dialog and asks AccommodationService for resorts, passing
 * the ResultReceiver built in onCreateView. That receiver sends the outcome to processResult or
 * processError, which close the dialog and push the same list and location to every page.
 * onActivityCreated must load the radius and result limits, onCreateView must set the filter,
 * receiver and views, and onCreateOptionsMenu must set the search item before performSearch can
 * run.
 */
package com.zendania.cm.find.travelinfo;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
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
import com.zendania.android.tourism.command.AccommodationListResponse;
import com.zendania.android.tourism.command.TourismServiceResponse;
import com.zendania.android.tourism.command.model.Accommodation;
import com.zendania.android.tourism.service.AccommodationService;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.configuration.SettingsService;
import com.zendania.cm.find.AbstractSearchFragment;
import com.zendania.cm.find.SearchDisplayFragment;
import com.zendania.cm.find.TourismSearchFragment;
import com.zendania.cm.ui.CustomProgressDialog;
import com.zendania.cm.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class TravelInfoFragment extends TourismSearchFragment
{
    private final Logger log = Logger.getLogger(this.getClass().toString());

    /**
     * These limits are read from integer resources in onActivityCreated; extendedRadius replaces
     * requestRadius whenever the active filter is not the 'all' option.
     */
    private int requestRadius;
    private int maxResults;
    private int extendedRadius;

    private MenuItem searchItem;

    private TextView searchText;

    /**
     * Pages are created once and reused when the view is recreated; index 0 is the list page and
     * index 1 the map page, matching the order in which the tabs are added.
     */
    private List<TravelInfoDisplayFragment> fragments = null;
    /**
     * Built in onCreateView and cleared in onDestroyView, after which getReceiver returns null.
     */
    private ResultReceiver receiver;
    private ActionBar.TabListener tabListener;
    /**
     * Holds the title of the chosen filter submenu entry and is compared against the 'all' string
     * resource. onCreateView sets it to 'all', and after that only SortActionProvider changes it.
     */
    private String filterOption;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Initialise search config attributes
        requestRadius = getActivity().getResources().getInteger(R.integer.travel_default_radius);
        maxResults = getActivity().getResources().getInteger(R.integer.travel_max_results);
        extendedRadius = getActivity().getResources().getInteger(R.integer.travel_extended_radius);
    }

    /**
     * Reports a screen view to the application's global analytics tracker each time the fragment
     * starts.
     */
    public void onStart()
    {
        super.onStart();
        Tracker t = ((MainApplication) this.getActivity().getApplication()).getGlobalTracker();
        t.setScreenName("TravelInfo_HomeScreen");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Hands the search item's action view to the superclass search handling and gives the filter
     * item a provider that builds its submenu of filter choices. performSearch later uses the
     * searchItem and searchView set here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.travelinfo, menu);

        //enable search box functionality
        searchItem = menu.findItem(R.id.location_search);
        searchView = (SearchView) searchItem.getActionView();
        if (searchView != null)
        {
            super.configureSearch(searchView, searchItem);
        }
        //configure actions
        MenuItem filterItem = menu.findItem(R.id.filter_menu);
        if (filterItem != null)
        {
            filterItem.setActionProvider(new SortActionProvider(getActivity()));
        }

    }

    /**
     * Only the search item logs an analytics event; filter choices are handled by the action
     * provider's submenu. It returns true for every item, so the selection is treated as consumed
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        if (itemId == R.id.filter_menu)
        {

        } else if (itemId == R.id.location_search)
        {
            // Setup Google Analytics
            Tracker t = ((MainApplication) this.getActivity().getApplication()).getGlobalTracker();
            t.send(new HitBuilders.EventBuilder().setCategory("TravelInfo").setAction("AccomSearch").setLabel("TravelInfo_AccomSearch").build());
        }
        return true;
    }

    /**
     * A null location shows a toast and starts no search. Otherwise the location and the current
     * query text are saved as the travel search location, current-location mode is turned off, and
     * the search runs against that saved place.
     */
    @Override
    public void updateNewLocation(Location location, String taskName)
    {
        //Update location change in settings contributing to the location strip
        if (location == null)
        {
            ToastUtil.displayToast(getActivity(), getString(R.string.location_not_recognised));
        } else
        {
            SettingsService settings = SettingsService.getInstance(getActivity());
            settings.setTravelSearchLocation(location, queryText);
            settings.setTravelUseCurrentLocation(false);
            performSearch();
        }
    }

    /**
     * Builds the request from the filter and location settings and shows a progress dialog; the
     * results arrive later through receiver.
     */
    @Override
    protected void performSearch()
    {
        String msg = getString(R.string.finding_accomodation_options);
        String filter = null;
        int radius = requestRadius;
        // With 'all' the request has no filter and uses requestRadius. With any other option, such
        // as the highlighted entry, it sends the filter_option string, uses extendedRadius and
        // shows the highlighted-results message.
        if (!this.filterOption.equals(this.getActivity().getString(R.string.radio_button_all)))
        {
            filter = this.getActivity().getString(R.string.filter_option);
            radius = extendedRadius;
            msg = getString(R.string.finding_accomodation) + " " + getString(R.string.highlighted_results);
        }

        progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.setTitle(getString(R.string.wait_msg));
        progressDialog.setMessage(msg);
        progressDialog.show();

        AccommodationService service = AccommodationService.getInstance(getActivity());
        SettingsService settings = SettingsService.getInstance(getActivity());

        searchText.setText(formatSearchString());
        Location location = getLocation();

        // Collapsing the view and clearing the hint first means that in current-location mode the
        // bar shows no leftover query.
        searchItem.collapseActionView();
        searchView.setQueryHint("");

        boolean useCurrentLocation = settings.isTravelUseCurrentLocation();
        // When searching a saved place, the location comes from settings rather than getLocation,
        // and the search box is reopened without focus, with the saved query as its hint.
        if (!useCurrentLocation)
        {
            location = settings.getTravelSearchLocation();
            searchItem.expandActionView();
            searchView.setQueryHint(settings.getTravelSearchString());
            searchView.clearFocus();

        }
        // The service call is asynchronous; the dialog shown above is closed in processResult or
        // processError.
        service.getResorts(location, radius, maxResults, filter, receiver);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.travel_info_layout, container, false);
        //add the view pager code
        pager = (ViewPager) view.findViewById(R.id.accommodation_view_pager);
        if (fragments == null)
        {
            fragments = new ArrayList<TravelInfoDisplayFragment>();
        }

        searchText = (TextView) view.findViewById(R.id.search_options);

        // Swiping to a page selects the tab at the same index, and onTabSelected below moves the
        // pager, so tabs and pages stay matched by position. actionBar is set in
        // initialiseActionBar.
        ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                actionBar.setSelectedNavigationItem(position);
            }
        };
        pager.setOnPageChangeListener(ViewPagerListener);

        // Selecting a tab moves the pager to that page and logs which view was chosen: position 0
        // is the list and position 1 is the map.
        tabListener = new ActionBar.TabListener()
        {
            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
            {
            }

            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
            {
                pager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0)
                {//list fragment is selected
                    // Setup Google Analytics
                    Tracker t = ((MainApplication) TravelInfoFragment.this.getActivity().getApplication()).getGlobalTracker();
                    t.send(new HitBuilders.EventBuilder().setCategory("TravelInfo").setAction("List").setLabel("TravelInfo_List").build());
                } else if (tab.getPosition() == 1)
                {//map fragment is selected
                    // Setup Google Analytics
                    Tracker t = ((MainApplication) TravelInfoFragment.this.getActivity().getApplication()).getGlobalTracker();
                    t.send(new HitBuilders.EventBuilder().setCategory("TravelInfo").setAction("Map").setLabel("TravelInfo_Map").build());

                }
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
            {
            }

        };

        // Pages are only created when the list is empty, so a recreated view reuses the same list
        // and map page objects in the same order.
        if (fragments.isEmpty())
        {
            ListTravelInfoDisplayFragment listFragment = new ListTravelInfoDisplayFragment();
            fragments.add(listFragment);
            MapTravelInfoDisplayFragment mapFragment = new MapTravelInfoDisplayFragment();
            fragments.add(mapFragment);
        }
        adapter = new TravelViewPagerAdapter(getChildFragmentManager(), fragments);

        // perform "setAdapter" asynchronously
        new AbstractSearchFragment.SetAdapterTask().execute();

        //instantiate the result receiver
        receiver = new ResultReceiver(new Handler())
        {
            // Results that arrive after the activity is gone or finishing are dropped, because
            // handling them needs the activity. A bundle with no 'result' entry counts as an error
            // and passes resultCode to processError; otherwise the serialized response and the
            // code go to processResult.
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                if (getActivity() == null || getActivity().isFinishing())
                {
                    log.info("activity is null");
                    return;
                }

                if ((resultData == null) || !resultData.containsKey("result"))
                {
                    processError(resultCode);
                } else
                {
                    TourismServiceResponse response = (TourismServiceResponse) resultData.getSerializable("result");
                    processResult(resultCode, response);
                }
            }
        };

        // Each new view starts on the 'all' filter, so the next search uses requestRadius and
        // sends no filter.
        filterOption = this.getActivity().getString(R.string.radio_button_all);

        return view;
    }

    /**
     * Switches the action bar to tab navigation and adds the list tab and then the map tab, both
     * using the tabListener built in onCreateView. It does nothing if the activity is missing or
     * finishing.
     */
    @Override
    protected void initialiseActionBar()
    {
        if (getActivity() == null || getActivity().isFinishing())
        {
            return;
        }
        actionBar = getActivity().getActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        ActionBar.Tab tab = actionBar.newTab().setIcon(R.drawable.tab_list_view).setTabListener(tabListener);
        actionBar.addTab(tab);

        tab = actionBar.newTab().setIcon(R.drawable.tab_map_view).setTabListener(tabListener);
        actionBar.addTab(tab);
    }

    /**
     * Clears receiver so that getReceiver returns null, then calls onDestroyView on each page the
     * adapter returns.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        receiver = null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++)
        {
            Fragment tab = adapter.getItem(i);
            tab.onDestroyView();
        }
    }

    @Override
    public ResultReceiver getReceiver()
    {
        return receiver;
    }

    /**
     * Only code 0 counts as success, and its response is cast to AccommodationListResponse. An
     * empty list shows a toast but still pushes an empty list so the pages drop old results. For
     * any other code the dialog is closed and nothing else changes.
     */
    @Override
    public void processResult(int code, TourismServiceResponse response)
    {
        progressDialog.dismiss();
        if (code == 0)
        {
            AccommodationListResponse accommodationResponse = (AccommodationListResponse) response;

            if (accommodationResponse.getAccommodationList().getAccommodation().size() > 0)
            {
                setAccommodationOptions(accommodationResponse.getAccommodationList().getAccommodation());
            } else
            {
                ToastUtil.displayToast(getActivity(), getString(R.string.no_accommodation_options));
                setAccommodationOptions(new ArrayList<Accommodation>());
            }

        }
    }

    /**
     * Cancels the dialog, shows a communication error and clears every page by giving it an empty
     * list.
     */
    @Override
    public void processError(int code)
    {
        progressDialog.cancel();
        ToastUtil.displayToast(getActivity(), getString(R.string.communication_error));
        setAccommodationOptions(new ArrayList<Accommodation>());
    }

    /**
     * Picks the location the same way performSearch does: the saved search location when
     * current-location mode is off, otherwise getLocation. Every page gets that location and the
     * same list. The resort-mode flag is true whenever the filter is not 'all', and firstLoad is
     * always true here.
     */
    private void setAccommodationOptions(List<Accommodation> result)
    {

        SettingsService settings = SettingsService.getInstance(getActivity());
        Location location = getLocation();
        boolean useCurrentLocation = settings.isTravelUseCurrentLocation();
        if (!useCurrentLocation)
        {
            location = settings.getTravelSearchLocation();
        }
        for (SearchDisplayFragment fragment : fragments)
        {
            fragment.setLocation(location);
            ((TravelInfoDisplayFragment) fragment).setAccommodations(result);
            ((TravelInfoDisplayFragment) fragment).displayAccommodations(location,
                !this.filterOption.equals(getActivity().getString(R.string.radio_button_all)), true);
        }
    }

    /**
     * Text for the search summary line: the all-results string under the 'all' filter and the
     * highlighted-results string under any other filter.
     */
    private String formatSearchString()
    {
        return this.filterOption.equals(this.getActivity().getString(R.string.radio_button_all)) ? getString(R.string.all_results)
            : getString(R.string.highlighted_results);
    }

    /**
     * If position 0 is selected and a current location is known, it switches to current-location
     * mode and searches at once. Any other selection, or no known current location, passes the
     * query to getQueryLocation instead.
     */
    @Override
    protected void processNewLocation(String query)
    {
        //either get current location or the location corresponding to a query.
        Location location = new Location("search");
        SettingsService settings = SettingsService.getInstance(getActivity());

        if (selectedPosition == 0 && getLocation() != null)
        {
            double lat = getLocation().getLatitude();
            double lng = getLocation().getLongitude();
            location.setLatitude(lat);
            location.setLongitude(lng);

            settings.setTravelUseCurrentLocation(true);

            performSearch();
        } else
        {
            getQueryLocation(query);
        }
    }

    // Embeds the sort action into the main action bar
    private class SortActionProvider extends ActionProvider implements MenuItem.OnMenuItemClickListener
    {

        public SortActionProvider(Context context)
        {
            super(context);
        }

        /**
         * Returns no custom view, so the item keeps its normal menu appearance and opens its
         * submenu.
         */
        @Override
        public View onCreateActionView()
        {
            return null;
        }

        /**
         * Rebuilds the submenu each time it is prepared. 'All' is always offered, and the
         * highlighted option only while settings report that highlighted options exist.
         */
        @Override
        public void onPrepareSubMenu(SubMenu subMenu)
        {
            subMenu.clear();
            subMenu.add(TravelInfoFragment.this.getActivity().getString(R.string.radio_button_all)).setOnMenuItemClickListener(this);
            SettingsService settings = SettingsService.getInstance(TravelInfoFragment.this.getActivity());
            if (settings.isTravelHasHighlightedOptions())
            {
                subMenu.add(TravelInfoFragment.this.getActivity().getString(R.string.radio_button_highlighted)).setOnMenuItemClickListener(this);
            }
        }

        /**
         * Matches the clicked entry by title: the highlighted title selects that option and logs
         * an analytics event, and any other title selects 'all'. A search runs only when the
         * option changes, so picking 'all' while 'all' is already active does nothing. Returns
         * false, so the click is not marked as consumed.
         */
        @Override
        public boolean onMenuItemClick(MenuItem menuItem)
        {
            String originalOption = TravelInfoFragment.this.filterOption;
            String newOption = TravelInfoFragment.this.getActivity().getString(R.string.radio_button_all);
            if (menuItem.getTitle().equals(TravelInfoFragment.this.getActivity().getString(R.string.radio_button_highlighted)))
            {
                Tracker t = ((MainApplication) TravelInfoFragment.this.getActivity().getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder().setCategory("TravelInfo").setAction("Resorts").setLabel("TravelInfo_Resorts").build());
                newOption = TravelInfoFragment.this.getActivity().getString(R.string.radio_button_highlighted);
            }

            if (!originalOption.equals(newOption))
            {
                TravelInfoFragment.this.filterOption = newOption;
                performSearch();
            }

            return false;
        }

        /**
         * Returning true makes the filter item open the submenu built in onPrepareSubMenu.
         */
        @Override
        public boolean hasSubMenu()
        {
            return true;
        }

    }

}
