/*
 * Stand-in for Play services' GooglePlayServicesUtil (com.google.android.gms.common; its
 * play-services-base is not on the class path), here with no Play services app: the messaging that
 * the app needs comes from the stand-ins (FirebaseMessaging, GoogleCloudMessaging), which are always
 * there, so the services are reported available. ConnectionResult comes from play-services-basement.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Whether the user can fix the error (install, update or enable the services). */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED
                || errorCode == ConnectionResult.SERVICE_INVALID;
    }

    /** A dialog naming the error; there is no Play store here to resolve it, so it only closes. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not usable (" + new ConnectionResult(errorCode) + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
