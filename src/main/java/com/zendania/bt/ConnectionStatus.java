/*
 * Integer codes 0 to 6 naming Bluetooth and device connection states.
 */
package com.zendania.bt;

public interface ConnectionStatus {
	int BT_NOT_SETUP = 0;
	int BT_TURNED_OFF = 1;
	int DEVICE_CONNECTED = 2;
	int DEVICE_OUT_OF_RANGE = 3;
	int BT_STATE_UNKNOWN = 4;
	int BT_SEARCHING = 5;
	int DEVICE_FOUND = 6;
}
