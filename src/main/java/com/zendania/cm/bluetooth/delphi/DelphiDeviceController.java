/*
 * A bound or started Android service that opens an RFCOMM Bluetooth socket to a device, waits for
 * the device to send a 0x0D byte, writes an authentication packet, and then reuses that socket for
 * request and response exchanges. onStartCommand reads a MAC address, a packet and a
 * ResultReceiver from the intent. An authentication packet, or the lack of a socket, starts an
 * InitialConnectionThread; any other packet starts a RequestResponseThread on the shared
 * openSocket. Each thread reports integer result codes through the receiver. A one-shot Timer
 * armed for each request reports a timeout, and shutDown stops the timer, sets terminated and
 * closes the socket.
 */
package com.zendania.cm.bluetooth.delphi;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.zendania.model.delphipackets.DelphiPacket;
import com.zendania.model.delphipackets.requestpackets.AuthenticationRequestPacket;
import com.zendania.model.delphipackets.requestpackets.DTCLiveRequestPacket;
import com.zendania.model.delphipackets.requestpackets.TripRequestPacket;
import com.zendania.model.delphipackets.responsepackets.ResponsePacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is a service that talks to the delphi device over bluetooth. It can be bound to an activity, and it is also
 * able to execute if called with the intent.
 */
public class DelphiDeviceController extends Service {

    private static final String TAG = "[BLUETOOTH SERVICE]";
    private static final int INCOMING_DATA_BUFFER_SIZE = 2048;
    /**
     * Keeps the InitialConnectionThread read loop running until a 0x0D byte has been seen or setup
     * fails.
     */
    private boolean listeningForAuthRequest = false;
    private DelphiPacket requestPacket;
    private InitialConnectionThread authThread;
    private RequestResponseThread requestThread;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSocket openSocket;
    private ResultReceiver receiver;
    private BlueToothBinder binder = new BlueToothBinder();
    private Timer timeoutTimer;
    private boolean awaitingResponse;
    private boolean awaitingDTCResponse;
    /**
     * Set by shutDown and by the DTC timeout branch; the request loop checks it on every pass, and
     * the error path checks it to avoid sending code 7 after a deliberate stop.
     */
    private volatile boolean terminated;
    private String macAddress;
    /**
     * Milliseconds before the timeout task fires, so 20000 is 20 seconds after the request was
     * written.
     */
    private int REQUEST_TIMEOUT = 20000;
    /**
     * Shared between the request thread, which fills it, and the timeout task, which can send
     * whatever it holds when time runs out.
     */
    private ArrayList<ResponsePacket> dtcResponsePackets;
    boolean closingDown = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start intent must carry all three extras, because the worker threads report through
        // this receiver and the socket is opened for this address.
        this.macAddress = intent.getStringExtra("macAddress");
        this.requestPacket = (DelphiPacket) intent.getSerializableExtra("requestPacket");
        this.receiver = intent.getParcelableExtra("deviceReceiver");
        terminated = false;
        if (this.openSocket != null) {
            // A fresh authentication closes the current socket first, so the new connection
            // replaces it instead of sharing the link.
            if (this.requestPacket instanceof AuthenticationRequestPacket) {
                try {
                    this.openSocket.close();
                } catch (IOException e) {
                }
                authenticate(macAddress, this.requestPacket);
            } else {
                sendRequestToDevice(this.requestPacket);
            }
        } else {
            this.authenticate(this.macAddress, this.requestPacket);
        }
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // killing it, which matters because the extras above are read without a null check.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * @param macAddress
     *            in the format xx:xx:xx:xx:xx:xx
     * @param authRequestPacket
     *            packet written to the device once it signals that it is ready
     */
    public void authenticate(String macAddress, DelphiPacket authRequestPacket) {
        this.authThread = new InitialConnectionThread(macAddress, authRequestPacket);
        this.authThread.start();
    }

    /**
     * Sends the request over the already open socket and reports the response through the result receiver. In the instance where a DTC request packet is being sent, the DTC data is returned in an array list contained in the result receiver callback.
     * 
     * @param requestPacket
     */
    public void sendRequestToDevice(DelphiPacket requestPacket) {
        this.requestThread = new RequestResponseThread(requestPacket);
        this.requestThread.start();
    }

    /**
     * Thread attempts to connect to the delphi mac address passed in. It waits for the device to signal readiness before sending the packet and keeping the socket open. If this fails for some reason an error code is sent to the result receiver.
     */
    private class InitialConnectionThread extends Thread {
        private final InputStream inputStream;
        private final OutputStream outputStream;
        private BluetoothSocket socket;
        private DelphiPacket authPacket;

        public InitialConnectionThread(String macAddress, DelphiPacket authPacket) {
            InputStream tempInputStream = null;
            OutputStream tempOutputStream = null;
            try {
                BluetoothDevice device = setupRemoteBluetoothDevice(macAddress);

                BluetoothSocket tempSocket;

                // Calls createRfcommSocket through reflection to open RFCOMM channel 1 directly
                // rather than looking up a service by UUID.
                Method createRfcommSocketMethod = device.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
                tempSocket = (BluetoothSocket) createRfcommSocketMethod.invoke(device, 1);

                this.authPacket = authPacket;
                listeningForAuthRequest = true;
                this.socket = tempSocket;
                tempInputStream = this.socket.getInputStream();
                tempOutputStream = this.socket.getOutputStream();
            } catch (Exception e) {
                // On any setup failure the receiver gets code 1 and the socket stays null, so
                // run() then fails on connect() and goes to shutDown through the
                // NullPointerException branch.
                receiver.send(1, null);
            }
            this.inputStream = tempInputStream;
            this.outputStream = tempOutputStream;
        }

        public void run() {
            this.setName("InitialConnectionThread");
            try {
                // connect() blocks until the link is up or fails; a failure reports code 1 and
                // stops the service.
                this.socket.connect();
            } catch (IOException e) {
                System.out.println("AUTHENTICATION ERROR");
                try {
                    this.socket.close();
                } catch (IOException closeError) {
                }
                receiver.send(1, null);
                listeningForAuthRequest = false;
                stopSelf();
                return;
            } catch (NullPointerException e) {
                shutDown();
                return;
            }
            byte[] buffer = new byte[INCOMING_DATA_BUFFER_SIZE];
            try {
                int totalBytes = 0;
                // Each read appends up to 512 bytes after what was already received, and the whole
                // received range is rescanned; for example, if "OK" and then a 0x0D byte arrive,
                // the match at index 2 triggers the write.
                while (listeningForAuthRequest) {
                    totalBytes += this.inputStream.read(buffer, totalBytes, 512);
                    for (int loop = 0; loop < totalBytes; loop++) {
                        if (buffer[loop] == 0x0D) {
                            byte[] bytesToSend = this.authPacket.getPacketAsByteArray();
                            write(bytesToSend);
                            // openSocket is published only after the auth packet is written, so
                            // request threads started later see a socket that has already been
                            // authenticated.
                            openSocket = this.socket;
                            // Code 9 tells the receiver that the auth packet was written and the
                            // socket is ready for requests.
                            receiver.send(9, null);
                            listeningForAuthRequest = false;
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                System.out.println("AUTHENTICATION ERROR");
                try {
                    // Read, write and packet errors report code 1; if even the receiver call
                    // throws, the loop flag is cleared and the service stops itself.
                    receiver.send(1, null);
                } catch (Exception noreceiver) {
                    listeningForAuthRequest = false;
                    stopSelf();
                }
            }
        }

        public void cancel() {
            System.out.println("CANCELLING THREAD");
            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                } catch (Exception e) {
                }
            }
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (Exception e) {
                }
            }
        }

        public void write(byte[] buffer) {
            try {
                this.outputStream.write(buffer);

            } catch (IOException e) {
                // Wrapping the IOException as unchecked lets it reach the catch in run(), which
                // turns it into code 1.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Writes one encoded request on openSocket, collects the expected number of 0x02 to 0x0D
     * framed replies and sends them back with code 0, or code 7 on any error.
     */
    private class RequestResponseThread extends Thread {
        private final InputStream inputStream;
        private final OutputStream outputStream;
        private final DelphiPacket requestPacket;

        /**
         * Requires openSocket to have been set by a completed authentication; an IOException while
         * getting the streams is only printed, which leaves the streams null.
         */
        public RequestResponseThread(DelphiPacket requestPacket) {
            InputStream tempInputStream = null;
            OutputStream tempOutputStream = null;
            try {
                tempInputStream = openSocket.getInputStream();
                tempOutputStream = openSocket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();

            }
            this.inputStream = tempInputStream;
            this.outputStream = tempOutputStream;
            this.requestPacket = requestPacket;
        }

        public void run() {

            byte[] buffer = new byte[INCOMING_DATA_BUFFER_SIZE];
            int bytes = 0;
            ByteArrayOutputStream tripResponseBuffer = new ByteArrayOutputStream();
            int startOfPacketPosition = 0;
            int endOfPacketPosition = 0;
            boolean listening = true;
            // The list is recreated for every request, so the timeout task only ever sees packets
            // from the current request.
            dtcResponsePackets = new ArrayList<ResponsePacket>();
            try {
                int packetsExpected = 1;
                int packetsFound = 0;
                boolean startAlreadyFound = false;

                byte[] request = this.requestPacket.getPacketAsByteArray();

                // Every request type, not only trip requests, is framed by
                // TripRequestPacket.encodeOutgoingPacket before it is written.
                write(TripRequestPacket.encodeOutgoingPacket(request));

                // The timer starts only after the write, so the 20 seconds count from the moment
                // the request was sent.
                startTimeoutTimer();
                if (this.requestPacket instanceof DTCLiveRequestPacket) {
                    // A live DTC request waits for three response packets; every other request
                    // waits for one.
                    packetsExpected = 3;
                    awaitingDTCResponse = true;
                }
                // Polling available() instead of blocking in read() lets the loop notice
                // terminated on each pass, at the cost of spinning while no data arrives.
                while (listening && !terminated) {
                    // Set on every pass without data, so the timeout task can tell that the loop
                    // is still waiting when it fires.
                    awaitingResponse = true;
                    if (this.inputStream.available() > 0) {
                        // Appends at the current fill level, capped at 512 bytes and at the space
                        // left in the 2048-byte buffer.
                        bytes += this.inputStream.read(buffer, bytes, Math.min(512, buffer.length - bytes));
                        awaitingResponse = false;
                        boolean packetComplete = false;
                        // a packet runs from a 0x02 start byte to a 0x0D end byte
                        for (int loop = endOfPacketPosition; loop < bytes; loop++) {
                            if (buffer[loop] == 0x02) {
                                startAlreadyFound = true;
                                startOfPacketPosition = loop;
                                for (int loopTo = startOfPacketPosition; loopTo < bytes; loopTo++) {
                                    if (buffer[loopTo] == 0x0D) {
                                        startAlreadyFound = false;
                                        endOfPacketPosition = loopTo;
                                        packetComplete = true;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        if (!startAlreadyFound && packetComplete) {
                            Bundle bundle = new Bundle();
                            if (startOfPacketPosition < endOfPacketPosition) {
                                ResponsePacket responsePacket = null;
                                ByteArrayOutputStream packet = new ByteArrayOutputStream();
                                // Copies from the 0x02 up to but not including the 0x0D; for
                                // example, a start at 0 and an end at 5 gives five bytes.
                                packet.write(buffer, startOfPacketPosition, endOfPacketPosition - startOfPacketPosition);
                                byte[] decodedPacket = DelphiPacket.decodePayload(packet.toByteArray());
                                responsePacket = (ResponsePacket) DelphiPacketFactory.createPacket(9, decodedPacket, null, 0, null);
                                packetsFound++;
                                // A trip response whose first data byte is 0xFF (-1 as a signed
                                // byte) is reported as code 0 with a null bundle.
                                if (requestPacket instanceof TripRequestPacket && responsePacket.getData()[0] == -1) {
                                    bundle = null;
                                } else if (requestPacket instanceof DTCLiveRequestPacket) {
                                    dtcResponsePackets.add(responsePacket);
                                } else {
                                    bundle.putByteArray("responseData", responsePacket.getPacketAsByteArray());
                                }
                            }
                            // For a DTC request with packets still to come, the bytes after the
                            // 0x0D move to the front; for example, with 20 bytes read and an end
                            // at 9, the ten bytes from index 10 move to index 0, leaving bytes at
                            // 10 and the scan starting again at 0.
                            if (packetsFound < packetsExpected && !(requestPacket instanceof TripRequestPacket)) {
                                endOfPacketPosition++;
                                System.arraycopy(buffer, endOfPacketPosition, buffer, 0, bytes - endOfPacketPosition);
                                bytes -= endOfPacketPosition;
                                endOfPacketPosition = 0;
                            } else {
                                listening = false;
                                stopTimeoutTimer();
                                // DTC replies go back as a list under "responseArrayData"; single
                                // replies go under "responseData".
                                if (dtcResponsePackets.size() > 0) {
                                    awaitingDTCResponse = false;
                                    bundle.putSerializable("responseArrayData", dtcResponsePackets);
                                }
                                receiver.send(0, bundle);
                            }
                        }
                    }

                }

            } catch (Exception e) {
                // Any exception, including the RuntimeException from write, stops the timer and
                // reports code 7 unless the service was already shut down.
                stopTimeoutTimer();
                try {

                    if (!terminated) {
                        receiver.send(7, null);
                    }

                } catch (Exception ignored) {
                }

            }

        }

        public void write(byte[] buffer) {
            try {
                // When the socket reports that it is not connected, nothing is written and the
                // receiver gets code 7.
                if (openSocket.isConnected()) {
                    this.outputStream.write(buffer);
                    this.outputStream.flush();
                } else {
                    receiver.send(7, null);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        public void cancel() {
            System.out.println("***** Cancelling");
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (Exception e) {
                }
            }
            if (this.inputStream != null) {
                try {
                    this.inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns true when a 0x02 byte appears at or after startPosition; it scans to the end of the
     * array, not just to the count of bytes read.
     */
    private boolean isThereAnotherPacketToRead(byte[] buffer, int startPosition) {
        boolean packetNotFound = false;
        for (int loop = startPosition; loop < buffer.length; loop++) {
            if (buffer[loop] == 0x02) {
                packetNotFound = true;
                break;
            }
        }
        return packetNotFound;
    }

    /**
     * Cancels any earlier timer and arms a single run; the task runs on the Timer thread, not on
     * the request thread.
     */
    private void startTimeoutTimer() {
        stopTimeoutTimer();
        this.timeoutTimer = new Timer();
        this.timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (awaitingResponse) {
                    awaitingResponse = false;
                    // A plain request that times out reports code 30 and shuts the service down,
                    // closing the socket.
                    if (!awaitingDTCResponse) {
                        receiver.send(30, null);
                        shutDown();
                    } else {
                        Bundle bundle = new Bundle();
                        awaitingDTCResponse = false;
                        // On a DTC timeout the packets gathered so far are sent with code 0, and
                        // terminated is set so the request loop exits without sending a second
                        // result.
                        terminated = true;
                        bundle.putSerializable("responseArrayData", dtcResponsePackets);
                        receiver.send(0, bundle);
                    }
                }

            }
        }, this.REQUEST_TIMEOUT);
    }

    /**
     * Setting the field to null after cancelling makes repeated calls harmless, so it can be
     * called from the timer, the error path and shutDown.
     */
    public void stopTimeoutTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = null;

    }

    /**
     * Returns null if there is no adapter or the address is rejected; the caller then fails while
     * creating the socket and reports code 1.
     */
    public BluetoothDevice setupRemoteBluetoothDevice(String macAddress) {
        BluetoothDevice bluetoothDevice = null;
        try {
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            bluetoothDevice = this.bluetoothAdapter.getRemoteDevice(macAddress);
        } catch (Exception e) {

        }
        return bluetoothDevice;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closingDown = true;
        shutDown();
    }

    /**
     * Synchronized because the timeout task, the connection thread and onDestroy can all call it;
     * closing the socket makes any blocking read on it fail, which ends the worker threads.
     */
    public synchronized void shutDown() {
        System.out.println("shutdown");
        stopTimeoutTimer();
        terminated = true;
        if (openSocket != null && openSocket.isConnected()) {
            try {
                openSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives a locally bound client the service instance so it can call authenticate or
     * sendRequestToDevice directly; the result receiver still has to have been set by an earlier
     * onStartCommand.
     */
    public class BlueToothBinder extends Binder {
        public DelphiDeviceController getService() {
            return DelphiDeviceController.this;
        }
    }

}
