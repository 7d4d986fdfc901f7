/*
 * Scans for Bluetooth LE devices and turns a recognised beacon into a local "BeaconFound"
 * broadcast carrying a box id under the "IMEI" extra. checkBleService must run first: it fetches
 * the adapter that scanLeDevice needs and starts or stops the legacy LE scan. Each result passes
 * through onLeScan, which filters by signal strength and device name, stops the scan and parses
 * the advertisement in checkBLE. The extracted UUID is matched on the main thread against four
 * fixed UUID-to-box-id pairs. The GATT callbacks apply the same table to discovered services and
 * then release the connection.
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
import com.torvidex.ble.BluetoothCrashResolver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The class used to handle if the mobile is in BLE mode.
 */

public class BeaconService extends BluetoothGattCallback implements BluetoothAdapter.LeScanCallback {
    /*
    *
    * Implements callback methods for GATT events that the app cares about.  For example,
    * connection change and services discovered.
    */
    private static final String TAG = "BeaconService";

    /**
     * Box id n pairs with UUID constant n below; matchUUID and onServicesDiscovered both rely on
     * this pairing, so the two lists must change together.
     */
    private static final String NCS_BEACON_BOX_ID_1 = "013949005019347";
    private static final String NCS_BEACON_BOX_ID_2 = "013949005026193";
    private static final String NCS_BEACON_BOX_ID_3 = "013949005011633";
    private static final String NCS_BEACON_BOX_ID_4 = "013949005019313";

    private static final String NCS_BEACON_1_CHARACTERISTICS_UUID = "EAC75DE8-05C9-4918-A3C3-6BD48F2A158A";
    private static final String NCS_BEACON_2_CHARACTERISTICS_UUID = "8F54107B-6838-4FDF-99E5-41FFEBF9E8FF";
    private static final String NCS_BEACON_3_CHARACTERISTICS_UUID = "E0024C26-7127-4A03-B672-F8C98145570B";
    private static final String NCS_BEACON_4_CHARACTERISTICS_UUID = "26AE7B5A-8B0E-436B-B882-05684A06683F";

    /**
     * Set by checkBleService; until then it is null and scanLeDevice does nothing.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Holds the connected GATT between the connected and disconnected callbacks;
     * onServicesDiscovered disconnects it and the disconnected branch closes and clears it.
     */
    private BluetoothGatt btGatt;
    private Context mContext;
    /**
     * Created only when a context was given; each use is null-checked, so scanning goes on without
     * it.
     */
    private BluetoothCrashResolver bluetoothCrashResolver;

    public BeaconService(Context context) {
        mContext = context;
        writeLine(TAG);

        if (mContext != null) {
            bluetoothCrashResolver = new BluetoothCrashResolver(mContext);
        }
    }

    /**
     * Without BLE support only a toast is shown; otherwise an enabled adapter starts scanning, a
     * disabled one stops the scan and the crash resolver, and a null adapter changes nothing.
     */
    public void checkBleService() {
        mBluetoothAdapter = getBTService();

        if (!isBluetoothSupported()) {
            Toast.makeText(mContext, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        }
        else {
            writeLine("Beacon service supported...");
            if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                scanLeDevice(true);
            }
            else {
                scanLeDevice(false);
            }
        }
    }

    /**
     * Reads the adapter from the system BluetoothManager; it can be null on hardware without
     * Bluetooth, which scanLeDevice tolerates.
     */
    public BluetoothAdapter getBTService() {
        final BluetoothManager mBluetoothManager = (BluetoothManager)
                mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return mBluetoothManager.getAdapter();
    }

    public boolean isBluetoothSupported() {
        return mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * This object is the scan callback, so start and stop must use the same instance for
     * stopLeScan to cancel the scan it started; the crash resolver starts and stops in step with
     * the scan.
     */
    public void scanLeDevice(final boolean enable) {
        if (mBluetoothAdapter != null) {
            if (enable) {
                writeLine("Beacon service scan start...");
                mBluetoothAdapter.startLeScan(BeaconService.this);
                if (bluetoothCrashResolver != null) {
                    bluetoothCrashResolver.start();
                }
            } else {
                writeLine("Beacon service scan stop...");
                mBluetoothAdapter.stopLeScan(BeaconService.this);
                if (bluetoothCrashResolver != null) {
                    bluetoothCrashResolver.stop();
                }
            }
        }
    }

    @Override
    public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The crash resolver sees every scanned device before any filtering.
        if (bluetoothCrashResolver != null) {
            bluetoothCrashResolver.notifyScannedDevice(device, this);
        }

        // Only named devices with RSSI strictly between -92 and 0 pass; for example -70 is
        // accepted, while -92 and a reported 0 or positive value are not.
        if (device != null && device.getName() != null && rssi > -92 && rssi < 0) {
            writeLine("Beacon service BLE device in range: " + device.getName() + " " + rssi);
            if (device.getName().equalsIgnoreCase("NCS_Beacon")) {
                // The scan stops before parsing, so later advertisements are ignored until
                // scanning is started again; in effect only the first matching device per scan is
                // handled.
                scanLeDevice(false);
                checkBLE(scanRecord);
            }
        }
    }

    /**
     * Expects the raw advertisement record; the search reads indexes up to 8 and, after a match at
     * i, the copy reads through index i + 19, so the record must be at least that long.
     */
    private void checkBLE(byte[] scanRecord) {
        // Look for the iBeacon prefix in the advertisement record
        boolean patternFound = false;
        int i = 0;
        // Looks for marker bytes 0x02 and 0x15 at indexes i + 2 and i + 3 for i from 2 to 5.
        // Example: markers at indexes 7 and 8 stop the loop with i = 5, and the 16 UUID bytes are
        // copied from indexes 9 to 24; with no match i ends at 6 and patternFound stays false.
        for (i = 2; i <= 5; i++) {
            if ((scanRecord[i + 2] & 0xFF) == 0x02
                    && //Identifies an iBeacon
                    (scanRecord[i + 3] & 0xFF) == 0x15 //Identifies correct data length
                    ) {
                patternFound = true;
                break;
            }
        }

        writeLine("patternFound " + patternFound);

        //If pattern found extract UUID
        if (patternFound) {
            byte[] uuidBytes = new byte[16];
            System.arraycopy(scanRecord, i + 4, uuidBytes, 0, 16);
            final String hexString = bytesToHex(uuidBytes);

            // The 32 hex characters are split 8-4-4-4-12 into the standard UUID text form, giving
            // the uppercase layout of the constants above.
            final String uuid = hexString.substring(0, 8) + "-" +
                    hexString.substring(8, 12) + "-" +
                    hexString.substring(12, 16) + "-" +
                    hexString.substring(16, 20) + "-" +
                    hexString.substring(20, 32);
            writeLine("patternFound " + uuid);
            // matchUUID is posted to the context's main looper, so the broadcast leaves the main
            // thread whichever thread delivered the scan result.
            new Handler(mContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    matchUUID(uuid);
                }
            });
        }
    }

    // Helper method that will convert the byte array to hex string.
    static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. Masking with 0xFF maps a
     * negative byte into 0..255: byte -89 becomes 167, 167 >>> 4 is 10 giving 'A' and 167 & 0x0F
     * is 7 giving '7', so the output is "A7".
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Compares case-insensitively against the four UUID constants; an unknown or empty uuid leaves
     * imei empty, and then no broadcast is sent.
     */
    private void matchUUID(String uuid) {

        String imei = "";

        if (!TextUtils.isEmpty(uuid)) {
            if (uuid.equalsIgnoreCase(NCS_BEACON_1_CHARACTERISTICS_UUID)) {
                imei = NCS_BEACON_BOX_ID_1;
            } else if (uuid.equalsIgnoreCase(NCS_BEACON_2_CHARACTERISTICS_UUID)) {
                imei = NCS_BEACON_BOX_ID_2;
            } else if (uuid.equalsIgnoreCase(NCS_BEACON_3_CHARACTERISTICS_UUID)) {
                imei = NCS_BEACON_BOX_ID_3;
            } else if (uuid.equalsIgnoreCase(NCS_BEACON_4_CHARACTERISTICS_UUID)) {
                imei = NCS_BEACON_BOX_ID_4;
            }
        }

        if (!TextUtils.isEmpty(imei)) {
            Intent intent = new Intent("BeaconFound");
            intent.putExtra("IMEI", imei);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt,
                                        int status,
                                        final int newState) {
        /*
         * Once we have a confirmation that the BLE device is successfully
         * connected, we will invoke the service discovery API of that BLE
         * pheriperal*/
        writeLine("Beacon service connection state: " + newState);
        // Service discovery starts on a separate thread; discoverServices returns false when the
        // request could not be started, and results arrive later in onServicesDiscovered.
        if (newState == BluetoothProfile.STATE_CONNECTED) {

            writeLine("Beacon service connection state: STATE_CONNECTED");
            // Stored so that onServicesDiscovered can disconnect, and the disconnected branch can
            // close, this same connection.
            btGatt = gatt;
            Thread t2 = new Thread((new Runnable() {
                @Override
                public void run() {

                    writeLine("Beacon service go for discover services");
                    if (!gatt.discoverServices()) {
                        writeLine("Beacon service discover services failed");
                    }
                }
            }));
            t2.start();

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            //  Upon getting a disconnected message, we will flush the BLE
            // related references.
            writeLine("Beacon service connection state: STATE_DISCONNECTED");
            // close releases the GATT client; clearing the field afterwards keeps
            // onServicesDiscovered from disconnecting a closed connection.
            if (btGatt != null) {
                btGatt.close();
            }
            btGatt = null;
        }
    }

    /*
     * This call back method is invoked once the Services on the remote
     * peripheral have been discovered. We filter them for the known beacon
     * UUIDs and broadcast the matching box id.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        // A failed discovery status skips everything, including the disconnect, so the connection
        // stays open.
        if (BluetoothGatt.GATT_SUCCESS == status) {
            writeLine("Beacon service discover service: GATT_SUCCESS");
            List<BluetoothGattService> srvList = gatt.getServices();

            String imei = "";
            if (srvList != null && srvList.size() > 0) {
                writeLine("Beacon service discover service:services found - " + srvList.size());
                // Services are checked in the order reported, and the loop stops at the first
                // whose UUID matches any of the four constants.
                for (int i = 0; i < srvList.size(); i++) {
                    BluetoothGattService currentService = srvList.get(i);
                    writeLine("Beacon service discover service: " + i +
                            " Uuid : " + currentService.getUuid().toString());
                    if (currentService.getUuid().toString().equalsIgnoreCase(
                            NCS_BEACON_1_CHARACTERISTICS_UUID)) {
                        imei = NCS_BEACON_BOX_ID_1;
                        break;
                    } else if (currentService.getUuid().toString().equalsIgnoreCase(
                            NCS_BEACON_2_CHARACTERISTICS_UUID)) {
                        imei = NCS_BEACON_BOX_ID_2;
                        break;
                    } else if (currentService.getUuid().toString().equalsIgnoreCase(
                            NCS_BEACON_3_CHARACTERISTICS_UUID)) {
                        imei = NCS_BEACON_BOX_ID_3;
                        break;
                    } else if (currentService.getUuid().toString().equalsIgnoreCase(
                            NCS_BEACON_4_CHARACTERISTICS_UUID)) {
                        imei = NCS_BEACON_BOX_ID_4;
                        break;
                    }
                }

            } else {
                writeLine("Beacon service discover service:services not found ");
            }
            writeLine("Beacon service discover service imei: " + imei);
            if (!TextUtils.isEmpty(imei)) {
                Intent intent = new Intent("BeaconFound");
                intent.putExtra("IMEI", imei);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            // Disconnecting here lets the STATE_DISCONNECTED callback close and clear btGatt; it
            // happens whether or not a box id was found.
            if (btGatt != null) {
                btGatt.disconnect();
            }
        }
    }

    /**
     * Uses the default adapter rather than an instance's field, so it works without a
     * BeaconService; on a device without Bluetooth the adapter is null and nothing happens.
     */
    public static void enableDisableBluetooth(boolean b) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (b) {
                mBluetoothAdapter.enable();
            } else {
                mBluetoothAdapter.disable();
            }
        }
    }


    /**
     * Returns a list of UUID's found in the advertising data.
     *
     * @param advData Raw advertising data.
     * @return A list of UUID's.
     */
    private List<UUID> parseUUIDs(final byte[] advData) {
        List<UUID> uuids = new ArrayList<UUID>();

        int offset = 0;
        while (offset < (advData.length - 2)) {
            int len = advData[offset++];
            if (len == 0)
                break;

            int type = advData[offset++];
            switch (type) {
                case 0x02: // Partial list of 16-bit UUIDs
                case 0x03: // Complete list of 16-bit UUIDs
                    while (len > 1) {
                        int uuid16 = advData[offset++];
                        uuid16 += (advData[offset++] << 8);
                        len -= 2;
                        UUID uuid = UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", uuid16));
                        if (uuid != null)
                            writeLine("parseUUIDs"+ uuid.toString());
                        uuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", uuid16)));
                    }
                    break;
                case 0x06:// Partial list of 128-bit UUIDs
                case 0x07:// Complete list of 128-bit UUIDs
                    // Loop through the advertised 128-bit UUID's.
                    while (len >= 16) {
                        try {
                            // Wrap the advData bytes into a ByteBuffer
                            // for the getLong() methods.
                            ByteBuffer buffer = ByteBuffer.wrap(advData, offset++, 16)
                                    .order(ByteOrder.LITTLE_ENDIAN);
                            // Add the new UUID to our list of UUID's.
                            long lsb = buffer.getLong();
                            long msb = buffer.getLong();

                            UUID uuid = new UUID(msb, lsb);

                            writeLine("parseUUIDs"+ uuid.toString());
                            uuids.add(uuid);
                        } catch (IndexOutOfBoundsException e) {
                        }
                        // Move the offset to read the next uuid.
                        offset += 15;
                        len -= 16;
                    }
                    break;

                default:
                    offset += (len - 1);
                    break;
            }
        }

        return uuids;
    }


    private void writeLine(final String text) {
    }
}
