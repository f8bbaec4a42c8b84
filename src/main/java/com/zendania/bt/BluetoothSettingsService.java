/*
 * Keeps one process-wide instance that holds the paired device's MAC address. The address is
 * loaded from the "userSettings" preferences when the instance is built and written back on every
 * change, so getDeviceMacAddress reads the in-memory copy without touching storage.
 */
package com.zendania.bt;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.logging.Logger;

public class BluetoothSettingsService {
	private final Logger log = Logger.getLogger(getClass().toString());
	
	private static final String USER_SETTINGS = "userSettings";
	private static final String DEVICE_MAC_ADDRESS = "deviceMacAddress";
	private static BluetoothSettingsService instance;
	
	private String deviceMacAddress;
	
	private SharedPreferences settings;
	
	private BluetoothSettingsService(Context context) {
		this.settings = context.getSharedPreferences(USER_SETTINGS, 0);
		deviceMacAddress = settings.getString(DEVICE_MAC_ADDRESS, null);
	}
	
	/**
	 * Only the context from the first call is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static BluetoothSettingsService getInstance(Context context) {
		if(instance == null) {
			instance = new BluetoothSettingsService(context);
		}
		return instance;
	}
	
	public String getDeviceMacAddress() {
		return deviceMacAddress;
	}
	
	public void setDeviceMacAddress(String deviceMacAddress) {
		this.deviceMacAddress = deviceMacAddress;
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(DEVICE_MAC_ADDRESS, deviceMacAddress);
		editor.commit();
	}
	
	public SharedPreferences getSettings() {
		return settings;
	}
}
