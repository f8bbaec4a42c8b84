/*
 * Tracks at most one pending caller receiver for each request type. It starts TourismService with
 * an intent that carries the request string and type, along with the subclass's own receiver. The
 * subclass's receiver later uses pendingRequests to send each reply back to the right caller.
 */
package com.zendania.android.tourism.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

public abstract class TourismBaseRequestService {
    
    private Context context;
    
    /**
     * Maps each request type to the caller waiting on it; an entry stays until the reply handler
     * or removeRequest clears it.
     */
    protected Map<TourismRequestType, ResultReceiver> pendingRequests;
        
    private Logger log = Logger.getLogger(this.getClass().toString());
    
    public TourismBaseRequestService(Context context) {
        this.context = context;
        
        pendingRequests = new HashMap<TourismRequestType, ResultReceiver>();
        
    }
    
    public void sendRequest(TourismRequestType type,String request, ResultReceiver receiver) {
        
        // While a request of this type is pending, a new one is ignored and its receiver is never
        // called.
        if(!pendingRequests.containsKey(type)){
            Intent intent = new Intent(context, TourismService.class);
            
            Bundle b = new Bundle();
            b.putString("request", request);
            b.putSerializable("type", type);
            
            intent.putExtra(TourismService.PARAMS, b);
            // The service replies to the subclass's receiver, not the caller's, so the lookup by
            // type in pendingRequests is what reaches the caller.
            intent.putExtra(TourismService.RESULT_RECEIVER, getRequestReceiver());
            
            // The entry is registered before the service starts, so it already exists when the
            // reply is looked up.
            addRequest(type,receiver);
            context.startService(intent);
        }
    }

    protected void addRequest(TourismRequestType type,ResultReceiver receiver) {
        pendingRequests.put(type, receiver);
    }
    
    protected void removeRequest(TourismRequestType type){
        pendingRequests.remove(type);
    }
    
    protected ResultReceiver getRequestReceiverForCommand(TourismRequestType type){
        ResultReceiver receiver = pendingRequests.get(type);
        return receiver;
    }

    protected abstract ResultReceiver getRequestReceiver();

}
