package com.zendania.android.traffic.service;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.traffic.model.Incident;
import com.zendania.android.traffic.model.IncidentType;
import com.zendania.android.traffic.model.Link;
import com.zendania.android.traffic.model.TrafficUpdate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tailor made class for retrieving the latest traffic updates based on a specific route.
 */
public class TrafficRouteService extends TrafficBaseRequestService{
	
	private static final String TRAFFIC_ROUTE_COMMAND="getTrafficRoute/H2T";
	/**
	 * Searched with Arrays.binarySearch, which needs ascending order, so keep this list and
	 * CLOSURE_CODES and ROAD_WORKS_CODES sorted.
	 */
	private static final int[] COLLISION_CODES=new int[]{201,202,203,204,211,212,338,346};
	private static final int[] CLOSURE_CODES=new int[]{401,406,407,471,472,474,
			475,500,501,503,505,507,509,520,638,641,642,643,646,665,738,741};
	private static final int[] ROAD_WORKS_CODES=new int[]{701,702,703,803};
	private static final int[] IGNORED_CODES=new int[]{70,71,72,73,74,75,76,101,
		115,136,1602,1603,1604,1605,1606,1621,1622,1623,1624,1625,1626,
		1627,1628,1629,1630,1650};
	
	private static TrafficRouteService instance=null;
	
	/**
	 * Stores the connection between request id and the final receiver that will be notified
	 * once an update is ready
	 */
	private Map<Integer,ResultReceiver> pendingRequests=new HashMap<Integer,ResultReceiver>();

	/**
	 * Intermediate receiver that gets notified whenever an update is ready in the intent service
	 * Uses the bundle parameters to correspond it to its initial request
	 * and then forwards it accordingly
	 */
	private final ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
	    // Runs on the main thread because the Handler is bound to the main Looper, so parsing
	    // happens there too.
	    @Override
	    protected void onReceiveResult(int resultCode, Bundle resultData) {

			// The entry is removed before forwarding, so each id is delivered at most once. A
			// second result for the same id finds no receiver and is dropped.
			int id = resultData.getInt("id");
			ResultReceiver r=pendingRequests.get(id);
			pendingRequests.remove(id);
			
			if(r!=null){
				
				Bundle b=new Bundle();
				b.putInt("id", id);

                //Checks if the request was successful or an error occurred
				if(resultCode==TrafficService.TRAFFIC_REQUEST_OK){

                    //Successful updates will contain the raw json data
					String rawServiceResponse = (String) resultData.getSerializable(TrafficService.RESULT);

                    //Now lets parse it
					TrafficUpdate serviceUpdate = parseResponse(rawServiceResponse);
					
					//Successful service update returned by the service
					if(serviceUpdate!=null){
						b.putSerializable(TrafficService.SERVICE_UPDATE, serviceUpdate);
						// Epoch milliseconds at the moment of forwarding, not when the server
						// produced the data.
						b.putLong(TrafficService.SERVICE_UPDATE_TIME, System.currentTimeMillis()); 
						r.send(resultCode, b); 
					}else{
						r.send(TrafficService.TRAFFIC_REQUEST_ERROR, b);
					}
				//An error has occured!
				}else if(resultCode==TrafficService.TRAFFIC_REQUEST_ERROR){
					
					 // Errors carry only the id, with no update or time.
					 r.send(resultCode, b);
				}

			}

	    }
	};
	
	
	/**
	 * Default constructor with application context
	 * @param context
	 */
	public TrafficRouteService(Context context) {
		super(context);
	}
	
	/**
	 * Singleton method
	 * @param context
	 * @return a well configured instance of the route service
	 */
	public static TrafficRouteService getInstance(Context context){
		// Only the first context is kept. Later calls return the same instance whatever context
		// they pass.
		if(instance==null){
			instance=new TrafficRouteService(context);
		}
		return instance;
	}

	
	/**
	 * Registers receiver under id and sends the request. Reusing an id before its result arrives
	 * replaces the earlier receiver, which then never hears back.
	 */
	public void getTrafficRoute(Location currentLocation,int id, Location destination,boolean avoidTolls, ResultReceiver receiver){


		// Path segments are positional: command, 2, id, speed, bearing, INCREMENTAL, nothing,
		// avoidTolls, origin and destination coordinates, then a trailing slash. Numbers use
		// Java's default formatting, e.g. -33.8688.
		StringBuilder request=new StringBuilder(TRAFFIC_ROUTE_COMMAND);
		request.append("/");
		request.append("2");
		request.append("/");
		request.append(id);
		request.append("/");
		request.append(currentLocation.getSpeed());
		request.append("/");
		request.append(currentLocation.getBearing());
		request.append("/INCREMENTAL/");
		request.append("nothing");
		request.append("/");
		request.append(avoidTolls ? "true":"false");
		request.append("/");
		request.append(currentLocation.getLatitude());
		request.append("/");
		request.append(currentLocation.getLongitude());
		request.append("/");
		request.append(destination.getLatitude());
		request.append("/");
		request.append(destination.getLongitude());
		request.append("/");
		
		pendingRequests.put(id, receiver);
		
		// Passes the intermediate receiver, not the caller's, so the response is parsed here
		// before it is forwarded.
		sendRequest(request.toString(),this.receiver,id); 
	}



	/**
	 * Parse the raw json into a convenient object
	 * @param serviceResponse
	 * @return the parsed update, or null if the json could not be parsed
	 */
	private TrafficUpdate parseResponse(String serviceResponse){
		TrafficUpdate update = null;

		try {
			
			JSONObject object = new JSONObject(serviceResponse);
			
			update=new TrafficUpdate();
			
			int destinationId = object.getInt("clientRequestId");
			int estimatedTime = object.getInt("estimatedTime");
			
			JSONArray linksObject = object.getJSONArray("links");
			
			int congestionVal=0;
			
			List<Link> links=new ArrayList<Link>();
			
			// Not reset per link, so an incident repeated across the end of one link and the start
			// of the next is kept once. Only consecutive repeats are dropped.
			int tmpIncidentId=-1;
			
			for(int i=0;i<linksObject.length();i++){
				JSONObject linkObject=linksObject.getJSONObject(i);
				
				Link link=new Link();
				
				int congestion = Integer.parseInt(linkObject.getString("congestionLevel"));
				
				congestionVal+=congestion;
				
				link.setCongestion(congestion);
				
				Location fromLocation=new Location("");
				double fromLat = linkObject.getDouble("fromLat");
				double fromLon = linkObject.getDouble("fromLon");
				fromLocation.setLatitude(fromLat);
				fromLocation.setLongitude(fromLon);
				
				
				Location toLocation=new Location("");
				double toLat = linkObject.getDouble("toLat");
				double toLon = linkObject.getDouble("toLon");
				toLocation.setLatitude(toLat);
				toLocation.setLongitude(toLon);
				
				link.setFromLocation(fromLocation);
				link.setToLocation(toLocation);
				
				List<Incident> incidents=new ArrayList<Incident>();
				
				JSONArray incidentsObject = linkObject.getJSONArray("incidents");
				
				for(int j=0;j<incidentsObject.length();j++){
					
					JSONObject incidentObject = incidentsObject.getJSONObject(j);
					
					int currentIncidentId=incidentObject.getInt("incidentId");
					int currentEventCode=incidentObject.getInt("eventCode");
					
					//Skips repeats of the previous incident and ignored event codes
					if(currentIncidentId!=tmpIncidentId && isValidEventCode(currentEventCode)){
						
						tmpIncidentId=currentIncidentId;
						
						Incident incident=new Incident();
						
						incident.setType(convertEventCode(currentEventCode));
												
						Location location=new Location("");
						double lat = incidentObject.getDouble("latitude");
						double lon = incidentObject.getDouble("longitude");
						location.setLatitude(lat);
						location.setLongitude(lon);
						
						incident.setLocation(location);
						
						incidents.add(incident);
						
					}

				}
				
				link.setIncidents(incidents);
				link.setRoadName(linkObject.getString("roadName"));
				
				links.add(link);

			}
			
			update.setDestinationId(destinationId);
			update.setEstimatedTime(estimatedTime);
			// Integer division truncates: levels 1, 2 and 2 give 5/3 = 1. An empty links array
			// gives 0 instead of dividing by zero.
			update.setCongestionValue(linksObject.length()>0 ? congestionVal/linksObject.length() : 0);
			update.setLinks(links);
			
		} catch (JSONException e) {
			e.printStackTrace();
			update = null;
		} 

		return update;
	}
	
	/**
	 * Converts the event code returned by the service into something
	 * more meaningful.
	 * @param eventCode event code returned by the service
	 * @return the type of the incident
	 * @see IncidentType
	 */
	private IncidentType convertEventCode(int eventCode){
		
		// Closure codes are checked first, so a code in several arrays becomes RESTRICTION. Codes
		// in no array stay OTHERS.
		IncidentType type=IncidentType.OTHERS;
		
		if(Arrays.binarySearch(CLOSURE_CODES,eventCode)>=0){
			
			type=IncidentType.RESTRICTION;
			
		}else if(Arrays.binarySearch(ROAD_WORKS_CODES,eventCode)>=0){
			
			type=IncidentType.ROADWORKS;
			
		}else if(Arrays.binarySearch(COLLISION_CODES,eventCode)>=0){
			
			type=IncidentType.ACCIDENT;
			
		}

		return type;
		
	}
	
	
	private boolean isValidEventCode(int eventCode){
		
		return Arrays.binarySearch(IGNORED_CODES,eventCode)<0;
		
	}

}
