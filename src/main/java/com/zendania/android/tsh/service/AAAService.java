/*
 * Lazily created singleton that builds the situation-category request from a membership number and
 * club id and sends it under the app name "AAA". Replies come back through one shared receiver. It
 * looks up the caller's receiver by command name and re-packs the response for that caller. A
 * result code of 1 starts the base class's authentication-failure handling instead of forwarding.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.aaa.GetSituationCategoriesRequest;

import java.util.logging.Logger;

public class AAAService extends BaseRequestService
{
    private static final String APP_NAME = "AAA";
    private static AAAService instance = null;
    private Context context;
    private Logger log = Logger.getLogger(getClass()
            .toString());

	public AAAService(Context context)
	{
		super(context);
	}


	/**
	 * The first Context passed in builds the instance; later calls get that same instance whatever
	 * context they pass.
	 */
	public static AAAService getInstance(Context context)
	{
        if (instance == null)
		{
            instance = new AAAService(context);
        }
		return instance;
	}

	public void GetSituationCategories(ResultReceiver receiver,String membershipNumber,String clubId)
	{

        GetSituationCategoriesRequest getSituationCategoriesRequest = new GetSituationCategoriesRequest();

        getSituationCategoriesRequest.setMembershipNumber(membershipNumber);
        getSituationCategoriesRequest.setClubId(clubId);

        sendRequest(getSituationCategoriesRequest, receiver);
	}

    @Override
    protected String getAppName() {
        return APP_NAME;
    }

    /**
     * One receiver serves every request from this service. Its Handler binds to the looper of the
     * thread that constructs the service.
     */
    private final ResultReceiver receiver = new ResultReceiver(new Handler())
    {

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData)
        {
            String command = resultData.getString("command");
            ResultReceiver aaaReceiver = getRequestReceiverForCommand(command);
            // The caller lookup above runs before this null check, so a reply without a "command"
            // entry is looked up and then dropped.
            if (command == null) {
                return;
            }

            if (command.equals("getSituationCategories")) {

                // Every code except 1 is forwarded, error codes included, with whatever object
                // sits under "result" re-keyed as "command_response".
                if (aaaReceiver != null && resultCode != 1){
                    removeRequest(command);
                    CommandResponse response = (CommandResponse) resultData.get("result");
                    Bundle resultsBundle = new Bundle();
                    resultsBundle.putSerializable("command_response", response);
                    aaaReceiver.send(resultCode, resultsBundle);
                }
            }
            // This check runs for any command, not just the situation-category one, and it leaves
            // the request registered.
            if (resultCode == 1) {
                log.info("Invalid session id");
                onAuthenticationFailed(command);
            }
        }
    };

    @Override
    protected ResultReceiver getRequestReceiver() {
        return receiver;
    }
}
