/*
 * Fetches parking price lists through BaseRequestService under the app name "carservice".
 * getParkingPriceList copies its arguments into a ParkingListRequest and passes it, together with
 * the caller's receiver, to sendRequest. Replies come back to a single receiver bound to the main
 * looper, which finds the caller's receiver by command name and forwards the result or hands
 * authentication failures to the base class.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.parking.ParkingListRequest;
import com.zendania.android.tsh.model.Location;

import java.util.logging.Logger;

/**
 * The purpose of this service is to handle fetching parking prices.
 */
public class ParkingService extends BaseRequestService
{
    private final Logger log = Logger.getLogger(getClass().toString());
    private static final String APP_NAME = "carservice";
    private static ParkingService instance;


    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread created the
     * service.
     */
    private final ResultReceiver parkingReceiver = new ResultReceiver(new Handler(Looper.getMainLooper()))
    {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            String command = resultData.getString("command");
            ResultReceiver receiver = getRequestReceiverForCommand(command);

            log.info("Received result code " + resultCode + " for command " + command);

            // If no caller receiver is registered for the command, the reply is dropped entirely,
            // including a code 1.
            if (receiver != null)
            {
                // Code 0 removes the pending request and forwards the response under
                // "command_response". Code 1 goes to onAuthenticationFailed without notifying the
                // caller here, and any other code is forwarded with a null bundle.
                if (resultCode == 0)
                {
                    removeRequest(command);

                    CommandResponse response = (CommandResponse) resultData.get("result");
                    Bundle resultsBundle = new Bundle();
                    resultsBundle.putSerializable("command_response", response);
                    receiver.send(resultCode, resultsBundle);
                }
                else if (resultCode == 1)
                {
                	onAuthenticationFailed(command);
                }
                else
                {
                    receiver.send(resultCode, null);
                }
            }
        }
    };

    /**
     * Private, so the single shared instance from getInstance is the only one.
     */
    private ParkingService(Context context)
    {
        super(context);
    }

    @Override
    protected String getAppName()
    {
        return APP_NAME;
    }

    @Override
    protected ResultReceiver getRequestReceiver()
    {
        return parkingReceiver;
    }

    /**
     * Returns an instance of this of class.
     * @param context
     * @return
     */
    public static ParkingService getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ParkingService(context);
        }
        return instance;
    }

	/**
	 * Arguments are copied into the request as given, without checks. startDateTime and sortBy
	 * travel as plain strings, so their format is whatever the server expects.
	 */
	public void getParkingPriceList(Location location, int radius, int minutes, int maxResults, String startDateTime, String sortBy, ResultReceiver resultReceiver)
	{
		ParkingListRequest request = new ParkingListRequest();
        
        request.setLocation(location);
        request.setRadius(radius);
        request.setMinutes(minutes);
        request.setMaxResults(maxResults);
        request.setStartDateTime(startDateTime);
        request.setSortBy(sortBy);
        
        this.sendRequest(request, resultReceiver);
	}
}
