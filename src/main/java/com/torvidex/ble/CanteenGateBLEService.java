package com.torvidex.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.Coffee;

/**
 * Watches for the canteen gate's beacon while HomeActivity is shown.
 * <ul>
 * <li>Start: LE scan (when the adapter is on, or as soon as it turns on).</li>
 * <li>The gate beacon (named GATE_BEACON_NAME) in range, i.e. at least the RSSI configured for
 * this phone model (CommonUtil.isSpecificDeviceForBLE_RSSI, -50 by default): the scan stops and
 * the "NotificationDialog" broadcast asks HomeActivity to check the user's order with the
 * server. Skipped while "BeaconScanningEnabled" is false (a payment is running) and for
 * DECLINED_QUIET_MILLIS after the user answered the last dialog with "No".</li>
 * <li>"ConnectBeacon" (the user said Yes): connects to the beacon, which opens the gate; then
 * "PickupOrder" makes HomeActivity mark the order picked up, the visit is tracked
 * (beacon_scan_track) and the service stops.</li>
 * <li>"action.stop" (logout) or stopService: stops scanning and ends.</li>
 * </ul>
 * All broadcasts are global (HomeActivity registers with registerReceiver), limited to this app.
 */
public class CanteenGateBLEService extends Service implements BluetoothAdapter.LeScanCallback {

	private static final String TAG = "CanteenGateBLEService";

	/** The name the canteen gate's beacon advertises. */
	public static final String GATE_BEACON_NAME = "Canteen_Gate";
	/** The canteen's area id, as in gate_open. */
	private static final String CANTEEN_AREA_ID = "2";
	private static final long DECLINED_QUIET_MILLIS = 60 * 1000L;

	private SharedPreferences preferences;
	private Handler handler;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothCrashResolver bluetoothCrashResolver;
	private int minRssi;
	private boolean scanning;
	private volatile BluetoothDevice gateDevice;
	private BluetoothGatt btGatt;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ConnectBeacon".equals(action)) {
				connectToGate();
			} else if ("action.stop".equals(action)) {
				stopSelf();
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
					&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON
					&& gateDevice == null) {
				startScan();
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
					&& (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_TURNING_OFF
					|| intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF)) {
				stopScan();
			}
		}
	};

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		private boolean opened;

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.e(TAG, "gate beacon connected: gate open");
				opened = true;
				sendAppBroadcast("PickupOrder");
				trackCanteenVisit();
				gatt.disconnect();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				gatt.close();
				final boolean gateOpened = opened;
				opened = false;
				handler.post(new Runnable() {
					@Override
					public void run() {
						btGatt = null;
						gateDevice = null;
						if (gateOpened) {
							stopSelf();
						} else {
							Log.e(TAG, "gate beacon connection failed, scanning again");
							startScan();
						}
					}
				});
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		handler = new Handler(getMainLooper());
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
		bluetoothCrashResolver = new BluetoothCrashResolver(this);
		minRssi = CommonUtil.isSpecificDeviceForBLE_RSSI(this, Build.MANUFACTURER, Build.MODEL);

		IntentFilter filter = new IntentFilter("ConnectBeacon");
		filter.addAction("action.stop");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Every start (HomeActivity starts it again after each dialog) scans anew unless a gate
	 * connection is under way.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (bluetoothAdapter == null) {
			stopSelf();
		} else if (btGatt == null) {
			gateDevice = null;
			startScan();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopScan();
		unregisterReceiver(receiver);
		if (btGatt != null) {
			btGatt.disconnect();
			btGatt.close();
			btGatt = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void startScan() {
		if (!scanning && bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			scanning = bluetoothAdapter.startLeScan(this);
			bluetoothCrashResolver.start();
			Log.e(TAG, "scan started: " + scanning);
		}
	}

	private void stopScan() {
		if (scanning) {
			scanning = false;
			bluetoothAdapter.stopLeScan(this);
			bluetoothCrashResolver.stop();
		}
	}

	@Override
	public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
		bluetoothCrashResolver.notifyScannedDevice(device, this);
		if (device == null || !GATE_BEACON_NAME.equalsIgnoreCase(device.getName()) || rssi < minRssi) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!scanning || !preferences.getBoolean("BeaconScanningEnabled", true)
						|| recentlyDeclined()) {
					return;
				}
				Log.e(TAG, "gate beacon in range: " + rssi);
				stopScan();
				gateDevice = device;
				sendAppBroadcast("NotificationDialog");
			}
		});
	}

	private boolean recentlyDeclined() {
		return "No".equals(preferences.getString("LastBeaconNotificationResponse", ""))
				&& System.currentTimeMillis()
						- preferences.getLong("BeaconNotificationTimePeriod", 0) < DECLINED_QUIET_MILLIS;
	}

	/**
	 * Without a beacon found by this run there is nothing to connect to, so scanning starts again.
	 */
	private void connectToGate() {
		if (gateDevice == null) {
			startScan();
		} else if (btGatt == null) {
			Log.e(TAG, "connecting to the gate beacon");
			btGatt = gateDevice.connectGatt(this, false, gattCallback);
		}
	}

	private void sendAppBroadcast(String action) {
		sendBroadcast(new Intent(action).setPackage(getPackageName()));
	}

	private void trackCanteenVisit() {
		final Coffee coffee = (Coffee) getApplication();
		new Thread(new Runnable() {
			@Override
			public void run() {
				TorviDexServer.requestForBeaconScanTrack(coffee.getUserId_2(), coffee.getLocationId(),
						CANTEEN_AREA_ID, coffee.getAppFrom(), coffee.getBaseCompanyId(), "Yes");
			}
		}).start();
	}

	/**
	 * Turns the default adapter on or off; does nothing without Bluetooth.
	 */
	public static void enableDisableBluetooth(boolean enable) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			if (enable) {
				adapter.enable();
			} else {
				adapter.disable();
			}
		}
	}
}
