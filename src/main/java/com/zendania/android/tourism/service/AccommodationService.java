/*
 * Builds accommodation search queries and sends them through the base class under the ALL_RESORTS
 * type. A single internal ResultReceiver gets every TourismService reply. It finds the caller's
 * receiver by the request type in the reply, clears the pending entry and passes the outcome on.
 */
package com.zendania.android.tourism.service;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zendania.android.tourism.command.AccommodationListResponse;

import java.util.Formatter;
import java.util.Locale;

public class AccommodationService extends TourismBaseRequestService{

    /**
     * new Handler() binds to the Looper of the thread that builds this service, and replies are
     * delivered on that thread.
     */
    private final ResultReceiver receiver = new ResultReceiver(new Handler()) {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            
            TourismRequestType type = (TourismRequestType)resultData.getSerializable("type");
            
            ResultReceiver receiver = pendingRequests.get(type);
            // Removing the entry before forwarding lets a new request of the same type be sent,
            // even from inside the caller's callback.
            pendingRequests.remove(type);
            
            if(receiver != null){
                Bundle resultsBundle = new Bundle();
                
                // Only the OK and ERROR codes are forwarded; with any other code the caller's
                // receiver is not called.
                if(resultCode == TourismService.TOURISM_REQUEST_OK){
                    AccommodationListResponse result = (AccommodationListResponse)resultData.getSerializable(TourismService.RESULT);
                    resultsBundle.putSerializable(TourismService.RESULT, result);
                    receiver.send(resultCode, resultsBundle);
                }else if(resultCode == TourismService.TOURISM_REQUEST_ERROR){
                    // An error is forwarded with an empty bundle, so the caller gets no RESULT
                    // entry.
                    receiver.send(resultCode, resultsBundle);
                }
            }
        }
    };
    
    /**
     * Example: radius 10, lat -37.5, lon 145.25, maxResults 20 gives
     * "accommodationData.do?radius=10&lat=-37.500000&lon=145.250000&maxResults=20".
     */
    private static final String ACCOMODATION_SEARCH_COMMAND = "accommodationData.do?radius=%d&lat=%f&lon=%f&maxResults=%d";
    
    private static final String ACCOMODATION_FILTER_OPTION  = "&filter=id.";

    private static AccommodationService instance = null;
    
    public AccommodationService(Context context){
        super(context);
    }
    
    @Override
    protected ResultReceiver getRequestReceiver() {
        return receiver;
    }
    
    /**
     * The first caller's Context is kept; the Context passed on later calls is ignored.
     */
    public static AccommodationService getInstance(Context context){
        if(instance == null){
            instance = new AccommodationService(context);
        }
        return instance;
    }
    
    public void getResorts(Location location,int radius,int maxResults,String resorttype, ResultReceiver requestReceiver){
        // Locale.US keeps '.' as the decimal separator. Latitude and longitude pass through a
        // string into a float before %f prints them with six decimals.
        String cmdString = new Formatter(Locale.US).format(ACCOMODATION_SEARCH_COMMAND, radius,Float.parseFloat(Double.toString(location.getLatitude())),
                Float.parseFloat(Double.toString(location.getLongitude())),maxResults).toString();
        
        if(resorttype != null){
            // A resorttype of "X" appends "&filter=id.X".
            cmdString += ACCOMODATION_FILTER_OPTION + resorttype;
        }
        
        // Every search uses ALL_RESORTS, so a second search made while one is pending is dropped
        // by sendRequest.
        sendRequest(TourismRequestType.ALL_RESORTS, cmdString,requestReceiver);
        
    }
    
    
}
