/*
 * Runs traffic HTTP requests as an IntentService, which handles them one at a time on a worker
 * thread. onHandleIntent reads the PARAMS bundle and the ResultReceiver that the caller packed
 * into the intent. It appends the request string to the endpoint and fetches it with sendRequest.
 * The raw body goes back under RESULT with TRAFFIC_REQUEST_OK, and failures go back as
 * TRAFFIC_REQUEST_ERROR, each tagged with the caller's id so the reply can be matched to its
 * request.
 */
package com.zendania.android.traffic.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class TrafficService extends IntentService {

	private static final String endPoint="http://routing.traffic.example/";
	private Logger log = Logger.getLogger(this.getClass().toString());
	
	
	/**
	 * Result codes sent to the receiver; callers compare against these to decide between parsing
	 * RESULT and reporting an error.
	 */
	public static final int TRAFFIC_REQUEST_OK=0;
	public static final int TRAFFIC_REQUEST_ERROR=1;
	
	/**
	 * Extra and bundle keys shared with the code that builds the intent and reads the reply, so
	 * both sides must use the same strings.
	 */
	public static final String RESULT_RECEIVER="result_receiver";
	public static final String PARAMS="PARAMS";
	public static final String RESULT="result";
	public static final String SERVICE_UPDATE="service_update";
	public static final String SERVICE_UPDATE_TIME="service_update_time";
	
	public TrafficService() {
		super("TrafficService");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		Bundle extras = intent.getExtras();
	      
	    Bundle params = (Bundle) extras.getParcelable(PARAMS);
	    
	    int id=params.getInt("id");
	    
	    //Receiver passed in by the calling service, notified once the request completes
	    ResultReceiver receiver = (ResultReceiver) extras.getParcelable(RESULT_RECEIVER);
        
        log.info("Executing request: ");
        
        //Will be passed to the receiver for notification
        Bundle b = new Bundle();
        // The id is added before the request runs so that error replies also carry it.
        b.putInt("id", id);
        
        //Executes a synchronous HTTP request with a given url
        HttpGet request=new HttpGet(endPoint+params.getString("request"));

    	try{
	        String result = sendRequest(request);
	        
	        //Service response is valid
	        if(result!=null){
	        	
	        	//Passes the raw service response back to the receiver
		    	b.putSerializable(RESULT, result);
		        // The body is sent as a String; receivers read it back with
		        // getSerializable(RESULT).
		        receiver.send(TRAFFIC_REQUEST_OK, b); 
				
	        }else{
	        	
	        	//Service response is not valid
	        	receiver.send(TRAFFIC_REQUEST_ERROR, b);

	        }
	        
    	}catch (Exception e) {

        	log.info("Error: "+e.getMessage());
        	
        	// Exceptions caught here are reported to the receiver as a plain error with no result
        	// data.
        	receiver.send(TRAFFIC_REQUEST_ERROR, b);

    	}
	}

	/**
	 * Returns the body only for status 200; other status codes and caught exceptions leave result
	 * null, which onHandleIntent reports as an error.
	 */
	private String sendRequest(HttpGet request){
		
		
    	String result=null;

		HttpClient httpclient = new DefaultHttpClient();

        try {

        	HttpResponse response = httpclient.execute(request);
        	
        	if(response.getStatusLine().getStatusCode()==200){
        	
	            HttpEntity entity = response.getEntity();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
	            StringBuilder sb = new StringBuilder();
	            String line = null;
	            
	            while ((line = reader.readLine()) != null){
	              // Each line gets a trailing newline, so the result ends with one even when the
	              // body did not.
	              sb.append(line + "\n");
	            }
	            
	            result = sb.toString();
	            reader.close();
	            
        	}
        } catch (ClientProtocolException e) {
        	e.printStackTrace();
        } catch (IOException e) {
        	e.printStackTrace();
        } catch (ParseException e) {
        	e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	// Runs in finally, so the per-call client's connections are released on success and
        	// failure alike.
        	httpclient.getConnectionManager().shutdown();
        }

        return result;
	}
}
