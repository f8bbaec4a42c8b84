/*
 * Callback that receives a ConnectionStatusEvent describing a changed connection state.
 */
package com.zendania.bt;

public interface ConnectionStatusListener {
	void onConnectionStatusChanged(ConnectionStatusEvent connectionStatus);
}
