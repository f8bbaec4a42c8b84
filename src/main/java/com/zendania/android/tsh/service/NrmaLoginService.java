/*
 * Logs a member in by sending a membership number and postcode through the request machinery of
 * BaseRequestService under the app name "login", and handles every reply in one ResultReceiver.
 * login stores both values in fields before sending. When a "nrmaLogin" reply arrives with a
 * success code, the receiver copies those fields and the response's session id into the Member
 * held by MemberService, saves it, and then forwards the response to the caller's receiver. A
 * reply always saves the values that the most recent login call stored.
 */
package com.zendania.android.tsh.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.login.NrmaLoginRequest;
import com.zendania.android.tsh.command.login.NrmaLoginResponse;
import com.zendania.android.tsh.model.Member;
import com.zendania.android.tsh.model.login.NrmaLoginBody;

import java.util.logging.Logger;

public class NrmaLoginService extends BaseRequestService
{
    private final Logger log = Logger.getLogger(NrmaLoginService.class.getSimpleName());

    private static final String APP_NAME = "login";

    private static NrmaLoginService instance;
    
    private ResultReceiver nrmaLoginReceiver;
    
    private String membershipNo;
    private String postcode;
    
    public NrmaLoginService(Context context)
    {
        super(context);
        
        // A Handler built without a looper binds to the constructing thread's looper, so results
        // are delivered on that thread.
        nrmaLoginReceiver = new ResultReceiver(new Handler())
        {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData)
            {
                String command = resultData.getString("command");
                ResultReceiver receiver = getRequestReceiverForCommand(command);

                log.info("Received result code " + resultCode + " for command " + command);

                // Codes 0, 10 and 32 all take the success path. Code 1 for any command other than
                // "logout" goes to onAuthenticationFailed, and every other code is passed to the
                // caller's receiver with no data.
                if (resultCode != 0 
                 && resultCode != 10
                 && resultCode != 32) {
                
                    if (resultCode == 1 && !command.equals("logout")) {
                        onAuthenticationFailed(command);
                    } else
                        receiver.send(resultCode, null);
                } else {
                    // On success the pending request for this command is dropped, and the response
                    // is wrapped under "command_response" as the caller expects.
                    removeRequest(command);

                    CommandResponse response = (CommandResponse) resultData.get("result");
                    Bundle resultsBundle = new Bundle();
                    resultsBundle.putSerializable("command_response", response);
                    
                    if (command.equals("nrmaLogin")) {
                    	String sessionId = ((NrmaLoginResponse)response).getNrmaLoginResponseBody().getSessionId();
                    	
	                    //save to member service
						MemberService memberService = MemberService.getInstance(context);
						Member member = memberService.getMember();
						member.setMembershipId(membershipNo);
						// The postcode goes into the Member's password slot, so MemberService
						// stores it encrypted and decrypts it on the next load.
						member.setPassword(postcode);
						member.setSessionId(sessionId);
						memberService.updateMember(member);
						
                    	receiver.send(resultCode, resultsBundle);
                    }
                    else {
                    	receiver.send(resultCode, resultsBundle);
                    }
                }
            }
        };
    }
    
    /**
     * Return an instance of this service
     *
     * @param context
     * @return
     */
    public static NrmaLoginService getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new NrmaLoginService(context);
        }
        return instance;
    }

    /**
     * Log the user in. This is an asynchronous call and you must wait for the receiver to come back to get
     * the result of this.
     *
     * @param membershipNo the nrma membership number
     * @param postcode the postcode
     * @param receiver the receiver to use for the call.
     */
    public void login(String membershipNo, String postcode, ResultReceiver receiver)
    {
    	// Kept in fields because the reply handler needs them to fill the Member after the
    	// asynchronous response arrives.
    	this.membershipNo = membershipNo;
    	this.postcode = postcode;
    	
    	NrmaLoginRequest request = new NrmaLoginRequest();
    	NrmaLoginBody loginBody = new NrmaLoginBody();
    	loginBody.setMemberNo(membershipNo);
    	loginBody.setPostcode(postcode);
    	
    	request.setNrmaLogin(loginBody);
    	sendRequest(request, receiver);
    }
    
    @Override
    protected String getAppName()
    {
        return APP_NAME;
    }

    @Override
    protected ResultReceiver getRequestReceiver()
    {
    	return nrmaLoginReceiver;
    }
}
