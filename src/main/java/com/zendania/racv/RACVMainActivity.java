/*
 * Club-specific main activity that takes its menu from RACVNavigationItemProvider and reports a
 * device connection once. When the connection status becomes 2, it sends a connected-device record
 * to DeviceValidationService. The reply reaches processResult, which sets sentConnected so later
 * status changes send nothing, and passes every other result to the base class.
 */
package com.zendania.racv;

import com.zendania.android.navigation.NavigationItem;
import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.ConnectedDevice;
import com.zendania.android.tsh.service.DeviceValidationService;
import com.zendania.cm.MainActivity;
import com.zendania.cm.util.DeviceIdProvider;
import com.zendania.racv.configuration.RACVNavigationItemProvider;

public class RACVMainActivity extends MainActivity{
	
	/**
	 * Stays false until the reply arrives, so status updates before then send the request again.
	 */
	private boolean sentConnected;

    @Override
    protected NavigationItem[] getNavigationMenuItems() {
        return RACVNavigationItemProvider.getInstance(this).getAllNavigationItems();
    }

    /*
	 * (non-Javadoc)
	 * @see com.zendania.cm.MainActivity#setBTConnectionStatus(int)
	 */
	@Override
	protected void setBTConnectionStatus(int status) {
		super.setBTConnectionStatus(status);
		// status 2: device connected
		if (status == 2 && !sentConnected) {
			DeviceValidationService service = DeviceValidationService.getInstance(this);
			// The record carries the id from DeviceIdProvider and the text "true" as its connected
			// flag.
			ConnectedDevice device = new ConnectedDevice();
			device.setID(DeviceIdProvider.getDeviceId(this));
			device.setIsConnected(String.valueOf(true));
			service.setConnectedToDevice(device, receiver);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zendania.cm.MainActivity#processResult(int,
	 * com.zendania.android.tsh.command.CommandResponse)
	 */
	@Override
	public void processResult(int resultCode, CommandResponse result) {
		if (result.getName().equals("setConnectedToDevice")) {
			sentConnected = true;
		} else {
			super.processResult(resultCode, result);
		}
	}
}
