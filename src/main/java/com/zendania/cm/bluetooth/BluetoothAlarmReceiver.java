/*
 * Hands work off to BluetoothScheduler by building an explicit intent to that service class,
 * ignoring the incoming intent's action and extras.
 */
package com.zendania.cm.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the BluetoothScheduler service when a broadcast is received
 *
 */
public class BluetoothAlarmReceiver extends BroadcastReceiver {

    /**
     * onReceive never checks for this action.
     */
    public static final String BLUETOOTH_SERVICE_ALARM = "com.zendania.cm.bluetooth.BLUETOOTH_SERVICE_ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context, BluetoothScheduler.class);
        context.startService(i);

    }

}
