/*
 * Lets the user pick one of three vehicle idle types (standard, stop-start, hybrid) and returns it
 * to the caller as an "idleType" extra. onCreate asks BTDeviceService for the device's current
 * settings through a ResultReceiver. processResult preselects the reported idle type and only then
 * builds the list adapter, so the list stays empty until the device answers. Row clicks and the
 * check boxes inside rows both write the shared selectedPosition, which getView reads to draw the
 * checks. onContinue or onSave then map that position to a code and finish.
 */
package com.zendania.cm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.command.General.GetDeviceSettingsResponse;
import com.zendania.android.tsh.model.DeviceSettings;
import com.zendania.android.tsh.service.BTDeviceService;
import com.zendania.android.tsh.service.ServiceResponder;
import com.zendania.cm.base.BaseListActivity;
import com.zendania.cm.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingsActivity extends BaseListActivity implements
		ServiceResponder, AdapterView.OnItemClickListener {

	/**
	 * -1 means nothing is chosen; 0, 1 and 2 match STANDARD, START_STOP and HYBRID and also the
	 * row order built by generateSettingsList.
	 */
	private int selectedPosition = -1;
	private ResultReceiver receiver;
	/**
	 * True when the activity is started with the "fromMenu" extra set; it switches the screen
	 * between Save mode and Continue mode with a change message.
	 */
	private boolean openedFromMenu = false;

	public final int STANDARD = 0;
	public final int START_STOP = 1;
	public final int HYBRID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_settings_layout);

		// The launching intent must carry extras, because getExtras() returns null when there are
		// none and this call would then fail.
		openedFromMenu = getIntent().getExtras().getBoolean(
				"fromMenu");

		Button continueBtn = (Button) findViewById(R.id.continue_btn);
		Button saveBtn = (Button) findViewById(R.id.save_btn);
		TextView changeMsg = (TextView) findViewById(R.id.change_message);

		MainApplication app = (MainApplication) getApplication();
		app.setFonts(findViewById(android.R.id.content));
		
		if (openedFromMenu) {
			saveBtn.setVisibility(View.VISIBLE);
			continueBtn.setVisibility(View.GONE);
			changeMsg.setVisibility(View.GONE);
		} else {
			saveBtn.setVisibility(View.GONE);
			continueBtn.setVisibility(View.VISIBLE);
			changeMsg.setVisibility(View.VISIBLE);
		}
		// A Handler created without a looper binds to the creating thread, so results arrive on
		// the UI thread where the list can be touched. A bundle holding "command_response" goes to
		// processResult; anything else goes to processError with no command name.
		receiver = new ResultReceiver(new Handler()) {
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				if (resultData != null
						&& resultData.containsKey("command_response")) {
					processResult(
							resultCode,
							(CommandResponse) resultData
									.getSerializable("command_response"));
				} else {
					processError(resultCode, null);
				}
			}
		};
		// Starts the asynchronous settings read; the list adapter is set only when the answer
		// reaches processResult.
		BTDeviceService.getInstance(this).getDeviceSettings(receiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Generate a list containing the three different idle setting options
	 */
	private List<DeviceVehicleSetting> generateSettingsList() {

		// Order matters: indexes 0, 1 and 2 must line up with STANDARD, START_STOP and HYBRID,
		// because selectedPosition is a list position.
		List<DeviceVehicleSetting> settingsList = new ArrayList<>();

		DeviceVehicleSetting standardSetting = new DeviceVehicleSetting();
		standardSetting.setVehicleType(getResources().getString(
				R.string.vehicle_type_standard));
		standardSetting.setDescription(getResources().getString(
				R.string.vehicle_type_standard_description));
		settingsList.add(standardSetting);

		DeviceVehicleSetting stopStartSetting = new DeviceVehicleSetting();
		stopStartSetting.setVehicleType(getResources().getString(
				R.string.vehicle_type_stop_start));
		stopStartSetting.setDescription(getResources().getString(
				R.string.vehicle_type_stop_start_description));
		settingsList.add(stopStartSetting);

		DeviceVehicleSetting hybridSetting = new DeviceVehicleSetting();
		hybridSetting.setVehicleType(getResources().getString(
				R.string.vehicle_type_hybrid));
		hybridSetting.setDescription(getResources().getString(
				R.string.vehicle_type_hybrid_description));
		settingsList.add(hybridSetting);

		return settingsList;
	}

	/**
	 * Sends result code 1 with "STD", "SS" or "HYB" when a row is selected. While selectedPosition
	 * is still -1, the earlier RESULT_CANCELED stands and no extra is sent.
	 */
	public void onContinue(View v) {
		Intent returnIntent = new Intent();
		this.setResult(Activity.RESULT_CANCELED);
		if (selectedPosition == STANDARD) {
			returnIntent.putExtra("idleType", "STD");
			this.setResult(1, returnIntent);
		} else if (selectedPosition == START_STOP) {
			returnIntent.putExtra("idleType", "SS");
			this.setResult(1, returnIntent);
		} else if(selectedPosition == HYBRID){
			returnIntent.putExtra("idleType", "HYB");
			this.setResult(1, returnIntent);
		}
		finish();
	}
	
	/**
	 * Uses the same mapping and result codes as onContinue; only the button that calls it differs,
	 * and onCreate picks that button from openedFromMenu.
	 */
	public void onSave(View v){
		Intent returnIntent = new Intent();
		this.setResult(Activity.RESULT_CANCELED);
		if (selectedPosition == STANDARD) {
			returnIntent.putExtra("idleType", "STD");
			this.setResult(1, returnIntent);
		} else if (selectedPosition == START_STOP) {
			returnIntent.putExtra("idleType", "SS");
			this.setResult(1, returnIntent);
		} else if(selectedPosition == HYBRID){
			returnIntent.putExtra("idleType", "HYB");
			this.setResult(1, returnIntent);
		}
		finish();
	}

	/**
	 * Sets the initially selected position from the device's idle type
	 * 
	 * @param idleType
	 *            the idle type reported by the device
	 */
	private void setInitialSelection(String idleType) {
		// An empty or unknown code leaves selectedPosition unchanged, so no row starts checked;
		// for example, "SS" selects row 1.
		if(!idleType.equals("")){
			if (idleType.equals("STD")) {
				selectedPosition = 0;
			} else if (idleType.equals("SS")) {
				selectedPosition = 1;
			} else if(idleType.equals("HYB")){
				selectedPosition = 2;
			}
		}
	}

	@Override
	public ResultReceiver getReceiver() {
		// Returns null; this screen's receiver is the field handed straight to getDeviceSettings
		// in onCreate.
		return null;
	}

	@Override
	public void processResult(int statusCode, CommandResponse cmdResponse) {
		// Only a "getDeviceSettings" response is handled; a response with any other name is
		// ignored and leaves the list without an adapter.
		if (cmdResponse.getName().equals("getDeviceSettings")) {
			 GetDeviceSettingsResponse deviceResponse =
					 (GetDeviceSettingsResponse) cmdResponse;
			 DeviceSettings settings = deviceResponse.getDeviceSettings();
			 // A null idle type skips preselection and leaves selectedPosition at -1.
			 if(settings.getIdleType() != null){
				 setInitialSelection(settings.getIdleType());
			 }
			 // Preselection happens before the adapter exists, so the first getView pass already
			 // checks the device's current row.
			 SettingsListAdapter adapter = new SettingsListAdapter(generateSettingsList());
			 getListView().setAdapter(adapter);
		     getListView().setOnItemClickListener(this);
		}
	}

	@Override
	public void processError(int errorCode, String cmdName) {
		// Only error code 100 closes the screen, with a toast and RESULT_CANCELED; other codes
		// leave the screen open.
		if (errorCode == 100) {
				ToastUtil.displayToast(this, getString(R.string.communication_error));
				setResult(Activity.RESULT_CANCELED);
				finish();
		}
	}
	
	 /**
	  * Draws each setting with a check box that acts like a radio button. selectedPosition decides
	  * which box is checked, and selectedRadioButton remembers the last box tapped so it can be
	  * unchecked when another is tapped.
	  */
	 private class SettingsListAdapter extends BaseAdapter {
		 	private List<DeviceVehicleSetting> settingsList;
		    private LayoutInflater inflater;
		    private CheckBox selectedRadioButton;
		    private int i;

		    public SettingsListAdapter(List<DeviceVehicleSetting> settingsList) {

		        super();

		        this.settingsList = settingsList;

		        inflater = (LayoutInflater) DeviceSettingsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		    }
		    @Override
		    public int getCount() {
		        return settingsList.size();
		    }

		    @Override
		    public Object getItem(int position) {
		        return settingsList.get(position);
		    }

		    @Override
		    public long getItemId(int position) {
		        return 0;
		    }

		    @Override
		    public View getView(final int position, View convertView, ViewGroup viewGroup) {
		        i = position;
		    	View view = convertView;
		        if (view == null) {
		            view = inflater.inflate(R.layout.device_setting_list_element, null);
		        }
		        TextView type = (TextView) view.findViewById(R.id.type);
		        TextView description = (TextView) view.findViewById(R.id.description);
		        type.setText(settingsList.get(position).getVehicleType());
		        description.setText(settingsList.get(position).getDescription());
		        CheckBox setting = (CheckBox) view.findViewById(R.id.radioButtonSetting);
		        // While nothing is selected, recycled views keep whatever check state they had;
		        // once a position is set, only the matching row is checked.
		        if(selectedPosition != -1){
			        if(position == selectedPosition){
			        	setting.setChecked(true);
			        } else{
			        	setting.setChecked(false);
			        }
		        }
		        // A new listener is set on every bind and captures this row's position. On the
		        // first tap no box is remembered yet, so the whole list is redrawn to clear a
		        // preselected row; later taps uncheck only the remembered box. Example: row 0 is
		        // preselected and row 2 is tapped, so selectedPosition becomes 2 and the redraw
		        // unchecks row 0.
		        setting.setOnClickListener(new View.OnClickListener() {
		            @Override
		             public void onClick(View v) {
		                if(selectedRadioButton == null){
		                	notifyDataSetChanged();
		                }
		                if(position != selectedPosition && selectedRadioButton != null){
		                	selectedRadioButton.setChecked(false);
		                }
		                selectedPosition = position;
		                selectedRadioButton = (CheckBox) v;
		            }
		        });
		        return view;
		    }
		}
	/**
	 * Taps on a row outside its check box set the selection and redraw every row, so getView
	 * checks only the tapped one.
	 */
	@Override
	public void onItemClick(AdapterView<?> lv, View v, int position, long id) {
		//deselect others and select this one
		selectedPosition = position;
		((SettingsListAdapter)getListView().getAdapter()).notifyDataSetChanged();
	}
}
