/*
 * A bound service that follows the device location through LocationClient and asks
 * TrafficRouteService for travel times to stored destinations, passing the results to registered
 * TrafficResultListeners. The first listener connects the location client. onConnected then starts
 * location updates and a Handler loop that requests times 20 seconds later and every 5 minutes
 * after that. Removing the last listener stops both. Results return through TrafficUpdateReceiver;
 * successful ones are cached per destination id and forwarded to the interested listeners. A
 * cached result younger than the traffic interval is resent instead of requesting the route again.
 */
package com.zendania.cm.heretothere;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.zendania.android.traffic.service.TrafficRouteService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class HereToThereService extends IntentService implements GooglePlayServicesClient.ConnectionCallbacks,
                                                                 GooglePlayServicesClient.OnConnectionFailedListener,
                                                                 LocationListener
{
    private Logger log = Logger.getLogger(HereToThereService.class.getSimpleName());
    /**
     * Location update interval of 60000 ms, one minute.
     */
    private static final int LOCATION_REQUEST_INTERVAL = 60000;
    /**
     * Five minutes (300000 ms): the period of the timed loop and the age after which a cached
     * result is fetched again.
     */
    private static final int TRAFFIC_REQUEST_INTERVAL = 5 * 60000;
    /**
     * Delay before the first timed request after the location client connects.
     */
    private static final int INITIAL_REQUEST_INTERVAL = 20000;
    private LocationClient locationClient;
    private Location currentLocation;
    /**
     * The first fix triggers an immediate request; later fixes only update currentLocation.
     */
    private boolean initialLocation = true;
    private IBinder serviceBinder = new ServiceBinder();
    private List<TrafficResultListener> trafficListeners = new ArrayList<>();
    private Handler handler;
    private Runnable trafficThread;
    /**
     * The Handler binds to the thread constructing the service, so server results are processed on
     * that thread.
     */
    private ResultReceiver receiver = new TrafficUpdateReceiver(new Handler());
    /**
     * Last successful result bundle per destination id, including its service_update_time.
     */
    private Map<Integer, Bundle> updates = new HashMap<>();

    public HereToThereService()
    {
        super("HereToThereService");
    }

    public void addListener(TrafficResultListener listener)
    {
        trafficListeners.add(listener);
        // The first listener starts the location client. Later listeners restart the timer for a
        // full interval and request at once, so they get fresh or cached times immediately.
        if (trafficListeners.size() == 1)
        {
        	enableTrafficUpdates();
        }
        else
        {
            if (handler != null && trafficThread != null)
            {
                handler.removeCallbacks(trafficThread);
                handler.postDelayed(trafficThread, TRAFFIC_REQUEST_INTERVAL);
            }
            requestTravelTimes();
        }
    }

    public void removeListener(TrafficResultListener listener)
    {
        trafficListeners.remove(listener);
        // The last removal stops location updates and the timer. The cache in updates is kept.
        if (trafficListeners.size() == 0)
        {
            clearTrafficUpdates();
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return serviceBinder;
    }

    public void refreshTimes(int id)
    {
        // Drops one cached entry so that destination is fetched again, while the others may be
        // served from the cache.
        updates.remove(Integer.valueOf(id));
    	requestTravelTimes();
    }

    public void refreshTimes()
    {
        // Clearing the cache forces every destination to be fetched, and the timer restarts so the
        // next timed run is a full interval away.
        updates.clear();
        if (handler != null && trafficThread != null)
        {
            handler.removeCallbacks(trafficThread);
            handler.postDelayed(trafficThread, TRAFFIC_REQUEST_INTERVAL);
        }
    	requestTravelTimes();
    }

    @Override
	public void onDestroy()
	{
    	clearTrafficUpdates();
		super.onDestroy();
	}
    
	private void clearTrafficUpdates()
    {
        // Location updates can only be removed on a connected client, but a client that is still
        // connecting is disconnected too.
        if (locationClient != null && (locationClient.isConnected() || locationClient.isConnecting()))
        {
            if (locationClient.isConnected())
            {
                locationClient.removeLocationUpdates(this);
            }
            locationClient.disconnect();
        }
        if (handler != null && trafficThread != null)
        {
            handler.removeCallbacks(trafficThread);
        }
    }

    private void enableTrafficUpdates()
    {
        if (locationClient == null)
        {
            locationClient = new LocationClient(getBaseContext(), this, this);
        }
        if (!locationClient.isConnected())
        {
            locationClient.connect();
        }
    }
    
	@Override
	protected void onHandleIntent(Intent intent)
	{
	}

	private void requestTravelTimes()
    {
        // Does nothing until a location fix exists and at least one listener is registered.
        if (currentLocation != null && trafficListeners.size() > 0)
        {
            DestinationProvider provider = DestinationProvider.getInstance(getBaseContext());
            List<Destination> destinations = getDestinationsWithListeners(provider.getDestinations());
            for (int i = 0; i < destinations.size(); i++)
            {
                TrafficRouteService service = TrafficRouteService.getInstance(getBaseContext());
                Location destinationLocation = new Location("");
                Destination destination = destinations.get(i);
                destinationLocation.setLatitude(destination.getLatitude());
                destinationLocation.setLongitude(destination.getLongitude());
                if (updateRequired(destination.getId()))
                {
                	service.getTrafficRoute(currentLocation, destination.getId(), destinationLocation, provider.isAvoidTolls(), receiver);
                }
                else
                {
                    // A cached bundle goes through the same receiver as a live one with code 0, so
                    // listeners cannot tell them apart.
                    receiver.send(0, updates.get(destination.getId()));
                }
            }
        }
    }

    /**
     * True when nothing is cached or the cache is older than the interval. For example, a result
     * cached at t=0 is resent at t=3 min and fetched again at t=6 min.
     */
    private boolean updateRequired(int id)
	{
		boolean required = true;
        if (updates.get(id) != null)
        {
			long lastUpdate = updates.get(id).getLong("service_update_time");
            if (System.currentTimeMillis() > lastUpdate + TRAFFIC_REQUEST_INTERVAL)
            {
				required = true;
            }
            else
            {
                required = false;
            }
		}
		return required;
	}

	private List<Destination> getDestinationsWithListeners(List<Destination> allDestinations)
    {
        List<Destination> destinations = new ArrayList<>();
        // Any listener that wants all destinations makes the full list win. Otherwise the list
        // gathers the destination of each single-destination listener that still exists.
        for (TrafficResultListener listener : trafficListeners)
        {
            if (!listener.isSingleDestination())
            {
                destinations = allDestinations;
                break;
            }
            Destination destination = findDestination(allDestinations, listener.getDestinationId());
            if (destination != null)
            {
                destinations.add(destination);
            }
        }
        return destinations;
    }
    
    private Destination findDestination(List<Destination> destinations, int id)
    {
    	Destination matching = null;
    	for (Destination d : destinations)
    	{
    		if (d.getId() == id)
    		{
    			matching = d;
    			break;
    		}
    	}
    	return matching;

    }

	@Override
	public void onLocationChanged(Location location)
	{
		currentLocation = location;
		if (initialLocation)
		{
            requestTravelTimes();
			initialLocation = false;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult)
	{
		
	}

	@Override
	public void onConnected(Bundle bundle)
	{
        log.info("on connected");
        if (locationClient.isConnected())
		{
			LocationRequest request = LocationRequest.create();
            request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            request.setInterval(LOCATION_REQUEST_INTERVAL);
            locationClient.requestLocationUpdates(request, this);
            // The Runnable posts itself again after each run, so one post keeps the loop going
            // until removeCallbacks is called.
            handler = new Handler();
            trafficThread = new Runnable()
            {
                @Override
                public void run()
                {
                    requestTravelTimes();
                    handler.postDelayed(trafficThread, TRAFFIC_REQUEST_INTERVAL);
                }
            };
            handler.postDelayed(trafficThread, INITIAL_REQUEST_INTERVAL);
		}
	}

	@Override
	public void onDisconnected()
	{
	}

	public class ServiceBinder extends Binder
	{
		/**
		 * Returns this service instance to clients that bind to it.
		 */
		public HereToThereService getServiceInstance()
		{
			return HereToThereService.this;
		}
	}
	
	private class TrafficUpdateReceiver extends ResultReceiver
	{
		public TrafficUpdateReceiver(Handler handler)
		{
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData)
		{
			processResponseFromServer(resultCode, resultData);
		}
	}

    protected void processResponseFromServer(int resultCode, Bundle resultData)
    {
        // Only codes 0 and 1 are forwarded, and only code 0 is cached. Single-destination
        // listeners get only their own id, while the rest get every result.
        if (resultCode == 0 || resultCode == 1)
        {
			int id = resultData.getInt("id");
			if (resultCode == 0)
			{
	        	updates.put(id, resultData);
			}
            for (TrafficResultListener receiver : trafficListeners)
            {
            	if (receiver.isSingleDestination())
            	{
            		if (receiver.getDestinationId() == id)
            		{
                        receiver.send(resultCode, resultData);
            		}
            	}
            	else
            	{
                    receiver.send(resultCode, resultData);
            	}
            }
        }
    }
}
