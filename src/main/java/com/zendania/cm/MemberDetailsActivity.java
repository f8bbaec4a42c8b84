/*
 * Shows the signed-in member's details and lets the user edit only the email address, which is
 * then sent to the server. onCreate fills the screen from the stored Member and from
 * AccountDetails passed in the intent, and shows the device serial row only when a serial number
 * is saved. The edit menu item, Done and Cancel all go through setEditMode. Done sends the new
 * email through AccountDetailsService when it differs from oringinalEmail, and
 * AccountDetailsSrvResponder reports the outcome asynchronously. AccountDetailsStored then either
 * adopts the new email as the baseline or puts the old one back on screen.
 */
package com.zendania.cm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.AccountDetails;
import com.zendania.android.tsh.model.Address;
import com.zendania.android.tsh.model.Addresses;
import com.zendania.android.tsh.model.Member;
import com.zendania.android.tsh.model.Phone;
import com.zendania.android.tsh.model.Phones;
import com.zendania.android.tsh.service.AbstractServiceResponder;
import com.zendania.android.tsh.service.AccountDetailsService;
import com.zendania.android.tsh.service.MemberService;
import com.zendania.cm.base.BaseFragmentActivity;
import com.zendania.cm.cardetails.widgets.OKCancelButtonBar;
import com.zendania.cm.cardetails.widgets.PropertyTable;
import com.zendania.cm.cardetails.widgets.PropertyViewer;
import com.zendania.cm.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the view associated with member details.
 */
public class MemberDetailsActivity extends BaseFragmentActivity
{
	//Intent extra keys
	public static final String ACCOUNT_DETAILS = "accountDetails";
	
	/**
	 * Passed in under ACCOUNT_DETAILS; when it is absent, the name, email and serial rows are left
	 * unfilled. It is also passed to updateAccountDetails together with the edited email.
	 */
	private AccountDetails accountDetails;
	private TextView errorText;
	private Member member;
	private Button callButton;
	private PropertyViewer member_email;
	private PropertyTable memeber_email_table = null;
	private OKCancelButtonBar okCancelButtonBar;
	/**
	 * Baseline email. Cancel and a failed update restore the field to it, a successful update
	 * moves it to the field's value, and a change is sent only when the field differs from it.
	 */
	private String oringinalEmail;
	/**
	 * Its receiver is handed to updateAccountDetails, so the update's outcome arrives in
	 * processResult or processError.
	 */
	AbstractServiceResponder serviceResponder = new AccountDetailsSrvResponder(); 

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.member_details_layout );
		
		// May be null if the caller sent no extra; the block near the end of onCreate checks for
		// that.
		accountDetails = (AccountDetails) getIntent().getSerializableExtra(ACCOUNT_DETAILS);

		MainApplication application = ((MainApplication) getApplication());
		application.setFonts(findViewById(android.R.id.content));

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(getString(R.string.membership_details_title));
		
		TextView membershipNo = (TextView)findViewById(R.id.membership_no);
		TextView serviceLevel = (TextView)findViewById(R.id.service_level);
		TextView accountName  = (TextView)findViewById(R.id.account_name);
		memeber_email_table  = (PropertyTable)findViewById(R.id.member_email_table);
		member_email  = (PropertyViewer)findViewById(R.id.member_email);
		TextView serialTitle = (TextView)findViewById(R.id.serial_title);
		TextView serialNumberTextView = (TextView)findViewById(R.id.serial);
		View serialNumberDivider = (View)findViewById(R.id.serialDivider);
		TextView changeDetails = (TextView)findViewById(R.id.change_details);
		changeDetails.setMovementMethod(LinkMovementMethod.getInstance());
		
		errorText = (TextView)findViewById(R.id.errorText);		

		MemberService memberService = MemberService.getInstance(getApplicationContext());
		// The member is used without a null check, so a member must already be stored when this
		// screen opens.
		member = memberService.getMember();

		membershipNo.setText(member.getMembershipId());
		serviceLevel.setText(member.getLevel());
		
		okCancelButtonBar = (OKCancelButtonBar)findViewById(R.id.member_details_ok_cancel_bar);
		okCancelButtonBar.getDoneButton().setOnClickListener(okCancelButtonBarDoneClickListener());
		okCancelButtonBar.getCancelButton().setOnClickListener(okCancelButtonBarCancelClickListener());
		
		callButton = (Button)findViewById(R.id.member_details_call_button);
		callButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Tracker t = ((MainApplication)getApplication()).getGlobalTracker();
				t.send(new HitBuilders.EventBuilder()
			    .setCategory("CarDetails")
			    .setAction("CallAutoClub")
			    .setLabel("CarDetails_CallAutoClub_ChangeDetails")
			    .build());

				// ACTION_CALL places the call directly instead of opening the dialer, and it needs
				// the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
	    		callIntent.setData(Uri.parse("tel:"+getString(R.string.member_details_number)));
	    		startActivity(callIntent); 
			}
		});

		if(accountDetails != null)
		{
			oringinalEmail = accountDetails.getEmail();
			accountName.setText(accountDetails.getFirstName() +" "+accountDetails.getLastName());
			member_email.setProperty(getString(R.string.email), accountDetails.getEmail());
			// The serial row is made visible only when a serial number is stored; otherwise the
			// layout's own visibility stands.
			String serialNumber = retrieveStoredSerialNumber();
			if(serialNumber != null)
			{
				serialNumberTextView.setText(serialNumber);
				serialTitle.setVisibility(View.VISIBLE);
				serialNumberDivider.setVisibility(View.VISIBLE);
				serialNumberTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Get tracker.
		Tracker t = ((MainApplication)getApplication()).getGlobalTracker();
		// Set screen name.
		t.setScreenName("MemberDetails");
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only Up and the edit item are handled; any other id returns false without calling the
		// superclass.
		int id = item.getItemId();
		boolean result = false;
		if(id == android.R.id.home)
		{
			finish();
			result = true;
		}else if(id == R.id.member_details_edit_item)
		{
			Tracker t = ((MainApplication)getApplication()).getGlobalTracker();
			t.send(new HitBuilders.EventBuilder()
		    .setCategory("Member")
		    .setAction("EditDetails")
		    .setLabel("MemberDetails_Edit")
		    .build());

			// Entering edit mode also validates the current email, so a stored value that fails
			// the pattern keeps the screen read-only and shows the error instead.
			setEditMode(true, false);
			result = true;
		}
		return result;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	  getMenuInflater().inflate(R.menu.member_details_menu, menu);
		return true;
	}
	
	/**
	 * Nothing changes, not even leaving edit mode, unless the email field passes validation. Cancel
	 * restores the baseline before calling this. The error is cleared first so that only the current result is shown.
	 * Changes are stored only after the mode has switched.
	 */
	private void setEditMode(boolean editMode, boolean storeChanges)
	{
	    clearError();
	    if(validateEmailAddress())
	    {
	    	if(editMode)
	    	{
				// Edit mode swaps the call button for the OK/Cancel bar; leaving edit mode swaps
				// them back.
				memeber_email_table.setEditMode(true);
				EditText email = (EditText)member_email.getValView();
				email.setPadding((int)getResources().getDimension(R.dimen.default_margin), 0, 0, 0);
				okCancelButtonBar.setVisibility(View.VISIBLE);
				callButton.setVisibility(View.GONE);
	    	}else
	    	{
				memeber_email_table.setEditMode(false);
				okCancelButtonBar.setVisibility(View.GONE);
				callButton.setVisibility(View.VISIBLE);
	    	}
	    	if(storeChanges)
	    	{
	    		storeChanges();
	    	}
	    }
	}
	

	private boolean validateEmailAddress()
	{
		boolean result = false;
		if(TextUtils.isEmpty(member_email.getValue()))
		{
			displayError( getString(R.string.email_address_delete_notice) );
		}else
		if(!Patterns.EMAIL_ADDRESS.matcher(member_email.getValue()).matches())
		{
			displayError( getString(R.string.email_error) );
		}else
		{
			result = true;
		}
		return result;
	}
	
	protected void displayError( String message )
	{
		errorText.setText( message );
	}
	
	protected void clearError()
	{
		errorText.setText("");
	}

	private View.OnClickListener okCancelButtonBarDoneClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setEditMode(false, true);
			}
		};
	}

	private View.OnClickListener okCancelButtonBarCancelClickListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Restores the baseline first, so the validation inside setEditMode checks the
				// original email and not the rejected edit.
				member_email.setProperty(getString(R.string.email), oringinalEmail);
				setEditMode(false, false);
			}
		};
	}


	private void storeChanges() {
		AccountDetailsService service = (AccountDetailsService) AccountDetailsService.getInstance(this);
		storeAccountDetails(service);
	}


	private void storeAccountDetails(AccountDetailsService service) {
		// Nothing is sent when the field still equals the baseline, so pressing Done without a
		// change only leaves edit mode.
		if(isAccountDetailsEdited())
		{
			// Empty address and phone lists replace any nulls before the object is sent.
			initAccountDetails();
			// A false return is handled at once as a failure: a communication error toast is shown
			// and the field is reverted. On true, the outcome arrives later through
			// serviceResponder.
			if(!service.updateAccountDetails(serviceResponder.getReceiver(), member_email.getValue(), accountDetails ))
			{
				ToastUtil.displayToast(this, getString(R.string.communication_error));
				AccountDetailsStored(false);
			}
		}
	}


	private void initAccountDetails() {
		if( accountDetails.getAddresses() == null )
		{
			Addresses addresses = new Addresses();
			List<Address> address = new ArrayList<Address>();
			addresses.setAddress(address);
			accountDetails.setAddresses(addresses);
		}
		
		if( accountDetails.getPhones() == null )
		{
			Phones phones = new Phones();
			List<Phone> phoneList = new ArrayList<Phone>();
			phones.setPhone( phoneList );		
			accountDetails.setPhones(phones);
		}
		
	}


	private boolean isAccountDetailsEdited() {
		// Uses equals on the baseline, so the check is case-sensitive: a change only in letter
		// case still counts as an edit.
		return !oringinalEmail.equals(member_email.getValue());
	}
	
	private String retrieveStoredSerialNumber()
	{
		String key = "driveLog";
		SharedPreferences settings = getApplicationContext().getSharedPreferences(key, MODE_PRIVATE);
		return settings.getString("deviceSerialNumber", null);
	}
	
	class AccountDetailsSrvResponder extends AbstractServiceResponder{
		@Override
		public void processResult( int code, CommandResponse response )
		{
			// Only a zero code with an updateAccountDetails response counts as success; other
			// codes or command names change nothing.
			if( code == 0 )
			{
				if( response.getName().equals("updateAccountDetails") )
				{
					AccountDetailsStored(true);
				}
			}
		}
					
		@Override
		public void processError( int code, String result )
		{
			// 100 signals a network connection failure
			if( code == 100 )
			{
				ToastUtil.displayToast(MemberDetailsActivity.this,getString(R.string.communication_error));
				AccountDetailsStored(false);
			}
			else if("updateAccountDetails".equals(result))
			{
				AccountDetailsStored(false);
			}
		}	
	}

	/**
	 * Success moves the baseline to what is on screen, so a later Cancel keeps it; failure writes
	 * the baseline back over the edited field.
	 */
	private void AccountDetailsStored(boolean success)
	{
		if(success)
		{
			oringinalEmail = member_email.getValue();
		}else
		{
			member_email.setProperty(getString(R.string.email), oringinalEmail);
		}
	}		

}
