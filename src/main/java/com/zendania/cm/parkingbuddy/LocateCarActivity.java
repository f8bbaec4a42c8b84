/*
 * Lets the user mark where the car is parked on a map and returns that spot to the caller. A
 * draggable pin is placed at the start location passed in the launching intent, or else at the
 * device's first location fix. The pin can also be moved by dragging it or with the drop-pin
 * control, and another control opens directions to it. Location comes from a LocationClient that
 * is created in initializeMap, connected in onStart and torn down in onStop, with LocationTracker
 * handling its callbacks. Leaving by back or the home button snapshots the map around the pin and
 * finishes with the pin's coordinates and a PNG snapshot as the result.
 */
package com.zendania.cm.parkingbuddy;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;
import com.zendania.cm.ui.CustomAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class LocateCarActivity extends BaseFragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pb_activity_locate_car);
		
		setupActionBar();

		// Gets the MapView from the XML layout and creates it
		mapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view);
		dropPin = (TextView)findViewById(R.id.pb_dropPin);
		dropPin.setVisibility(View.GONE);
		navToCar = (TextView)findViewById(R.id.pb_directionsBtn);

		mapView.onCreate(savedInstanceState);
		// This call creates locClient and locTracker, which onStart relies on, so it must run
		// before the first onStart. The start coordinates are not read yet at this point, so the
		// start pin is placed by the later call in onResume.
		initializeMap();
		
		Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/StagSanBold.ttf");
		navToCar.setTypeface(custom_font);

		dropPin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// currLocation is null until a fix arrives and again after a disconnect, so the
				// tap does nothing then. Otherwise the pin moves to the current position and the
				// camera follows it at its present zoom.
				if (locTracker.currLocation != null)
				{
					LatLng loc = locationToLatLng(locTracker.currLocation);
					setCarPinLocation(loc);
					zoomToLocation(loc, true, -1, null);
				}
			}
		});

		navToCar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// navigate to car location
				startNavigation();
			}
		});

		// getInt gives 0 for an absent extra, and back() turns 0 into 200.
		snapWidth = getIntent().getExtras().getInt("w");
		snapHeight = getIntent().getExtras().getInt("h");

		// An absent extra gives 0.0, not the -1 sentinel, so only an explicit -1 means no start
		// location.
		startupLocLat = getIntent().getExtras().getDouble("lat");
		startupLocLng = getIntent().getExtras().getDouble("lng");

	}

	private void setupActionBar()
    {
        ActionBar actionBar = getActionBar();
        actionBar.setIcon(R.drawable.parking_buddy_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean rc = true;

		switch (item.getItemId())
		{
		case android.R.id.home:
		{
			// Goes through the same snapshot-and-return path as the back key instead of finishing
			// directly.
			back();
			break;
		}
		default:
		{
			rc = super.onOptionsItemSelected(item);
		}

		}

		return rc;
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		if (!locClient.isConnected())
		{
			// Reconnects after every onStop; a successful connection leads to
			// LocationTracker.onConnected.
			locClient.connect();
		}
		activityStopped = false;
	}

	@Override
	protected void onStop()
	{
		if (locClient.isConnected())
		{
			locClient.removeLocationUpdates(locTracker);
			locClient.disconnect();
			// Called directly so the progress and error dialogs close and the old fix is cleared
			// as soon as the activity stops.
			locTracker.onDisconnected();
		}
		super.onStop();
		// showErrorDialog reads this flag so it does not show a dialog while the activity is
		// stopped.
		activityStopped = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mapView == null)
		{
			mapView = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_view);
		}
		initializeMap();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The timer thread would otherwise still fire the timeout after the activity is gone.
		if (locTracker != null && locTracker.timeoutTimer != null)
		{
			locTracker.timeoutTimer.cancel();
			locTracker.timeoutTimer = null;
		}
		if (progressDialog != null)
		{
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean rc = true;

		// The back key is always consumed; the activity finishes later, from the snapshot callback
		// in back().
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			back();
		}
		else
		{
			rc = super.onKeyDown(keyCode, event);
		}

		return rc;
	}

	private void initializeMap()
	{
		// Either coordinate at -1 means no start location; for example, lat 40.0 with lng -1
		// counts as undefined.
		if ((startupLocLat != -1) && (startupLocLng != -1))
		{
			startUpLocDefined = true;
		}
		else
		{
			startUpLocDefined = false;
		}

		// Map setup and the creation of the location client happen only once; later calls only
		// repeat the start-location zoom.
		if (map == null)
		{
			map = mapView.getMap();

			// Hide default my location button
			map.getUiSettings().setMyLocationButtonEnabled(false);
			// but still enable my location
			map.setMyLocationEnabled(true);
			map.getUiSettings().setZoomControlsEnabled(false);
			map.getUiSettings().setMyLocationButtonEnabled(true);
			
			map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener()
			{
				@Override
				public void onMarkerDragStart(Marker arg0)
				{
				}

				@Override
				public void onMarkerDrag(Marker arg0)
				{
				}

				@Override
				public void onMarkerDragEnd(Marker arg0)
				{
					// Keeps the reference to the dragged marker so that back() and startNavigation
					// read its new position.
					carPin = arg0;
				}
			});

			// Must run before BitmapDescriptorFactory builds the pin icon in setCarPinLocation.
			MapsInitializer.initialize(this);

			locTracker = new LocationTracker();
			// The tracker serves as both the connection listener and the failure listener.
			locClient = new LocationClient(this, locTracker, locTracker);
		}

		// This runs on every resume, so returning to the activity re-centres the map at zoom 15
		// and moves the pin back to the start location.
		if (startUpLocDefined)
		{
			LatLng startupLoc = new LatLng(startupLocLat, startupLocLng);
			zoomToLocation(startupLoc, true, 15, new DropCarPinCallback(startupLoc));
		}
	}

	private void zoomToLocation(LatLng loc, boolean animate, float zoomLevel, GoogleMap.CancelableCallback cancel)
	{
		// A zoom level of -1 keeps the current zoom; for example, at zoom 12, -1 gives 12 and 15
		// gives 15.
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(loc, (zoomLevel == -1) ? map.getCameraPosition().zoom : zoomLevel);
		if (animate)
		{
			map.animateCamera(cu, cancel);
		}
		else
		{
			map.moveCamera(cu);
			// Without animation the move is immediate, so the callback runs at once and must be
			// non-null on this path.
			cancel.onFinish();
		}
	}

	private void setCarPinLocation(LatLng loc)
	{
		if (carPin == null)
		{
			// Only one car marker ever exists; later calls move it instead of adding another.
			carPin = map.addMarker(new MarkerOptions().position(loc).icon(BitmapDescriptorFactory.fromResource(R.drawable.pb_ico_pin)).draggable(true));
		}
		else
		{
			carPin.setPosition(loc);
		}
	}

	private void back()
	{
		if (map != null)
		{
			// Falls back to a 200x200 snapshot when the caller gave no size.
			if (snapWidth == 0)
			{
				snapWidth = 200;
			}

			if (snapHeight == 0)
			{
				snapHeight = 200;
			}

			// define call back which will get invoked when zooming to car
			// location
			GoogleMap.CancelableCallback carCallback = new GoogleMap.CancelableCallback()
			{
				public void onFinish()
				{
					run();
				}

				public void onCancel()
				{
					run();
				}

				// Runs on both finish and cancel, so the activity returns even if the camera move
				// is interrupted.
				private void run()
				{
					// map tiles could be async loaded, so use timer task to
					// trigger a delayed snapshot request
					TimerTask snapshotTask = new TimerTask()
					{
						@Override
						public void run()
						{
							map.snapshot(new GoogleMap.SnapshotReadyCallback()
							{
								@Override
								public void onSnapshotReady(Bitmap photo)
								{
									// did not seem to have a way to specify
									// width & height of a snap, so resorting to
									// this workaround
									photo = Bitmap.createBitmap(photo, (photo.getWidth() - snapWidth) / 2, (photo.getHeight() - snapHeight) / 2, snapWidth, snapHeight);

									byte[] byteArray = null;
									Intent rsltIntent = new Intent();
									double lat = -999d;
									double lng = -999d;
									// passback/save car pin location AND map
									// snapshot
									if (carPin != null)
									{
										ByteArrayOutputStream stream = new ByteArrayOutputStream();
										photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
										byteArray = stream.toByteArray();

										rsltIntent.putExtra("MapSnapshot", byteArray);
										lat = carPin.getPosition().latitude;
										lng = carPin.getPosition().longitude;
									}
									else
									{
										lat = -1;
										lng = -1;
									}
									rsltIntent.putExtra("lat", lat);
									rsltIntent.putExtra("lng", lng);

									setResult(RESULT_OK, rsltIntent);
									finish();
								}
							});
						}
					};
					// The Handler is created on the UI thread, so the task runs there 100 ms
					// later, which gives map tiles time to load.
					new Handler().postDelayed(snapshotTask, 100);
				}

			};

			// if car pin defined then zoom to car pin location
			if (carPin != null)
			{
				// Moves without animation and zooms out half a level, so carCallback runs right
				// after the move.
				zoomToLocation(carPin.getPosition(), false, map.getCameraPosition().zoom - 0.5f, carCallback);
			}
			else
			{
				// car pin not defined so just skip zoom sequence and jump
				// directly to call back
				carCallback.onFinish();
			}

		}
	}

	private LatLng locationToLatLng(Location location)
	{
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	private void startNavigation()
    {
		if (carPin != null && carPin.getPosition() != null) {
				String address = constructNavigationAddress( carPin.getPosition().latitude, carPin.getPosition().longitude);
				// The trailing d joins with addr= to form a daddr parameter; for example, a pin at
				// 1.5, 2.5 gives f=d&daddr=1.5,2.5. The URI is opened by whatever app handles the
				// view intent.
				Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?f=d&d" + address));
				startActivity(i);
			}
    }
	
	private String constructNavigationAddress(double latitude, double longitude) {
		return "addr=" + latitude + "," + longitude;
	}

	/*
	 * Inner classes
	 */
	class DropCarPinCallback implements GoogleMap.CancelableCallback
	{
		LatLng loc = null;

		/**
		 * Pins the car at a fixed spot when a camera move ends, whether the move finished or was
		 * cancelled, so the pin appears even if the user interrupts the animation.
		 */
		DropCarPinCallback(LatLng loc)
		{
			this.loc = loc;
		}

		public void run()
		{
			setCarPinLocation(loc);
		}

		@Override
		public void onCancel()
		{
			run();
		}

		@Override
		public void onFinish()
		{
			run();
		}
	}

	/**
	 * Gets one location fix per connection: the last known location if there is one, otherwise a
	 * single high-accuracy update. The wait for that update is bounded by a 30-second timeout that
	 * ends in an error dialog.
	 */
	class LocationTracker implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener
	{
		// Define request code for Google Play Services
		// that will be passed back to activity
		// after user takes corrective action
		private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;

		Location currLocation;
		private final int LOC_DETECTION_TIMEOUT = 30 * 1000; // 30 seconds
		private boolean zoomedToCurrLocation = false;
		TimerTask timeoutTask = null;
		Timer timeoutTimer = null;
		AlertDialog errorDlg = null;

		@Override
		public void onConnectionFailed(ConnectionResult rslt)
		{
			if (rslt.hasResolution())
			{
				try
				{
					rslt.startResolutionForResult(LocateCarActivity.this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
				}
				catch (IntentSender.SendIntentException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				showErrorDialog(getString(R.string.location_error));
			}
		}

		private void showErrorDialog(final String msg)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Keeps a single error dialog by cancelling the previous one before showing a
					// new message.
					if (errorDlg != null)
					{
						errorDlg.cancel();
					}

					errorDlg = new CustomAlertDialog(LocateCarActivity.this);
					errorDlg.setMessage(msg);
					errorDlg.setButton(AlertDialog.BUTTON_NEUTRAL, LocateCarActivity.this.getResources().getString(R.string.ok_button_text), new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							arg0.dismiss();
						}
					});

					// Skips showing the dialog while the activity is stopped or finishing.
					if ((!activityStopped) && (!isFinishing()))
					{
						errorDlg.show();
					}
				}
			});
		}

		@Override
		public void onConnected(Bundle connectionHint)
		{
			// A non-null last location skips the update request, the progress dialog and the
			// timeout entirely.
			currLocation = locClient.getLastLocation();
			if (currLocation == null)
			{
				// display progress dialog to prevent user clicking on show
				// location button before location detected
				progressDialog = ProgressDialog.show(LocateCarActivity.this, getString(R.string.wait_msg), getString(R.string.finding_location_msg), true, true);
				// fire up location request
				locClient.requestLocationUpdates(createLocationReq(), this);
				// Replaces any timeout left from an earlier connection so that only one can fire.
				if (timeoutTask != null)
				{
					timeoutTask.cancel();
				}
				timeoutTask = new TimerTask()
				{
					@Override
					public void run()
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (currLocation == null)
								{
									// Forces one last read of the last location and closes the
									// progress dialog before the error is reported; the null
									// argument is ignored.
									onLocationChanged(null);
									showErrorDialog(getString(R.string.location_error));
								}
							}
						});
					}
				};
				// The timer is reused across connections and cancelled only in onDestroy.
				if (timeoutTimer == null)
				{
					timeoutTimer = new Timer();
				}
				timeoutTimer.schedule(timeoutTask, LOC_DETECTION_TIMEOUT);
			}

			if (currLocation != null)
			{
				locationInitialized();
			}
		}

		@Override
		public void onDisconnected()
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.cancel();
				progressDialog = null;
			}
			if (errorDlg != null && errorDlg.isShowing())
			{
				errorDlg.cancel();
				errorDlg = null;
			}
			currLocation = null;
		}

		@Override
		public void onLocationChanged(Location currLocation)
		{
			try
			{
				if (locClient.isConnected())
				{
					// Updates stop after the first fix, so at most one update is used per
					// connection.
					locClient.removeLocationUpdates(this);
					// The fix passed in is not used; the client's last location is read instead,
					// which also lets the timeout call this method with null.
					this.currLocation = locClient.getLastLocation();
					if (timeoutTask != null)
					{
						timeoutTask.cancel();
					}
				}
			}
			catch (Throwable thr)
			{
				thr.printStackTrace();
			}
			// Runs even if reading the location failed, so the progress dialog still closes.
			locationInitialized();
		}

		private void locationInitialized()
		{
			// Automatic placement happens once per activity, and only when no pin exists and no
			// start location was given, so it never overrides a pin from the caller or the user.
			if (!zoomedToCurrLocation && currLocation != null && carPin == null && !startUpLocDefined)
			{
				zoomedToCurrLocation = true;
				zoomToLocation(locationToLatLng(currLocation), true, 15f, new DropCarPinCallback(locationToLatLng(currLocation)));
			}
			
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.cancel();
				progressDialog = null;
			}
		}

		private LocationRequest createLocationReq()
		{
			LocationRequest locReq = LocationRequest.create();
			locReq.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// Asks for updates every 5 s, or as often as every 1 s when other requests already
			// produce faster ones.
			locReq.setInterval(5000);
			locReq.setFastestInterval(1000);
			return locReq;
		}

	}

	private ProgressDialog progressDialog;
	SupportMapFragment mapView = null;
	GoogleMap map = null;
	private LocationClient locClient = null;
	private LocationTracker locTracker = null;
	private Marker carPin = null;

	private TextView dropPin = null;
	private TextView navToCar = null;

	private int snapWidth = 0;
	private int snapHeight = 0;

	/**
	 * -1 marks a missing start coordinate, which initializeMap checks.
	 */
	private double startupLocLat = -1;
	private double startupLocLng = -1;
	private boolean startUpLocDefined = false;
	private boolean activityStopped = false;
}
