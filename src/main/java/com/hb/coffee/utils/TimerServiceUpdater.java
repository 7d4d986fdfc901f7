package com.hb.coffee.utils;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

/**
 * Counts the minutes of a running car charge. Once a minute it adds one to the preference
 * "runningTimerMinutes" (-1, "not counted yet", counts as 0) and sends the "UpdateTimer"
 * broadcast, on which ChargingStopFragment refreshes the time, kWh and cost. ChargingStopFragment
 * starts the service and stops it when the charge ends.
 */
public class TimerServiceUpdater extends Service {

	private static final String TAG = "TimerServiceUpdater";
	public static final String ACTION_UPDATE_TIMER = "UpdateTimer";
	public static final String KEY_RUNNING_MINUTES = "runningTimerMinutes";
	private static final long INTERVAL = 60 * 1000;

	private Handler handler;
	private boolean running = false;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TimerServiceUpdater.this);
			int minutes = Math.max(preferences.getInt(KEY_RUNNING_MINUTES, -1), 0) + 1;
			preferences.edit().putInt(KEY_RUNNING_MINUTES, minutes).commit();
			Log.v(TAG, "runningTimerMinutes: " + minutes);

			Intent intent = new Intent(ACTION_UPDATE_TIMER);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);

			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!running) {
			running = true;
			handler.postDelayed(tick, INTERVAL);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		running = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
