/*
 * Performs a local login with the credentials typed into LoginActivity. On success it registers
 * the app entry point, requests a data sync, saves the session and opens HomeActivity. The
 * blocking server calls run in run() itself, and every view change and the navigation are then
 * posted to the UI thread. It reads LoginActivity's package-private fields, so coffee, regid,
 * loginType and isLoginLocal must already be set on that activity when it runs.
 */
package com.torvidex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.hb.coffee.server.TorviDexServer;
import com.hb.lib.coffee.Coffee;

class LocalLoginRunnable implements Runnable {
	
	final LoginActivity activity;
	/**
	 * Location passed unchanged to appEntryPoint, and only after a successful login.
	 */
	final double gps[];
	
	LocalLoginRunnable(LoginActivity activity, double gps[]) {
		this.activity=activity;
		this.gps=gps;
	}
	public void run () {
		
		// Final so that the UI-thread runnable below can read the login outcome.
		final boolean localLogin = TorviDexServer.localLogin(activity.edtUserName
				.getText().toString().trim(), activity.edtPassword
				.getText().toString().trim(), activity.coffee, 
				activity.regid, activity.loginType);
		if(localLogin){
			// The entry point is registered before the sync. The sync's return value is ignored
			// here, so navigation goes ahead whatever it returns.
			TorviDexServer.appEntryPoint("", activity.coffee, gps, activity.loginType);
			TorviDexServer.syncData(
					(Coffee) activity.getApplication(), this.activity, true);

		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				
					// The loading layout is hidden on both outcomes.
					activity.loadingLayout.setVisibility(View.GONE);
					if(localLogin){

						SharedPreferences sharedPreferences = PreferenceManager
								.getDefaultSharedPreferences(activity);

						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("isLoggedIn", true);
						editor.putBoolean("isLoginLocal", activity.isLoginLocal);
						// Local logins store the name held by coffee rather than the typed text.
						if (activity.isLoginLocal) {
							editor.putString("userName", activity.coffee.getUserName());
						} else {
							editor.putString("userName", activity.edtUserName.getText()
								.toString().trim());
						}
						editor.putString("user_id", activity.coffee.getUserId_2());
						editor.putString("password", activity.edtPassword.getText()
								.toString().trim());
						editor.commit();
							Intent intent = new Intent(activity,
									HomeActivity.class);
							if (activity.isUserFromNotification) {
								intent.putExtra("IS_FROM", "Notification");
							} else {
								intent.putExtra("IS_FROM", "App");
							}
							activity.startActivity(intent);
							activity.finish();
						
					} else {
						activity.showAlert(activity.getString(R.string.we_are_sorry),
								activity.getString(R.string.your_username_or_password_is_sadly_mistaken_please_try_again),
								true);
					}
				
			}
		});
		
	}
}
