/*
 * Shows the destination screen as a two-page pager, map at index 0 and list at index 1, tied to
 * two action-bar tabs that mirror each other's selection. Destinations are read from
 * DestinationProvider, and travel times come from a bound HereToThereService. onStart binds the
 * service or re-registers the listener, onStop removes the listener, and onDestroy unbinds. Each
 * traffic result updates the matching destination in the provider. The whole list is then pushed
 * to both child fragments and each one is redrawn. The tolls switch and the edit and add
 * activities both end by asking the service to refresh times.
 */
package com.zendania.cm.heretothere;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.navigation.AbstractNavigationFragment;
import com.zendania.android.traffic.model.TrafficUpdate;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class HereToThereFragment extends AbstractNavigationFragment
{
    private final Logger log = Logger.getLogger(HereToThereFragment.class.getSimpleName());
    /**
     * Request code for the add-destination activity. onActivityResult does not look at the request
     * code, so this and EDIT_DESTINATIONS lead to the same reload and refresh.
     */
    public static final int DESTINATION_ADDED = 3;
    /**
     * Latest list read from DestinationProvider. It is reassigned when the activity is created, on
     * each traffic result and after any activity result.
     */
    private List<Destination> destinations;
    /**
     * Child pages in pager order. Index 0 is the map and index 1 is the list, and the tab
     * positions and analytics labels rely on these indexes.
     */
    private List<DestinationFragment> fragments;
    /**
     * Set only by the ServiceConnection callbacks. It is null before binding completes and after a
     * disconnect, so every use checks it first.
     */
    private HereToThereService service;
    private ServiceConnection connection;
    /**
     * Created lazily by getListener and reused, so the same instance is added to and removed from
     * the service. It is cleared in onDestroy.
     */
    private TrafficResultListener listener;
    /**
     * Checked means tolls are included, which is the inverse of the provider's avoid-tolls flag.
     */
    private Switch tolls;

    protected FragmentStatePagerAdapter adapter;
    protected ViewPager pager;
    protected ActionBar actionBar;
    private ActionBar.TabListener tabListener;

    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

    	Tracker trk = ((MainApplication)this.getActivity().getApplication()).getGlobalTracker();
    	trk.setScreenName("Here2There");
 		trk.send(new HitBuilders.AppViewBuilder().build());
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.here_to_there, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retval = false;
        int itemId = item.getItemId();
        if (itemId == R.id.here_to_there_edit)
        {
        	// Editing opens only when at least one destination is loaded; otherwise a toast is
        	// shown. Either way the item counts as handled.
        	if (destinations != null && destinations.size() > 0)
        	{
            	displayEditActivity();
        	}
        	else
        	{
        		ToastUtil.displayToast(getActivity(), getActivity().getString(R.string.no_destinations_to_edit));
        	}
        	retval = true;
        }
        else
        {
        	retval = super.onOptionsItemSelected(item);
        }
        return retval;
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.here_to_there_layout, container, false);
        pager = (ViewPager) view.findViewById(R.id.h2t_view_pager);
        // The list survives view recreation, so it is cleared before new map and list fragments
        // are added; otherwise the pages would pile up on each onCreateView.
        if (fragments == null)
        {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        tolls = (Switch)view.findViewById(R.id.tolls);
        // The stored flag is avoid-tolls, so it is inverted for the switch.
        tolls.setChecked(!DestinationProvider.getInstance(getActivity()).isAvoidTolls());
        tolls.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked)
			{
		    	Tracker trk = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
		    	trk.send(new HitBuilders.EventBuilder().setCategory("Here2There").setAction("Include/Exclude_Tolls").setLabel("Here2There_Include/Exclude_Tolls").build());

				// When a refresh is requested, the switch stays disabled until the next traffic
				// result reaches the listener from getListener(), which enables it again.
				DestinationProvider.getInstance(getActivity()).setAvoidTolls(!isChecked);
				// Without a bound service, only the stored preference changes and the switch stays
				// enabled.
				if (service != null)
				{
					tolls.setEnabled(false);
					service.refreshTimes();
				}
			}
        });
        
        // Adding the map first and the list second fixes their pager positions at 0 and 1,
        // matching the tab order built in initialiseActionBar.
        MapDestinationFragment mapFragment = new MapDestinationFragment();
        mapFragment.setParent(this);
        log.info("created map fragment " + mapFragment.getId());
        fragments.add(mapFragment);

        ListDestinationFragment listFragment = new ListDestinationFragment();
        listFragment.setParent(this);
        log.info("created list fragment " + listFragment.getId());
        fragments.add(listFragment);

        ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                actionBar.setSelectedNavigationItem(position);
            }
        };
        // Page swipes select the matching tab, and tab selection sets the pager page, so the two
        // stay in step in both directions.
        pager.setOnPageChangeListener(ViewPagerListener);

        tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
                pager.setCurrentItem(tab.getPosition());
               
                // Position 0 is the map page and position 1 is the list page; each logs its own
                // analytics event.
                if(tab.getPosition() == 0)
                {
    		    	Tracker trk = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
    		    	trk.send(new HitBuilders.EventBuilder().setCategory("Here2There").setAction("SpokeView").setLabel("Here2There_SpokeView").build());
                }
                else if(tab.getPosition() == 1)
                {
    		    	Tracker trk = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
    		    	trk.send(new HitBuilders.EventBuilder().setCategory("Here2There").setAction("ListView").setLabel("Here2There_ListView").build());
                }
            }

            @Override
            public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) { }

            @Override
            public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
            }
        };

        // The child fragment manager nests the pages inside this fragment.
        adapter = new DestinationViewPagerAdapter(getChildFragmentManager(), fragments);
		pager.setAdapter(adapter);
        return view;
    }

    private TrafficResultListener getListener()
    {
		if (listener == null)
		{
			// new Handler() binds to the looper of the calling thread, and onReceiveResult runs on
			// that thread.
			listener = new TrafficResultListener(new Handler())
			{
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData)
				{
					// The switch is re-enabled on every result, even when the result is then
					// ignored because the activity is gone or the data is null.
					tolls.setEnabled(true);
					if (getActivity() != null && !getActivity().isFinishing() && resultData != null)
					{
						int id = resultData.getInt("id");
						TrafficUpdate update = null;
						// Only code 0 carries an update. For any other code a null update is
						// passed, which processUpdate stores as time 0 and congestion -1.
						if (resultCode == 0)
						{
							update = (TrafficUpdate)resultData.getSerializable("service_update");
						}
						processUpdate(id, update);
					}
				}
			};
		}
		return listener;
	}

	private void processUpdate(int id, TrafficUpdate update)
	{
		// Results for an id that is no longer in the provider are dropped.
		Destination destination = findDestination(id);
		if (destination != null)
		{
			// Defaults used when there is no update: an estimated time of 0 and a congestion of
			// -1.
			int estimated = 0;
			int congestion = -1;
			if (update != null)
			{
				estimated = update.getEstimatedTime();
				congestion = update.getCongestionValue();
			}
			destination.setEstimatedTime(estimated);
			destination.setCongestion(congestion);
			DestinationProvider destinationProvider = DestinationProvider.getInstance(getActivity());
			destinationProvider.updateDestination(destination, false);
			// The whole list is re-read after the write, so both pages get the provider's current
			// state and not just the changed entry.
			destinations = destinationProvider.getDestinations();
			for (DestinationFragment fragment : fragments)
			{
				fragment.setDestinations(destinations);
				fragment.redraw();
			}
		}
	}

	/**
	 * Linear search of the provider's list; returns the first destination with this id, or null if
	 * none matches.
	 */
	private Destination findDestination(int id)
	{
		Destination matching = null;
		DestinationProvider destinationProvider = DestinationProvider.getInstance(getActivity());
		List<Destination> destinations = destinationProvider.getDestinations();
		for (Destination destination : destinations)
		{
			if (destination.getId() == id)
			{
				matching = destination;
				break;
			}
		}
		return matching;
	}


    @Override
    protected void initialiseActionBar()
    {
        if(getActivity() != null && !getActivity().isFinishing()) {
            if(getActivity().getActionBar() != null)
            {
                actionBar = getActivity().getActionBar();
                // Two tabs share one listener, added in the same order as the pager pages, so a
                // tab's position equals its page index.
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

                ActionBar.Tab tab = actionBar.newTab()
                        .setIcon(R.drawable.h2t_tab_spoke_selector)
                        .setTabListener(tabListener);
                actionBar.addTab(tab);

                tab = actionBar.newTab()
                        .setIcon(R.drawable.h2t_tab_list_selector)
                        .setTabListener(tabListener);
                actionBar.addTab(tab);
            }
        }
    }

	@Override
	public void onStart()
	{
		super.onStart();
		connectToTrafficService();
	}

	private void connectToTrafficService()
	{
		// Three cases. If already bound, only the listener is re-added, as onStop removed it. If
		// binding was started but has not yet connected, nothing happens, because
		// onServiceConnected adds the listener. Otherwise the service is bound with auto-create.
		if (service != null)
		{
			service.addListener(getListener());
		}
		else if (connection == null)
		{
			connection = new ServiceConnection()
			{
				@Override
				public void onServiceDisconnected(ComponentName name)
				{
					// The binding is kept and reconnects when the service comes back.
					service = null;
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder binderService)
				{
					HereToThereService.ServiceBinder binder = (HereToThereService.ServiceBinder) binderService;
					// The binder hands out the service instance directly, and the listener is
					// registered as soon as it is available.
					service = binder.getServiceInstance();
					if (service != null)
					{
						service.addListener(getListener());
					}
				}
			};
			Intent intent = new Intent(getActivity(), HereToThereService.class);
			getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}
	}

	private void disconnectFromTrafficService ()
	{
		// Only the listener is removed here; the binding itself lasts until onDestroy. Before the
		// service connects, there is nothing to remove.
		if (service != null)
		{
			service.removeListener(listener);
		}
	}

	@Override
	public void onStop()
	{
		disconnectFromTrafficService();
		super.onStop();
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Pushes the loaded list into the pages created in onCreateView.
        destinations = DestinationProvider.getInstance(getActivity()).getDestinations();
        for (DestinationFragment fragment: fragments)
        {
            fragment.setDestinations(destinations);
        }
	}

	@Override
	public void onDestroy()
	{
		// Unbinds first, then removes the listener. Nulling the listener makes a later getListener
		// build a fresh one.
		getActivity().unbindService(connection);
		disconnectFromTrafficService();
		listener = null;
		super.onDestroy();
	}

    public void addDestination()
    {
    	Tracker trk = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
    	trk.send(new HitBuilders.EventBuilder().setCategory("Here2There").setAction("Add_Destination").setLabel("Here2There_Add_Destination").build());
    	
        Intent intent = new Intent(getActivity(), DestinationEditActivity.class);
        startActivityForResult(intent, DESTINATION_ADDED);
    }

    public void viewDestination(int position) {
        List<Destination> destinations = DestinationProvider.getInstance(getActivity()).getDestinations();
        Intent intent = new Intent(getActivity(), DestinationViewActivity.class);
        // The position indexes the provider's list. Out-of-range positions, such as the add row at
        // index size(), open nothing.
        if (position >= 0 && position < destinations.size())
        {
            Destination d = destinations.get(position);
            intent.putExtra("destination", d);
            startActivity(intent);
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Shown while the list is reloaded and redrawn and the service is asked to refresh times;
	    // it is dismissed at the end of this same call.
	    ProgressDialog progress = ProgressDialog.show(getActivity(), null,
		        getString(R.string.h2t_progress_dialog_message), true, true);
		destinations = DestinationProvider.getInstance(getActivity()).getDestinations();
		for (DestinationFragment fragment: fragments)
		{
			fragment.setDestinations(destinations);
			fragment.redraw();
		}
		if (service != null)
		{
			service.refreshTimes();
		}
        if(progress != null && progress.isShowing())
        {
            progress.dismiss();
        }
	}

	private void displayEditActivity()
	{
		Intent intent = new Intent(getActivity(), EditDestinationsActivity.class);
		// The result comes back through onActivityResult, which reloads the destinations.
		startActivityForResult(intent, EDIT_DESTINATIONS);
	}
	
	private static final int EDIT_DESTINATIONS = 5;
}
