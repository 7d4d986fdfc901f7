package com.hb.coffee.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hb.coffee.model.Profile;

/**
 * Keeps the user's profile across restarts, as JSON in its own preferences file. getUserInfo
 * hands out one object until the next insertUserInfo, so changes made to it are seen by every
 * later reader in this run; only insertUserInfo writes it to storage.
 */
public class LocalStorage {

	private static final String PREFERENCES_NAME = "LocalStorage";
	private static final String KEY_USER_INFO = "user_info";

	private static LocalStorage instance;

	private final SharedPreferences preferences;
	private final Gson gson = new Gson();
	private Profile userInfo;

	public static synchronized LocalStorage getInstance(Context context) {
		if (instance == null) {
			instance = new LocalStorage(context.getApplicationContext());
		}
		return instance;
	}

	private LocalStorage(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public synchronized void insertUserInfo(Profile profile) {
		userInfo = profile;
		preferences.edit().putString(KEY_USER_INFO, gson.toJson(profile)).commit();
	}

	/**
	 * The stored profile; an empty Profile when none has been stored yet.
	 */
	public synchronized Profile getUserInfo() {
		if (userInfo == null) {
			String json = preferences.getString(KEY_USER_INFO, null);
			userInfo = json == null ? new Profile() : gson.fromJson(json, Profile.class);
		}
		return userInfo;
	}
}
