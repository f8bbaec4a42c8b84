// Robolectric shadow of BluetoothSocket (registered for all tests in src/test/resources/robolectric.properties): the
// socket the app opens to a device reaches the Dongle stand-in, with plain blocking streams. Robolectric's own socket
// streams are pipes that die with the thread that read them last, and the app reads each reply on a new thread.
package com.zendania.stubs;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Implements(BluetoothSocket.class)
public class ShadowDongleSocket {

    @RealObject
    private BluetoothSocket socket;
    private final Dongle.Link link = Dongle.newLink();

    @Implementation
    protected void connect() throws IOException {
        Dongle.get().connect(link, socket.getRemoteDevice().getAddress());
    }

    @Implementation
    protected InputStream getInputStream() {
        return link.input;
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return link.output;
    }

    @Implementation
    protected boolean isConnected() {
        return link.isConnected();
    }

    @Implementation
    protected void close() {
        link.closeSocket();
    }
}
