/*
 * Shows one parking station passed in the launching Intent, in a header plus two swipeable pages
 * for hours and rates. onCreate links the action bar tabs and a ViewPager so each follows the
 * other, and selecting a tab also sends an analytics event. It then reads the serialized station
 * and the search latitude and longitude from the extras and fills the header with name, address,
 * price, distance and operator image. onResume later pushes the station into each page fragment,
 * so the fragments get their data after they are created rather than through their constructors.
 */
package com.zendania.cm.find.parking;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.model.ParkingStation;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * <code>Activity</code> to display the details of a <code>ParkingStation</code>. </p> Beside the information
 * displayed on the title bar, this activity can swipe between <code>HourDetailsDisplayFragment</code> and
 * <code>RateDetailsDisplayFragment</code>.
 */
public class ParkingDetailsActivity extends BaseFragmentActivity {

    /**
     * Page fragments in pager order, hours at index 0 and rates at index 1; tabs are added in the
     * same order because the pager and the tabs are matched by position.
     */
    private List<ParkingDetailsDisplayFragment> fragmentTabs;

    /**
     * Read from the "station" extra in onCreate; onResume pushes details to the fragments only
     * when it is non-null.
     */
    private ParkingStation station;
    /**
     * Point the search was made from, built from the latitude and longitude extras and used here
     * only for the distance text.
     */
    private Location searchLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parking_details_layout);

        MainApplication application = (MainApplication) getApplication();
        application.setFonts(findViewById(android.R.id.content));

        //set up actionBar to display 'up' button
        final ActionBar actionBar = getActionBar();
        // Tab navigation mode must be set before addTab below, or the tabs would not be shown as
        // tabs.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.parking_details_title));

        //set up view pager
        final ViewPager pager = (ViewPager) findViewById(R.id.details_view_pager);
        ViewPager.OnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Keeps the selected tab in step with a swipe; this calls back into the tab
                // listener, which moves the pager to the page it is already on.
                actionBar.setSelectedNavigationItem(position);
            }
        };
        pager.setOnPageChangeListener(ViewPagerListener);

        // setup tab listener
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                // Tab position equals page index because tabs and fragments are both added hours
                // first, then rates.
                pager.setCurrentItem(tab.getPosition());

                // Position 0 is the hours tab and 1 the rates tab; any other position sends no
                // event.
                if (tab.getPosition() == 0) {
                    Tracker t = ((MainApplication) getApplication()).getGlobalTracker(); // Get tracker.
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("LiveParking")
                            .setAction("Hours")
                            .setLabel("LiveParking_ParkingDetails_Hours")
                            .build());
                } else if (tab.getPosition() == 1) {
                    Tracker t = ((MainApplication) getApplication()).getGlobalTracker(); // Get tracker.
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("LiveParking")
                            .setAction("Rates")
                            .setLabel("LiveParking_ParkingDetails_Rates")
                            .build());
                }
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };

        // Built fresh on each onCreate, so onResume fills the same instances that this call hands
        // to the pager adapter.
        fragmentTabs = new ArrayList<ParkingDetailsDisplayFragment>();
        // add 'Hours' tab
        HourDetailsDisplayFragment hoursFragment = new HourDetailsDisplayFragment();
        fragmentTabs.add(hoursFragment);

        //add 'Rates' tab
        RateDetailsDisplayFragment ratesFragment = new RateDetailsDisplayFragment();
        fragmentTabs.add(ratesFragment);

        DetailsViewPagerAdapter adapter = new DetailsViewPagerAdapter(
                getSupportFragmentManager(), fragmentTabs);

        pager.setAdapter(adapter);

        // Hours icon first and rates icon second, matching the order of fragmentTabs.
        ActionBar.Tab tab = actionBar.newTab().setIcon(R.drawable.lp_tab_hours_selector).setTabListener(tabListener);
        actionBar.addTab(tab);
        tab = actionBar.newTab().setIcon(R.drawable.lp_tab_rates_selector).setTabListener(tabListener);
        actionBar.addTab(tab);


        // deserialise station object
        station = (ParkingStation) getIntent().getSerializableExtra("station");

        // A missing extra defaults to 0, so with no coordinates the distance is measured from
        // latitude 0, longitude 0.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);

        searchLocation = new Location("search");
        searchLocation.setLatitude(latitude);
        searchLocation.setLongitude(longitude);

        TextView name = (TextView) findViewById(R.id.station_name);
        TextView distance = (TextView) findViewById(R.id.distance);
        TextView address1 = (TextView) findViewById(R.id.station_address_line1);
        TextView address2 = (TextView) findViewById(R.id.station_address_line2);
        TextView price = (TextView) findViewById(R.id.price);

        ImageButton btn = (ImageButton) findViewById(R.id.btn_navigate);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so it uses the station set from the Intent
                // further down.
                ParkingStationUtil.startNavigation(ParkingDetailsActivity.this, station);
            }
        });

        // The launching Intent must carry a "station" extra, as the address click in
        // ParkingStationListAdapter does; the header reads the station directly.
        name.setText(station.getName());
        address1.setText(station.getAddress().getStreet());
        address2.setText(ParkingStationUtil.formatSuburbStateAddress(station.getAddress()));

        price.setText(ParkingStationUtil.formatPrice(station));
        distance.setText(ParkingStationUtil.formatDistance(searchLocation, station.getLocation()));

        ImageView image = (ImageView) findViewById(R.id.list_image);
        image.setImageResource(ParkingStationUtil.getImageResourceForBrand(this, station.getParkingOperator()));
    }

    @Override
    public void onStart()
    {
        // Sent on every start, so coming back to this screen from another activity counts as
        // another screen view.
        super.onStart();
        // Get tracker.
        Tracker t = ((MainApplication) getApplication()).getGlobalTracker();
        // Set screen name.
        t.setScreenName("LiveParking_ParkingDetails");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so every tab fragment receives the station again whenever the
        // activity returns to the foreground.
        if (station != null) {
            for (ParkingDetailsDisplayFragment fragment: fragmentTabs)
            {
                fragment.setParkingStationDetails(station);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button arrives as android.R.id.home; finishing returns to whichever activity
        // launched this one.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


}
