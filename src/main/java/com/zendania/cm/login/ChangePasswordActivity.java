/*
 * Password-change screen built on PasswordActivity: it supplies its own layout, adds a
 * current-password box to the fields, returns that box's text as the old password and adds a
 * cancel button. Replies come in through processResult, where success closes the screen with
 * RESULT_OK, an authentication failure shows an inline error and any other code shows a
 * communication-error toast.
 */
package com.zendania.cm.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.ui.ToastUtil;

import java.util.List;

/**
 * Activity to allow changing password
 */
public class ChangePasswordActivity extends PasswordActivity
{
	private EditText currentPassword;
	private Button cancelButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// cancelButton has to be assigned by getFieldsFromLayout before this line runs, or the
		// call throws NullPointerException.
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clearError();
				finish();
			}
		});
	}

	@Override
	protected int getLayout()
	{
		return R.layout.change_password_layout;
	}

	@Override
	protected List<TextView> getPasswordFields()
	{
		List<TextView> fields = super.getPasswordFields();
		// Appends to the superclass's list, so the current password joins whatever checks are run
		// over these fields.
		fields.add(currentPassword);
		return fields;
	}

	@Override
	protected String getOldPassword()
	{
		return currentPassword.getText().toString();
	}

	@Override
	protected void getFieldsFromLayout()
	{
		super.getFieldsFromLayout();
		cancelButton = (Button) findViewById(R.id.btn_cancel_change_password);
		currentPassword = (EditText) findViewById(R.id.current_password);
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
		// The screen-view hit is sent as the activity stops, not when it starts.
		Tracker t = ((MainApplication) getApplication()).getGlobalTracker();
		t.setScreenName("ChangePassword");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void processResult(int resultCode, CommandResponse response)
	{
		// 0: success, 3: authentication failed
		if (resultCode == 0)
		{
			setResult(Activity.RESULT_OK);
			finish();
		}
		else if (resultCode == 3)
		{
			displayError(getString(R.string.password_error));
		}
		else
		{
			ToastUtil.displayToast(this, getString(R.string.communication_error));
		}
	}
}
