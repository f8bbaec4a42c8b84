/*
 * Four connection states passed as the argument of ConnectionStatusListener callbacks.
 */
package com.zendania.bt;

public enum ConnectionStatusEvent {
	BT_TURNED_OFF, BT_NOT_SETUP, DEVICE_CONNECTED, DEVICE_OUT_OF_RANGE
}
