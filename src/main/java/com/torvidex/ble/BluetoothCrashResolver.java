package com.torvidex.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.hb.coffee.utils.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Guards a long LE scan against the Bluetooth stack of some Android versions, which fails once a
 * scan has seen about two thousand distinct devices. Between start() and stop() it counts the
 * distinct device addresses that the scan reports; at MAX_DISTINCT_DEVICES it restarts the scan,
 * so the count starts over.
 */
public class BluetoothCrashResolver {

	private static final String TAG = "BluetoothCrashResolver";
	private static final int MAX_DISTINCT_DEVICES = 1500;

	private final Context context;
	private final Set<String> distinctDevices = new HashSet<String>();
	private boolean started;

	public BluetoothCrashResolver(Context context) {
		this.context = context.getApplicationContext();
	}

	public synchronized void start() {
		started = true;
		distinctDevices.clear();
	}

	public synchronized void stop() {
		started = false;
		distinctDevices.clear();
	}

	/**
	 * Call for every device the scan of callback reports.
	 */
	public synchronized void notifyScannedDevice(BluetoothDevice device,
			BluetoothAdapter.LeScanCallback callback) {
		if (!started || device == null) {
			return;
		}
		distinctDevices.add(device.getAddress());
		if (distinctDevices.size() >= MAX_DISTINCT_DEVICES) {
			Log.e(TAG, "restarting the scan after " + distinctDevices.size() + " distinct devices");
			distinctDevices.clear();
			BluetoothAdapter adapter = ((BluetoothManager) context
					.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
			if (adapter != null) {
				adapter.stopLeScan(callback);
				adapter.startLeScan(callback);
			}
		}
	}
}
