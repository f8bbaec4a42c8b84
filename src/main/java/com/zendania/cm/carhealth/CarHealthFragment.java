/*
 * Runs the car health screen: a two-page view pager (status, then error details) kept in step with
 * two action-bar tabs, and fed with fault codes (DTCs) and sensor readings. On resume it either
 * asks the main activity to set up a Bluetooth device or loads the latest results from
 * CarStatusMgr, falling back to values saved in shared preferences, and it registers a broadcast
 * receiver for live updates. Confirmed DTCs are sent to CarHealthService, whose reply comes back
 * through a ResultReceiver and is pushed to both child fragments, while sensor 257 is split off as
 * the MIL status. Views and child fragments are built in onCreateView, and updateDTCList reads the
 * action bar set up in initialiseActionBar.
 */
package com.zendania.cm.carhealth;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.navigation.AbstractNavigationFragment;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.carhealth.GetDTCDescriptionsResponse;
import com.zendania.android.tsh.model.DTC;
import com.zendania.android.tsh.model.DiagnosticDTC;
import com.zendania.android.tsh.model.DiagnosticDTCLog;
import com.zendania.android.tsh.service.CarHealthService;
import com.zendania.bt.BluetoothSettingsService;
import com.zendania.cm.MainActivity;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.bluetooth.managers.CarStatusMgr;
import com.zendania.cm.ui.ToastUtil;
import com.zendania.delphibluetoothservice.managers.PIDMappings;
import com.zendania.delphibluetoothservice.pid.PIDResponseType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class CarHealthFragment extends AbstractNavigationFragment
{
    /**
     * Day/month/year followed by a 12-hour clock time with an AM/PM marker.
     */
    private static final String          UPDATE_TIME_FORMAT                = "dd/MM/yyyy hh:mm a";                                         ;
    private final Logger                 log                               = Logger.getLogger(this.getClass()
                                                                                   .toString());

    /**
     * Both child pages are recreated on each onCreateView and receive updates by direct calls, not
     * through the pager.
     */
    private CarHealthStatusFragment      statusFragment;
    private CarHealthDetailsFragment     detailsFragment;
    private List<Fragment>               fragments                         = null;
    /**
     * Listens for "carStatusUpdateAction" broadcasts; onResume registers it only when a device
     * address is known, and onPause unregisters it.
     */
    private BroadcastReceiver            carStatusReceiver;

    private TextView                     lastUpdatedText;

    private Resources                    resources;

    private Activity             parentActivity;
    private View                         view;

    protected FragmentStatePagerAdapter  adapter;
    protected ActionBar                  actionBar;
    private ActionBar.TabListener        tabListener;

    protected ViewPager                  pager;

    private RelativeLayout               emptyListView;

    /**
     * Gets replies from CarHealthService; onDestroyView nulls it so that the next onCreateView
     * builds a fresh one.
     */
    private ResultReceiver               receiver;

    /**
     * Latest values shown on the two pages; they are replaced on each update, not merged.
     */
    private List<DiagnosticDTC>          latestDTCList;
    private MILStatus                    latestMILStatus;
    private Map<Integer, String>         latestPIDResults;

    private String                       lastUpdateDate;
    /**
     * MAC address of the configured Bluetooth device; null means none is configured yet.
     */
    private String   address;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        resources = getResources();
        super.onCreate(savedInstanceState);

        //Google Analytics Tracking
        Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
        // Logs a screen view each time the fragment is created.
        t.setScreenName("CarHealth");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        address = BluetoothSettingsService.getInstance(getActivity()).getDeviceMacAddress();
        // With no device, the main activity is asked to set one up and no receiver is registered,
        // so onPause's unregister can fail, which its try/catch absorbs.
        if(address == null){
        	MainActivity mainActivity=(MainActivity )this.getActivity();
        	mainActivity.initialiseBTDevice(this);
        }else{
	        getActivity().registerReceiver(carStatusReceiver, new IntentFilter("carStatusUpdateAction"));
	        long timestamp=CarStatusMgr.getInstance(getActivity()).getLastUpdateTime();
	        // A positive timestamp means CarStatusMgr holds a result set; otherwise the values
	        // saved in shared preferences are used.
	        if(timestamp>0){
	            List<DTC> latestDTCList=CarStatusMgr.getInstance(getActivity()).getLatestDtcs();
	            HashMap<Integer, String> pidResults=CarStatusMgr.getInstance(getActivity()).getLatestPIDs();
	            if(latestDTCList.size() >= 0 && pidResults.size() >= 0){
	    	        // The DTC list still goes through filtering and a description request, so the
	    	        // errors page changes only when the reply arrives.
	    	        updateDTCList(latestDTCList);
	    	        updatePIDList(pidResults);
	    	        updateTimeStamp(timestamp);
	            }
	        }else{
	        	retrieveLastUpdated();
	        }
	        
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.car_health_layout, container, false);
        parentActivity = getActivity();
        pager = (ViewPager) view.findViewById(R.id.car_health_view_pager);

        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
        }

        MainApplication application = (MainApplication) getActivity()
                .getApplication();

        application.setFonts(view);
        // Keeps the existing receiver across view recreation unless onDestroyView cleared it.
        if (receiver == null)
        {
            receiver = new ResultReceiver(new Handler())
            {
                protected void onReceiveResult(int resultCode, Bundle resultData)
                {

                    // Drops replies that arrive once the activity is gone or finishing, since
                    // handling them touches views and resources.
                    if (getActivity() == null || getActivity().isFinishing())
                    {
                        return;
                    }
                    // Only a bundle carrying "command_response" counts as a reply; anything else
                    // goes to processError with the same result code, so code 2 shows the "no
                    // dtc's found" toast.
                    if (resultData != null
                            && resultData.containsKey("command_response"))
                    {
                        CommandResponse response = (CommandResponse) resultData
                                .getSerializable("command_response");
                        processResult(resultCode, response);
                    }
                    else
                    {
                        processError(resultCode, null);
                    }
                }
            };
        }
        lastUpdatedText=(TextView) view.findViewById(R.id.update_status);

        // Clearing first stops repeated onCreateView calls from piling up pages; index 0 is status
        // and index 1 is details, matching the tab order.
        fragments.clear();
        statusFragment = new CarHealthStatusFragment();
        fragments.add(statusFragment);
        detailsFragment = new CarHealthDetailsFragment();
        fragments.add(detailsFragment);

        // Rebuilt on every onCreateView; onResume registers whichever instance is current at that
        // time.
        carStatusReceiver = new BroadcastReceiver()
        {

            @Override
            public void onReceive(Context context, Intent intent)
            {
                Bundle bundle = intent.getExtras();
                
                long timestamp=intent.getLongExtra("updateTime", 0);
                
                // A missing or zero "updateTime" leaves the last-update label unchanged.
                if(timestamp!=0){
                	updateTimeStamp(timestamp);
                }
                
                Bundle resultsBundle = bundle != null ? bundle.getBundle("resultsBundle") : null;
                // Without a results bundle only the timestamp is applied.
                if (resultsBundle == null) {
                    return;
                }
                ArrayList<DTC> dtcList;
                HashMap<Integer, String> pidResults;
                // Both helpers return null for a value of the wrong type; any runtime exception
                // while reading either one drops the whole update, PIDs included.
                try {
                    dtcList = toDtcList(resultsBundle.getSerializable("dtcs"));
                    pidResults = toPidMap(resultsBundle.getSerializable("pids"));
                } catch (RuntimeException e) {
                    log.info("Unable to read car status results");
                    return;
                }
                
                // PIDs and DTCs are applied independently, so one can be missing while the other
                // is still shown.
                if (pidResults != null) {
                    updatePIDList(pidResults);
                }
                
                if (dtcList != null) {
                    // Only DTCs whose fault type is "Confirmed" go on to the description request.
                    ArrayList<DTC> confirmedDTCs=filterConfirmedDtcs(dtcList);
                    
                    updateDTCList(confirmedDTCs);
                }
                
               
                
            }
        };

        // Swiping to page n selects tab n, so the tab bar follows the pager.
        ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int pageNo)
            {
                super.onPageSelected(pageNo);
                // Needs actionBar, which initialiseActionBar sets.
                actionBar.setSelectedNavigationItem(pageNo);
            }
        };

        pager.setOnPageChangeListener(ViewPagerListener);
        tabListener = new ActionBar.TabListener()
        {
            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction arg1)
            {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
            {
            }

            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1)
            {
                // Tab position 0 is the status page and 1 is the errors page; each selection also
                // sends a matching analytics event.
                pager.setCurrentItem(tab.getPosition());
                //Google Analytics Tracking
                if (tab.getPosition() == 0){
                    Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                    t.send(new HitBuilders.EventBuilder().setCategory("CarHealth").setAction("Status").setLabel("CarHealth_Status").build());
                }else if(tab.getPosition() == 1){
                    Tracker t = ((MainApplication) getActivity().getApplication()).getGlobalTracker();
                    t.send(new HitBuilders.EventBuilder().setCategory("CarHealth").setAction("Errors").setLabel("CarHealth_Errors").build());
                }
            }
        };

        adapter = new CarHealthViewPagerAdapter(getChildFragmentManager(),
                fragments);
        // The task does nothing in the background and sets the adapter in onPostExecute on the UI
        // thread, so the pager gets its adapter after onCreateView has returned.
        new SetAdapterTask().execute();
        
        return view;
    }

    /**
     * Returns null for anything that is not a List and silently drops elements that are not DTCs;
     * for example a list of one DTC and one String yields a list of just the DTC, and an empty
     * list yields an empty list.
     */
    private static ArrayList<DTC> toDtcList(Object value) {
        if (!(value instanceof List)) {
            return null;
        }
        ArrayList<DTC> dtcs = new ArrayList<DTC>();
        for (Object item : (List<?>) value) {
            if (item instanceof DTC) {
                dtcs.add((DTC) item);
            }
        }
        return dtcs;
    }

    /**
     * Keeps only entries with an Integer key and a String or null value, so a key of "12" as a
     * String is dropped; a non-Map input returns null.
     */
    private static HashMap<Integer, String> toPidMap(Object value) {
        if (!(value instanceof Map)) {
            return null;
        }
        HashMap<Integer, String> pids = new HashMap<Integer, String>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object pidValue = entry.getValue();
            if (entry.getKey() instanceof Integer
                    && (pidValue == null || pidValue instanceof String)) {
                pids.put((Integer) entry.getKey(), (String) pidValue);
            }
        }
        return pids;
    }

    /**
     * Builds a new list with DTCs whose fault type exactly equals "Confirmed" (case-sensitive); a
     * null fault type is excluded.
     */
    private ArrayList<DTC> filterConfirmedDtcs(ArrayList<DTC> allDtcs){
    	ArrayList<DTC> confirmed=new ArrayList<DTC>();
    	for(DTC dtc:allDtcs){
            if(dtc.getFaultType()!=null && dtc.getFaultType().equals("Confirmed")){
            	confirmed.add(dtc);
            }
    	}
    	return confirmed;
    }
    
    @Override
    public void onPause()
    {
        // unregisterReceiver throws when the receiver was never registered, as on the no-device
        // path in onResume, so the failure is only logged.
        try{
            getActivity().unregisterReceiver(carStatusReceiver);
        }catch(Exception e){
            log.info("Exception unregistering receiver");
        }
        super.onPause();
    }

    private void updateDTCList(List<DTC> dtcs)
    {
        // Tab index 1 is the details tab; this needs actionBar to be set.
        final ActionBar.Tab tab = actionBar.getTabAt(1);
        // A non-empty list leads to a description request and the tab icon and pages wait for
        // processResult; an empty list clears both pages and resets the icon at once.
        if (dtcs.size() > 0)
        {
        	//as we have new DTC list let's examine it and look to download descriptions
        	dtcs=filterConfirmedDtcs((ArrayList<DTC>) dtcs);
        	List<DiagnosticDTC> requestDtcs= new ArrayList<DiagnosticDTC>();
        	for(DTC dtc:dtcs){
        		DiagnosticDTC requestDtc=new DiagnosticDTC();
        		// Each request entry carries only the code and date; the fault type is not sent.
        		requestDtc.setCode(dtc.getFaultCode());
        		requestDtc.setDate(dtc.getDateTimeStamp());
        		requestDtcs.add(requestDtc);
        	}
        	DiagnosticDTCLog dtcLog= new DiagnosticDTCLog();
        	dtcLog.setDiagnostics(requestDtcs);
        	
        	log.info("requesting dtc descriptions from rapture");
            CarHealthService service = CarHealthService.getInstance(getActivity());
            // The reply comes back on receiver and is handled in processResult or processError.
            service.requestDTCDescriptions(dtcLog,
                    receiver);
        }
        else
        {
            tab.setIcon(R.drawable.ch_tab_details_icon);
            // One fresh empty list is shared by both pages.
            latestDTCList = new ArrayList<DiagnosticDTC>();
            detailsFragment.updateDTCList(latestDTCList);
            statusFragment.updateDTCList(latestDTCList);
        }
    }

    private void updatePIDList(HashMap<Integer, String> pidResults)
    {
    	// sensor 257 carries the MIL status rather than a PID value
    	String milStatusResponse=pidResults.get(257);
    	latestMILStatus = MILStatus.UNAVAILABLE;
    	if (milStatusResponse != null)
        {
    		try {
    			latestMILStatus = MILStatus.valueOf(milStatusResponse);
    		} catch (IllegalArgumentException e) {
    			latestMILStatus = MILStatus.UNAVAILABLE;
    		}
        }
    	//update the mil icon
    	updateMILStatus(latestMILStatus);

    	// A new map on each call replaces the previous readings, and it leaves out 257 so that the
    	// MIL value never shows as a reading.
    	latestPIDResults=new HashMap<Integer, String>();
    	for(int key: pidResults.keySet()){
    		if(key!=257){
    			latestPIDResults.put(key, pidResults.get(key));
    		}
    	}
    	
        statusFragment.updatePIDS(latestPIDResults);
    }
    
    /**
     * Converts typed sensor responses into display strings through PIDMappings, skipping 257; a
     * ClassCastException for one sensor shows a long toast naming the key and value and leaves
     * that sensor out.
     */
    private Map<Integer, String> formatPIDResults(HashMap<Integer, PIDResponseType> pidResults){
    	
    	Map<Integer,String> pids=new HashMap<Integer, String>();
    	Set<Integer> keys=pidResults.keySet();
    	Iterator<Integer> keysIterator = keys.iterator();
		while (keysIterator.hasNext())
		{
			Integer key = (Integer) keysIterator.next();
			
			if(key!=257){
				try{
					String value=PIDMappings.formatSensorValue(key, pidResults.get(key));
					pids.put(key, value);
				}catch(ClassCastException e){
					CarHealthFragment.displayToast(getActivity(),
							  "Exception parsing pid " + key + " with value " + pidResults.get(key), Toast.LENGTH_LONG);
				}
			}
		}	
		
		return pids;
    }


    private void updateMILStatus(MILStatus milStatus)
    {
        // The status fragment stores the value and redraws only if its views exist.
        statusFragment.updateMILStatus(milStatus);
    }

    @Override
    protected void initialiseActionBar()
    {
        // Skips action-bar setup once the activity is gone or closing.
        if(getActivity()==null || getActivity().isFinishing()){ return;} 
        actionBar = getActivity().getActionBar();
        // Tabs are added in order, status then details, so tab positions match pager pages 0 and
        // 1.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBar.Tab tab = actionBar.newTab()
                .setIcon(R.drawable.ch_tab_status_selector)
                .setTabListener(tabListener);
        actionBar.addTab(tab);
        tab = actionBar.newTab().setIcon(R.drawable.ch_tab_info_selector)
                .setTabListener(tabListener);
        actionBar.addTab(tab);
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        log.info("onDestroyView");
        // Clearing this makes the next onCreateView create a new ResultReceiver.
        receiver = null;

        getChildFragmentManager();
        for (Fragment fragment : fragments) {
            fragment.onDestroyView();
        }
    }

    public void processResult(int resultCode, CommandResponse response)
    {

        // Only a success code of 0 with a "getDtcDescriptions" response is handled; the cast
        // depends on that name check, and any other result is ignored.
        if (resultCode == 0
                && response.getName().equals("getDtcDescriptions"))
        {
        	GetDTCDescriptionsResponse dtcResponse=(GetDTCDescriptionsResponse)response;
        	log.info("got dtc descriptions count "+dtcResponse.getDtcLog().getDiagnostics().size());
            // The service's list, with descriptions, replaces the confirmed-DTC list on both
            // pages.
            latestDTCList = dtcResponse.getDtcLog().getDiagnostics();
            detailsFragment.updateDTCList(latestDTCList);
            statusFragment.updateDTCList(latestDTCList);
            // Checks that the details tab exists; its icon shows errors only when at least one
            // description came back.
            if(actionBar.getTabCount() > 1){
                final ActionBar.Tab tab = actionBar.getTabAt(1);
                if (dtcResponse.getDtcLog().getDiagnostics().size() > 0)
                {
                    tab.setIcon(R.drawable.ch_tab_details_icon_errors);
                }
                else
                {
                    tab.setIcon(R.drawable.ch_tab_details_icon);
                }
            }
        }
    }

    public void processError(int resultCode, String result)
    {
        // Result code 2 shows "no dtc's found"; every other code shows the generic communication
        // error.
        if (resultCode == 2)
        {
            ToastUtil.displayToast(getActivity(), "no dtc's found");
        }
        else
        {
            ToastUtil.displayToast(getActivity(),
                    getString(R.string.communication_error));
        }
    }
    
    /**
     * Reads the "carHealth" preferences, where entries are stored under 1-based indexed keys: a
     * dtcCount of 2 reads dtcDate_1, dtcCode_1, dtcFaultType_1 and then the same keys with _2, and
     * missing strings default to empty.
     */
    private void retrieveLastUpdated(){
        SharedPreferences prefs = parentActivity.getSharedPreferences("carHealth", 0);
        long lastUpdateTime=prefs.getLong("lastUpdate", -1);
        
        List<DTC> dtcList=new ArrayList<DTC>();
        int dtcCount=prefs.getInt("dtcCount", 0);
        for(int i=1;i<=dtcCount;i++){
            DTC dtc= new DTC();
            dtc.setDateTimeStamp(prefs.getString("dtcDate_"+i, ""));
            dtc.setFaultCode(prefs.getString("dtcCode_"+i, ""));
            dtc.setFaultType( prefs.getString("dtcFaultType_"+i, ""));
            dtcList.add(dtc);
        }
        
        int pidCount=prefs.getInt("pidCount", 0);
        latestPIDResults =new HashMap<Integer, String>();
        for(int i=1;i<=pidCount;i++){
        	int sensorId=prefs.getInt("sensorId_"+i, 0);
        	// Sensor 257 holds the saved MIL status as an enum name, and an unknown name becomes
        	// UNAVAILABLE; every other sensor becomes a reading.
        	if(sensorId!=257){
        		latestPIDResults.put(sensorId,prefs.getString("sensorIdValue_"+i, "") );
        	}else{
        		try {
        			latestMILStatus =MILStatus.valueOf(prefs.getString("sensorIdValue_"+i, MILStatus.UNAVAILABLE.toString()));
        		} catch (IllegalArgumentException e) {
        			latestMILStatus = MILStatus.UNAVAILABLE;
        		}
        	}
        }
        
        // Without a saved "lastUpdate" (-1) nothing is shown, although the fields above are still
        // filled.
        if(lastUpdateTime != -1){
            //there was a previous sync lets defer to that
            
            updateDTCList(dtcList);
            updateMILStatus(latestMILStatus);
            statusFragment.updatePIDS(latestPIDResults);
            updateTimeStamp(lastUpdateTime);
        }
    }
    
    /**
     * Produces the last-update label, a space and the formatted time; if formatting throws, "--"
     * is appended instead. Needs lastUpdatedText from onCreateView.
     */
    private void updateTimeStamp(long timestamp){
    	StringBuilder updateTime=new StringBuilder();
    	 updateTime.append(getActivity().getString(R.string.ch_last_update));
    	 try {
             final SimpleDateFormat dateFormat = new SimpleDateFormat(
                     UPDATE_TIME_FORMAT);
             updateTime.append(" " + dateFormat.format(new Date(timestamp)));
         } catch (Exception ex) {
             updateTime.append("--");
         }
         lastUpdateDate=updateTime.toString();
         lastUpdatedText.setText(lastUpdateDate);
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a toast with the given text and duration; formatPIDResults uses it to report sensor
     * parse failures.
     */
    public static void displayToast(Context context, String text, int duration) {
		
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}
    
    /**
     * Defers pager.setAdapter to onPostExecute; doInBackground has no work.
     */
    protected class SetAdapterTask extends AsyncTask<Void, Void, Void>
    {

        public SetAdapterTask()
        {
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Skips attaching when no adapter was built.
            if (adapter != null)
            {
                pager.setAdapter(adapter);
            }
        }
    }
}
