package com.zendania.android.traffic.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.logging.Logger;

public abstract class TrafficBaseRequestService {
	
	/**
	 * Application context 
	 */
	private Context context;
	
	/**
	 * An internal logger
	 */
	private Logger log =Logger.getLogger(this.getClass().toString());
	
	
	/**
	 * Default constructor with application context
	 * @param context
	 */
	public TrafficBaseRequestService(Context context) {
		this.context=context;
	}
	
	/**
	 * Sends a request to a REST service
	 * @param request URL encoded parameters that are appended to the current endpoint
	 * @param receiver ResultReceiver that is used for receiving a response whenever it is ready
	 * @param id request id passed back with the response
	 */
	public void sendRequest(String request,ResultReceiver receiver, int id){
		
		//Intent executes on a separated worker thread using IntentService
		Intent intent = new Intent(context, TrafficService.class);
		
		// The keys "request" and "id" must match the ones TrafficService reads in onHandleIntent.
		Bundle params = new Bundle();
		params.putString("request", request);
		// The id travels with the request and comes back in every result Bundle, so the caller can
		// match responses to requests. startService returns before any response arrives.
		params.putInt("id", id);

        //Attaches parameters to the intent
		intent.putExtra(TrafficService.PARAMS, params);

        //Attaches a Receiver that will be notified when a response is ready
        intent.putExtra(TrafficService.RESULT_RECEIVER, receiver);
        
        //Starts the service which runs the actual request
        context.startService(intent);
	}

}
