/*
 * Fragment that shows two pages of eco-driving statistics in a ViewPager tied to action bar tabs.
 * Both pages are EcoDriveTabFragment and differ only by their "green" argument. TabsAdapter keeps
 * each tab and page in step and reports every new primary page to activeFragmentChanged, which
 * asks EcoDriveService for that page's stats unless they are already cached and shows a progress
 * dialog meanwhile. Replies come back through one shared ResultReceiver to processResult or
 * processError, which close the dialog and, on success, fill the current page if the reply belongs
 * to it. initialiseActionBar attaches tabs built in onCreateView, so it needs that view to exist
 * first.
 */
package com.zendania.cm.ecodrive;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.navigation.AbstractNavigationFragment;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.ecodrive.DriverBehaviourStatsResponse;
import com.zendania.android.tsh.command.ecodrive.GreenDrivingStatsResponse;
import com.zendania.android.tsh.service.EcoDriveService;
import com.zendania.android.tsh.service.ServiceResponder;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.ui.CustomAlertDialog;
import com.zendania.cm.ui.CustomProgressDialog;
import com.zendania.cm.ui.ToastUtil;

import java.util.ArrayList;

public class EcoDriveFragment extends AbstractNavigationFragment implements ServiceResponder {

	/**
	 * Created once by getReceiver and reused for every request, so all replies land in this
	 * fragment's processResult or processError.
	 */
	private ResultReceiver receiver;
	protected ViewPager pager;
	TabsAdapter tabsAdapter = null;
	protected ActionBar actionBar;
	ActionBar.Tab driverBehaviourTab = null;
	ActionBar.Tab greenDrivingTab = null;
	/**
	 * Set only when a reply is actually shown on its page. While false, the request is sent again
	 * each time that page becomes primary.
	 */
	private boolean greenDrivingStatsCached = false;
	private boolean driverBehaviourStatsCached = false;
	/**
	 * Holds only the latest dialog: a second request replaces the reference, and the first reply
	 * to arrive cancels whichever dialog is stored.
	 */
	private ProgressDialog progressDialog = null;
	private AlertDialog alertDialog = null;
	
	/**
	 * Page positions follow the order of the addTab calls in onCreateView: the green tab is added
	 * first.
	 */
	private static final int FRAGMENT_GREEN_DRIVING = 0;
	private static final int FRAGMENT_DRIVER_BEHAVIOUR = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

    @Override
	public void onStart(){
    	super.onStart();
        Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
    	t.setScreenName("EcoDrive");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.eco_drive_fragment, container, false);
		
		pager = (ViewPager) view.findViewById(R.id.eco_drive_pager);
		// The adapter constructor attaches itself to the pager as both adapter and page listener.
		tabsAdapter = new TabsAdapter(getActivity(), getChildFragmentManager(), pager);

		actionBar = getActivity().getActionBar(); 
				
		// Tabs are only built here; initialiseActionBar adds them to the action bar.
		greenDrivingTab = actionBar.newTab()
				.setIcon(R.drawable.ed_tab_globe_selector);

		Bundle args1 = new Bundle();
		// Page fragments read "green" to pick their mode, and processResult reads it to match
		// replies to pages.
		args1.putBoolean("green", true);
		
		tabsAdapter.addTab(greenDrivingTab, EcoDriveTabFragment.class, args1);
		
		Bundle args2 = new Bundle();
		args2.putBoolean("green", false);
		
		driverBehaviourTab = actionBar.newTab()
				.setIcon(R.drawable.ed_tab_behaviour_selector);
		
		tabsAdapter.addTab(driverBehaviourTab, EcoDriveTabFragment.class, args2);
		
		return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.eco_drive, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		// Shows a cancellable dialog with the update message; the handler returns true for every
		// item, so the superclass never sees menu clicks.
		case R.id.ec_prompt_item:
			alertDialog = new CustomAlertDialog(getActivity());
			alertDialog.setMessage(getActivity().getString(R.string.ec_update_drive_logs_msg));
			
			alertDialog.setCancelable(true);
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
			break;
		}
		return true;
	}
	
	@Override
	protected void initialiseActionBar() {
		
		// Skipped when detached or finishing, since getActivity() would be null or the activity is
		// being torn down.
		if (null == this.getActivity() || getActivity().isFinishing()) {
            return;
        }
		
		actionBar = getActivity().getActionBar(); 
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Clearing first keeps repeated calls from adding the same tabs twice.
		actionBar.removeAllTabs();

		actionBar.addTab(greenDrivingTab);
		actionBar.addTab(driverBehaviourTab);
		
		actionBar.setDisplayHomeAsUpEnabled(true);
	} 

	
	/**
	 * Joins the ViewPager and the action bar tabs. Each tab's tag is its TabInfo, so a tab is
	 * matched to its page by identity, and activeFragment holds the page currently reported as
	 * primary.
	 */
	public class TabsAdapter extends FragmentStatePagerAdapter 
		implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

		private final Context context;
		private final ArrayList<TabInfo> tabInfoList = new ArrayList<TabInfo>();
		private final ViewPager viewPager;
		private Fragment activeFragment = null;

		/**
		 * Holds the fragment class and arguments needed to rebuild a page whenever the state
		 * adapter asks for it.
		 */
		final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(Class<?> _clss, Bundle _args) {
				clss = _clss;
				args = _args;
			}
			
		}

		public TabsAdapter(Activity activity, FragmentManager fm, ViewPager pager) {
			super(fm);
			context = activity;
			viewPager = pager;
			viewPager.setAdapter(this);
			viewPager.setOnPageChangeListener(this);
		}

		public void addTab(ActionBar.Tab tab, Class<?> clss, Bundle args) {
			TabInfo info = new TabInfo(clss, args);
			tab.setTag(info);
			tab.setTabListener(this);
			tabInfoList.add(info);
			// Tells the pager the page count changed, so the new page can be shown.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return tabInfoList.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = tabInfoList.get(position);
			// Builds a fresh page from the stored class name and arguments; the state adapter
			// calls this again after it has dropped a page.
			return Fragment.instantiate(context, info.clss.getName(), info.args);
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// Keeps the selected tab in step with swipes between pages.
			actionBar.setSelectedNavigationItem(position);
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			Object tag = tab.getTag();
			for (int i = 0; i < tabInfoList.size(); i++) {
				// Reference comparison against the tag set in addTab finds the tab's position,
				// then the pager moves to it and the matching analytics event is sent.
				if (tabInfoList.get(i) == tag) {
					viewPager.setCurrentItem(i);

					// Green driving tab selected: send the EcoDrive_GreenDriving event
					if (i == 0) {
						Tracker t = ((MainApplication) getActivity()
								.getApplication()).getGlobalTracker();
						t.send(new HitBuilders.EventBuilder().setCategory(
								"EcoDrive").setAction("GreenDriving").setLabel(
								"EcoDrive_GreenDriving").build());
					} else
					// Driver behaviour tab selected: send the EcoDrive_DriverBehaviour event
					if (i == 1) {
						Tracker t = ((MainApplication) getActivity()
								.getApplication()).getGlobalTracker();
						t.send(new HitBuilders.EventBuilder().setCategory(
								"EcoDrive").setAction("DriverBehaviour").setLabel(
								"EcoDrive_DriverBehaviour").build());
					}
				}
			}
		}

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	
		/**
		 * Called repeatedly for the same page, so the identity check reports only real changes;
		 * that report is what triggers loading stats.
		 */
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			if( activeFragment != object ) {
				activeFragment = (Fragment) object;
				EcoDriveFragment.this.activeFragmentChanged(position, activeFragment);
			}
			super.setPrimaryItem(container, position, object);
		}
		
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Clearing on destroy keeps processResult from filling a page that has been removed.
			if( activeFragment == object ) {
				activeFragment = null;
			}
			super.destroyItem(container, position, object);
		}
	}
	
	// ServiceResponder interface methods ////////////////////////////////////
	
	@Override
	public ResultReceiver getReceiver() {

		// Made lazily on first request; the Handler is bound to the calling thread's looper, so
		// replies run there.
		if (receiver == null) {
			receiver = new ResultReceiver(new Handler()) {

				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					
		            // Replies that arrive after the activity is gone or finishing are dropped.
		            if (null == EcoDriveFragment.this.getActivity() 
		            		|| getActivity().isFinishing()) {
		                return;
		            }
					
					// Without a response under "command_response", the reply goes to processError
					// with no command name.
					if ((resultData != null) && resultData.containsKey("command_response")) {
						processResult(resultCode, 
								(CommandResponse)resultData.getSerializable("command_response"));
					} else {
						processError(resultCode, null);
					}
				}
			};
		}
		return receiver;
	}

	@Override
	public void processResult(int code, CommandResponse response) {
		
		// progressDialog may already be cleared by an earlier response when requests overlap.
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		
		// 0 = success
		if (code == 0) {

			// The result is applied only if its own page is primary now. The cached flag is set only
			// when applied, so an unapplied load is retried the next time that page becomes primary.
			boolean activeIsGreen = tabsAdapter.activeFragment.getArguments().getBoolean("green");
			// Both the reply's command name and the primary page's "green" flag must agree; a
			// reply for the other page is ignored.
			if (response.getName().equals("getGreenDriving") && activeIsGreen) {
				GreenDrivingStatsResponse stats = (GreenDrivingStatsResponse) response;
				((EcoDriveTabFragment)tabsAdapter.activeFragment).populateModel(stats);
				greenDrivingStatsCached = true;
			} else if ( response.getName().equals("getDriverBehaviour") && !activeIsGreen) {
				DriverBehaviourStatsResponse stats = (DriverBehaviourStatsResponse) response;
				((EcoDriveTabFragment)tabsAdapter.activeFragment).populateModel(stats);
				driverBehaviourStatsCached = true;
			}
		} 
	}

	@Override
	public void processError(int code, String cmdName) {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		
		// code 2 is not reported to the user
		if (code != 2) {
			// Every error code other than 2 shows the communication error toast.
			ToastUtil.displayToast(getActivity(), getString(R.string.communication_error));
		} 
	}

	
	/**
	 * Both request senders differ only in the service call; each shows its own progress dialog
	 * before sending.
	 */
	private void sendGreenDrivingStatsReq() {
	
		progressDialog = new CustomProgressDialog(getActivity());
		progressDialog.setTitle(getString(R.string.wait_msg));
		progressDialog.setMessage(getString(R.string.ec_retrieving_data));
		progressDialog.show();
		
		EcoDriveService.getInstance(getActivity()).getGreenDrivingStats(getReceiver());
	}

	private void sendDriverBehaviourStatsReq() {
		
		progressDialog = new CustomProgressDialog(getActivity());
		progressDialog.setTitle(getString(R.string.wait_msg));
		progressDialog.setMessage(getString(R.string.ec_retrieving_data));
		progressDialog.show();
		
		EcoDriveService.getInstance(getActivity()).getDriverBehaviourStats(getReceiver());
	}
	
	private void activeFragmentChanged(int pos, Fragment activeFragment) {
		
		// Only the page that just became primary is loaded, and only while its stats have not yet
		// been shown.
		if (pos == FRAGMENT_GREEN_DRIVING && !greenDrivingStatsCached  ) {
			sendGreenDrivingStatsReq();
		} else if (pos == FRAGMENT_DRIVER_BEHAVIOUR && !driverBehaviourStatsCached ) {
			sendDriverBehaviourStatsReq();
		}
	}
}
