/*
 * Callback contract a Bluetooth request manager implements to receive raw packets, connection and
 * device-loss events, and numeric error codes.
 */
package com.zendania.delphibluetoothservice;

import android.bluetooth.BluetoothSocket;

import java.io.Serializable;

public abstract class BaseRequestMgr implements Serializable{


    public abstract void onPacketReceived(byte[] packet);

    public abstract void onConnected(BluetoothSocket socket);

    public abstract void onDeviceNotFound();

    public abstract void onDeviceLost();

    public abstract void onError(int code);






}
