/*
 * Lets a user choose a new password and, when enabled, confirm an email address, then closes with
 * RESULT_OK. onCreate reads an emailRequired flag from a properties file and ANDs it with an
 * intent extra. Pressing next, or Done on the re-entry field, validates the input and sends a
 * password change that uses the old password held by MemberService. Replies from each request come
 * back through one shared ResultReceiver into processResult or processError. The emailSavePending
 * flag makes a successful password change trigger one account-details update, and that update's
 * success is what closes the screen.
 */
package com.zendania.cm.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.AccountDetails;
import com.zendania.android.tsh.model.Address;
import com.zendania.android.tsh.model.Addresses;
import com.zendania.android.tsh.model.Member;
import com.zendania.android.tsh.model.Phone;
import com.zendania.android.tsh.model.Phones;
import com.zendania.android.tsh.service.AccountDetailsService;
import com.zendania.android.tsh.service.MemberService;
import com.zendania.android.tsh.service.ServiceResponder;
import com.zendania.android.tsh.service.SessionService;
import com.zendania.android.ui.utils.EnablerTextWatcher;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;
import com.zendania.cm.ui.ToastUtil;
import com.zendania.cm.util.PropertyReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PasswordActivity extends BaseFragmentActivity implements ServiceResponder{
	
	/**
	 * Intent extra keys read in init; the account details extra is cast to AccountDetails.
	 */
	public static final String SHOW_EMAIL_KEY = "showEmailKey";
	public static final String ACCOUNT_DETAILS_KEY = "accountDetailKey";
	protected EditText emailAddress;
	protected TextView emailTips;
	protected Button nextButton;
	protected EditText reenterPassword;
	protected EditText newPassword;
	protected TextView errorText;
	private boolean displayEmail;
	private AccountDetails accountDetails;
	/**
	 * Email the screen started with, compared case-insensitively with the field to decide whether
	 * an update request is needed.
	 */
	private String oringinalEmail;
	private ResultReceiver receiver;
	/**
	 * Set only when both checks pass while the email field is shown, and cleared when the first
	 * success reply is handled, so the second success reply finishes the activity.
	 */
	private boolean emailSavePending;

	@Override
	/*
	 * Sets the layout and adds the other elements to be handled, such as custom fonts.
	 */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(getLayout());
	    // Boolean.parseBoolean gives false for a missing key or any value other than "true" in any
	    // case, which hides the email field.
	    Properties properties = new PropertyReader(this).getProperties("setup_email_required.properties");
	    String showEmail = properties.getProperty("emailRequired");
	    displayEmail = Boolean.parseBoolean(showEmail);
	    // Must run after displayEmail is read, because init ANDs it with the extra, and before the
	    // view fields below are used, because init binds them.
	    init();
	    MainApplication application = (MainApplication) getApplication();
	    application.setFonts(findViewById(android.R.id.content));
	    List<TextView> passwordFields = getPasswordFields();
	    EnablerTextWatcher textWatcher = new EnablerTextWatcher(passwordFields, nextButton);
	    textWatcher.checkFields();
	    nextButton.setOnClickListener(nextButtonClickListener());
	    // The Handler is created on the thread running onCreate, so replies are delivered on that
	    // thread's looper.
	    receiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				// A null bundle or a bundle with no "command_response" entry is treated as an
				// error with a null message, whatever the result code.
				if (resultData == null || !resultData.containsKey("command_response")) {
					processError(resultCode, null);
				} else {					
					processResult(resultCode, (CommandResponse) resultData.getSerializable("command_response"));
				}
			}
	    };
	    reenterPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the re-entry field acts like next, but only while the button is enabled;
                // returning false leaves the event unconsumed.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(nextButton.isEnabled()){
                        allActionDone();
                    }
                }
                return false;
            }
        });
	}
	
	private void init() {
	    // Defaults to false when there are no extras, so the email field is hidden unless both the
	    // property and the extra are true.
	    Boolean showEmail = false;
	    Bundle bundle = getIntent().getExtras();
	    if(bundle != null){
	        showEmail = bundle.getBoolean(SHOW_EMAIL_KEY, false);
	        accountDetails = (AccountDetails) bundle.getSerializable(ACCOUNT_DETAILS_KEY);
	        oringinalEmail = accountDetails.getEmail();
	    }
        // Example: the property is "true" and the extra is false, so the email field is hidden and
        // only the password is checked.
        displayEmail = displayEmail && showEmail;
	    getFieldsFromLayout();
        emailAddress.setText(oringinalEmail);
        showEmailField(displayEmail);
	}

	/**
	 * This method handles the click event of the next button on this screen.
	 * It validates the data and then saves it.
	 * @return onClickListener
	 */
	private View.OnClickListener nextButtonClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    allActionDone();
			}
		};
	}

    /**
     * The error text and pending flag are reset first, so a failed earlier attempt leaves nothing
     * behind.
     */
    private void allActionDone() {
        clearError();
        emailSavePending = false;
        if(displayEmail) {
        	// Short-circuits, so the email is checked only after the password passes and at most
        	// one error message is shown. Both requests share one receiver, and the email is saved
        	// only after the password change succeeds.
        	boolean validateEmail = validatePassword() && validateEmailAddress();
		    if (validateEmail) {
		    	emailSavePending = true;
		    	doChangePassword();
		    }
        } else {
        	boolean validatePassword = validatePassword();
        	if (validatePassword) {
        		doChangePassword();
        	}
        }
    }
	
	private void showEmailField(Boolean isShow) {
	    if(isShow) {
	        emailAddress.setVisibility(View.VISIBLE);
	        emailTips.setVisibility(View.VISIBLE);
	    } else {
	        emailAddress.setVisibility(View.GONE);
	        emailTips.setVisibility(View.GONE);	        
	    }
	}
	
	private void doChangePassword() {
		SessionService service = SessionService.getInstance(this);
		// Sends the re-entered password, which validatePassword has already confirmed equals the
		// new password field.
		service.changePassword(getOldPassword(), reenterPassword.getText().toString(), receiver);
	}

	private boolean isAccountDetailsEdited() {
		return oringinalEmail == null || !oringinalEmail.equalsIgnoreCase(emailAddress.getText().toString());
	}
	
	/**
	 * Replaces null address and phone containers with empty ones before the update is sent;
	 * existing containers are left as they are.
	 */
	private void initAccountDetails() {
		if(accountDetails.getAddresses() == null){
		    Addresses addressList = new Addresses();
		    List<Address> address = new ArrayList<Address>();
		    addressList.setAddress(address);
		    accountDetails.setAddresses(addressList);
		}
		if(accountDetails.getPhones() == null){
		    Phones phonesList = new Phones();
		    List<Phone> phone = new ArrayList<Phone>();
		    phonesList.setPhone(phone);
		    accountDetails.setPhones(phonesList);
		}
	}
	
    private void doSaveEmailAddress() {
        AccountDetailsService accountDetailsService = (AccountDetailsService) AccountDetailsService.getInstance(this);
        // If the email is unchanged, no update request is sent.
        if(isAccountDetailsEdited()){
            initAccountDetails();
            String emailText = emailAddress.getText().toString();
        	accountDetailsService.updateAccountDetails(receiver, emailText, accountDetails);
        }
    }
    
    /**
     * Gets the layout from the resource.
     * @return int
     */
    protected int getLayout() {
        return R.layout.password_layout;        
    }
	
	/**
	 * This method gets all the needed fields from the layout.
	 */
	protected void getFieldsFromLayout() {
	    emailAddress = (EditText) findViewById(R.id.email_address);
	    emailTips = (TextView) findViewById(R.id.email_tips);
	    nextButton = (Button) findViewById(R.id.btn_change_password);
		reenterPassword = (EditText) findViewById(R.id.reenter_password);
		newPassword = (EditText) findViewById(R.id.new_password);
		errorText = (TextView) findViewById(R.id.error);
	}
	
	protected List<TextView> getPasswordFields() {
	    List<TextView> fieldList = new ArrayList<TextView>();
	    fieldList.add(reenterPassword);
	    fieldList.add(newPassword);
	    return fieldList;
	}
	
    /**
     * The old password is taken from the stored member record, not from anything the user typed.
     */
    protected String getOldPassword() {
    	MemberService memberService = MemberService.getInstance(this);
    	Member member = memberService.getMember();
		return member.getPassword();
	}

	protected void displayError(String message) {
		errorText.setText(message);
	}
	
	protected void clearError() {
		errorText.setText("");
	}

	@Override
	public void onStart() {
	    super.onStart();
	}

    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    /**
     * Prevents the back button from coming back to the previous screen while the email field is shown.
     */
    public void onBackPressed() {
        if(!displayEmail){
            super.onBackPressed();
         }
    }

	@Override
	public ResultReceiver getReceiver() {
		return receiver;
	}

	@Override
	public void processResult(int resultCode, CommandResponse commandResponse) {
		// Only result code 0 is acted on here; other codes do nothing in this method.
		if (resultCode == 0) {
			// After the password change succeeds with an email pending, the update is sent and the
			// method returns so the screen stays open. If the email is unchanged, it falls through
			// and finishes at once.
			if (emailSavePending) {
				emailSavePending = false;
				if (isAccountDetailsEdited()) {
					doSaveEmailAddress();
					return;
				}
			}
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void processError(int resultCode, String message) {
		// Code 3 is shown inline as a password error; every other code, including a reply with no
		// response, shows a communication error toast.
		if (resultCode == 3) {
			displayError(getString(R.string.password_error));
		} else {
			ToastUtil.displayToast(this, getString(R.string.communication_error));
		}
	}
	
	private boolean validatePassword(){
		boolean isValidPassword = false;
		// These locals look up the same views again by id and hide the fields of the same name.
		EditText newPassword = (EditText) findViewById(R.id.new_password);
		EditText reenterPassword = (EditText) findViewById(R.id.reenter_password);
		
		String newPasswordString = newPassword.getText().toString();
		String reenterPasswordString = reenterPassword.getText().toString();
		
		// The match check runs first, so a mismatch reports only the match error and never reaches
		// the pattern check.
		if(newPasswordString.equals(reenterPasswordString)){
			Pattern pattern;
			// The pattern needs 8 to 20 characters, letters and digits only, with at least one of
			// each. "abc12345" passes, "abcdefgh" fails for having no digit, and "abc-1234" fails
			// because of the hyphen.
			String regex = "^(?=.*[0-9]+.*)(?=.*[A-Za-z]+.*)[0-9A-Za-z]{8,20}$";
			pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(newPasswordString);
			if(matcher.matches()){
				isValidPassword = true;
			}else{
				displayError(getString(R.string.criteria_password_error));
			}	
		}else{
			displayError(getString(R.string.match_password_error));
		}
		// Any failure empties both password fields, so the user must type both again.
		if(!isValidPassword){
			newPassword.setText("");
			reenterPassword.setText("");
		}
		return isValidPassword;
	}
	
    private boolean validateEmailAddress() {
        boolean isValidEmail = true;
        String emailText = emailAddress.getText().toString();
        // An empty field fails the Patterns.EMAIL_ADDRESS match and shows the email error.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
            isValidEmail = false;
            displayError(getString(R.string.email_error));
        }
        return isValidEmail;
    }

}
