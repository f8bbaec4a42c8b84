/*
 * Lets the user pick a Bluetooth device and authenticate with it, returning RESULT_OK once its MAC
 * address is saved. onCreate first asks BTDeviceService for the device password; the reply,
 * handled by raptureResultReceiver, stores the password and confirmed flag and calls
 * testBluetooth, which asks the user to enable Bluetooth if needed, lists bonded devices and
 * starts a scan whose ACTION_FOUND broadcasts add more rows. Tapping a row parses its address and
 * sends it with the stored password to AuthenticationMgr, whose answer arrives at deviceReceiver
 * and ends in processResult or processError. The list rows, bluetoothAdapter and progressDialog
 * are shared across these steps.
 */
package com.zendania.cm.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendania.android.tsh.command.drivelog.DriveLogGetDelphiPasswordResponse;
import com.zendania.android.tsh.service.BTDeviceService;
import com.zendania.bt.BluetoothSettingsService;
import com.zendania.cm.R;
import com.zendania.cm.base.BaseListActivity;
import com.zendania.cm.bluetooth.managers.AuthenticationMgr;
import com.zendania.cm.ui.CustomProgressDialog;
import com.zendania.cm.ui.ToastUtil;

import java.util.Set;
import java.util.logging.Logger;

public class BluetoothDiscoveryActivity extends BaseListActivity {

    /**
     * Request code matched in onActivityResult so only the reply to the enable-Bluetooth request
     * reruns testBluetooth.
     */
    private static int REQUEST_ENABLE_BT = 1;

    private ListView discoveredDevicesList;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Each row is the text "name\nMAC"; onListItemClick takes everything after the first newline
     * as the address.
     */
    private ArrayAdapter<String> btArrayAdapter;
    private BluetoothDevice bluetoothDevice;
    /**
     * Created on each row tap; processResult and processError cancel it, and deviceReceiver is
     * handed out only after it exists.
     */
    protected CustomProgressDialog progressDialog;
    private ResultReceiver deviceReceiver;
    private ResultReceiver raptureResultReceiver;

    private Logger log = Logger.getLogger(this.getClass().toString());
    /**
     * Stay null and false when the password reply carries no response, and are passed to
     * authentication as they are.
     */
    private String devicePassword = null;
    private boolean isConfirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_discovery);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(R.drawable.bluetooth_icon);

        discoveredDevicesList = getListView();
        // simple_list_item_1 rows are TextViews, which onListItemClick relies on when it casts the
        // clicked view.
        btArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        discoveredDevicesList.setAdapter(btArrayAdapter);

        // Create the result receiver so we can process the authentication response from the Bluetooth device
        if (deviceReceiver == null) {
            // A Handler made in onCreate uses the main thread's looper, so both receivers'
            // callbacks run on the UI thread where the dialog and list are touched.
            deviceReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {

                    // Result code 0 means the device authenticated; any other code goes to
                    // processError.
                    if (resultCode == 0) {
                        processResult(resultCode, resultData);
                    } else {
                        processError(resultCode);
                    }
                }

            };
        }

        // Create the result receiver so we can process the password retrieved from rapture
        if (raptureResultReceiver == null) {
            raptureResultReceiver = new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    // Discovery starts after the rapture reply whether or not it carried a
                    // password. It starts the first scan, at once or once the user has turned
                    // Bluetooth on.
                    if (resultData != null && resultData.containsKey("command_response")) {
                        DriveLogGetDelphiPasswordResponse response = (DriveLogGetDelphiPasswordResponse) resultData
                                .getSerializable("command_response");
                        
                        // Store the password and whether it is confirmed or not if we have one
                        devicePassword  = response.getDevicePasswordDetails().getDevicePassword();
                        isConfirmed = response.getDevicePasswordDetails().isConfirmed();
                        
                        log.info("got device rapture msg with confirmed " + isConfirmed);
                    }
                    
                    // Proceed to discover devices
                    testBluetooth();
                }

            };
        }

        retrievePwdFromRapture();

    }

    private void retrievePwdFromRapture() {
        BTDeviceService btDeviceService = BTDeviceService.getInstance(getBaseContext());
        btDeviceService.getDelphiPassword(raptureResultReceiver);
    }

    /**
     * Saves the MAC address from the "macAddress" extra in BluetoothSettingsService, then stops
     * scanning and closes with RESULT_OK so the caller learns a device was authenticated.
     */
    public void processResult(int resultCode, Bundle resultData) {
        progressDialog.cancel();

        String macAddress = resultData.getString("macAddress");

        BluetoothSettingsService settingsService = BluetoothSettingsService.getInstance(BluetoothDiscoveryActivity.this);
        settingsService.setDeviceMacAddress(macAddress);
        
        ToastUtil.displayToast(BluetoothDiscoveryActivity.this, getString(R.string.device_authenticated));
        bluetoothAdapter.cancelDiscovery();
        setResult(RESULT_OK);
        finish();
    }

    public void processError(int resultCode) {
        progressDialog.cancel();

        // Only code 1 shows a message; other nonzero codes just close the dialog.
        if (resultCode == 1) {
            ToastUtil.displayToast(BluetoothDiscoveryActivity.this, getString(R.string.unable_to_authenticate_BT));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.discovery, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int selected = item.getItemId();

        if (selected == android.R.id.home) {
            finish();
        } else if (selected == R.id.refresh_menu) {
            // Refresh clears the list and runs the whole check and scan again.
            restartBluetooth();
        }

        return super.onOptionsItemSelected(item);
    }

    private void testBluetooth() {
        // Null on hardware without Bluetooth, in which case isBluetoothSupported is false and no
        // list or scan is set up.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (isBluetoothSupported()) {

            // The enable request is asynchronous. The steps below wait for the user's answer:
            // onActivityResult runs this method again once Bluetooth is on.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                return;
            }

            // pre-paired devices.
            haveWeAlreadyPaired();

            // Register the BroadcastReceiver
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            registerReceiver(receiver, filter);
            bluetoothAdapter.startDiscovery();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user declines, nothing further happens and the list stays empty until refresh is
        // chosen.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            testBluetooth();
        }
    }

    private void restartBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        // Clearing first keeps bonded devices from being listed twice when testBluetooth adds them
        // again.
        btArrayAdapter.clear();
        testBluetooth();
    }

    /**
     * Adds one row per bonded device and always returns false, whatever the count.
     */
    public boolean haveWeAlreadyPaired() {
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        if (pairedDevices.size() > 0) {

            for (BluetoothDevice device : pairedDevices) {
                btArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                btArrayAdapter.notifyDataSetChanged();
            }
        }
        return false;
    }

    public boolean isBluetoothSupported() {
        return bluetoothAdapter != null;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                btArrayAdapter.add(device.getName() + "\n" + device.getAddress());
                btArrayAdapter.notifyDataSetChanged();

            }

        }
    };

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String selectedItemString = ((TextView) v).getText().toString();

        // Takes the text after the first newline: for "Car\n00:11:22:33:44:55", indexOf gives 3,
        // so the substring starts at 4 and yields "00:11:22:33:44:55".
        final String address = selectedItemString.substring(selectedItemString.indexOf("\n") + "\n".length(),
                selectedItemString.length());

        progressDialog = new CustomProgressDialog(BluetoothDiscoveryActivity.this);
        progressDialog.setTitle(getString(R.string.wait_msg));
        progressDialog.setMessage(getString(R.string.drive_log_reading_BT_message));
        progressDialog.show();

        AuthenticationMgr authenticateMgr = AuthenticationMgr.getInstance(BluetoothDiscoveryActivity.this);

        log.info("sending auth request with " + address);

        // Authenticate with the selected device using the retrieved password
        authenticateMgr.authenticateWithBTDevice(deviceReceiver, address, devicePassword, isConfirmed);

    }

    /**
     * Only defers to Activity.finish.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when receiver was never registered,
        // which happens if Bluetooth is unsupported, the user declined to enable it, or the
        // activity closes before the password reply; the exception is logged and ignored.
        try {
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            log.info(e.getMessage());
        }
        super.onDestroy();
    }

}
