package com.zendania.host;

import android.bluetooth.BluetoothAdapter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Robolectric's shadow of the Bluetooth adapter (registered for all tests in robolectric.properties), counting the
 * discoveries the app starts, so that the host announces the devices in range to each new one, also when the app
 * cancels a discovery and starts the next at once.
 */
@Implements(BluetoothAdapter.class)
public class ShadowDiscoveringAdapter extends ShadowBluetoothAdapter {

    static volatile int discoveries;

    @Implementation
    @Override
    protected boolean startDiscovery() {
        discoveries++;
        return super.startDiscovery();
    }
}
