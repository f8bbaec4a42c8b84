/*
 * Shows the terms and conditions screen. Continue sends an acceptance request through
 * SessionService and waits for the reply on a ResultReceiver. A zero result code closes the screen
 * with RESULT_OK; any other code, or an error, re-enables Continue and shows a communication-error
 * toast. Close finishes without setting a result.
 */
package com.zendania.cm.configuration;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.service.ServiceResponder;
import com.zendania.android.tsh.service.SessionService;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;
import com.zendania.cm.ui.ToastUtil;

public class SetupActivity extends BaseFragmentActivity implements ServiceResponder {

	private ResultReceiver receiver;
	private Button continueButton;
	private Button closeButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_layout);

		MainApplication mainApplication = (MainApplication)getApplication();
		mainApplication.setFonts(findViewById(android.R.id.content));

		TextView intro = (TextView)findViewById(R.id.intro);
		intro.setMovementMethod(LinkMovementMethod.getInstance());

		continueButton = (Button) findViewById(R.id.btn_continue);
		closeButton = (Button) findViewById(R.id.btn_close);	
		
		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAcceptTCs();	
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The Handler is created on the UI thread in onCreate, so replies arrive on that thread
		// and can touch views.
		receiver = new ResultReceiver(new Handler()) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				// A reply with no bundle, or without a command_response entry, is treated as an
				// error.
				if(resultData != null && resultData.containsKey("command_response")) {
					processResult(resultCode, (CommandResponse) resultData.getSerializable("command_response"));
				} else {
					processError(resultCode, null);
				}
			}
		};		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Tracker t = ((MainApplication) getApplication()).getGlobalTracker();
	    // The screen view is reported each time the activity becomes visible.
	    t.setScreenName("Term&Conditions");
	    t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public ResultReceiver getReceiver() {
		return receiver;
	}

	@Override
	public void processResult(int resultCode, CommandResponse response) {
		// Only result code 0 counts as acceptance.
		if(resultCode == 0) {
			setResult(RESULT_OK);
			finish();
		} else {
			// Re-enabled so the user can try again.
			continueButton.setEnabled(true);
			ToastUtil.displayToast(this, getString(R.string.communication_error));
		}
	}

	@Override
	public void processError(int errorCode, String message) {
		continueButton.setEnabled(true);
		ToastUtil.displayToast(this, getString(R.string.communication_error));
	}

	private void doAcceptTCs() {
		// Disabled until a reply arrives, so repeated taps cannot send more acceptance requests.
		continueButton.setEnabled(false);
		SessionService service = SessionService.getInstance(this);
		service.acceptTCs(receiver);
	}

}
