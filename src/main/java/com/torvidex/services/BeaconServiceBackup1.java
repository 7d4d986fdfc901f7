/*
 * Runs the same scan, connect and UUID-matching flow as a plain helper object built around a
 * caller-supplied Context. The object acts as both the LE scan callback and the GATT callback.
 * checkBleService begins the process; onLeScan connects to an in-range "NCS_Beacon" and stops
 * scanning. A successful connection triggers service discovery on a new thread, and
 * onServicesDiscovered broadcasts any matched box ID locally as "BeaconFound". The connection is
 * then dropped, and the STATE_DISCONNECTED branch closes it and clears btGatt.
 */
package com.torvidex.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvidex.R;

import java.util.List;

public class BeaconServiceBackup1 extends BluetoothGattCallback implements BluetoothAdapter.LeScanCallback{

    private final static String TAG = BeaconServiceBackup1.class.getSimpleName();

    /**
     * Matched case-insensitively against each discovered service UUID, by position, to the box ID
     * with the same number.
     */
    private final static String NCS_BEACON_1_CHARACTERISTICS_UUID = "EAC75DE8-05C9-4918-A3C3-6BD48F2A158A";
    private final static String NCS_BEACON_2_CHARACTERISTICS_UUID = "8F54107B-6838-4FDF-99E5-41FFEBF9E8FF";
    private final static String NCS_BEACON_3_CHARACTERISTICS_UUID = "E0024C26-7127-4A03-B672-F8C98145570B";
    private final static String NCS_BEACON_4_CHARACTERISTICS_UUID = "26AE7B5A-8B0E-436B-B882-05684A06683F";

    private final static String NCS_BEACON_BOX_ID_1 = "013949005011633";
    private final static String NCS_BEACON_BOX_ID_2 = "013949005019313";
    private final static String NCS_BEACON_BOX_ID_3 = "013949005019347";
    private final static String NCS_BEACON_BOX_ID_4 = "013949005026193";

    /**
     * Supplies system services, the main looper for toasts and connects, and the
     * LocalBroadcastManager instance, so it must stay valid as long as scans and connections run.
     */
    private Context mContext;

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Set inside the posted connect runnable and cleared on disconnect. onServicesDiscovered
     * disconnects through this field.
     */
    private BluetoothGatt btGatt;

    /**
     * The constructor only stores the context and toasts the class name. Scanning starts only when
     * checkBleService is called.
     */
    public BeaconServiceBackup1(Context context) {
        super();
        mContext = context;
        writeLine(TAG);
    }

    /**
     * Fetches the adapter again on each call and stores it. With LE support and an enabled adapter
     * it starts a scan; otherwise it takes the stop branch or shows the unsupported toast.
     */
    public void checkBleService() {
        mBluetoothAdapter = getBTService();
        if(!isBluetoothSupported()){
            Toast.makeText(mContext, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        }else{
            writeLine("Beacon service supported...");
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled())
                scanLeDevice(false);
            else{
                scanLeDevice(true);
            }
        }
    }

    /**
     * Returns the adapter without caching it. checkBleService stores the result.
     */
    public BluetoothAdapter getBTService() {
        BluetoothManager mBluetoothManager = (BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return mBluetoothManager.getAdapter();
    }

    public boolean isBluetoothSupported() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) ? true: false;
    }

    /**
     * Both branches use mBluetoothAdapter, so checkBleService must have assigned it before any
     * call.
     */
    public void scanLeDevice(boolean enable) {
        if(enable == true) {
            writeLine("Beacon service scan start...");
            mBluetoothAdapter.startLeScan(this);
        }else{
            writeLine("Beacon service scan stop...");
            mBluetoothAdapter.stopLeScan(this);
        }
    }

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        if(device != null){
            if(device.getName() == null){
                //name not available
                return;
            }
            // Only RSSI strictly between -90 and -1 counts. The first "NCS_Beacon" in range ends
            // the scan.
            if(rssi > -90 && rssi < -1) {
                writeLine("Beacon service BLE device in range: "+device.getName()+" "+rssi);
                // This object is passed as the GATT callback, so connection and discovery events
                // come to the overrides in this class. The returned handle is shown in a toast.
                if(device.getName().equalsIgnoreCase("NCS_Beacon")){
                    new Handler(mContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            btGatt = device.connectGatt(mContext, false, BeaconServiceBackup1.this);
                            writeLine("onLeScan connectGatt returning value : "+String.valueOf(btGatt));
                        }
                    });
                    scanLeDevice(false);
                }
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        writeLine("Beacon service connection state: "+newState);
        if(newState == BluetoothProfile.STATE_CONNECTED){
            writeLine("Beacon service connection state: STATE_CONNECTED");
            // Discovery is requested from a new thread. A false return is logged and the
            // connection dropped, and no retry follows.
            Thread connectTh = new Thread(new Runnable() {
                @Override
                public void run() {
                    writeLine("Beacon service go for discover services");
                    boolean discoverServices = gatt.discoverServices();
                    if(discoverServices == false) {
                        writeLine("Beacon service discover services failed");
                        gatt.disconnect();
                    }
                }
            });
            connectTh.start();
        }else if(newState == BluetoothProfile.STATE_DISCONNECTED) {
            writeLine("Beacon service connection state: STATE_DISCONNECTED");
            // close frees the client, and clearing btGatt marks that no connection is active.
            gatt.close();
            btGatt = null;
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if(status == BluetoothGatt.GATT_SUCCESS){
            writeLine("Beacon service discover service: GATT_SUCCESS");
            // Stays empty unless one of the four UUIDs is found, and in that case no broadcast is
            // sent.
            String ncsBeaconLogNumber = "";
            List<BluetoothGattService> gattServicesList = gatt.getServices();
            // A null or empty service list is logged and leaves the ID empty.
            if(gattServicesList != null && gattServicesList.size() > 0) {
                writeLine("Beacon service discover service:services found - "+gattServicesList.size());
                // The first service that matches any constant wins. For example, services [UUID 3,
                // UUID 1] give box ID 3.
                for (int i = 0; i < gattServicesList.size(); i++) {
                    BluetoothGattService bluetoothGattService = (BluetoothGattService) gattServicesList.get(i);
                    writeLine("Beacon service discover service: "+i+" Uuid : "+bluetoothGattService.getUuid().toString());
                    if (bluetoothGattService.getUuid().toString().equalsIgnoreCase
                            (NCS_BEACON_1_CHARACTERISTICS_UUID)) {
                        ncsBeaconLogNumber = NCS_BEACON_BOX_ID_1;
                        break;
                    } else if (bluetoothGattService.getUuid().toString().equalsIgnoreCase
                            (NCS_BEACON_2_CHARACTERISTICS_UUID)) {
                        ncsBeaconLogNumber = NCS_BEACON_BOX_ID_2;
                        break;
                    } else if (bluetoothGattService.getUuid().toString().equalsIgnoreCase
                            (NCS_BEACON_3_CHARACTERISTICS_UUID)) {
                        ncsBeaconLogNumber = NCS_BEACON_BOX_ID_3;
                        break;
                    } else if (bluetoothGattService.getUuid().toString().equalsIgnoreCase
                            (NCS_BEACON_4_CHARACTERISTICS_UUID)) {
                        ncsBeaconLogNumber = NCS_BEACON_BOX_ID_4;
                        break;
                    }
                }
            }else{
                writeLine("Beacon service discover service:services not found ");
            }
            writeLine("Beacon service discover service imei: "+ncsBeaconLogNumber);
            if(!TextUtils.isEmpty(ncsBeaconLogNumber)) {
                Intent beaconFoundIntent = new Intent("BeaconFound");
                beaconFoundIntent.putExtra("IMEI", ncsBeaconLogNumber);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(beaconFoundIntent);
            }

            // The link is dropped after a successful discovery whether or not a match was found,
            // but only while btGatt is still set.
            if(btGatt != null) btGatt.disconnect();
        }else{
            // A failed discovery also ends the connection, and the disconnect callback then does
            // the cleanup.
            gatt.disconnect();
        }
    }

    /**
     * Turns the default adapter on or off and does nothing when the device has no adapter.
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

    /**
     * Status text is shown as a short toast posted to the context's main looper, so worker and
     * binder threads can call this.
     */
    private void writeLine(final String s){
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
