package com.zendania.android.tsh.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.AbstractCommandMessage;
import com.zendania.android.tsh.command.CommandMessageVisitor;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.ICommandMessage;
import com.zendania.android.tsh.command.TshMessage;
import com.zendania.android.tsh.command.login.LoginRequest;
import com.zendania.android.tsh.command.login.LoginResponse;
import com.zendania.android.tsh.model.Member;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.VisitorStrategy;

/**
 * This class provides common functionality for services which communicate with
 * Rapture to send requests.
 */
public abstract class BaseRequestService {
	public static final String COMMAND_NAME_ENTRY = "CMD_NAME";
	
    private final ResultReceiver baseReceiver;
    /**
     * Pending requests are keyed by the command object, but every lookup goes by command name and
     * returns the first match, so two pending commands with the same name cannot be told apart.
     */
    private Map<AbstractCommandMessage, ResultReceiver> pendingRequests;
    /**
     * True while a login sent by onAuthenticationFailed is outstanding. During that time only the
     * login sent with baseReceiver reports to baseReceiver.
     */
    private boolean authenticating = false;
    /**
     * Name of the command that failed authentication. baseReceiver uses it to find and re-send
     * that command after the login result.
     */
    private String pendingRequestName;
    private Logger log = Logger.getLogger(getClass().toString());
    private Context context;
    
    /*
     * Registry for large parameters which are used for some commands only (Ex, 
     * car photos). 
     */
    private static LargeParamsRegisty largeParamsReg = null;
	
    /**
     * Creates an instance of a request service, ready for receiving requests.
     * 
     * @param context the context to use
     */
    public BaseRequestService(Context context) {
    	this.context = context;
        pendingRequests = new HashMap<AbstractCommandMessage, ResultReceiver>();
        // The registry is static and created by the first service constructed, so all services
        // share one id counter and one map.
        if (largeParamsReg == null ) {
        	largeParamsReg = new LargeParamsRegisty();
        }
    	
        // Receives only login results. Posting to the main looper runs the callback on the UI
        // thread whichever thread sent the login.
        baseReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {

            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Looked up first because pendingRequestName is reset at the end of this method.
                ResultReceiver originalReceiver = getRequestReceiverForCommand(pendingRequestName);
                // The login is answered: it leaves the pending requests, so that a later login's
                // result is not matched to it.
                removeRequest("login");
                
                // Cleared before the re-send below so the retried command reports to the subclass
                // receiver, not back here.
                authenticating = false;
                
                // A refused login (any code but 0, 10 and 32, as SessionService counts them) is
                // forwarded to the original caller as it is, and the failed command is not re-sent.
                if (resultCode != 0 && resultCode != 10 && resultCode != 32){
                    if(originalReceiver != null) {
                        originalReceiver.send(resultCode, resultData);
                    }
                } else {
                    CommandResponse result = (CommandResponse) resultData.get("result");
                    Bundle resultData2 = new Bundle();
                    resultData2.putSerializable("command_response", result);
                    // A signed-in login response: its session ID is stored on
                    // the member before the failed command is re-sent, so the re-sent XML carries
                    // it.
                    LoginResponse loginResponse = (LoginResponse) result;
                    String membershipId = loginResponse.getSessionID();

                    MemberService memberService = MemberService.getInstance(context);
                    Member member = memberService.getMember();
                    member.setSessionId(membershipId);
                    memberService.updateMember(member);

                    // Re-send the request that failed authentication
                    AbstractCommandMessage secondaryCommand = getMatchingRequest(pendingRequestName);
                    if (secondaryCommand != null && originalReceiver != null) {
                        sendRequest(secondaryCommand, originalReceiver);
                    }
                }
                // Reset so a later login result cannot match the command just retried.
                pendingRequestName = "";
            }
        };
    }
    
    /**
     * Gets the name of this app so it can be authenticated to send requests.
     * 
     * @return a string containing the name of this app. 
     */
    protected abstract String getAppName();
    
    /**
     * Gets a TSHMessage instance for an AbstractCommand instance. 
     * 
     * @param command   to wrap in a TSHMessage.
     * 
     * @return A TSHMessage instance containing the provided command.
     */
    protected TshMessage getTSHMessage(ICommandMessage command) {
        TshMessage msg = new TshMessage();
        msg.setAppName(getAppName());
        msg.addCommandMessage(command);
        return msg;
    }
    
    /**
     * Gets a new Serializer instance, for serializing command objects to XML 
     * which can be sent to Rapture.
     * 
     * @return a Serialzier which can serialize a command to XML.
     */
    protected Serializer getSerializer() {
        // A new Persister on every call. CommandMessageVisitor can adjust each element as it is
        // written.
        return new Persister(new VisitorStrategy(new CommandMessageVisitor()));
    }
    
    /**
     * Gets the receiver which will be the callback for requests from a service.
     * 
     * @return  the receiver which will be used to handle responses.
     */
    protected abstract ResultReceiver getRequestReceiver();
    
    /**
     * Starts the RaptureService in order to asynchronously send a request of 
     * the type specified in the provided command, and add the receiver to the 
     * list as a pending receiver for handling the result. 
     * 
     * @param command the command to send. 
     * @param receiver the result reciever which will be used to handle feedback 
     * from the request.
     * @return false if the request could not be serialized or the service could not be started.
     */
    public boolean sendRequest(AbstractCommandMessage command, ResultReceiver receiver) {

        Intent raptureIntent = new Intent(context, RaptureService.class);
        Bundle params = new Bundle();

        boolean started = true;
        if (!pendingRequests.containsKey(command.getName())) {
            TshMessage tshMessage = new TshMessage();
            tshMessage.setSessionId(getSessionId());
            tshMessage.setAppName(getAppName());
            tshMessage.addCommandMessage(command);
            // Recorded before serialization; removed again below if writing the XML or starting
            // the service throws.
            addRequest(command, receiver);
            StringWriter sw = new StringWriter();
            try {
                getSerializer().write(tshMessage, sw);
                String xml = sw.toString();
                log.info("Sending request: " + command.getName());
                params.putString("xml", xml);
                params.putString("command", command.getName());
                // If the large parameters for the command are registered, indicate in the primary params. 
                if ( command.getLargeParamsId() != -1 ) {
                	// -1 means no large parameters; registered ids start at 1.
                	params.putInt("reqLargeParams", command.getLargeParamsId());
                }
                
                raptureIntent.putExtra("PARAMS", params);
                if (authenticating && receiver == baseReceiver) {
                    raptureIntent.putExtra("result_receiver", baseReceiver);
                
                } else {
                raptureIntent.putExtra("result_receiver", getRequestReceiver());
                }
                getContext().startService(raptureIntent);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is reported as false, and the command leaves pendingRequests.
                removeRequest(command.getName());
                started = false;
            }
        }
        return started;
    }
    
    /**
     * Gets the sessionID of the currently logged in user.
     * 
     * @return a string containing the sesion ID.
     */
    public String getSessionId() {
        MemberService memberService = MemberService.getInstance(getContext());
        Member member = memberService.getMember();
        return member.getSessionId();
    }
    
    protected void addRequest(AbstractCommandMessage message, ResultReceiver receiver) {
        pendingRequests.put(message, receiver);
    }
    
    protected void removeRequest(String commandName) {
        AbstractCommandMessage request = getMatchingRequest(commandName);
        if (request != null ) {
        	// Large parameters leave the shared registry only here. A request that never reaches
        	// removeRequest keeps its payload registered.
        	pendingRequests.remove(request);
        	if ( request.getLargeParamsId() != -1 ) {
        		largeParamsReg.removeReqParams(request.getLargeParamsId());
        	}
        }
    }
    
    /**
     * Linear scan over pending commands. Returns null when none has this name, including when
     * commandName is null.
     */
    private AbstractCommandMessage getMatchingRequest(String commandName) {
        AbstractCommandMessage messageFound = null;
        Iterator<AbstractCommandMessage> requests = pendingRequests.keySet().iterator();
        while(requests.hasNext()) {
            AbstractCommandMessage nextMessage = requests.next();
            if (nextMessage.getName().equals(commandName)) {
                messageFound = nextMessage;
                break;
            }
        }
        return messageFound;
    }
    
    protected ResultReceiver getRequestReceiverForCommand(String name) {
        ResultReceiver receiver = null;
        
        AbstractCommandMessage command = getMatchingRequest(name);
        
        if (command != null) {
            receiver = pendingRequests.get(command);
        }
        return receiver;
    }
    
    protected Context getContext() {
        return context;
    }
    
    protected void onAuthenticationFailed(String commandName) {
        // Stored before the login is sent so baseReceiver can look up the command to re-send.
        pendingRequestName = commandName;
        MemberService memberService = MemberService.getInstance(context);
        Member member = memberService.getMember();
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setMembershipID(member.getMembershipId());
        loginRequest.setPassword(member.getPassword());
        // Set before sendRequest so the login itself is routed to baseReceiver.
        authenticating = true;
        sendRequest(loginRequest, baseReceiver);
    }
    
    /**
     * Sub-classes to override the method to inject large parameters to XML before this is sent to Rapture.
     * 
     * @param xml The Marshalled xml string.
     * @param largeParams An array holding the large parameters as strings. 
     * 
     * @return the xml string with large parameters injected.
     */
    protected String injectLargeParams(String xml, String[] largeParams) {
    	// Default: XML unchanged. Only subclasses that register large parameters need to override
    	// this.
    	return xml;
    }
    
   public static LargeParamsRegisty getLargeParamsRegistry () {
		return largeParamsReg;    	
    }
   
   /**
    * Class for storing/loading large parameters.  
    * 
    */
   class LargeParamsRegisty {
	  /**
	   * Ids start at 1 and only grow, so they never equal the -1 "none" marker.
	   */
	  int counter = 1;
	  HashMap<Integer, ReqLargeParams> paramMap = new HashMap<Integer, ReqLargeParams>();	  
	  
	  /**
	  * Register large parameters for a particular command. 
	  * 
	  * @param service   The Service registering parameters.  
	  * @param  reqParams  The large parameters to be registered. This is a 
	  * array of String holding the parameter. 
	  * 
	  * @return reqId  An integer number which can be used to fetch back the large parameters.
	  */
	  int registerReqParams(BaseRequestService service, String[] reqParams) {
		  paramMap.put(counter, new ReqLargeParams(service,reqParams));
		  // Returns the current id, then advances it: the first call returns 1, the next 2.
		  return counter++;
	  }
	  
	  /**
	   * Inject large parameters into xml command represented by <code>reqid</code>
	   * 
	   * @param reqId  The reqId for which the parameters is to be injected. 
	   * @param xml  The xml string where large parameters are to be injected. 
	   * 
	   * @return the xml with large parameters injected.
	   */
	  String injectReqParams(int reqId,String xml) {
	      ReqLargeParams reqParams = paramMap.get(reqId);
		  // Injection goes through the registering service, so that service's injectLargeParams
		  // decides where the parameters go.
		  String injXML =  reqParams.service.injectLargeParams(xml,reqParams.paramValues);
		  return injXML;
	  }
	  
	  /**
	   * Remove large parameters for a reqId.
	   *  
	   * @param reqId the id for which large parameters has to be removed.
	   * 
	   * @return true if parameters removed internally.
	   */
	  boolean removeReqParams(int reqId) {
		  // True only if the id was registered and not yet removed.
		  return (paramMap.remove(reqId) != null);
	  }
	  
	  class ReqLargeParams {
		  BaseRequestService service = null;
		  String[] paramValues = null;
		  ReqLargeParams (BaseRequestService service, String[] params) {
			  this.service = service;
			  paramValues = params;
		  }
	  }
	   
   }
   
}
