package com.zendania.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.Collections;
import java.util.Set;

/**
 * Robolectric's shadow of the Bluetooth adapter (registered for all tests in robolectric.properties), counting the
 * discoveries the app starts, so that the host announces the devices in range to each new one, also when the app
 * cancels a discovery and starts the next at once. As on a phone, an adapter that is off neither discovers nor lists
 * its bonded devices.
 */
@Implements(BluetoothAdapter.class)
public class ShadowDiscoveringAdapter extends ShadowBluetoothAdapter {

    static volatile int discoveries;

    @Implementation
    @Override
    protected boolean startDiscovery() {
        if (!isEnabled()) {
            return false;
        }
        discoveries++;
        return super.startDiscovery();
    }

    @Implementation
    @Override
    protected Set<BluetoothDevice> getBondedDevices() {
        return isEnabled() ? super.getBondedDevices() : Collections.<BluetoothDevice>emptySet();
    }
}
