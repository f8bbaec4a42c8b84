/*
 * Runs as a started Android service that looks for one Bluetooth device by the MAC address from
 * BluetoothSettingsService, authenticates with it, then polls it for car status, drive logs and
 * RPM, while also forwarding location fixes from a bound LocationService. onStartCommand either
 * schedules at once, when the caller passes authenticated=true and the device matches, or calls
 * searchforBTDevice. searchforBTDevice runs discovery through bluetoothReceiver or goes straight
 * to pollForConnection. pollForConnection holds a partial wake lock while establishConnection
 * fetches the device password if needed and authenticates. Every device result, including replies
 * to scheduled requests, returns through deviceResultReceiver into onConnectionStatusChanged,
 * which updates connectionStatus, starts or stops the scheduler and broadcasts status changes.
 */
package com.zendania.cm.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.ResultReceiver;

import com.zendania.android.location.LocationObserver;
import com.zendania.android.location.LocationService;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.drivelog.DriveLogGetDelphiPasswordResponse;
import com.zendania.android.tsh.service.BTDeviceService;
import com.zendania.android.tsh.service.DriveLogService;
import com.zendania.android.tsh.service.ServiceResponder;
import com.zendania.bt.BluetoothSettingsService;
import com.zendania.cm.bluetooth.managers.AuthenticationMgr;
import com.zendania.cm.bluetooth.managers.CarStatusMgr;
import com.zendania.cm.bluetooth.managers.DriveLogMgr;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

public class BluetoothScheduler extends Service implements LocationObserver,ServiceResponder
{
	/**
	 * Builds the receiver only when the field is null; both branches null the field after
	 * unregistering, so the next search creates a fresh instance here.
	 */
	private void initialiseBluetoothReceiver() 
	{
		if (bluetoothReceiver==null)
		{
			System.out.println("initialiseBluetoothReceiver");
			bluetoothReceiver = new BroadcastReceiver()
			{
				public void onReceive(Context context, Intent intent)
				{
					String action = intent.getAction();
					log.info("got bluetooth action "+action);
				    // When discovery finds a device
				    if (BluetoothDevice.ACTION_FOUND.equals(action))
				    {
				        // Get the BluetoothDevice object from the Intent
				        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				        log.info("got device address "+device.getAddress());
				        // A match ends discovery early: the five-minute stop timer is removed and
				        // dropped so a later search can create a new one, and status 6 tells the
				        // DISCOVERY_FINISHED branch not to restart the search.
				        if (device.getAddress().equals(macAddress))
				    	{
				        	log.info("cancelling discovery, found device");
				        	BluetoothScheduler.displayToast(getBaseContext(), "found device", 1);
				        	bluetoothAdapter.cancelDiscovery();
				        	discoveryHandler.removeCallbacks(discoveryThread);
				        	discoveryHandler = null;
				        	unregisterReceiver(bluetoothReceiver);
				        	bluetoothReceiver=null;
				        	connectionStatus = 6;
				        	pollForConnection();
				    	}
				    }
				    // When discovery is finished and the device was not found, search again
				    else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) 
				    {
				    	log.info("cancelling discovery, connectionStatus = "+connectionStatus);
				    	bluetoothAdapter.cancelDiscovery();
				    	unregisterReceiver(bluetoothReceiver);
		        		bluetoothReceiver=null;
		        		// searchforBTDevice keeps an existing discoveryHandler, so a restarted
		        		// search shares the first deadline and the five-minute limit counts from
		        		// the first discovery.
		        		if (connectionStatus!=6)
				    	{
				    		searchforBTDevice();
				    		connectionStatus = 5;
				    	}
				    }
				}
			};
		}
	}
	
	private Logger log = Logger.getLogger(this.getClass().toString());
	/**
	 * All intervals are milliseconds, used with Handler.postDelayed and compared against
	 * System.currentTimeMillis; RPM_IGNITION_REQUEST_INTERVAL also sets the scheduler tick.
	 */
	private static final int DRIVE_LOG_REQUEST_INTERVAL = 5*60*1000; //5 mins
	private static final int CAR_STATUS_REQUEST_INTERVAL = 2*60*1000; //2 mins
	private static final int RPM_IGNITION_REQUEST_INTERVAL = 5*1000; //5 secs
	private static final int DISCOVERY_TIMEOUT_INTERVAL = 5*60*1000; //5 mins
	private static final int MAX_SERVICE_INTERVAL = 5*1000; //5 secs
	private ServiceConnection locationServiceConnection;
	private Handler schedulerHandler;
	private Runnable schedulerThread;
	private Handler connectionHandler;
	private Runnable connectionThread;
	private Handler discoveryHandler;
	private Runnable discoveryThread;
	private String macAddress;
	/**
	 * Time of the last request of each kind; starting at 0 makes every kind due on the first
	 * scheduler tick.
	 */
	private long lastDriveLogUpdate=0;
	private long lastStatusUpdate=0;
	private long lastRPMIgnitionUpdate=0;
	private PowerManager.WakeLock wakeLock;
	private ResultReceiver deviceResultReceiver;
	private ResultReceiver raptureResultReceiver;
	/**
	 * Cached after the first password reply, so establishConnection fetches the password only
	 * while this is null.
	 */
	private String devicePassword = null;
	private BroadcastReceiver bluetoothReceiver;
	private BluetoothAdapter bluetoothAdapter;
	private LocationService locationService;
	/**
	 * Set to 1 when the adapter is off, 2 once authenticated, 3 after a non-timeout failure, 4 at
	 * construction, 5 while searching and 6 after the device is found or a timeout/auth error;
	 * listeners are only ever sent 1, 2 or 3.
	 */
	private int connectionStatus;
	private boolean isConfirmed = false;
	/**
	 * Set only once an adapter exists, so a later start command with no adapter retries setup;
	 * requestDeviceData does nothing while it is false.
	 */
	private boolean running = false;
	/**
	 * Keeps at most one device request outstanding: requestDeviceData sets it and any result in
	 * onConnectionStatusChanged clears it.
	 */
	private boolean requestPending=false;
	
	/**
	 * Both receivers use new Handler(), so their results are delivered on the looper of the thread
	 * that constructs the service.
	 */
	public BluetoothScheduler() 
	{
		super();
		log.info("starting scheduler");
		if(deviceResultReceiver==null) 
		{
			deviceResultReceiver = new ResultReceiver(new Handler()) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					onConnectionStatusChanged(resultCode);
				}
			};
		}
		if(raptureResultReceiver==null) 
		{
			raptureResultReceiver = new ResultReceiver(new Handler()) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData)
				{
					// only handle successful results
					if(resultCode==0)
					{
		       			CommandResponse response = (CommandResponse)resultData.getSerializable("command_response");
		       			String responseName=response.getName();
		       			// Responses named logEvents are ignored; any other successful response is
		       			// read as the password reply, its password and confirmed flag are cached,
		       			// and authentication starts with them.
		       			if(!responseName.equals("logEvents"))
		       			{
			       			if (resultData!=null && resultData.containsKey("command_response")) 
			       			{
			       				DriveLogGetDelphiPasswordResponse delphiPasswordresponse = ((DriveLogGetDelphiPasswordResponse)resultData.getSerializable("command_response"));
			       				devicePassword = delphiPasswordresponse.getDevicePasswordDetails().getDevicePassword();
			       				isConfirmed = delphiPasswordresponse.getDevicePasswordDetails().isConfirmed();
			       				log.info("got device rapture msg with confirmed "+isConfirmed);
			       			}
			       			// get the device password and request access from the device
			       			AuthenticationMgr authenticateMgr = AuthenticationMgr.getInstance(getBaseContext());
			       			BluetoothScheduler.displayToast(getBaseContext(), "calling authenticate", 1);
			       			log.info("calling authenticate");
			       			authenticateMgr.authenticateWithBTDevice(deviceResultReceiver,macAddress,devicePassword,isConfirmed);
		       			}
					}
				}
			};
		}
		// 4 is the value before onStartCommand chooses a path.
		connectionStatus = 4;
		initialiseBluetoothReceiver();
	}
	
	/**
	 * Returning null means clients cannot bind; the service is driven only through onStartCommand.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Once bound, the service registers itself as an observer so update receives fixes;
		// BIND_AUTO_CREATE starts LocationService if it is not running, and onDestroy unregisters
		// and unbinds.
		locationServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				locationService = null;
			}
			@Override
			public void onServiceConnected(ComponentName name, IBinder binderService)
			{
				LocationService.ServiceBinder binder = (LocationService.ServiceBinder)binderService;
				locationService = binder.getServiceInstance();
				if ( locationService != null )
				{
					locationService.registerObserver(BluetoothScheduler.this);
				}
			}
		};
		Intent intent = new Intent( getBaseContext(), LocationService.class );
		getBaseContext().bindService(intent, locationServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * A non-null getRemoteDevice result skips discovery and goes straight to polling; only a null
	 * result registers bluetoothReceiver, arms the timeout and starts discovery, and a disabled
	 * adapter just reports status 1.
	 */
	private void searchforBTDevice()
	{
		// attempt to unregister
		try
		{
			// Unregistering a receiver that is not registered throws, hence the catch; the field
			// keeps its instance, which is registered again below.
			if (bluetoothReceiver!=null)
			{
				unregisterReceiver(bluetoothReceiver);
			}
		}
		catch (Exception e)
		{
			log.info("Exception unregistering receiver");
		}
		if (bluetoothAdapter.isEnabled())
		{
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);
			//if it isn't known, we'll need to start discovery
			if (device == null)
			{
				// now register listener for when device found
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
				intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
				intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
				intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				
				initialiseBluetoothReceiver();
				
				registerReceiver(bluetoothReceiver, intentFilter);
				
				BluetoothScheduler.displayToast(getBaseContext(), "starting discovery", 1);
				log.info("starting discovery");
				connectionStatus = 5;
				//create a handler that stops the service after 5 mins if no BTDevice found
				if (discoveryHandler == null)
				{
					// The timeout stops the whole service if discovery has not found the device in
					// five minutes; onDestroy removes it.
					discoveryHandler = new Handler();
					discoveryThread = new Runnable()
					{
						public void run()
						{	
							log.info("stopping service after 5 mins of bt discovery");
							BluetoothScheduler.displayToast(getBaseContext(),"stopping service after 5 mins of bt discovery", 1);
							stopSelf();
						}
					}; 
					discoveryHandler.postDelayed(discoveryThread, DISCOVERY_TIMEOUT_INTERVAL);
				}
				
				bluetoothAdapter.startDiscovery();
			}
			else
			{
				pollForConnection();
			}
		}
		else
		{
			connectionStatus = 1;
			notifyListeners(connectionStatus);
		}
	}
	
	/**
	 * Undoes setup: location observer and binding, discovery receiver, running discovery, wake
	 * lock and the discovery and scheduler timers.
	 */
	@Override
	public void onDestroy() {
		BluetoothScheduler.displayToast(getBaseContext(), "onDestroy called", 1);
		CarStatusMgr.getInstance(getBaseContext()).unregisterLocationService();
		if (locationService!=null)
		{
			locationService.unRegisterObserver(BluetoothScheduler.this);
		}
		getBaseContext().unbindService(locationServiceConnection);
		try
		{
			if (bluetoothReceiver!=null)
			{
				unregisterReceiver(bluetoothReceiver);
				bluetoothReceiver=null;
			}
		}
		catch (Exception e) 
		{
			log.info("Exception unregistering receiver");
		}
		if (bluetoothAdapter!=null)
		{
			bluetoothAdapter.cancelDiscovery();
		}
		if (wakeLock!=null && wakeLock.isHeld()) wakeLock.release();
		if (discoveryHandler!=null) discoveryHandler.removeCallbacks(discoveryThread);
		if (schedulerHandler!=null && schedulerThread!=null) schedulerHandler.removeCallbacks(schedulerThread);
		running = false;
		super.onDestroy();
	}

	/**
	 * Setup happens once per running service; later commands are only logged. The wake lock is
	 * created here before any path reaches pollForConnection, and START_NOT_STICKY keeps the
	 * system from restarting the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		log.info("event received in service: "+(new Date()).toString());
        if (!running)
        {
        	bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        	String alreadyAuthenticated = intent.getStringExtra("authenticated");
			if (bluetoothAdapter!=null)
			{
				if (bluetoothAdapter.isEnabled())
				{
					macAddress = BluetoothSettingsService.getInstance(getBaseContext()).getDeviceMacAddress();
					BluetoothDevice device = bluetoothAdapter.getRemoteDevice(macAddress);
					wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "btWakelook");
					// if the device exists, initiate authentication
		        	if (device!=null && device.getAddress().equals(macAddress))
		        	{
			            // if the caller says we are already authenticated, start scheduling
		        		if (alreadyAuthenticated!=null && alreadyAuthenticated.equals("true"))
		        		{
		        			connectionStatus = 2;
		        			BluetoothScheduler.displayToast(getBaseContext(), "authenticated", 1);
		        			scheduleUpdates();
		        		}
		        		else
		        		{
		    				// start looking for the device
		        			log.info("macAddress is "+macAddress);
			    			connectionStatus = 5;
		    				searchforBTDevice();
		        		}
		        	}
		        	else
		        	{
		        		log.info("macAddress is "+macAddress);
		    			connectionStatus = 5;
	    				searchforBTDevice();
		        	}
				}
				else
				{
					connectionStatus = 1;
					notifyListeners(connectionStatus);
				}
				running = true;
			}
        }
        return START_NOT_STICKY;
	}

	/**
	 * The runnable reposts itself, so requestDeviceData runs every 5 s starting 5 s after this
	 * call, until onConnectionStatusChanged or onDestroy removes the callback.
	 */
	private void scheduleUpdates()
	{
		schedulerHandler = new Handler();
		schedulerThread = new Runnable()
		{
			public void run()
			{
				requestDeviceData();
				schedulerHandler.postDelayed(schedulerThread, RPM_IGNITION_REQUEST_INTERVAL);
			}
		}; 
		schedulerHandler.postDelayed(schedulerThread, RPM_IGNITION_REQUEST_INTERVAL);
	}

	/**
	 * This does the data fetching on a schedule
	 */
	private void requestDeviceData()
	{
		// Each tick issues at most one request, by priority car status, drive logs, RPM. With all
		// timestamps at 0 the first tick requests car status; after its reply clears
		// requestPending, the next tick finds drive logs due; after that RPM is requested each
		// tick until 2 minutes pass since the car status request. A pending reply makes the tick
		// do nothing.
		long lastUpdate = 0;
	    long now = System.currentTimeMillis();
	    lastUpdate = Math.max(lastStatusUpdate, lastDriveLogUpdate);
	    // request something only if we're not awaiting results
	    if (!requestPending && running)
	    {
		    if (now>lastStatusUpdate+CAR_STATUS_REQUEST_INTERVAL)
		    {
		    	System.out.println("REQUESTING CAR STATUS");
		    	requestCarStatus();
		    	lastStatusUpdate = now;
		    	requestPending = true;
		    }
		    else if (now>lastDriveLogUpdate+DRIVE_LOG_REQUEST_INTERVAL)
		    {
		    	System.out.println("REQUESTING DRIVE LOGS");
		    	requestDriveLogs();
		    	lastDriveLogUpdate = now;
		    	requestPending = true;
		    }
		    else if (now>lastRPMIgnitionUpdate+RPM_IGNITION_REQUEST_INTERVAL)
		    {
		    	System.out.println("REQUESTING RPM");
		    	requestRPM();
		    	lastRPMIgnitionUpdate = now;
		    	requestPending = true;
		    }
	    }
	}

	/**
	 * Without a cached password the password is fetched first and raptureResultReceiver
	 * authenticates when it arrives; either way the authentication result reaches
	 * onConnectionStatusChanged through deviceResultReceiver.
	 */
	private void establishConnection()
	{
		log.info("establishConnection");
		// if we don't have the password yet, get it from Rapture
		if (devicePassword==null)
		{
			BTDeviceService btDeviceService = BTDeviceService.getInstance(getBaseContext());
			btDeviceService.getDelphiPassword(raptureResultReceiver);
		}
		else
		{
			// request access from the device with the known password
			AuthenticationMgr authenticateMgr = AuthenticationMgr.getInstance(getBaseContext());
			BluetoothScheduler.displayToast(getBaseContext(), "calling authenticate", 1);
			log.info("calling authenticate");
			authenticateMgr.authenticateWithBTDevice(deviceResultReceiver,macAddress,devicePassword,isConfirmed);
		}
	}

	/**
	 * Posts a single attempt at once; repeated attempts come from onConnectionStatusChanged
	 * calling this again on failure. Relies on wakeLock having been created in onStartCommand; a
	 * result of 0 releases it.
	 */
	private void pollForConnection()
	{
		log.info("pollForConnection");
		// keep the CPU going until we can connect to BTdevice
		if (!wakeLock.isHeld()) wakeLock.acquire();
		connectionHandler = new Handler();
		connectionThread = new Runnable()
		{
			public void run()
			{
				establishConnection();
			}
		}; 
		connectionHandler.post(connectionThread);
	}

	private void requestRPM()
	{
		CarStatusMgr statusMgr = CarStatusMgr.getInstance(getBaseContext());
		// Like the other request methods, the reply returns through deviceResultReceiver and
		// clears requestPending in onConnectionStatusChanged.
		statusMgr.requestRPM(macAddress,deviceResultReceiver);
	}

	/**
	 * Asks the DriveLogMgr for the drive logs and notifies the device result receiver 
	 */
	private void requestDriveLogs() 
	{
		log.info("requesting Drive Logs");
		BluetoothScheduler.displayToast(getBaseContext(), "requesting Drive Logs", 1);
		DriveLogMgr driveLogMgr = DriveLogMgr.getInstance(getBaseContext());
	   	driveLogMgr.resumeRequestingTripsFromSDevice(deviceResultReceiver,macAddress,devicePassword);
	}

	private void requestCarStatus()
	{
		log.info("requesting Car Status");
		BluetoothScheduler.displayToast(getBaseContext(), "requesting Car Status", 1);
		CarStatusMgr statusMgr = CarStatusMgr.getInstance(getBaseContext());
		statusMgr.requestCarStatusInformation(deviceResultReceiver,macAddress);
	}

	/**
	 * Handles both authentication results and replies to scheduled requests. Code 0 starts
	 * scheduling only on the first success, while status is not yet 2; later successes just
	 * broadcast 2 again.
	 */
	public void onConnectionStatusChanged(int code)
	{
		log.info("returned code: "+code);
		requestPending = false;
		if (code == 0)
		{
			if (connectionStatus!=2)
			{
				log.info("authenticated = scheduling updates");
				BluetoothScheduler.displayToast(getBaseContext(), "authenticated = scheduling updates", 1);
				connectionStatus = 2;
				if (wakeLock!=null && wakeLock.isHeld()) wakeLock.release();
				// remove the connectionThread polling handler
				if (connectionHandler!=null && connectionThread!=null) connectionHandler.removeCallbacks(connectionThread);
				//start scheduling
				scheduleUpdates();
			}
			notifyListeners(connectionStatus);
		}
		else
		{
			// timeout or authentication error
			if (code == 30 || code == 1)
			{
				//turn off wakelock
				if (wakeLock!=null && wakeLock.isHeld()) wakeLock.release();
				//stop any scheduled tasks
				if (schedulerHandler!=null && schedulerThread!=null) schedulerHandler.removeCallbacks(schedulerThread);
				
				BluetoothScheduler.displayToast(getBaseContext(), "timeout/auth error"+code, 1);
				// Status 6 and a new poll retry authentication against the known device without
				// discovery, while listeners are told 3.
				connectionStatus = 6;
				//start polling again
				pollForConnection();
				notifyListeners(3);
			}
			else
			{
				log.info("not connected");
				notifyListeners(3);
				// If a search is already under way (status 5) only polling continues; otherwise
				// scheduling stops, the wake lock is released and the device is searched for
				// again.
				if (connectionStatus!=5)
				{	
					connectionStatus = 3;
					//remove any current scheduling tasks
					if (schedulerHandler!=null && schedulerThread!=null) schedulerHandler.removeCallbacks(schedulerThread);
					//turn off wakelock
					if (wakeLock!=null && wakeLock.isHeld()) wakeLock.release();
					// look for the BT device again
					BluetoothScheduler.displayToast(getBaseContext(), "device not connected, starting discovery", 1);
					searchforBTDevice();
				}
				else
				{
					// Check if we are connected again and again
					pollForConnection();
				}
			}
		}
	}

	/**
	 * Receivers registered for connectionStatusUpdateAction read the status from the int extra
	 * connectionStatus.
	 */
	private void notifyListeners(int status)
	{
		Intent intent = new Intent("connectionStatusUpdateAction");
		intent.putExtra("connectionStatus", status);
		sendBroadcast(intent);
	}

	@SuppressWarnings("unused")
	public static void displayToast(Context c, String message, int length)
	{
	}
	
	/**
	 * Update method for the singleton LocationService. Sends Location Event to Rapture
	 */
	public void update(Location location) 
	{
		// Called by LocationService for each fix; accuracy in metres becomes the gpsStatus
		// argument and the fix time becomes the timestamp string.
		sendLocationEventInformationToRapture(location.getLatitude(), location.getLongitude(), 
				location.getAltitude(), location.getAccuracy(), generateTimestamp(location.getTime()), location.getSpeed(), location.getBearing());
	}
	
	/**
	 * Converts location accuracy to GPS status string.
	 */
	public static String convertGpsStatus(float gpsStatus) 
	{
		// Accuracy is truncated first, so 99.9 becomes 99 and maps to Good; larger values mean a
		// worse fix: 500 and up Poor, 100 to 499 Fair, 50 to 99 Good, under 50 Great.
		int status = (int) gpsStatus;
		String strGPSStatus = "No Signal";
		if (status >= 500) 
		{
			strGPSStatus = "Poor";
		} 
		else if (status >= 100 && status < 500) 
		{
			strGPSStatus = "Fair";
		} 
		else if (status >= 50 && status < 100) 
		{
			strGPSStatus = "Good";
		} 
		else if (status < 50) 
		{
			strGPSStatus = "Great";
		}
		return strGPSStatus;
	}
	
	/**
	 * Sends Location Event description object to Rapture.
	 */
	@SuppressWarnings("deprecation")
	private void sendLocationEventInformationToRapture(double latitude, double longitude,
			double altitude, float gpsStatus, String gpsTime, float currentSpeed,
			float currentBearing) 
	{
		// All values except latitude and longitude are sent as strings; the locUpdate event result
		// goes to raptureResultReceiver, the same receiver that handles password replies.
		String alt = String.valueOf(altitude);
		String status = convertGpsStatus(gpsStatus);
		String speed = String.valueOf(currentSpeed);
		String bearing = String.valueOf(currentBearing);
		com.zendania.android.tsh.model.Location location = new com.zendania.android.tsh.model.Location();
		location.setLat(latitude);
		location.setLon(longitude);
		location.setAltitude(alt);
		location.setGpsStatus(status);
		location.setGpsTime(gpsTime);
		location.setSpeed(speed);
		location.setBearing(bearing);
		DriveLogService.getInstance(getBaseContext()).sendEventLog(raptureResultReceiver, "locUpdate", 
				gpsTime, location);
	}
	
	public static String generateTimestamp(long time) 
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// The Z letter writes the default time zone offset without a colon, such as +0100, and the
		// output uses the device default locale and zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		String timeStamp = df.format(c.getTime());
		return timeStamp;
	}

	/**
	 * Results routed through this receiver get the password handling set up in the constructor.
	 */
	@Override
	public ResultReceiver getReceiver() 
	{
		return raptureResultReceiver;
	}

	@Override
	public void processResult(int reqCode, CommandResponse response) 
	{}

	@Override
	public void processError(int reqCode, String errorMsg) 
	{}
}
