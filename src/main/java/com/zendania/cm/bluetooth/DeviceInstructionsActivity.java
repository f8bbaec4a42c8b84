/*
 * Shows setup instructions and lets the user defer Bluetooth setup or continue into
 * BluetoothDiscoveryActivity, then reports the outcome to whatever started it. Later finishes with
 * RESULT_CANCELED; Continue waits for the discovery screen and passes on RESULT_OK only when
 * discovery returned it.
 */
package com.zendania.cm.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseFragmentActivity;

import java.util.logging.Logger;

public class DeviceInstructionsActivity extends BaseFragmentActivity
{
	private static int REQUEST_SETUP_BT = 1;
	private final Logger log = Logger.getLogger(this.getClass().toString());
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_instructions_layout);

		TextView instructionsText = (TextView)findViewById(R.id.instructions_text);
		// The string is parsed as HTML so its markup shows as styled text.
		instructionsText.setText(Html.fromHtml(getResources().getString(R.string.device_instructions_text)));
		
		Button laterButton = (Button)findViewById(R.id.later_btn);
		Button continueButton = (Button)findViewById(R.id.continue_btn);
		
		laterButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		continueButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent bluetoothDiscoveryIntent = new Intent(DeviceInstructionsActivity.this,BluetoothDiscoveryActivity.class);
		    	startActivityForResult(bluetoothDiscoveryIntent,REQUEST_SETUP_BT);
			}
		});
		MainApplication application = (MainApplication)getApplication();
		application.setFonts( findViewById(android.R.id.content) );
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
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	    // Any discovery result finishes this screen; without RESULT_OK the result stays at the
	    // activity default, RESULT_CANCELED.
	    if (requestCode == REQUEST_SETUP_BT)
	    {
	    	if (resultCode == RESULT_OK)
	    	{
	    		setResult(RESULT_OK);
	    	}
	    	finish();
	    }
	}
}
