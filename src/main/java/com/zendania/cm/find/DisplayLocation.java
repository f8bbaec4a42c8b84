package com.zendania.cm.find;

import android.content.DialogInterface;
import android.content.IntentSender;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.zendania.android.maps.ReverseGeocodeTaskListener;
import com.zendania.android.maps.ReverseGeocodingTask;
import com.zendania.android.navigation.AbstractNavigationFragment;
import com.zendania.cm.R;
import com.zendania.cm.ui.CustomProgressDialog;

import java.util.logging.Logger;

/**
 * Gets one location fix per start. It connects in onStart, asks for a single high-accuracy update
 * under a 30 s timeout with a cancellable progress dialog, and disconnects in onStop.
 */
public abstract class DisplayLocation extends AbstractNavigationFragment
		implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener,
		LocationListener, ReverseGeocodeTaskListener
{

	private final Logger log = Logger.getLogger(getClass().toString());

	/**
	 * Abstract method to display error dialog, implemented by the
	 * subclasses (see AbstractSearchFragment).
	 * 
	 * @param errorMsg
	 */
	protected abstract void showErrorDialog(String errorMsg);

	/**
	 * Abstract method to update location.
	 * 
	 * @param location
	 *          to be updated to
	 * @param updateAddressReq
	 *          specifies if the address should be requested to be updated.
	 */
	protected abstract void updateLocation(Location location, boolean updateAddressReq);

	/** Fast interval in milliseconds */
	public static final int LOCATION_REQUEST_FASTEST_INTERVAL = 2 * 1000;

	/** Normal interval in milliseconds */
	public static final int LOCATION_REQUEST_INTERVAL = 10 * 1000;

	/** A request to connect to Location Services */
	private LocationClient locationClient;

	/**
	 * Request code sent with the Play services resolution activity; its result comes back to the
	 * activity under this code.
	 */
	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

	/** progress dialog */
	protected CustomProgressDialog progressDialog;

	/**
	 * 30 s. If no fix arrives in time, the timeout reports a null location and an error dialog is
	 * shown.
	 */
	private final int DEFAULT_TIMEOUT = 30 * 1000;

	/** handler for timeout */
	private Handler handler;

	/** Timeout callback for the location request */
	private Runnable timeoutThread;

	/** Flag that indicates if a request is underway. */
	protected boolean updatesRequested;

	/** Chosen location */
	private Location location;

	/** Chosen address */
	private Address address;

	private ReverseGeocodingTask geocodingTask;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// updatesRequested defaults to true (start location services on onStart)
		updatesRequested = true;

		// Create a new location client, using this fragment as the
		// connection listener.
		locationClient = new LocationClient(getActivity(), this, this);

	}

	@Override
	public void onStop()
	{
		// Runs before super.onStop so the dialog, geocoding task and timeout cannot fire after the
		// fragment stops.
		closeConnection();

		super.onStop();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		initialiseConnection();
	}

	/**
	 * Stops location updates, disconnects the client and cancels any pending
	 * dialog, geocoding task and timeout.
	 */
	private void closeConnection()
	{

		// If the client is connected
		if (locationClient.isConnected())
		{
			/*
			 * Remove location updates for a listener. The current fragment is the
			 * listener, so the argument is "this".
			 */
			locationClient.removeLocationUpdates(this);
		}

		// After disconnect() is called, the client is considered "dead".
		locationClient.disconnect();

		if (progressDialog != null)
		{
			progressDialog.cancel();
		}
		if (geocodingTask != null)
		{
			geocodingTask.cancel(true);
		}
		if (handler != null)
		{
			// handler exists only after the first onConnected.
			handler.removeCallbacks(timeoutThread);
		}
	}

	/**
	 * Call to connect to locationClient if updates are requested.
	 */
	protected void initialiseConnection()
	{
		// True from onCreate until the first fix or timeout. After that, onStart no longer
		// connects, so a restarted fragment keeps the location it has.
		if (updatesRequested)
		{
			locationClient.connect();
		}
	}

	@Override
	public void onDestroy()
	{
		location = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	/**
	 * Called by Location Services when the request to connect the client
	 * finishes successfully. At this point, you can request the current location
	 * or start periodic updates
	 */
	@Override
	public void onConnected(Bundle bundle)
	{

		log.info("on connected");

		// If already requested, start an update
		if (updatesRequested && getActivity() != null)
		{
			// build progress dialog and inflate the custom layout.
			progressDialog = new CustomProgressDialog(getActivity());
			progressDialog.setTitle(getString(R.string.wait_msg));
			progressDialog.setMessage(getString(R.string.finding_location_msg));

			// set OnCancel listener to say service is stopped
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					// Remove the listener previously added
					if (locationClient.isConnected())
					{
						locationClient.removeLocationUpdates(DisplayLocation.this);
					}
					if (handler != null)
					{
						handler.removeCallbacks(timeoutThread);
					}
				}
			});

			// Cancelling removes the updates and the timeout but leaves updatesRequested true, so
			// the next onStart asks for a fix again.
			progressDialog.show();

			// allow progress to be cancelled
			progressDialog.setCancelable(true);

			// Create a new global location parameters object
			LocationRequest locationRequest = LocationRequest.create();

			// Use high accuracy
			locationRequest
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

			// Set the update interval to 10 seconds
			locationRequest.setInterval(LOCATION_REQUEST_INTERVAL);

			// Set the fastest update interval to 2 seconds
			locationRequest.setFastestInterval(LOCATION_REQUEST_FASTEST_INTERVAL);

			// set numberUpdates to 1
			locationRequest.setNumUpdates(1);

			// With numUpdates at 1 the client delivers at most one fix to this listener.
			locationClient.requestLocationUpdates(locationRequest, this);

			// make new Handler
			handler = new Handler();

			// report a missing location once the timeout expires
			timeoutThread = new Runnable()
			{
				@Override
				public void run()
				{
					// Null marks a timeout; onLocationChanged treats it as a failure.
					onLocationChanged(null);
				}
			};

			// start timeout
			handler.postDelayed(timeoutThread, DEFAULT_TIMEOUT);

		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	/**
	 * Update the location.
	 * 
	 * @param location Sub classes should provided the same implementation(see
	 *          AbstractSearchFragment).
	 */
	protected void updateLocation(Location location)
	{
		// Only stores the location. Subclass overrides call this through super.
		this.location = location;
	}

	/**
	 * Update the address.
	 * 
	 * @param address the new address
	 */
	@Override
	public void updateAddress(Address address)
	{
		this.address = address;
	}

	/**
	 * Used to find the location found from the location manager.
	 * 
	 * @return Location to be used.
	 */
	protected Location getLocation()
	{
		return location;
	}

	/**
	 * Sets up a geocoding task for finding the address required from a coordinate
	 * point.
	 * 
	 * @param point location are required for
	 */
	protected void getAddressFromPoint(LatLng point)
	{

		// Only the task held here is cancelled by closeConnection.
		geocodingTask = new ReverseGeocodingTask(getActivity(), getActivity().getResources()
				.getString(R.string.region), this);
		geocodingTask.execute(point);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * Used for the GPS location listener.
	 */
	@Override
	public void onLocationChanged(Location location)
	{

		log.info("onLocationChanged");

		// Cancelling also runs the dialog's cancel listener, which removes updates and the
		// timeout.
		if (progressDialog != null)
		{
			progressDialog.cancel();
		}
		// Relies on handler from onConnected; both a real fix and the timeout arrive after it.
		handler.removeCallbacks(timeoutThread);
		// Stops later onStart calls from reconnecting once a fix or timeout has been handled.
		this.updatesRequested = false;

		if (location != null)
		{
			updateLocation(location, true);
		}
		else
		{
			showErrorDialog(getString(R.string.location_error));
		}
	}

	/*
	 * Called by Location Services if the attempt to Location Services fails.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		/*
		 * Google Play services can resolve some errors it detects. If the error has
		 * a resolution, try sending an Intent to start a Google Play services
		 * activity that can resolve error.
		 */
		if (connectionResult.hasResolution())
		{
			// No retry happens here; whatever follows is left to the activity's result handling.
			try
			{
				// Start an Activity that tries to resolve the error
				connectionResult.startResolutionForResult(getActivity(),
						DisplayLocation.CONNECTION_FAILURE_RESOLUTION_REQUEST);
				/*
				 * Thrown if Google Play services canceled the original
				 * PendingIntent
				 */
			}
			catch (IntentSender.SendIntentException e)
			{
				// Log the error
				e.printStackTrace();
				showErrorDialog(getString(R.string.location_error));
			}
		}
		else
		{
			/*
			 * If no resolution is available, display a dialog to the user with the
			 * error.
			 */
			showErrorDialog(getString(R.string.location_error));
		}
	}

	/*
	 * Called by Location Services if the connection to the location client
	 * drops because of an error.
	 */
	@Override
	public void onDisconnected()
	{
		log.info("Connection disconneceted");
	}

}
