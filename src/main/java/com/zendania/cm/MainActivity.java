/*
 * Hosts the navigation-drawer home screen and drives start-up of the paired Bluetooth device.
 * onCreate shows MainFragment. Then, for a member whose level is allowed and who has a stored
 * device address, it requests device settings through the shared ResultReceiver. processResult
 * either asks for an idle type through DeviceSettingsActivity or stores the type and calls
 * startBluetooth, which starts BluetoothScheduler or asks the user to turn Bluetooth on. Two
 * broadcast receivers and onActivityResult update btConnectionState, which is also handed to
 * GlobalSetting and shown as the icon and title of the bt_status menu item. Drawer selections swap
 * fragments from the FragmentFactory into the content frame, and onDestroy unregisters the
 * receivers and stops the service.
 */
package com.zendania.cm;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.navigation.NavigationActivityConfiguration;
import com.zendania.android.navigation.NavigationItem;
import com.zendania.android.navigation.NavigationListAdapter;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.General.GetDeviceSettingsResponse;
import com.zendania.android.tsh.command.login.AccountDetailsResponse;
import com.zendania.android.tsh.model.AccountDetails;
import com.zendania.android.tsh.model.DeviceSettings;
import com.zendania.android.tsh.model.Member;
import com.zendania.android.tsh.service.BTDeviceService;
import com.zendania.android.tsh.service.MemberService;
import com.zendania.android.tsh.service.ServiceResponder;
import com.zendania.android.ui.utils.AppSettingUtil;
import com.zendania.bt.BluetoothSettingsService;
import com.zendania.cm.base.BaseNavigationActivity;
import com.zendania.cm.bluetooth.BluetoothScheduler;
import com.zendania.cm.bluetooth.DeviceInstructionsActivity;
import com.zendania.cm.heretothere.DestinationProvider;
import com.zendania.cm.parkingbuddy.PBAlertReceiver;
import com.zendania.cm.ui.ToastUtil;
import com.zendania.cm.util.PropertyReader;
import com.zendania.cm.util.StringUtilities;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Implements ServiceResponder so service replies arriving on the shared receiver are routed to
 * processResult and processError.
 */
public class MainActivity extends BaseNavigationActivity implements ServiceResponder {

	private Intent btServiceIntent;
	public static final String PARKING_BUDDY_APP_NAME = "parking buddy";
	private final Logger log = Logger.getLogger(getClass().toString());
	// Intent request codes
    private static int REQUEST_ENABLE_BT = 1;
    /**
     * Request codes that onActivityResult uses to tell the device-setup, enable-Bluetooth and
     * idle-mode results apart.
     */
    public static int REQUEST_SETUP_BT = 2;
    public static int REQUEST_SET_IDLE_MODE = 3;
    private Menu optionsMenu;
    /**
     * Set once the user declines the enable-Bluetooth request; after that, startBluetooth starts
     * the service without asking again.
     */
    private boolean userBtDisallow =false;
    private String title;
    private BroadcastReceiver btConnectionUpdateReceiver;
    BroadcastReceiver mReceiver;
    IntentFilter filter;
    private int iconRes;
    protected ResultReceiver receiver;

    
    public static final String LAUNCH_APP_EXTRA_NAME = "launch app";
    public static final String LAUNCHED_BY_EXTRA_NAME = "launched by";

    /**
     * Starts at 4, which matches no case in updateMenuResource, so the setup icon and bt_unknown
     * title from initializeBluetoothResources stay shown until a real state arrives.
     */
    private int btConnectionState = 4;

    /**
     * Filled from the application in onCreate only when AppSettingUtil says so; otherwise
     * getFragmentFactory builds it lazily.
     */
    protected FragmentFactory fragmentFactory;
    
    private NavigationListAdapter drawerListAdapter;
    

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bundle is null only on a fresh start; on recreation the fragment manager restores
        // the existing stack, so MainFragment is not added twice.
        super.onCreate(savedInstanceState);
        
        // Add initial fragment
        if (savedInstanceState == null) {
        	FragmentTransaction transaction = getSupportFragmentManager()
        			.beginTransaction();
        	// A null name with flag 1 (POP_BACK_STACK_INCLUSIVE) pops every entry, so
        	// MainFragment, tagged "0", becomes the only back-stack entry.
        	getSupportFragmentManager().popBackStackImmediate(null, 1);
            Fragment mainMenu = new MainFragment();
            transaction.replace(R.id.content_frame, mainMenu).addToBackStack(Integer.toString(0));
            transaction.commit();
        }
        
        // force the overflow menu to be shown even on devices with a hardware menu key
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Forcing the private static field to false makes the framework treat the device as
            // having no hardware menu key. If the field does not exist, the exception is logged
            // below and the menu still works.
            Field menuKeyField = ViewConfiguration.class.
              getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        }
        catch (Exception e) {
            log.warning((e.getLocalizedMessage()));
        }
        
        // Its Handler is created on the main thread, so replies run on the UI thread. Only bundles
        // carrying "command_response" reach processResult, and anything else goes to processError.
        receiver = new ResultReceiver(new Handler()) {
	        @Override
	        protected void onReceiveResult(int resultCode, Bundle resultData) {
	        	if (resultData != null && resultData.containsKey("command_response")) {
	        		CommandResponse message = (CommandResponse) resultData
	        				.getSerializable("command_response");
	        		processResult(resultCode, message);
	        	} else {
	        		processError(resultCode, null);
	        	}
	        }
        };

        // creates the application specific fragment factory, this picks up the navigation items and also maps those names to classes to be used
        // by the factory
        if(AppSettingUtil.getIsFragmentFactoryNeedSet(this)){
        	fragmentFactory=((MainApplication)getApplication()).getFragmentFactory(this);
        }
        
        // Sets the icon and title used before any connection state is known.
        initializeBluetoothResources();
        // respond to changes in bt connection
        btConnectionUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            	setBTConnectionStatus(intent.getIntExtra("connectionStatus", -1));
            	// Main thread only!
            	updateMenuResource();
            }
        };
        
        // Register for broadcasts on BluetoothAdapter state change
        filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Turning Bluetooth off shows state 1. Turning it on registers the connection receiver and
        // shows 3 (out of range) until a connection update arrives. The transitional states are
        // ignored.
        mReceiver = new BroadcastReceiver() {
        // handles the phone's bluetooth being turned off and on
        	@Override
        	public void onReceive(Context context, Intent intent) {
        		String action = intent.getAction();

        		if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
        			final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
        					BluetoothAdapter.ERROR);
        			switch (state) {
        			case BluetoothAdapter.STATE_OFF:
        				setBTConnectionStatus(1);        				
        				updateMenuResource();
        				break;
        			case BluetoothAdapter.STATE_TURNING_OFF:
        				break;
        			case BluetoothAdapter.STATE_ON:
        				registerReceiver(btConnectionUpdateReceiver,
        						new IntentFilter("connectionStatusUpdateAction"));

        				setBTConnectionStatus(3);
        				updateMenuResource();
        				break;
        			case BluetoothAdapter.STATE_TURNING_ON:
        				break;
        			}
        		}

        	}
        };
        // Stays registered for the activity's whole life and is unregistered in onDestroy.
        this.registerReceiver(mReceiver, filter);
        
        // determine if anyone can support bluetooth and we have a mac address
        if( BluetoothSettingsService.getInstance(MainActivity.this).getDeviceMacAddress()!= null){
	        if (isBluetoothSupported()) {
	        	// The settings reply reaches processResult, which may call startBluetooth again
	        	// once the idle type is known.
	        	BTDeviceService.getInstance(MainActivity.this).getDeviceSettings(receiver);
	        	
	        	// need to respond to changes in connection status so register
	        	registerReceiver(btConnectionUpdateReceiver,
	    					new IntentFilter("connectionStatusUpdateAction"));
	        	startBluetooth();
	        }
        }
        else{
        	setBTConnectionStatus(0);
        }
  
        
    }
    
    
   

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so updateMenuResource can redraw the status item later. The menu is created after
		// onCreate, so the state set there is drawn here.
		this.optionsMenu = menu;
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main, menu);

		// if the scanner isnt supported for this user then do not show any options
		if (!isBluetoothSupported()){
			// then make the bluetooth status invisible
			hideMenuItem(R.id.bt_status);
		}
		else{
	        if( BluetoothSettingsService.getInstance(MainActivity.this).getDeviceMacAddress()!= null){
	        	updateMenuResource();
	        }
	        else{
	        	setBTConnectionStatus(0);
	        }
		}

	    return true;
	}
	
	/**
	 * Hides the menu item by finding the id specified
	 * @param id - the id of the menu item.
	 */
	private void hideMenuItem(int id){
		// Relies on optionsMenu having been set; it is called only from onCreateOptionsMenu.
		MenuItem item=optionsMenu.findItem(id);
		item.setVisible(false);
	}
    
    /* begins the logic for initialising the bluetooth device.
     */
    public void initialiseBTDevice(Fragment fragmentFrom){
    	// The outcome arrives in onActivityResult under REQUEST_SETUP_BT.
    	Intent serverIntent = new Intent(this, DeviceInstructionsActivity.class);
        startActivityForResult(serverIntent, REQUEST_SETUP_BT);
        //if the request is made from some fragment we need to cancel the fragment and move back to the fragment before it.
        if (fragmentFrom!=null){
    		// When setup is started from a fragment, that fragment's entry is popped and the
    		// dashboard entry (position 0) is highlighted.
    		getSupportFragmentManager().popBackStack();
            updateNavigationMenu(0);
    	} 
    }
    

	protected void setBTConnectionStatus(int status){
		// Every state change goes through here, so the field and GlobalSetting always hold the
		// same value.
		btConnectionState = status;
		GlobalSetting.setBluetoothConnectionState(this, status);
	}
	
	public int getBTConnectionStatus(){
		return btConnectionState;
	}
	
	public boolean isBluetoothOn(){
		BluetoothAdapter btAdapter= BluetoothAdapter.getDefaultAdapter();
		return btAdapter.isEnabled();
    }

	
	private void updateResourcesBluetoothOff(){
		iconRes=R.drawable.bluetooth_nobluetooth;
		title=getResources().getString(R.string.bt_off);
	}
	
	private void initializeBluetoothResources(){
		iconRes=R.drawable.bluetooth_setup;
		title=getResources().getString(R.string.bt_unknown);

	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// State 0 (no device) starts setup; any other state refreshes the item and shows its title
		// as a toast.
		boolean result=true;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.bt_status:
			if (btConnectionState == 0){
				initialiseBTDevice(null);
			}
			else{
				updateMenuResource();
				ToastUtil.displayToast(this, item.getTitle().toString(), Toast.LENGTH_LONG);
			}
			break;
		default:
		    result=super.onOptionsItemSelected(item);
		    break;
		}
		return result;
	}
	
	/**
	 * Does nothing before the menu exists. A state outside 0 to 3 keeps the previous iconRes and
	 * title but still applies them.
	 */
	private void updateMenuResource(){
		if (optionsMenu != null) {
			MenuItem btItem = optionsMenu.findItem(R.id.bt_status);
			if (btItem != null) {
				// 0: not set up, 1: bluetooth off, 2: connected, 3: out of range
				switch (btConnectionState) {
				case 0:
					iconRes = R.drawable.bluetooth_setup;
					title = getResources().getString(R.string.device_not_setup);
					break;
				case 1:
					updateResourcesBluetoothOff();
					break;
				case 2:
					iconRes = R.drawable.bluetooth_connect;
					title = getResources().getString(R.string.device_connected);
					break;
				case 3:
					iconRes = R.drawable.bluetooth_outofrange;
					title = getResources().getString(R.string.device_not_in_range);
					break;
				}
				btItem.setIcon(iconRes);
				btItem.setTitle(title);
			}
		}
	}
	
	public boolean isBluetoothSupported(){
		// Re-reads the supportedLevels list from bluetooth_setup.properties on each call and
		// returns true only if the member's level appears in it.
		PropertyReader propUtil = new PropertyReader(this);
		Properties bluetoothSetup = propUtil.getProperties("bluetooth_setup.properties");
        List<String> supportedLevels = StringUtilities.splitString(bluetoothSetup.getProperty("supportedLevels"));
		MemberService memberService= MemberService.getInstance(this.getApplicationContext());	
		Member memberAccount=memberService.getMember();
		return supportedLevels.contains(memberAccount.getLevel());
	}
    

	
	public void startBluetoothService(){
		log.info("startBluetoothService");
		// The intent is kept so onDestroy can stop the same service.
		this.btServiceIntent =  new Intent (this.getApplicationContext(),BluetoothScheduler.class);
		startService(btServiceIntent);
	}

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save current bluetooth connection state
        super.onSaveInstanceState(savedInstanceState);
        // Saved under "connectionState" so a recreated activity shows the same status.
        savedInstanceState.putInt("connectionState", btConnectionState);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restore bluetooth connection state
        super.onRestoreInstanceState(savedInstanceState);
        // Restores through setBTConnectionStatus so GlobalSetting is updated too. A missing key
        // yields 0 (not set up).
        setBTConnectionStatus(savedInstanceState.getInt("connectionState"));


    }


	@Override
    protected void onResume(){
    	super.onResume(); 

    	// Launch extras are removed once handled, so a later resume does not repeat the
    	// navigation.
    	Intent indent = this.getIntent();
    	if (indent != null) {
    		if (indent.hasExtra(MainActivity.LAUNCH_APP_EXTRA_NAME)) {
    			String appToLaunch = indent.getStringExtra(MainActivity.LAUNCH_APP_EXTRA_NAME);
    			indent.removeExtra(MainActivity.LAUNCH_APP_EXTRA_NAME);
    			if (PARKING_BUDDY_APP_NAME.equals(appToLaunch)) {
    				Fragment visibleFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
    		        // Compares instances. Navigation happens only when the parking buddy fragment
    		        // is not already in the content frame, using the position from pb_menu_number.
    		        if (visibleFragment != getFragmentFactory().getParkingBuddyFragment()) { 
    	    			onNavItemSelected(this.getResources().getInteger(R.integer.pb_menu_number));
    		        }
    				
    				// The launched-by extra is removed only after the fragment has received it, so
    				// a resume with no fragment yet keeps the extra.
    				if (indent.hasExtra(MainActivity.LAUNCHED_BY_EXTRA_NAME)) {
    					String launchEntity = indent.getStringExtra(MainActivity.LAUNCHED_BY_EXTRA_NAME);
    					if (getFragmentFactory().getParkingBuddyFragment() != null) {
	    					getFragmentFactory().getParkingBuddyFragment().setLaunchedBy(launchEntity);
	    					indent.removeExtra(MainActivity.LAUNCHED_BY_EXTRA_NAME);
    					}
    				}

    			}
    		}
    	}
    }



      @Override
    public void onPause(){
    	super.onPause();
      }

      @Override
      protected void onStart() {
      	super.onStart();
      	// Records a "HomeScreen" view on every start. getGlobalTracker returns a newly made
      	// tracker each time.
      	Tracker t = ((MainApplication)getApplication()).getGlobalTracker();
        // Set screen name.
        t.setScreenName("HomeScreen");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

      	
      }
      
    private void startBluetooth() {
    	BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    	// When Bluetooth is off and the user has not declined, the system enable dialog is shown.
    	// Its result comes back as REQUEST_ENABLE_BT, which either retries this method or sets
    	// userBtDisallow.
    	if (btAdapter.isEnabled() || userBtDisallow) {
    		startBluetoothService();    		
    	} else {
            // Otherwise, ask the user to enable bluetooth
    		Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    		startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
    	}
    }
    
      @Override
      public void onStop() {
      	super.onStop();
          
      }
      
      @Override
    protected void onDestroy() {
      	// need to unregister parking buddy alert receiver
        if (pbAlertReceiver != null) {
  		    // unregisterReceiver throws IllegalArgumentException for a receiver that is not
  		    // registered, so each call is guarded. The alert receiver may never have been
  		    // registered.
  		    try {
  		    	unregisterReceiver(pbAlertReceiver);
  		    } catch (IllegalArgumentException ie){
      			ie.printStackTrace();
      		}
        }
		// unregister the bluetooth state receiver
		if (this.mReceiver != null) {
		    try {
		    	unregisterReceiver(this.mReceiver);
		    } catch (IllegalArgumentException ie){
    			ie.printStackTrace();
    		}
		}
        // only stop service if it is running, if the device is not supported then return
        if (this.isBluetoothSupported() && btConnectionState != 0
        		&& this.btServiceIntent != null){
        	// The service is stopped only when it can have been started: the level is supported, a
        	// device is set up and startBluetoothService has stored the intent.
        	stopService(this.btServiceIntent);
        }
        // the bt listener may be registered even if the bt service never started, so unregister it here
        if (this.btConnectionUpdateReceiver != null) {
        	try {
        		unregisterReceiver(this.btConnectionUpdateReceiver);	
        	} catch (IllegalArgumentException ie) {
        		ie.printStackTrace();
        	}
        }
       
        // super.onDestroy runs last, after every receiver has been released.
        super.onDestroy();
    }
      
      @Override
    public void finish(){
        super.finish();
      }

      @Override
      public void onBackPressed(){
    	  // super pops the top entry first. If MainFragment's entry remains (count 1), the
    	  // dashboard item is highlighted. If the stack is empty, the activity finishes.
    	  super.onBackPressed();
    	  FragmentManager fragmentManager = getSupportFragmentManager(); 
    	  if (fragmentManager.getBackStackEntryCount() > 0){
	    	  // select the top level dashboard icon 
          	 updateNavigationMenu(0); 
    	  }
    	  else{
    		  this.finish();
    	  }
      } 
      
    /**
     * Blanks the stored membership id and password, clears every fragment, marks the navigation
     * items for rebuild so the next member gets a fresh menu, and returns to the start-up screen.
     */
    protected void logoutUser() {
    	// clear away the destination provider if logged out
    	GlobalSetting.clearDestinationProviderSettings(this);
    	// delete the singleton object
    	DestinationProvider.deleteInstance();
        MemberService memberService = MemberService.getInstance(getApplicationContext());
		Member member=memberService.getMember();
		member.setMembershipId("");
		member.setPassword("");
		memberService.updateMember(member);
		getSupportFragmentManager().popBackStackImmediate(null, 1);

		MainApplication application = (MainApplication)getApplication();
		application.getNavigationItemProvider(this).setRefreshNeeded();
        Intent intent = new Intent(this, application.getStartUpClass());
	    startActivity(intent);
	    finish();
	}

 
      private void displayAccountDetails(AccountDetails accountDetails) {
    	  	// MemberDetailsActivity reads the serialized details under the key "accountDetails".
    	  	Intent intent = new Intent (this, MemberDetailsActivity.class);
    	  	Bundle bundle = new Bundle();
    	  	bundle.putSerializable("accountDetails", accountDetails);
    	  	intent.putExtras(bundle);
    	    startActivity(intent);
      }

    
	/* (non-Javadoc)
	 * @see com.zendania.cm.base.BaseNavigationActivity#initialiseNavigationConfiguration()
	 */
    @Override
    protected NavigationActivityConfiguration initialiseNavigationConfiguration(){
        // The same item array feeds both the drawer configuration and its list adapter, so drawer
        // positions line up with the factory's positions.
        NavigationItem[] menu = getNavigationMenuItems();
   
        NavigationActivityConfiguration navDrawerActivityConfiguration = new NavigationActivityConfiguration();
        navDrawerActivityConfiguration.setMainLayout(R.layout.main);
        navDrawerActivityConfiguration.setDrawerLayoutId(R.id.drawer_layout);
        navDrawerActivityConfiguration.setLeftDrawerId(R.id.left_drawer);
        navDrawerActivityConfiguration.setNavItems(menu);
        navDrawerActivityConfiguration.setDrawerShadow(R.drawable.drawer_shadow);
        navDrawerActivityConfiguration.setDrawerOpenDesc(R.string.drawer_open);
        navDrawerActivityConfiguration.setDrawerCloseDesc(R.string.drawer_close);

        MainApplication application = (MainApplication)getApplication();
        drawerListAdapter=new NavigationListAdapter(this,R.layout.navigation_menu_item, menu, application.getApplicationFont());
        navDrawerActivityConfiguration.setBaseAdapter(drawerListAdapter);
        
        return navDrawerActivityConfiguration;
    }
    
    protected NavigationListAdapter getDrawerListAdapter(){
    	return drawerListAdapter;
    }
    
    protected NavigationItem[] getNavigationMenuItems(){
    	
        MainApplication application = (MainApplication)getApplication();
        return application.getNavigationItemProvider(this).getAllNavigationItems();
    }
    
    /* (non-Javadoc)
     * @see com.zendania.cm.base.BaseNavigationActivity#onNavItemSelected(int)
     */
    @Override 
    protected void onNavItemSelected(int position){
   	 
        // Read before the transaction so the check below sees the screen being replaced.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        //Reuses the fragment if it exists
        Fragment fragment = getSupportFragmentManager().findFragmentById(position);
        
        // Reuses a fragment found with the position as its id, otherwise asks the factory. A null
        // from the factory leaves the screen unchanged.
        if(fragment == null){
        	//Creates a new fragment based on the position
        	fragment  = getFragmentFactory().createFragment(position);
        }
        
        if(fragment != null){
	        //Replaces the content with a new fragment or one that exists
	        ft.replace(R.id.content_frame, fragment, Integer.toString(position));
	        
	        // Pop the current entry unless the front fragment is the main menu fragment
	        if (!(currentFragment instanceof MainFragment)) {
	        	// Pops the current screen unless it is MainFragment, so the stack never holds more
	        	// than MainFragment plus one screen. Example: from [0], picking 3 gives [0,3];
	        	// picking 5 then pops 3 and gives [0,5].
	        	getSupportFragmentManager().popBackStack();
	        }
	        
	        ft.addToBackStack(Integer.toString(position));
	        ft.commit();
        }
   }
    
    @Override
    public void processResult(int resultCode, CommandResponse message) {
    	// If we've logged out successfully...
    	if (message.getName().equals("logout")) {
    		logoutUser();
    	} else if (message.getName().equals("getAccountDetails")) {
			AccountDetailsResponse response = (AccountDetailsResponse) message;
			AccountDetails accountDetails = response.getAccountDetails();
    		displayAccountDetails(accountDetails);
    	} else if (message.getName().equals("getDeviceSettings")) {
			GetDeviceSettingsResponse response = (GetDeviceSettingsResponse) message;
			DeviceSettings deviceSettings = response.getDeviceSettings();
			// With no idle type the user is asked to choose one. Bluetooth starts once it is chosen
			// (onActivityResult).
			if (deviceSettings.getIdleType() == null) {
				// false tells DeviceSettingsActivity the request did not come from the menu. The
				// result returns as REQUEST_SET_IDLE_MODE.
				startDeviceSettingsActivity(false);
			} else {
				// save the idle type locally and continue with bluetooth start up.
				storeIdleTypeLocally(deviceSettings.getIdleType());
				startBluetooth();
			}
		}
	}
    
    @Override
    public void processError(int resultCode, String message) {
		
    }

    @Override
    public ResultReceiver getReceiver() {
    	return receiver;
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A completed setup is shown as connected (2) straight away, before any connection update
    	// arrives.
    	super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETUP_BT){
        	if (resultCode == RESULT_OK){
            	setBTConnectionStatus(2);
            	updateMenuResource();
            	// from now on the connection's updates reach the status, as when the app starts with a device
            	registerReceiver(btConnectionUpdateReceiver, new IntentFilter("connectionStatusUpdateAction"));
            	//get deviceSettings from rapture server
            	BTDeviceService.getInstance(this).getDeviceSettings(receiver);
        	}
        }
        else if (requestCode == REQUEST_ENABLE_BT) {
            // A refusal is remembered so later startBluetooth calls start the service without
            // asking again.
            if (resultCode != RESULT_OK) {
            	userBtDisallow=true;
            } else {
            	startBluetooth();
            }
        }
        // result of the device settings activity
        else if(requestCode == REQUEST_SET_IDLE_MODE) {
        	if(resultCode!=RESULT_CANCELED){
        		// Any result other than cancelled is expected to carry the chosen "idleType"
        		// extra.
        		String idleType = (String) ((Bundle)data.getExtras()).get("idleType");
        		// Stored both locally and on the server, matching what processResult stores when
        		// the server already knows the type.
        		storeIdleTypeLocally(idleType);
	        	storeIdleTypeOnRapture(idleType);
	        	// with a device set up, go on with the bluetooth start up, as processResult does
	        	if (BluetoothSettingsService.getInstance(this).getDeviceMacAddress() != null) {
	        		startBluetooth();
	        	}
        	}
        }
    }

    private void storeIdleTypeLocally(String idleType) {
    	// Mode 0 is MODE_PRIVATE. commit writes synchronously before the method returns.
    	SharedPreferences sharedPref = getSharedPreferences("driveLog", 0);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putString("idleType", idleType);
		edit.commit();
    }
    
    private void storeIdleTypeOnRapture(String idleType) {
    	// Only the idle type is set on the outgoing settings. The reply comes back through the
    	// shared receiver.
    	DeviceSettings deviceSetting = new DeviceSettings();
		deviceSetting.setIdleType(idleType);
		BTDeviceService.getInstance(this).updateDeviceSettings(receiver, deviceSetting);
    }

     @Override
     public void onTrimMemory(int level) {
          super.onTrimMemory(level);   
     }
     

     
     private PBAlertReceiver pbAlertReceiver = null;
     public final static int BLUETOOTH_SERVICE_INTERVAL = 120000;

    /**
    * Allows access across activity to this singleton
    */
    public PBAlertReceiver getPbAlertReceiver(){
        // Created on first request and then reused for this activity instance. It is built from
        // the alert title, the alert message and the main activity class name.
        if (pbAlertReceiver == null) {
        	pbAlertReceiver = new PBAlertReceiver(getString(R.string.pb_alert_title),
        			getString(R.string.pb_alert_msg),((MainApplication)getApplication()).getMainActivityClass().getName());
        }
        return pbAlertReceiver;
    }
    
    /**
     * Allows access across activity to this singleton if pbAlertReceiver is initialised
     */
     public boolean isPbAlertReceiverInit() {
         if (pbAlertReceiver == null) {
        	 return false;
         } else {
        	 return true;
         }
     }
     
     
     protected FragmentFactory getFragmentFactory(){
        	
        	// Fallback for when onCreate did not take the application's factory. It is built once
        	// from the current navigation items.
        	if(fragmentFactory==null){
        		fragmentFactory=new FragmentFactory(this, getNavigationMenuItems());
        	}
         return fragmentFactory;
     }
     
     public Fragment getParkingBuddyFragment(){
     	Fragment fragment  = getFragmentFactory().getParkingBuddyFragment();
     	return fragment; 
      }

 	/**
 	 * Starts device settings activity
 	 * @param fromMenuSelect - <code>true</code> if request to start
 	 * the activity is from menu selection.
 	 */
     public void startDeviceSettingsActivity(boolean fromMenuSelect) {
    	 Intent serverIntent = new Intent(this, DeviceSettingsActivity.class);
    	 // The "fromMenu" extra tells DeviceSettingsActivity whether it was opened from the menu
    	 // or during Bluetooth start-up.
    	 if(fromMenuSelect) {
    		 serverIntent.putExtra("fromMenu", true);
    	 } else {
    		 serverIntent.putExtra("fromMenu", false);
    	 }
    	 startActivityForResult(serverIntent, REQUEST_SET_IDLE_MODE);
     }
     
     
}
