/*
 * Static helpers used across the app: app version lookup, text and unit conversion, input
 * validation, connectivity and location checks, hashing, parsing of booked meeting strings, and
 * builders for full-width dialogs on the shared alert layout. The class keeps no mutable fields,
 * so every method works from its arguments and the platform services reached through the given
 * Context. The back-stack helpers reach private FragmentManager fields by reflection:
 * removeFragment finds an entry by name and passes its index to removeBackStackEntry, and both
 * read and write fields through getValueFromField and setValueToField. A JSON device configuration
 * is stored in an app-private file by writeToFile, read back by readFromFile and searched by
 * isSpecificDeviceForBLE_RSSI.
 */
package com.hb.coffee.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.hb.coffee.model.Company;
import com.hb.lib.coffee.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

	static final String TAG = "CommonUtil";

	/**
	 * Reads versionCode of the running package from PackageManager. A null context or a
	 * NameNotFoundException leaves the fallback value 1, so callers get a number instead of an
	 * error in those cases.
	 */
	public static int getAppVersionCode(Context context) {
		int appVersionCode = 1;
		try {
			if (context != null)
				appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionCode;
	}

	/**
	 * Same lookup as getAppVersionCode but for versionName; "1.0" is returned when the context is
	 * null or the package is not found.
	 */
	public static String getAppVersionName(Context context) {
		String appVersionName = "1.0";
		try {
			if (context != null)
				appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionName;
	}

	/*
	 * Encode target link of app
	 */
	public static String getEncodedAppFor(String targetLink) {
		// Null or empty input gives an empty string without calling URLEncoder. Encoding is
		// form-style UTF-8, so a space becomes "+" and "/" becomes "%2F".
		String text = "";
		try {
			if (!TextUtils.isEmpty(targetLink))
				text = URLEncoder.encode(targetLink, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * Pops synchronously until the count reaches zero; each popBackStackImmediate runs its
	 * transaction before the next count check, so the loop sees the shrinking size.
	 */
	public static void clearBackstack(FragmentManager fm) {
		while (fm.getBackStackEntryCount() > 0) {
			fm.popBackStackImmediate();
		}
	}

	//Clear all fragments on activity
	public static void clearStack(FragmentActivity activity) {
		// A null activity is ignored. Back-stack entries are popped first, then each fragment the
		// manager still lists gets a remove transaction.
		if (activity != null) {
			//Back stack
			int count = activity.getSupportFragmentManager().getBackStackEntryCount();
			if (count > 0) {
				// The count is captured once before popping, so exactly that many immediate pops
				// are attempted.
				for (int i = 0; i < count; i++) {
					activity.getSupportFragmentManager().popBackStackImmediate();
				}
			}

			if (activity.getSupportFragmentManager().getFragments() != null
					&& activity.getSupportFragmentManager().getFragments().size() > 0){
				// The fragment list and its size are fetched again on every pass. commit()
				// schedules each removal instead of running it at once, unlike the
				// popBackStackImmediate calls above.
				for (int i = 0; i < activity.getSupportFragmentManager().getFragments().size(); i++) {
					Fragment fragment = activity.getSupportFragmentManager().getFragments().get(i);
					if (fragment != null) {
						activity.getSupportFragmentManager()
								.beginTransaction().remove(fragment).commit();
					}
				}
			}
		}
	}

	/**
	 * NFD splits accented letters into a base letter plus combining marks, and the regex deletes
	 * runs of those marks: "café" becomes "cafe". Letters with no decomposition, such as "ø", pass
	 * through unchanged, and a null argument makes Normalizer throw.
	 */
	public static String deAccent(String str) {
		String nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD);
		Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
		return pattern.matcher(nfdNormalizedString).replaceAll("");
	}

	/**
	 * Scales by the horizontal physical dpi over the 160 dpi baseline: with xdpi 320, 10 dp gives
	 * round(10 * 2.0) = 20 px.
	 */
	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	/**
	 * Inverse of dpToPx with the same xdpi ratio; rounding means a round trip can drift, e.g. 3 px
	 * at xdpi 320 gives round(1.5) = 2 dp, which converts back to 4 px.
	 */
	public static int pxToDp(Context context , int px) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int dp = Math.round(px / (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return dp;
	}

	/**
	 * Divides by the font-scaled density; the boxed Float parameter is unboxed here, so a null
	 * value throws NullPointerException.
	 */
	public static float pixelsToSp(Context context, Float px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return px / scaledDensity;
	}

	/**
	 * The cast truncates rather than rounds: 14 sp at scaledDensity 2.625 is 36.75, returned as
	 * 36.
	 */
	public static int spToPixels(Context context, int sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * TextUtils.isEmpty already returns true for null, so null and "" are both rejected before the
	 * platform e-mail pattern must match the whole string.
	 */
	public static final boolean isValidEmail(String target) {
		if (target == null || TextUtils.isEmpty(target)) {
			return false;
		} else {
			boolean status = android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
			return status;

		}
	}

	/**
	 * Same empty handling as isValidEmail; matches() requires the entire string to fit the
	 * platform phone pattern, so any surrounding text makes it fail.
	 */
	public static final boolean isValidPhone(String target) {
		if (target == null || TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.PHONE.matcher(target).matches();
		}
	}

	/**
	 * Returns true whenever the platform reports active network info, without checking that
	 * network's connection state; a null context gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			android.net.NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			return networkInfo != null;
		} else {
			return false;
		}
	}

	/**
	 * True only when an active network exists and is connected or connecting; the network type is
	 * not inspected, so any such network counts. Every other path, including null network info,
	 * returns false, and a null activity throws at getSystemService.
	 */
	public static Boolean checkWIFI(Activity activity) {
		ConnectivityManager connMgr = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo nwInfo = connMgr.getActiveNetworkInfo();

		if (nwInfo != null && nwInfo.isConnectedOrConnecting()) {
			return true;
		} else if (nwInfo == null
				|| nwInfo.getState() == NetworkInfo.State.DISCONNECTED
				|| nwInfo.getState() == NetworkInfo.State.DISCONNECTING
				|| nwInfo.getState() == NetworkInfo.State.SUSPENDED
				|| nwInfo.getState() == NetworkInfo.State.UNKNOWN) {
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Hashes the UTF-8 bytes of input and hex-encodes the 16-byte digest into 32 lowercase
	 * characters. "" is returned only when MD5 is unavailable; a null input throws
	 * NullPointerException from getBytes.
	 */
	public static String getMD5(String input) {
		String md5 = "";

		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(input.getBytes(Charset.forName("UTF8")));
			final byte[] resultByte = digest.digest();
			md5 = new String(Hex.encodeHex(resultByte));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return md5;
	}

	/**
	 * Hides the soft keyboard of whatever window holds the given view; the view only supplies the
	 * window token, so any attached view in that window works.
	 */
	public static void hideKeyboard(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Identical to hideKeyboard; the parameter is typed as View, so any view, not only a text
	 * field, is accepted.
	 */
	public static void hideEdtKeyboard(View editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Requests the soft keyboard for the given view with no flags.
	 */
	public static void showKeyboard(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	/**
	 * Walks the enabled providers from last to first and keeps the first non-null last-known fix,
	 * so providers at the end of the list take priority. With no fix both entries stay 0.0, which
	 * cannot be told apart from a real position at latitude 0, longitude 0. getLastKnownLocation
	 * throws SecurityException when location permission is not granted.
	 */
	public static double[] getGPS(Context context) {
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);

		Location l = null;
		Location lastLocation = null;

		for (int i = providers.size() - 1; i >= 0; i--) {
			l = lm.getLastKnownLocation(providers.get(i));
			if (l != null) {
				lastLocation = l;
				break;
			}
		}

		// Index 0 holds latitude and index 1 longitude.
		double[] gps = new double[2];
		if (lastLocation != null) {
			gps[0] = lastLocation.getLatitude();
			gps[1] = lastLocation.getLongitude();
		}

		return gps;
	}

	/**
	 * Joins lines with no separator, so line breaks are dropped: "a\nb" becomes "ab". Bytes are
	 * decoded with the platform default charset, and the stream is closed after the last line is
	 * read.
	 */
	public static String convertInputStreamToString(InputStream inputStream) throws IOException {
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null) {
			result += line;
		}
		inputStream.close();
		return result;
	}


	/**
	 * Haversine great-circle distance from two lat/lon pairs in degrees, formatted to two decimals
	 * in the default locale, so the separator may be a comma. Example: (55.0, 12.0) to (56.0,
	 * 12.0) gives a central angle of 0.017453 rad, about 69.09 miles, times 1.6093 = "111.19 km".
	 */
	public static String getDistance(float lat1, float lon1, float lat2, float lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// distance in miles (earth radius 3958.75 mi), converted to km below
		double mileInDouble = Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 2 * 3958.75;
		// Narrowing to Float keeps about seven significant digits, well beyond the two decimals
		// printed.
		Float d = new Float(mileInDouble * 1.6093);

		return String.format("%.2f", d) + " km";
	}

	/**
	 * Parses day-month-two-digit-year such as "05-03-21"; SimpleDateFormat places a two-digit year
	 * within 80 years before and 20 after the current date. The default formatter is lenient, so
	 * "32-01-21" rolls over to 1 February; unparseable text gives null.
	 */
	public static Date getDateFromString(String dateString) {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
		Date date = null;
		try {
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Reads the private mBackStack list. An empty stack always yields false.
	 */
	public static boolean isInBackStack(FragmentManager fm, Context c, String name) {
		boolean backStack = false;

		// The field is looked up on the runtime class of fm only; if that class does not declare
		// mBackStack, getValueFromField returns null and the result is false. TextUtils.equals
		// treats two nulls as equal, so a null name matches an unnamed entry.
		ArrayList mBackStack = (ArrayList) getValueFromField(null, fm, "mBackStack");
		if (mBackStack != null && mBackStack.size() > 0) {
			int entries = mBackStack.size();
			for (int i = 0; mBackStack != null && i < entries; i++) {
				FragmentManager.BackStackEntry entry = (FragmentManager.BackStackEntry) mBackStack.get(i);
				if (TextUtils.equals(entry.getName(), name)) {
					backStack = true;
					break;
				}
			}
		}
		return backStack;
	}

	//Custom remove fragment from stack
	public static void removeFragment(FragmentManager fm, Context c, String name) {
		// Finds the first back-stack entry with the given name and passes its private mIndex to
		// removeBackStackEntry, which uses that number as a position in both the back-stack list
		// and the active fragment list. Reflection and cast failures are printed by the catch
		// below.
		try {
			ArrayList mBackStack = (ArrayList) getValueFromField(null, fm, "mBackStack");
			if (mBackStack != null && mBackStack.size() > 0) {
				int entries = mBackStack.size();
				for (int i = 0; mBackStack != null && i < entries; i++) {
					FragmentManager.BackStackEntry entry = (FragmentManager.BackStackEntry) mBackStack.get(i);
					if (TextUtils.equals(entry.getName(), name)) {
						// If mIndex cannot be read the null result fails to unbox with
						// NullPointerException, which the outer catch absorbs.
						int index = (Integer) getValueFromField(null, entry, "mIndex");
						removeBackStackEntry(fm, c, mBackStack, index);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getDeclaredField searches only the given class, not its superclasses, so a null c works only
	 * when the runtime class itself declares the field; callers pass Fragment.class for fields
	 * declared there. A null instance, a missing field or any access failure gives null, the same
	 * result as a field that holds null.
	 */
	public static Object getValueFromField(Class<?> c, Object instance, String fieldName) {
		if (instance == null) {
			return null;
		}

		if (c == null) {
			c = instance.getClass();
		}

		try {
			Field f = c.getDeclaredField(fieldName);
			f.setAccessible(true);
			return f.get(instance);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same single-class lookup as getValueFromField. instance.getClass() runs before the try, so c
	 * must be supplied when instance is null; failures inside the try are printed and ignored.
	 */
	public static void setValueToField(Class<?> c, Object instance, String fieldName, Object value) {
		if (c == null) {
			c = instance.getClass();
		}

		try {
			Field f = c.getDeclaredField(fieldName);
			f.setAccessible(true);
			f.set(instance, value);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * One string per location from its toString, in list order; an empty list gives an empty
	 * array.
	 */
	public static String[] convertLocationToStringArray(List<com.hb.coffee.model.Location> locations) {
		String[] stringArray = new String[locations.size()];

		for (int i = 0; i < locations.size(); i++) {
			stringArray[i] = locations.get(i).toString();
		}

		return stringArray;
	}

	/**
	 * Same conversion as convertLocationToStringArray, applied to companies.
	 */
	public static String[] convertCompanyToStringArray(List<Company> companies) {
		String[] stringArray = new String[companies.size()];

		for (int i = 0; i < companies.size(); i++) {
			stringArray[i] = companies.get(i).toString();
		}

		return stringArray;
	}

	/**
	 * Platform AlertDialog with one non-cancelable "Ok" button; the click cancels the dialog, then
	 * focusView gets focus only if it is non-null and focusable.
	 */
	public static void showDialog(String msg, final View focusView, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int i) {
						di.cancel();
						if (focusView != null && focusView.isFocusable()) {
							focusView.requestFocus();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Builds a Dialog from the shared alert layout with the cancel button hidden. A null title
	 * keeps the layout's own text; the OK click dismisses, hides the keyboard through the clicked
	 * button's window token, then refocuses focusView when it can take focus.
	 */
	public static void showDialog(String title, String message, String buttonTitle, final View focusView, final Context context) {
		final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);

		TextView titleTv = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView desc = (TextView) alertDialog.findViewById(R.id.txtMessage);

		// The animation style is written into the window's live attributes first, so the copyFrom
		// below carries it into wmlp along with all other attributes before setAttributes applies
		// them.
		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;// setting the animation
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

		Window window = alertDialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		// MATCH_PARENT stretches the dialog across the screen width while the height follows the
		// layout content.
		wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setAttributes(wmlp);

		if (title != null)
			titleTv.setText(title);

		desc.setText(message);

		TextView btnYes = (TextView) alertDialog.findViewById(R.id.btnOK);
		btnYes.setText(buttonTitle);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);
				if (focusView != null && focusView.isFocusable()) {
					focusView.requestFocus();
				}
			}
		});

		TextView btnNo = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);
			}
		});
		// The cancel button is wired but then hidden, so only the OK button appears.
		btnNo.setVisibility(View.GONE);

		alertDialog.show();
	}

	/**
	 * Single-button variant on the info layout; the OK label is set in code and the click only
	 * dismisses the dialog and hides the keyboard.
	 */
	public static void showInfoDialog(String title, String message, final Context context) {
		final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert_info);

		TextView titleTv = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView desc = (TextView) alertDialog.findViewById(R.id.txtMessage);

		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;// setting the animation
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

		Window window = alertDialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setAttributes(wmlp);

		if (title != null)
			titleTv.setText(title);

		desc.setText(message);

		TextView btnYes = (TextView) alertDialog.findViewById(R.id.btnOK);
		btnYes.setText("OK");
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);

			}
		});

		alertDialog.show();
	}

	/**
	 * Same as the four-argument showDialog except that no title is set and the OK label is not
	 * overridden, so both come from the layout.
	 */
	public static void showDialog2(String msg, final View focusView, Context context) {
		final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);

		TextView title = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView desc = (TextView) alertDialog.findViewById(R.id.txtMessage);

		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;// setting the animation
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

		Window window = alertDialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setAttributes(wmlp);

		desc.setText(msg);

		TextView btnYes = (TextView) alertDialog.findViewById(R.id.btnOK);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);
				if (focusView != null && focusView.isFocusable()) {
					focusView.requestFocus();
				}
			}
		});

		TextView btnNo = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);
			}
		});
		btnNo.setVisibility(View.GONE);

		alertDialog.show();
	}

	/**
	 * A color of -1 keeps the layout's message color; Color.WHITE is also -1 as an int, so white
	 * cannot be requested this way. showOk true hides the cancel button; false shows both, and
	 * each only dismisses and hides the keyboard.
	 */
	public static void showAteaDialog(String msg, int color, Context context, boolean showOk) {
		final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);

		TextView title = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView desc = (TextView) alertDialog.findViewById(R.id.txtMessage);

		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;// setting the animation
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

		Window window = alertDialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setAttributes(wmlp);

		desc.setText(msg);
		if (color != -1) {
			desc.setTextColor(color);
		}

		TextView btnYes = (TextView) alertDialog.findViewById(R.id.btnOK);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);
			}
		});

		TextView btnNo = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);
			}
		});

		if (showOk) {
			btnNo.setVisibility(View.GONE);
		}

		alertDialog.show();
	}


	/**
	 * Same as the four-argument showAteaDialog plus a title, applied only when non-null.
	 */
	public static void showAteaDialog(String titleStr, String msg, int color, Context context, boolean showOk) {
		final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);

		TextView title = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView desc = (TextView) alertDialog.findViewById(R.id.txtMessage);

		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;// setting the animation
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

		Window window = alertDialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setAttributes(wmlp);

		if (titleStr != null)
			title.setText(titleStr);

		desc.setText(msg);
		if (color != -1) {
			desc.setTextColor(color);
		}


		TextView btnYes = (TextView) alertDialog.findViewById(R.id.btnOK);
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);
			}
		});

		TextView btnNo = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);
			}
		});

		if (showOk) {
			btnNo.setVisibility(View.GONE);
		}

		alertDialog.show();
	}

	/**
	 * Delegates with no listener for the cancel button.
	 */
	public static void showAlertDialog(String title, String message, String ok, int okColor, String cancel, int cancelColor, boolean showCancel, final Context context, final View.OnClickListener onClickListener) {
		showAlertDialog(title, message, ok, okColor, cancel, cancelColor, showCancel,
				context, onClickListener, null);
	}

	/**
	 * Everything, show() included, runs inside a try that discards any exception, so a failure
	 * leaves no dialog and nothing in the log.
	 */
	public static void showAlertDialog(String title, String message, String ok, int okColor, String cancel, int cancelColor, boolean showCancel, final Context context, final View.OnClickListener onClickListener1, final View.OnClickListener onClickListener2) {
		try {
			final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
			alertDialog.setCancelable(false);
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setContentView(R.layout.layout_alert);
			// The transparent window background replaces the default dialog frame, so only the
			// layout's own background is visible.
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView dialogTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
			TextView dialogMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);

			WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

			Window window = alertDialog.getWindow();
			wmlp.copyFrom(window.getAttributes());
			wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			window.setAttributes(wmlp);

			// A null or empty title or message leaves the layout's text in place.
			if (!TextUtils.isEmpty(title)) {
				dialogTitle.setText(title);
			}

			if(!TextUtils.isEmpty(message)){
				dialogMessage.setText(message);
			}

			TextView btnOk = (TextView) alertDialog.findViewById(R.id.btnOK);
			btnOk.setText(ok);

			// -1 selects the resource color instead of a caller color, the same convention
			// showAteaDialog uses; the cancel button follows it too.
			if(okColor != -1){
				btnOk.setTextColor(okColor);
			} else {
				btnOk.setTextColor(context.getResources().getColor(R.color.coffee_green_button));
			}

			// Dismissal and keyboard hiding happen before the caller's listener runs, and the
			// listener receives the clicked button view.
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					hideKeyboard(v, context);
					if (onClickListener1 != null) {
						onClickListener1.onClick(v);
					}
				}
			});

			TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
			btnCancel.setText(cancel);
			if(cancelColor != -1)
				btnCancel.setTextColor(cancelColor);
			else
				btnCancel.setTextColor(context.getResources().getColor(R.color.red));

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					hideKeyboard(v, context);
					if (onClickListener2 != null) {
						onClickListener2.onClick(v);
					}
				}
			});

			// showCancel alone decides visibility; the cancel listener is attached either way.
			if (showCancel) {
				btnCancel.setVisibility(View.VISIBLE);
			} else {
				btnCancel.setVisibility(View.GONE);
			}

			alertDialog.show();
		} catch (Exception ignore) {
		}
	}

	/**
	 * Shows the no-internet dialog with its default title and message.
	 */
	public static void showNoInternetDialog(final Method m, final Object instance, final Context context) {
		showNoInternetDialog(m, instance, context, null, null);
	}

	/**
	 * Null or empty title and message are replaced by built-in defaults. The second button is
	 * shown with a retry label; its click dismisses the dialog and then calls m with no arguments
	 * on instance, so m must take no parameters and instance may be null only when m is static.
	 */
	public static void showNoInternetDialog(final Method m, final Object instance, final Context context, String title, String message) {
		if (TextUtils.isEmpty(title)) {
			title = "Du har problemer :(";
		}

		if (TextUtils.isEmpty(message)) {
			message = "Ingen internet forbindelse registreret";
		}

		final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);

		TextView dialogTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView desc = (TextView) alertDialog.findViewById(R.id.txtMessage);

		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;// setting the animation
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

		Window window = alertDialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setAttributes(wmlp);

		if (title != null)
			dialogTitle.setText(title);

		if (message != null)
			desc.setText(message);

		TextView btnYes = (TextView) alertDialog.findViewById(R.id.btnOK);
		btnYes.setText("OK");
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);

			}
		});

		TextView btnNo = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnNo.setText("Prøv igen");
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);

				try {
					if (m != null) {
						// No setAccessible call is made, so m must be accessible from this class;
						// otherwise invoke throws IllegalAccessException and the catch prints it.
						m.invoke(instance);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnNo.setVisibility(View.VISIBLE);

		alertDialog.show();
	}

	/**
	 * Shows the no-internet alert with its default texts.
	 */
	public static void showNoInternetAlert(Context context) {
		showNoInternetAlert(context, null, null);
	}

	/**
	 * Same layout and defaults as showNoInternetDialog, but the retry button is hidden, so OK is
	 * the only action and no method is re-run.
	 */
	public static void showNoInternetAlert(Context context, String title, String message) {
		if (TextUtils.isEmpty(title)) {
			title = "Du har problemer :(";
		}

		if (TextUtils.isEmpty(message)) {
			message = "Ingen internet forbindelse registreret";
		}

		final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);

		TextView dialogTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
		TextView desc = (TextView) alertDialog.findViewById(R.id.txtMessage);

		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;// setting the animation
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

		Window window = alertDialog.getWindow();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setAttributes(wmlp);

		if (title != null)
			dialogTitle.setText(title);

		if (message != null)
			desc.setText(message);

		TextView btnYes = (TextView) alertDialog.findViewById(R.id.btnOK);
		btnYes.setText("OK");
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);

			}
		});

		TextView btnNo = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnNo.setText("Prøv igen");
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				hideKeyboard(v, context);
			}
		});
		btnNo.setVisibility(View.GONE);

		alertDialog.show();
	}

	/**
	 * Rewrites FragmentManager internals by reflection to drop the entry at position removeAt
	 * without popping the entries above it. The top position instead gets a toast and the
	 * asynchronous popBackStack; out-of-range positions return unchanged. The steps run in order
	 * and are not rolled back, so an exception part-way through leaves the earlier changes in
	 * place.
	 */
	public static void removeBackStackEntry(FragmentManager mFragmentManager, Context context, List<FragmentManager.BackStackEntry> mBackStack, int removeAt) {
		// The top entry is handled by a normal pop
		if (mBackStack.size() - 1 == removeAt) {
			Toast.makeText(context, "popBackStack of FramentManager invoked", Toast.LENGTH_SHORT).show();
			mFragmentManager.popBackStack();
			return;
		}

		if (mBackStack.size() <= removeAt || removeAt < 0) {
			return;
		}

		// Locks on the manager object for the whole rewrite; only other code that also
		// synchronizes on this manager is held off.
		synchronized (mFragmentManager) {
			List<Fragment> mActive = mFragmentManager.getFragments();

			Fragment fragment = null;

			// removeAt also indexes the active fragment list, so that position must exist there
			// and hold a fragment.
			if (removeAt < 0 || removeAt >= mActive.size() || mActive.get(removeAt) == null) {
				return;
			}

			// Example: with four entries and removeAt 1, entries 2 and 3 and the fragments at
			// those positions get mIndex 1 and 2; after the removal below, the three remaining
			// entries carry mIndex 0, 1 and 2.
			int count = mBackStack.size();
			// Every entry above removeAt, and its fragment where there is one, gets mIndex set to
			// one less than its current position.
			for (int i = removeAt + 1; i < count; i++) {
				// remove holes quickly
				int newIndex = i - 1;
				// Positions past the end of the active list have no fragment to renumber.
				Fragment movedFragment = i < mActive.size() ? mActive.get(i) : null;
				FragmentManager.BackStackEntry movedEntry = mBackStack.get(i);

				// Update the fragment index
				if (movedFragment != null) {
					setValueToField(Fragment.class, mActive.get(i), "mIndex", newIndex);
				}
				if (movedEntry != null)
					setValueToField(null, mBackStack.get(i), "mIndex", newIndex);

			}

			// The fragment is read before any list is shortened, while removeAt still points at
			// it.
			fragment = mActive.get(removeAt);

			FragmentManager.BackStackEntry removeEntry = mBackStack.remove(removeAt);

			// The removed value held by the deleted entry's head operation is copied onto the head
			// and tail operations of the entry that slid into removeAt. That entry exists because
			// the top position returned earlier, so at least one entry sat above removeAt.
			Object head = CommonUtil.getValueFromField(null, removeEntry, "mHead");
			Object removed = CommonUtil.getValueFromField(null, head, "removed");

			Object op2 = CommonUtil.getValueFromField(null, mBackStack.get(removeAt), "mHead");
			setValueToField(null, op2, "removed", removed);

			op2 = CommonUtil.getValueFromField(null, mBackStack.get(removeAt), "mTail");
			setValueToField(null, op2, "removed", removed);

			try {
				// performDestroy runs the fragment's destroy lifecycle before it is detached and
				// made inactive further down.
				Method performDestroy = Fragment.class.getDeclaredMethod("performDestroy");
				performDestroy.setAccessible(true);
				performDestroy.invoke(fragment);

				List mAvailBackStackIndices = (List) getValueFromField(mFragmentManager.getClass(), mFragmentManager, "mAvailBackStackIndices");

				List mBackStackIndices = (List) getValueFromField(mFragmentManager.getClass(), mFragmentManager, "mBackStackIndices");

				// pos is where the fragment and its entry are reinserted, by default the last
				// index of mBackStackIndices. With free indices recorded, the last free index
				// minus one is used, capped at that last index: size 5 and last free index 3 give
				// min(4, 2) = 2. The else-if branch yields the same value as the default.
				int pos = mBackStackIndices.size() - 1;

				//if have free indexed, swap the Fragment to left
				if (mAvailBackStackIndices != null && mAvailBackStackIndices.size() > 0) {
					final int loc = (Integer) mAvailBackStackIndices.get((mAvailBackStackIndices.size() - 1));

					pos = Math.min(mBackStackIndices.size() - 1, loc - 1);

				} else if (mBackStackIndices.size() < mActive.size()) {

					pos = mBackStackIndices.size() - 1;

				}

				// The fragment moves from removeAt to pos and its mIndex is set to match; its
				// entry then moves the same way in mBackStackIndices before pos is handed to
				// freeBackStackIndex.
				mActive.remove(removeAt);
				mActive.add(pos, fragment);
				setValueToField(Fragment.class, fragment, "mIndex", pos);

				fragment.onDetach();

				mBackStackIndices.remove(removeAt);
				mBackStackIndices.add(pos, removeEntry);

				Method freeBackStackIndex = mFragmentManager.getClass().getDeclaredMethod("freeBackStackIndex", int.class);
				freeBackStackIndex.setAccessible(true);
				freeBackStackIndex.invoke(mFragmentManager, pos);

				// mAdded is set to true before detachFragment is invoked; makeInactive then runs
				// and the activity and manager references on the fragment are cleared.
				setValueToField(Fragment.class, fragment, "mAdded", true);

				Method detachFragment = mFragmentManager.getClass().getDeclaredMethod("detachFragment", Fragment.class, int.class, int.class);
				detachFragment.invoke(mFragmentManager, fragment, 0, 0);

				Method makeInactive = mFragmentManager.getClass().getDeclaredMethod("makeInactive", Fragment.class);
				makeInactive.setAccessible(true);
				makeInactive.invoke(mFragmentManager, fragment);

				setValueToField(Fragment.class, fragment, "mActivity", null);
				setValueToField(Fragment.class, fragment, "mFragmentManager", null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Maps a numeric string code to a card display name; any code not listed, such as "2" or "5",
	 * gets the default label. A null type throws NullPointerException, because a string switch
	 * calls hashCode.
	 */
	public static String getCardName(String type) {
		String cardName;
		switch (type) {
			case "1":
				cardName = "Dankort/VISA Dankort";
				break;
			case "3":
				cardName = "VISA / VISA Electron";
				break;
			case "4":
				cardName = "Mastercard";
				break;
			case "6":
				cardName = "JCB";
				break;
			case "7":
				cardName = "Maestro";
				break;
			case "8":
				cardName = "Diners Club";
				break;
			case "9":
				cardName = "American Express";
				break;
			case "11":
				cardName = "Forbrugsforeningen";
				break;
			default:
				cardName = "Løntræk";
				break;
		}

		return cardName;
	}

	/**
	 * Parses date with inputFormat and re-formats it with outputFormat, both in the default
	 * locale: "2021-03-05" from "yyyy-MM-dd" to "dd/MM/yyyy" gives "05/03/2021". A parse error, an
	 * invalid pattern or null input is printed and gives "".
	 */
	public static String convertDate(String date, String inputFormat, String outputFormat) {
		String outputDate = "";

		try {
			SimpleDateFormat srcDf = new SimpleDateFormat(inputFormat);

			Date testDate = srcDf.parse(date);

			// The Calendar holds the same instant as the parsed date, so formatting c.getTime()
			// prints that parsed moment.
			Calendar c = Calendar.getInstance();
			c.setTime(testDate);

			SimpleDateFormat destDf = new SimpleDateFormat(outputFormat);
			destDf.setCalendar(c);

			outputDate = destDf.format(c.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return outputDate;
	}

	/**
	 * Returns percentage percent of amount with two decimals and a dot from Locale.US: "200" and
	 * "15" give 200 * 15 / 100 = "30.00". An empty or null value gives ""; non-numeric text throws
	 * NumberFormatException to the caller.
	 */
	public static String getAmountForPercentage(String amount, String percentage) {
		String totalAmount = "";

		if(!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(percentage)){
			double total = Double.parseDouble(amount);
			double percent = Double.parseDouble(percentage);

			double totalPercentage = (total * percent) / 100;

			totalAmount = String.format(Locale.US, "%.02f", totalPercentage);
		}

		return totalAmount;
	}

	/**
	 * Turns a string of the form "kl. HH:mm | dd-MM-yy" into "yyyy-MM-dd HH:mm:00". Example: "kl.
	 * 14:30 | 05-03-21" becomes "14:30 | 05-03-21", the part after '|' parses to 2021-03-05 and
	 * the part before gains ":00", giving "2021-03-05 14:30:00". Without '|' both parts stay empty
	 * and the result is a single space; a parse failure gives "".
	 */
	public static String getFormatBookedMeetingDate(String bookedMeetingDate) {
		String formatedDate = "";

		try{
			if(!TextUtils.isEmpty(bookedMeetingDate)){
				// replace removes every occurrence of the marker, not only a leading one.
				if(bookedMeetingDate.contains("kl.")){
					bookedMeetingDate = bookedMeetingDate.replace("kl.", "").trim();
				}
				String outputdate = "";

				if(bookedMeetingDate.contains("|")){
					String date = bookedMeetingDate.substring(bookedMeetingDate.indexOf("|") + 1, bookedMeetingDate.length()).trim();

					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
					Date d = sdf.parse(date);

					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

					outputdate = df.format(d);
				}
				String time = "";

				if(bookedMeetingDate.contains("|")){
					time = bookedMeetingDate.substring(0, bookedMeetingDate.indexOf("|")).trim();
					time = time + ":00";
				}

				formatedDate = outputdate + " " + time;
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return formatedDate;
	}

	/**
	 * Returns the trimmed text before '|' after removing "kl.", e.g. "14:30" from "kl. 14:30 |
	 * 05-03-21"; empty input or no '|' gives "". Unlike getFormatBookedMeetingDate, no seconds are
	 * appended.
	 */
	public static String getBookedMeetingStartTimeString(String bookedMeetingDate) {
		String time = "";

		try{
			if(!TextUtils.isEmpty(bookedMeetingDate)){
				if(bookedMeetingDate.contains("kl.")){
					bookedMeetingDate = bookedMeetingDate.replace("kl.", "").trim();
				}

				if(bookedMeetingDate.contains("|")){
					time = bookedMeetingDate.substring(0, bookedMeetingDate.indexOf("|")).trim();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Parses the same "HH:mm | dd-MM-yy" shape into a Date. Formatting the parsed day as
	 * yyyy-MM-dd and parsing it back gives midnight of that day in the default time zone, and the
	 * hour and minute are then set through the deprecated Date setters. Empty input, no '|' or a
	 * parse error gives null.
	 */
	public static Date getBookedMeetingDate(String bookedMeetingDate) {
		try{
			if(!TextUtils.isEmpty(bookedMeetingDate)){
				if(bookedMeetingDate.contains("kl.")){
					bookedMeetingDate = bookedMeetingDate.replace("kl.", "").trim();
				}

				if(bookedMeetingDate.contains("|")){
					String date = bookedMeetingDate.substring(bookedMeetingDate.indexOf("|") + 1, bookedMeetingDate.length()).trim();

					SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
					Date d = sdf.parse(date);

					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

					String outputdate = df.format(d);
					Date calendarDate = df.parse(outputdate);

					// A time without ':' leaves the date at midnight; a non-numeric hour or minute
					// throws NumberFormatException, caught below, so null is returned.
					if(bookedMeetingDate.contains("|")){
						String time = bookedMeetingDate.substring(0, bookedMeetingDate.indexOf("|")).trim();

						if(!TextUtils.isEmpty(time) && time.contains(":")){
							String[] timeArray = time.split(":");
							if(timeArray != null && timeArray.length >= 2){
								int hours = Integer.parseInt(timeArray[0]);
								int minutes = Integer.parseInt(timeArray[1]);

								calendarDate.setHours(hours);
								calendarDate.setMinutes(minutes);
							}
						}
					}

					return calendarDate;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reads the number before the first ':' in the text before '|', after removing "kl.". -1 is
	 * returned for empty input or a missing '|'.
	 */
	public static int getBookedMeetingStartTimeHour(String bookedMeetingDate) {
		try{
			if(!TextUtils.isEmpty(bookedMeetingDate)) {
				// "kl." is removed only after cutting at '|', so text after '|' is ignored.
				// Example: "kl. 9:05 | 05-03-21" gives "9:05", split into "9" and "05", returning
				// 9; a time with no ':' such as "9" returns -1.
				String time = bookedMeetingDate.substring(0, bookedMeetingDate.indexOf("|")).replace("kl.", "").trim();

				if(!TextUtils.isEmpty(time) && time.contains(":")){
					String[] timeArray = time.split(":");
					if(timeArray != null && timeArray.length >= 2){
						return Integer.parseInt(timeArray[0]);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Same extraction as getBookedMeetingStartTimeHour but returns the second field: "9:05" gives
	 * parseInt("05") = 5. A missing '|' makes substring(0, -1) throw, which the catch turns into
	 * -1.
	 */
	public static int getBookedMeetingStartTimeMinute(String bookedMeetingDate) {
		try{
			if(!TextUtils.isEmpty(bookedMeetingDate)) {
				String time = bookedMeetingDate.substring(0, bookedMeetingDate.indexOf("|")).replace("kl.", "").trim();

				if(!TextUtils.isEmpty(time) && time.contains(":")){
					String[] timeArray = time.split(":");
					if(timeArray != null && timeArray.length >= 2){
						return Integer.parseInt(timeArray[1]);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * Appends one line, prefixed with a bracketed timestamp in the default locale, to a file
	 * opened by the relative path "sdcard/CT_log.txt", which resolves against the process working
	 * directory. The file is created when absent, and any error is swallowed, so a failed write
	 * leaves no trace.
	 */
	private static void storeLogInFile(StringBuilder sb) {
		String toDate = "";
		String strLogFile = "CT_log.txt";

		File file = new File("sdcard/" + strLogFile);

		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			Calendar c = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("[dd/MM/yy HH:mm:ss]", Locale.getDefault());
			toDate = format.format(c.getTime());

			BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
			buf.append(toDate + " - " + sb);
			buf.newLine();
			buf.close();

		} catch (Exception e) {

		}
	}

	/**
	 * Looks up a per-device minimum RSSI in the stored configuration, a JSON array of objects with
	 * device_type, device_manufacturer, device_model and ble_min_rssi. The first object whose type
	 * is "Android" and whose manufacturer and model equal the arguments, ignoring case, supplies
	 * the value; otherwise -50 is returned, including for an empty file, malformed JSON or null
	 * arguments. A ble_min_rssi that is not an integer string throws NumberFormatException, which
	 * the JSONException handler does not catch.
	 */
	public static int isSpecificDeviceForBLE_RSSI(Context context, String deviceManufacturer, String deviceModel) {
		String configurationData = CommonUtil.readFromFile(context);
		Log.e("isSpecificDeviceForBLE_RSSI", "" + configurationData);

		if (!TextUtils.isEmpty(configurationData) && deviceManufacturer != null && deviceModel != null) {
			try {
				JSONArray configurationArray = new JSONArray(configurationData);

				if (configurationArray.length() > 0) {
					for (int i = 0; i < configurationArray.length(); i++) {
						JSONObject object = configurationArray.optJSONObject(i);
						if (object != null) {
							// optString returns "" for a missing key, so such an entry never
							// matches a non-empty argument.
							String manifacturer = object.optString("device_manufacturer");
							String model = object.optString("device_model");

							String device_type = object.optString("device_type");

							if (device_type.equalsIgnoreCase("Android")
									&& deviceManufacturer.equalsIgnoreCase(manifacturer) && deviceModel.equalsIgnoreCase(model)) {
								return Integer.valueOf(object.optString("ble_min_rssi"));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -50;
	}

	/**
	 * Replaces the app-private file that readFromFile and isSpecificDeviceForBLE_RSSI read;
	 * MODE_PRIVATE without the append flag truncates the old content. Null or empty data leaves
	 * the existing file untouched, and a write failure is only logged.
	 */
	public static void writeToFile(String data, Context context) {

		try {
			Log.e("writeToFile", "" + data);
			if (!TextUtils.isEmpty(data)) {
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("CanteenGateRSSIData.json", Context.MODE_PRIVATE));
				outputStreamWriter.write(data);
				outputStreamWriter.close();
			}
		} catch (IOException e) {
			Log.e("Exception", "File write failed: " + e.toString());
		}
	}

	/**
	 * Reads the whole configuration file and joins its lines with no separator; for JSON this only
	 * removes whitespace between tokens, since raw line breaks cannot occur inside JSON strings. A
	 * missing file or read error is logged and "" is returned.
	 */
	public static String readFromFile(Context context) {
		String ret = "";

		try {
			InputStream inputStream = context.openFileInput("CanteenGateRSSIData.json");
			String filename = "CanteenGateRSSIData.json";
			Log.e("readFromFile", "File path: " + context.getFilesDir().getAbsolutePath() + "/" + filename);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}
				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			Log.e("readFromFile", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("readFromFile", "Can not read file: " + e.toString());
		}
		Log.e("readFromFile", "" + ret);
		return ret;
	}

	public static void appendLog(String text) {
	}

	public static void writeLog(){
	}
}
