/*
 * Login screen that sends a membership number and password, or a password-reset request for the
 * membership number, to SessionService and reacts to the coded replies. onCreate must look up the
 * views before building the two EnablerTextWatchers, one over both text fields acting on the login
 * button and one over the membership field alone acting on the forgot-password link. One
 * ResultReceiver carries every reply back: a bundle holding a command_response goes to
 * processResult, anything else to processError. The caller gets RESULT_OK for a login, or custom
 * codes 6 and 5.
 */
package com.zendania.cm.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.service.ServiceResponder;
import com.zendania.android.tsh.service.SessionService;
import com.zendania.android.ui.utils.EnablerTextWatcher;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;
import com.zendania.cm.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Login activity.  Allows a user to login to the application.
 */
public class LoginActivity extends BaseFragmentActivity implements ServiceResponder
{
	protected Button loginButton;
	protected TextView forgotPassword;
	protected EditText membershipText;
	protected EditText passwordText;
	protected TextView errorText;
	protected TextView signupText;
	private EnablerTextWatcher loginWatcher;
	private EnablerTextWatcher passwordWatcher;

	private ResultReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before setFonts and getViewsFromLayout, since both work on the
		// inflated view tree.
		setContentView(getLayout());
		MainApplication application = (MainApplication) getApplication();
		application.setFonts(findViewById(android.R.id.content));
		getViewsFromLayout();
		loginWatcher = new EnablerTextWatcher(getLoginFields(), loginButton);
		// Run once up front so the controls match the fields before the user types anything.
		loginWatcher.checkFields();
		passwordWatcher = new EnablerTextWatcher(getPasswordFields(), forgotPassword);
		passwordWatcher.checkFields();

		loginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				doLogin();
			}
		});
		forgotPassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Tracker t = ((MainApplication) getApplication()).getGlobalTracker();
				t.send(new HitBuilders.EventBuilder().setCategory("Login").
					   setAction("Click").setLabel("ForgottenPassword").build());
				doResetPassword();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

			}
		});

		passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        // The Done key only logs in when the button itself would be enabled; returning
		        // false leaves the event unconsumed, so the keyboard's default handling still
		        // runs.
		        if (actionId == EditorInfo.IME_ACTION_DONE && loginButton.isEnabled()) {

		            doLogin();
		        }
		        return false;
		    }
		});

		// new Handler() binds to the thread running onCreate, the main thread, so replies are
		// handled where the views can be touched.
		receiver = new ResultReceiver(new Handler())
		{
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData)
			{
				if (resultData != null && resultData.containsKey("command_response"))
				{
					// Even a resultCode of 0 goes to processError when the bundle lacks the
					// response, where it changes no text and only rechecks the watchers.
					processResult(resultCode, (CommandResponse) resultData.getSerializable("command_response"));
				}
				else
				{
					processError(resultCode, null);
				}
			}
		};

		// LinkMovementMethod makes links in the sign-up text respond to taps.
		signupText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	protected List<TextView> getLoginFields()
	{
		List<TextView> loginFields = new ArrayList<TextView>();
		loginFields.add(membershipText);
		loginFields.add(passwordText);
		return loginFields;
	}

	protected List<TextView> getPasswordFields()
	{
		List<TextView> passwordFields = new ArrayList<TextView>();
		passwordFields.add(membershipText);
		return passwordFields;
	}

	protected void doLogin()
	{
		// Disabled to block repeat submissions until a reply arrives; only processError and the
		// code-11 branch call loginWatcher.checkFields to restore it.
		loginButton.setEnabled(false);
		errorText.setText("");
		loginUser(membershipText.getText().toString(), passwordText.getText().toString());
	}

	protected void loginUser(String membershipNo, String password)
	{
		SessionService service = SessionService.getInstance(this);
		service.login(membershipNo, password, receiver);
	}

	private void doResetPassword()
	{
		// Enabled again by passwordWatcher.checkFields once the reset succeeds or fails.
		forgotPassword.setEnabled(false);
		SessionService service = SessionService.getInstance(this);
		service.resetPassword(membershipText.getText().toString(), receiver);
	}

	public void onMembershipnumberHelpClick(View v)
	{
		int[] location = new int[2];
		membershipText.getLocationOnScreen(location);
		// The toast is offset vertically by the field's height; the password help below uses twice
		// the height.
		ToastUtil.displayToast(this, getResources().getString(R.string.membership_no_help_text), Toast.LENGTH_LONG, 0, 0, membershipText.getHeight());
	}

	public void onPasswordHelpClick(View v)
	{
		int[] location = new int[2];
		passwordText.getLocationOnScreen(location);
		ToastUtil.displayToast(this, getResources().getString(R.string.password_help_text), Toast.LENGTH_LONG, 0, 0, passwordText.getHeight() * 2);
	}

	@Override
	public void onStart() {
	    super.onStart();
	    Tracker t = ((MainApplication)getApplication()).getGlobalTracker();
	    t.setScreenName("LoginScreen");
	    t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStop() {
	    super.onStop();
	}

	@Override
	public ResultReceiver getReceiver()
	{
		return receiver;
	}

	@Override
	public void processResult(int resultCode, CommandResponse response)
	{
		// 0: success, 11: no email to send password, 32: terms not read, 10: password expiring
		if (resultCode == 0)
		{
			// A success code is shared by login and password reset, so the command name decides
			// which one finished; a success for any other name does nothing.
			if (response.getName().equals("login"))
			{
				setResult(Activity.RESULT_OK);
				finish();
			}
			else if (response.getName().equals("createTemporaryPassword"))
			{
				ToastUtil.displayToast(LoginActivity.this, getString(R.string.password_reset));
				passwordWatcher.checkFields();
			}
		}
		else if (resultCode == 11)
		{
			errorText.setText(getString(R.string.membership_missing_email));
			passwordText.setText("");
			loginWatcher.checkFields();
			passwordWatcher.checkFields();
		}
		else if (resultCode == 32)
		{
			// Both of these finish with custom result codes rather than RESULT_OK, so the starting
			// activity can tell them apart from a completed login.
			setResult(6);
			finish();
		}
		else if (resultCode == 10)
		{
			setResult(5);
			finish();
		}
	}

	@Override
	public void processError(int resultCode, String resultString)
	{
		// 3: authentication failed, 9: account locked, 100: communication error
		if (resultCode == 3)
		{
			errorText.setText(getString(R.string.authentication_error));
			passwordText.setText("");
			passwordWatcher.checkFields();
		}
		else if (resultCode == 9)
		{
			errorText.setText(getString(R.string.account_locked));
		}
		else if (resultCode == 100)
		{
			errorText.setText(getString(R.string.communication_error));
		}

		// Runs for every error code, including ones not listed above, so the login button and
		// reset link are re-evaluated after any failure.
		loginWatcher.checkFields();
		passwordWatcher.checkFields();
	}

	/**
	 * Protected hooks: a subclass can swap the layout, but onCreate still uses every view assigned
	 * in getViewsFromLayout, so each must be found.
	 */
	protected int getLayout()
	{
		return R.layout.login_layout;
	}

	protected void getViewsFromLayout()
	{
		loginButton = (Button) findViewById(R.id.btn_login);
		forgotPassword = (TextView) findViewById(R.id.forgot_password);
		membershipText = (EditText) findViewById(R.id.membership_no);
		passwordText = (EditText) findViewById(R.id.password);
		errorText = (TextView) findViewById(R.id.error);
		signupText = (TextView) findViewById(R.id.sign_up);
	}
}
