/*
 * Decides where the app goes at launch by driving a chain of session requests and child
 * activities. Without a stored membership number and password, it opens the login screen;
 * otherwise it logs in with them. Every service reply comes back through receiver to processResult
 * or processError. Each child screen's outcome comes back through onActivityResult. Each step
 * starts the next request or screen until the main activity is opened or this activity finishes.
 */
package com.zendania.cm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.login.AccountDetailsResponse;
import com.zendania.android.tsh.model.AccountDetails;
import com.zendania.android.tsh.model.Member;
import com.zendania.android.tsh.service.MemberService;
import com.zendania.android.tsh.service.ServiceResponder;
import com.zendania.android.tsh.service.SessionService;
import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.base.BaseActivity;
import com.zendania.cm.configuration.SetupActivity;
import com.zendania.cm.login.PasswordActivity;

import java.util.logging.Logger;

/**
 * This is the startup activity of the app; it has no view of its own.
 */
public class Startup extends BaseActivity implements ServiceResponder
{
	private final Logger log = Logger.getLogger(Startup.class.getSimpleName());
	/**
	 * LOGIN_REQUEST, CHANGE_REQUEST and TERMS_REQUEST tag child screens. LOGIN_FIRST_TIME and
	 * RESULT_TEMPORARY are result codes that, after login, lead to an account-details request
	 * instead of a membership-details request.
	 */
	public static final int LOGIN_REQUEST  = 2;
	public static final int CHANGE_REQUEST = 4;
	public static final int LOGIN_FIRST_TIME = 6;
	public static final int RESULT_TEMPORARY = 5;
	
	private static final int TERMS_REQUEST  = 3;
	private ResultReceiver receiver;


	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		
		setConfiguration();
		
		// Built on a Handler created in onCreate, so replies are delivered on this thread's
		// looper. A bundle carrying command_response goes to processResult with the service's
		// code; anything else, including a null bundle, goes to processError.
		receiver = new ResultReceiver( new Handler() ) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {

				if( resultData != null &&
					resultData.containsKey("command_response") )
				{
					processResult(resultCode, (CommandResponse) resultData
							.getSerializable("command_response"));
				}
				else 
				{
					processError( resultCode, null );
				}
			}
		};
		
		// Must come after receiver is created, because the login request is given that receiver.
		loginUser();
	}
	

	private void setConfiguration() {
		ThemeUtilities.setCurrentThemeId(Startup.this, R.style.DefaultStyle ); 
	}


	/**
	 * Checks if there is a user with a stored membership number and password, if they exist we attempt
	 * to log them in with them.
	 * We then request the member details from the service, and based on those details we go on to the relevant 
	 * activity - either terms and conditions - or the main activity.
	 */
	protected void loginUser()
	{
		MemberService memberService = MemberService.getInstance(getApplicationContext());
		
		Member member = memberService.getMember();
		
		// Empty strings count as missing credentials, so the user must log in manually.
		if (member == null || member.getMembershipId().equals("") || member.getPassword().equals("")){
			MainApplication application = ((MainApplication) getApplication());

			Intent intent = new Intent(this, application.getLoginActivityClass());
			
			startActivityForResult(intent, LOGIN_REQUEST);
		}else{	
			SessionService service = SessionService.getInstance(getApplicationContext());
			service.login(member.getMembershipId(), member.getPassword(), receiver);
		}		
	}
	
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		
		if( requestCode == LOGIN_REQUEST )
		{
			if( resultCode == RESULT_OK )
			{
				// A normal login result continues the same way as a successful automatic login
				// does in processResult.
				requestMemberDetails();
			}else if(resultCode == RESULT_TEMPORARY || resultCode == LOGIN_FIRST_TIME)
			{
				requestAccountDetails();
			}else
			{
				finish();
			}			
		} 
		else if( requestCode == CHANGE_REQUEST )
		{
			if( resultCode == RESULT_OK )
			{
				requestMemberDetails();
			}
			else
			{
				log.info("Error, terms not accepted");
				finish();				
			}
		}
		else if ( requestCode == TERMS_REQUEST )
		{
			if( resultCode == RESULT_OK )
			{
				startMainActivity();
			}
			else
			{
				log.info("Error, terms not accepted");
				// Declining the terms ends the session with a logout request before closing.
				SessionService service = SessionService.getInstance(getApplicationContext());
				service.logout(receiver);
				finish();
			}
		}
	}

	
	protected void checkTermsAccepted()
	{
		MemberService memberService = MemberService.getInstance(getApplicationContext() );		
		Member member = memberService.getMember();		
		// If the terms are already accepted, the user goes straight to the main activity;
		// otherwise the terms screen reports back through TERMS_REQUEST.
		if ( !member.isTCsAccepted() ){
			displayTerms();	
		}else{
			startMainActivity();
		}
	}

	private void displayPasswordChange(CommandResponse response) {
		// Casts the response to AccountDetailsResponse; processResult calls this only for the
		// getAccountDetails command.
		AccountDetails accountDetails = ((AccountDetailsResponse)response).getAccountDetails();
		showPasswordActivityWithEmail(true, accountDetails);
	}


	@Override
	public void onStart()
	{
		super.onStart();
	}
	

	@Override
	public void onStop()
	{
		super.onStop();
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	
	/** starts the main activity */
	protected void startMainActivity()
	{
		MainApplication application = ((MainApplication) getApplication());

		Intent intent = new Intent(this, application.getMainActivityClass() );
		startActivity(intent);
		// Finishing here removes Startup from the back stack, so Back from the main activity does
		// not return to it.
		finish();
	}

	
	/** displays the login screen*/
	private void displayLogin() {
		MainApplication application = ((MainApplication) getApplication());

		Intent intent = new Intent(this, application.getLoginActivityClass() );
		
		// Unlike the first launch in loginUser, this login screen is not kept in history once the
		// user leaves it, and any activities above an existing instance are cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		
		startActivityForResult(intent, LOGIN_REQUEST );
	}


	/** pauses this activity and starts the 'set-up' terms activity.*/
	protected void displayTerms()
	{
		Intent intent = new Intent(this, SetupActivity.class );
		startActivityForResult(intent, TERMS_REQUEST );
	}





	@Override
	public ResultReceiver getReceiver()
	{
		return receiver;
	}
	
	
	/**
	 * method override that handles the 'results' of the service request
	 */
	@Override 
	public void processResult( int code, CommandResponse response )
	{
		// For example, a login reply with code 0 requests membership details, and that reply then
		// checks the terms. Code 3 reopens login; codes 10 and 32 fetch account details, which
		// lead to the password screen; any other non-zero code finishes this activity.
		if( code == 0 )  // positive response from service
		{
			if( response.getName().equals("login") )
			{
				requestMemberDetails();
			}
			else if( response.getName().equals("getMembershipDetails") )
			{
				checkTermsAccepted();
			}
			else if( response.getName().equals("getAccountDetails") )
			{
				displayPasswordChange( response );
			}
		}else if(code == 3)
		{
			displayLogin();
		}else if(code != 10 && code != 32)
		{
			finish();
		}else
		{
			requestAccountDetails();
		}
	}

	@Override
	public void processError( int code, String result )
	{
		// Every error, whatever its code, sends the user back to the login screen.
		displayLogin();
	}
	

	protected void requestMemberDetails()
	{
		SessionService service = SessionService.getInstance(getApplicationContext());
		service.getMembershipDetails(receiver);
	}
	

	private void requestAccountDetails()
	{
		SessionService service = SessionService.getInstance(getApplicationContext());
		service.getAccountDetails(receiver);
	}

	
	private void showPasswordActivityWithEmail(boolean displayEmail, AccountDetails accountDetails)
	{
		Intent intent = new Intent(this, PasswordActivity.class);
		Bundle bundle = new Bundle();
		// The account details and the email flag travel as extras under accountDetailKey and
		// showEmailKey; the password screen's result comes back as CHANGE_REQUEST.
		bundle.putSerializable("accountDetailKey", accountDetails);
		bundle.putSerializable("showEmailKey", displayEmail);
		intent.putExtras(bundle);
		startActivityForResult(intent, CHANGE_REQUEST);
	}
}
