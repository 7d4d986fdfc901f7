/*
 * A started Android service that looks for one Bluetooth LE device named "NCS_Beacon" and reports
 * which of four fixed box IDs it belongs to. onStartCommand checks for LE support and an enabled
 * adapter, then starts a legacy LE scan with this service as the scan callback. onLeScan takes the
 * first named, in-range "NCS_Beacon", connects to it over GATT on the main looper and stops
 * scanning. Once connected, service discovery runs, the discovered service UUIDs are matched
 * against four constants, and any match is sent as a local "BeaconFound" broadcast before the
 * service stops itself. btGatt is the shared connection handle: it is set on connect, checked to
 * avoid a second connection, and cleared when the link drops.
 */
package com.torvidex.services;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvidex.R;

import java.util.List;

public class BeaconServiceBackup extends Service implements BluetoothAdapter.LeScanCallback{

    private final static String TAG = "BeaconServiceBackup";

    /**
     * Each UUID pairs with the box ID of the same number below. Matching compares UUID.toString()
     * case-insensitively, so letter case in these literals does not matter.
     */
    private final static String NCS_BEACON_1_CHARACTERISTICS_UUID = "EAC75DE8-05C9-4918-A3C3-6BD48F2A158A";
    private final static String NCS_BEACON_2_CHARACTERISTICS_UUID = "8F54107B-6838-4FDF-99E5-41FFEBF9E8FF";
    private final static String NCS_BEACON_3_CHARACTERISTICS_UUID = "E0024C26-7127-4A03-B672-F8C98145570B";
    private final static String NCS_BEACON_4_CHARACTERISTICS_UUID = "26AE7B5A-8B0E-436B-B882-05684A06683F";

    /**
     * The value sent as the "IMEI" extra of the "BeaconFound" broadcast when the service UUID with
     * the same number is discovered.
     */
    private final static String NCS_BEACON_BOX_ID_1 = "013949005011633";
    private final static String NCS_BEACON_BOX_ID_2 = "013949005019313";
    private final static String NCS_BEACON_BOX_ID_3 = "013949005019347";
    private final static String NCS_BEACON_BOX_ID_4 = "013949005026193";

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private BluetoothAdapter mBluetoothAdapter;

    private boolean isUserFromNotification;

    /**
     * The one live GATT connection. A non-null value stops onLeScan from opening another
     * connection, and the disconnect callback resets it to null.
     */
    private BluetoothGatt btGatt;
    /**
     * Receives every connection and discovery event for connections opened in onLeScan.
     */
    BluetoothGattCallback bleGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            writeLine("Automate service connection state: "+newState);
            if(newState == BluetoothProfile.STATE_CONNECTED){
                writeLine("Automate service connection state: STATE_CONNECTED");
                // discoverServices is requested from a new thread and its boolean result is not
                // checked, so results arrive only through onServicesDiscovered.
                Thread connectTh = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        writeLine("Automate service go for discover services");
                        gatt.discoverServices();
                    }
                });
                connectTh.start();
            }else if(newState == BluetoothProfile.STATE_DISCONNECTED) {
                writeLine("Automate service connection state: STATE_DISCONNECTED");
                // close releases the GATT client. Clearing btGatt lets a later scan result connect
                // again.
                gatt.close();
                btGatt = null;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // A failed discovery also stops the service, and onDestroy then disconnects.
            if(status == BluetoothGatt.GATT_SUCCESS){
                writeLine("Automate service discover service: GATT_SUCCESS");
                // An empty string means no known service was found, and the isEmpty check below
                // then skips the broadcast.
                String ncsBeaconLogNumber = "";
                List<BluetoothGattService> gattServicesList = gatt.getServices();
                // The first service whose UUID equals any of the four constants decides the ID.
                // For example, with services [other, UUID 2, UUID 1] the loop stops at index 1 and
                // box ID 2 is sent.
                for(int i=0;i<gattServicesList.size();i++){
                    BluetoothGattService bluetoothGattService = (BluetoothGattService)gattServicesList.get(i);
                    writeLine("Automate service discover service: "+i+ " Uuid : "+bluetoothGattService.getUuid().toString());
                    if(bluetoothGattService.getUuid().toString().equalsIgnoreCase
                            (NCS_BEACON_1_CHARACTERISTICS_UUID)){
                        ncsBeaconLogNumber = NCS_BEACON_BOX_ID_1;
                        break;
                    }
                    else if(bluetoothGattService.getUuid().toString().equalsIgnoreCase
                            (NCS_BEACON_2_CHARACTERISTICS_UUID)){
                        ncsBeaconLogNumber = NCS_BEACON_BOX_ID_2;
                        break;
                    }
                    else if(bluetoothGattService.getUuid().toString().equalsIgnoreCase
                            (NCS_BEACON_3_CHARACTERISTICS_UUID)){
                        ncsBeaconLogNumber = NCS_BEACON_BOX_ID_3;
                        break;
                    }
                    else if(bluetoothGattService.getUuid().toString().equalsIgnoreCase
                            (NCS_BEACON_4_CHARACTERISTICS_UUID)){
                        ncsBeaconLogNumber = NCS_BEACON_BOX_ID_4;
                        break;
                    }
                }
                writeLine("Automate service discover service imei: "+ncsBeaconLogNumber);
                if(!TextUtils.isEmpty(ncsBeaconLogNumber)) {
                    Intent beaconFoundIntent = new Intent("BeaconFound");
                    beaconFoundIntent.putExtra("IMEI",ncsBeaconLogNumber);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(beaconFoundIntent);
                }
                // The service stops whether or not a match was found, so each start makes at most
                // one report.
                stopSelf();
            }else{
                stopSelf();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        writeLine("Automate service created...");
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        // getBTService also stores the adapter in mBluetoothAdapter, so this assignment writes the
        // same object twice.
        mBluetoothAdapter = getBTService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        writeLine("Automate service start...");
        // Without the LE feature the user gets a toast and the service stops without touching the
        // adapter.
        if(!isBluetoothSupported()){
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            stopSelf();
        }else{
            // A missing or switched-off adapter stops the service silently. This check also keeps
            // startBLEscan from running with a null adapter.
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                stopSelf();
            }else{
                startBLEscan();
            }
        }
        // START_STICKY is returned on every path, including those that already called stopSelf.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        writeLine("Automate service destroyed...");
        // Stopping the scan first keeps late scan results from posting a new connect while the
        // service is torn down.
        stopBLEscan();
        super.onDestroy();
        // disconnect only starts the teardown. The STATE_DISCONNECTED callback then closes the
        // GATT client and clears btGatt.
        if(btGatt != null) btGatt.disconnect();
    }

    @Override
    public boolean stopService(Intent name) {
        writeLine("Automate service stop...");
        stopSelf();
        return super.stopService(name);
    }

    /**
     * Reads the adapter from the system BluetoothManager, caches it in mBluetoothAdapter and
     * returns it.
     */
    public BluetoothAdapter getBTService() {
        BluetoothManager mBluetoothManager = (BluetoothManager)getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter;
    }

    public boolean isBluetoothSupported() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ? true: false;
    }

    /**
     * Expects mBluetoothAdapter to be non-null. onStartCommand checks this before calling.
     */
    public void startBLEscan(){
        mBluetoothAdapter.startLeScan(this);
    }

    /**
     * Safe to call before onCreate has found an adapter, because of the null check.
     */
    public void stopBLEscan() {
        if (mBluetoothAdapter != null) mBluetoothAdapter.stopLeScan(this);
    }

    public void scanLeDevice(boolean enable) {
        if(enable == true)
            startBLEscan();
        else
            stopBLEscan();
    }

    /**
     * Switches the default adapter on or off and does nothing on devices that have no adapter.
     */
    public static void enableDisableBluetooth(boolean isEnable) {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null) {
            if (isEnable)
                mAdapter.enable();
            else
                mAdapter.disable();
        }
    }

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        if(device != null){
            if(device.getName() == null){
                //name not available
                return;
            }
            // Only RSSI strictly between -90 and -1 counts as in range, so -90 and -1 themselves
            // are rejected. The scan stops once an in-range "NCS_Beacon" is seen.
            if(rssi > -90 && rssi < -1) {
                writeLine("Automate service BLE device in range: "+device.getName()+" "+rssi);
                // The name comparison ignores case. The connect is posted to the main looper, and
                // the scan stop is requested right after posting, without waiting for the connect.
                // Results that arrive before the stop takes effect are blocked by the btGatt null
                // check.
                if(device.getName().equalsIgnoreCase("NCS_Beacon")){
                    new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (btGatt == null) btGatt = device.connectGatt(getApplicationContext(), false, bleGattCallback);
                        }
                    });
                    stopBLEscan();
                }
            }
        }
    }

    /**
     * Every status message is shown as a short toast posted to the main looper, so any callback
     * thread can call this.
     */
    private void writeLine(final String s){
        new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
