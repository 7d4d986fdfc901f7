package com.torvidex;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.torvidex.ble.CanteenGateBLEService;
import com.torvidex.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Product;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.lib.coffee.BaseSlidingFragmentActivity;
import com.hb.lib.coffee.Coffee;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

import ly.count.android.api.Countly;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseSlidingFragmentActivity implements View.OnClickListener {


    private TextView txtCartTotal;
    private LinearLayout lnrAreas;
    private RelativeLayout relcart, relLocationBox, relLogOut;
    private RelativeLayout rlDocs, rlPrivacyPolicy, rlTermsCondition;
    private LinearLayout lnrOrder;
    private boolean isActivitypaused = false;
    /**
     * Static, so it is shared by every instance and kept across activity recreation. It is set
     * outside this class and read once in setUpUI.
     */
    public static boolean cartClearedInBackGround = false;
    private Coffee coffee;
    public static boolean isActivityInForground = false;
    private Dialog mProgressDialog;
    private SharedPreferences preferences;
    /**
     * Static, so the dialog outlives a single instance. onStop dismisses it if it is showing.
     */
    private static Dialog beaconNotificationAlertDialog;
    private SharedPreferences.Editor editor;
    private SlidingMenu menu;
    private boolean isAppFromStart = true, beaconNotificationReceiverRegistered = false;
    private boolean needUpdate = false;

    private Runnable canteenGateBleServiceRunnable;
    private Handler canteenGateBleServiceHandle, handler;

    /**
     * Registered with LocalBroadcastManager and unregistered in onPause. It updates the badge with
     * the "message" extra.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            updateNotificationBadge(message);
            sendMessage();
        }
    };

    /**
     * Dismisses the shared beacon dialog, cancels the pending BLE task and saves the cart before
     * stopping the BLE service.
     */
    @Override
    protected void onStop() {
        if (beaconNotificationAlertDialog != null && beaconNotificationAlertDialog.isShowing()) {
            beaconNotificationAlertDialog.dismiss();
        }
        if (canteenGateBleServiceHandle != null && canteenGateBleServiceRunnable != null) {
            canteenGateBleServiceHandle.removeCallbacks(canteenGateBleServiceRunnable);
        }
        saveCart();
        Countly.sharedInstance().onStop();
        // The BLE service is started only on API 18 and above, so it is stopped only there.
        if (Build.VERSION.SDK_INT >= 18) {
            stopService(new Intent(HomeActivity.this, CanteenGateBLEService.class));
        }
        super.onStop();
    }

    private void setUpUI() {
        setUpSlidingMenu();

        // The static flag is cleared before the note is shown, so the note appears once per
        // background clearing. The current area number must be a valid index into the areas list.
        if (cartClearedInBackGround) {
            cartClearedInBackGround = false;
            CommonUtil.showAteaDialog(
                    getString(R.string.please_note),
                    getString(R.string.your_cart_in) + " "
                            + ((Area) coffee.getAreas().get(coffee.getCurrentAreaNumber())).getName()
                            + " " + getString(R.string.has_been_deleted_as_you_have_been_inactive_for_more_than_5_minutes),
                    -1, HomeActivity.this, true);
        }
    }

    /**
     * Start favorite fragment
     */
    private void startFavoriteFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new FavoriteFragment()).commit();
    }

    /**
     * Sync data
     *
     * @param syncAll true if user wants to sync all data
     */
    private void syncData(final boolean syncAll) {
        if (CommonUtil.isNetworkConnected(HomeActivity.this)) {
            if (syncAll) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingDialog();
                    }
                });
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String response = TorviDexServer.syncData(coffee, HomeActivity.this, syncAll);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }
                        }
                    });
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONArray ja_data = new JSONArray(response);
                            JSONObject jObj = ja_data.getJSONObject(0);
                            // A success value of 0 carries a server message. It is shown in the
                            // location dialog only when no app update is pending, because the
                            // update path clears local data.
                            if (jObj.getInt("success") == 0) {
                                final String message = jObj.getString("message");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        needUpdate = checkForLatestUpdate();
                                        if (!needUpdate) {
                                            showLocationDialog(null, message, HomeActivity.this);
                                        }
                                    }
                                });

                            } else if (syncAll) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FragmentUtils.sDisableFragmentAnimations = true;
                                        // Flag 1 is POP_BACK_STACK_INCLUSIVE, and with a null name
                                        // the whole back stack is popped. Animations are off only
                                        // for this pop, then Favorites becomes the root screen.
                                        getSupportFragmentManager().popBackStackImmediate(null, 1);
                                        FragmentUtils.sDisableFragmentAnimations = false;
                                        getSupportFragmentManager().beginTransaction().replace(R.id.container, new FavoriteFragment()).commit();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // An expired session ends this activity and opens login. Otherwise a partial
                    // sync tells local listeners through the "update_data" broadcast.
                    if (coffee.isLoginSessionExpired()) {
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        if (!syncAll) {
                            Intent intent = new Intent("update_data");
                            LocalBroadcastManager.getInstance(HomeActivity.this).sendBroadcast(intent);
                        }
                    }
                    if (syncAll) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isAppFromStart = false;
                                createSlidingMenu();
                            }
                        });
                    }
                    // Compares the location and areas against the snapshot onPause saved. The menu
                    // is rebuilt if the area count changed or an area name is missing from the
                    // stored comma-joined names. This is a substring check, so a name that appears
                    // inside another stored name counts as present.
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
                    String previousLocationId = settings.getString("previousLocationId", "");
                    int PreviousLocationSize = settings.getInt("PreviousLocationAreasSize", -1);
                    int currentAreasSize = coffee.getAreas().size();
                    if (previousLocationId.equalsIgnoreCase(coffee.getLocationId())) {
                        if (PreviousLocationSize != currentAreasSize) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isAppFromStart = false;
                                    createSlidingMenu();
                                }
                            });
                        } else {
                            String areaString = settings.getString("PreviousLocationAreas", "");
                            for (int i = 0; i < currentAreasSize; i++) {
                                // One rebuild is posted for each missing name, so several missing
                                // areas rebuild the menu several times.
                                if (!areaString.contains(((Area) coffee.getAreas().get(i)).getName())) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isAppFromStart = false;
                                            createSlidingMenu();
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        // A different stored location id, including the empty default on first
                        // run, triggers the full location reset.
                        syncProcessForLocationChangeFromAdmin();
                    }


                }
            }).start();
        }
    }

    /**
     * Runs on the sync thread. The first commit stores the new location and clears the area and
     * payment choice. The second records the location as seen and blanks every sync timestamp so
     * the next sync fetches everything. Stock is released and the session cleared before the full
     * sync, which calls syncData again.
     */
    private void syncProcessForLocationChangeFromAdmin() {
        editor.putString("selectedPaymentMethod", "");
        editor.putString("location_id", coffee.getLocationId());
        editor.putString("area_id", "");
        editor.commit();
        editor.putString("previousLocationId", coffee.getLocationId());
        editor.putString("total_sync_time", "");
        editor.putString("order_history_sync_time", "");
        editor.putString("subscriptions_sync_time", "");
        editor.putString("notification_sync_time", "");
        editor.putString("profile_sync_time", "");
        editor.putString("category_sync_time", "");
        editor.putString("product_listing_sync_time", "");
        editor.putString("payment_method_sync_time", "");
        editor.putString("pickup_time_sync_time", "");
        editor.putString("my_appointments_sync_time", "");
        editor.commit();
        releaseStock(true);
        clearTheSession();
        syncData(true);
    }

    private void checkForUpdate() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String installedVersion = pInfo.versionName;
            if (coffee.getServerAppVersion() != null) {
                if (!installedVersion.equalsIgnoreCase(coffee.getServerAppVersion())) {

                    // The whole version name is parsed as one double, so a name with two or more
                    // dots fails here. The exception is caught below and no update is offered.
                    double installedVersionNumber = Double.parseDouble(installedVersion);
                    double serverVersionNumber = Double.parseDouble(coffee.getServerAppVersion());
                    if (serverVersionNumber > installedVersionNumber) {
                        showUpdateDialog(HomeActivity.this);
                        coffee.getMySQLiteHelper(HomeActivity.this).clearAllTables();
                        SharedPreferences.Editor settingsEdittor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit();
                        settingsEdittor.clear();
                        settingsEdittor.commit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the server version is newer. Each version is split on dots, the shorter one
     * is padded with "0" segments, the segments are joined and the results are compared as
     * integers. Example: installed "1.2" and server "1.2.1" give 120 and 121, so an update is
     * needed. Any non-numeric segment throws; the exception is caught and false is returned.
     */
    private boolean checkForLatestUpdate() {
        boolean needUpdate = false;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String installedVersion = pInfo.versionName + "";
            String serverVersion = coffee.getServerAppVersion() + "";
            if (installedVersion == null)
                installedVersion = "";
            if (serverVersion == null)
                serverVersion = "";
            // Versions that match ignoring case skip the comparison and return false.
            if (!installedVersion.equalsIgnoreCase(serverVersion)) {
                String[] installedVersionChars;
                String[] serverVersionChars;
                int installedVersionNumber;
                int serverVersionNumber;
                String installedVersionValue = "";
                String serverVersionValue = "";
                if (installedVersion.contains(".")) {
                    installedVersionChars = installedVersion.split("\\.");
                } else {
                    // A missing version counts as "0", so the integer parse below still has a
                    // digit to read.
                    if (TextUtils.isEmpty(installedVersion)) {
                        installedVersion = "0";
                    }
                    installedVersionChars = new String[]{installedVersion};
                }
                if (serverVersion.contains(".")) {
                    serverVersionChars = serverVersion.split("\\.");
                } else {
                    if (TextUtils.isEmpty(serverVersion)) {
                        serverVersion = "0";
                    }
                    serverVersionChars = new String[]{serverVersion};
                }

                // With equal segment counts the segments are joined as they are: "2.0" against
                // "1.9" compares 20 with 19.
                if (serverVersionChars.length == installedVersionChars.length) {
                    for (int j = 0; j < serverVersionChars.length; j++) {
                        installedVersionValue = installedVersionValue
                                .concat(installedVersionChars[j]);
                        serverVersionValue = serverVersionValue.concat(serverVersionChars[j]);
                    }
                } else if (serverVersionChars.length > installedVersionChars.length) {
                    String installedVersionStringValue = "";
                    for (int j = 0; j < serverVersionChars.length; j++) {
                        serverVersionValue = serverVersionValue
                                .concat(serverVersionChars[j]);
                        if (j < installedVersionChars.length) {
                            installedVersionStringValue = installedVersionStringValue.concat(installedVersionChars[j]);
                        } else {
                            installedVersionStringValue = installedVersionStringValue.concat("0");
                        }
                    }
                    installedVersionValue = installedVersionStringValue;
                } else {
                    String serverVersionStringValue = "";
                    for (int j = 0; j < installedVersionChars.length; j++) {
                        installedVersionValue = installedVersionValue
                                .concat(installedVersionChars[j]);
                        if (j < serverVersionChars.length) {
                            serverVersionStringValue = serverVersionStringValue.concat(serverVersionChars[j]);
                        } else {
                            serverVersionStringValue = serverVersionStringValue.concat("0");
                        }
                    }
                    serverVersionValue = serverVersionStringValue;
                }
                if (!TextUtils.isEmpty(serverVersionValue) && !TextUtils.isEmpty(installedVersionValue)) {
                    serverVersionNumber = Integer.parseInt(serverVersionValue);
                    installedVersionNumber = Integer.parseInt(installedVersionValue);
                    if (serverVersionNumber > installedVersionNumber)
                        needUpdate = true;
                }

                // An update wipes all local tables and every default preference after showing the
                // dialog, so a later sync starts from an empty state.
                if (needUpdate) {
                    showUpdateDialog(HomeActivity.this);
                    coffee.getMySQLiteHelper(HomeActivity.this).clearAllTables();

                    SharedPreferences.Editor settingsEdittor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit();
                    settingsEdittor.clear();
                    settingsEdittor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return needUpdate;
    }

    /**
     * The dialog cannot be cancelled, so leaving it means choosing a location again. The menu is
     * closed and sliding is disabled 100 ms later, after the fragment replace has been queued.
     */
    private void showLocationDialog(String mTitle, String mMessage,
                                    Context mContext) {

        final Dialog alertDialog = new Dialog(mContext,
                R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert_location);
        TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);


        // Animation
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;

        // This makes the dialog take up the full width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        if (mTitle != null) {
            txtTitle.setText(mTitle);
        }
        txtMessage.setText(mMessage);
        TextView btnOK = (TextView) alertDialog.findViewById(R.id.btnOK);
        btnOK.setText(getString(R.string.ok));
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                coffee.setLocationSelected(false);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new LocationFragment()).commit();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        menu.showContent();
                        menu.setSlidingEnabled(false);
                    }
                }, 100);

            }
        });
        alertDialog.show();
    }

    /**
     * Saves the location id, area count and area names (for example "A,B,") to default
     * preferences. syncData reads them to decide whether the menu must be rebuilt.
     */
    @Override
    protected void onPause() {
        super.onPause();
        editor.putBoolean("IsAppInForeground", false).commit();
        isActivityInForground = false;
        isActivitypaused = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        StringBuilder areaStringBuilder = new StringBuilder();
        for (int size = 0; size < coffee.getAreas().size(); size++) {
            areaStringBuilder.append(((Area) coffee.getAreas().get(size)).getName()).append(",");
        }
        SharedPreferences.Editor settingsEdittor = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).edit();
        settingsEdittor.putString("previousLocationId", coffee.getLocationId());
        settingsEdittor.putInt("PreviousLocationAreasSize", coffee.getAreas().size());
        settingsEdittor.putString("PreviousLocationAreas", areaStringBuilder.toString());
        settingsEdittor.commit();

        // The beacon receivers are unregistered only when the flag says they were registered,
        // because unregistering an unknown receiver throws.
        if (beaconNotificationReceiverRegistered) {
            unregisterReceiver(mNotificationDialogreceiver);
            unregisterReceiver(mPickupOrderReceiver);
        }
    }


    /**
     * Save cart
     */
    private void saveCart() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if ((coffee.getCurrentAreaNumber() >= 0)
                            && (!TextUtils.isEmpty(preferences.getString("userName", "")))) {
                        List<Product> productList = coffee.getCurrentAreaOrderList();
                        GsonBuilder builder = new GsonBuilder();
                        builder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
                        builder.excludeFieldsWithoutExposeAnnotation();
                        Gson gson = builder.create();
                        if (productList != null && productList.size() > 0) {
                            List<Product> previousCartOrderList = null;
                            String savedCartArea = preferences.getString("CartArea", "");
                            if (!TextUtils.isEmpty(savedCartArea)) {
                                previousCartOrderList = Arrays.asList(gson.fromJson(savedCartArea, Product[].class));
                            }
                            if (previousCartOrderList != null) {
                                // Products saved earlier are appended to the list returned for the
                                // current area, and the combined list is written back as
                                // "CartArea".
                                productList.addAll(previousCartOrderList);
                            }
                            String jsonProduct = gson.toJson(productList);
                            editor.putString("CartArea", jsonProduct);
                        }
                        // Commits even when the cart is empty, which also writes any other edits
                        // pending on the shared editor.
                        editor.commit();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK starts the BLE service. Below API 18 the user is only told
        // to update the system.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (Build.VERSION.SDK_INT < 18) {
                    Toast.makeText(this, "Please update your system software for Android OS 4.3[JELLY_BEAN_MR2]", Toast.LENGTH_LONG).show();
                } else {
                    startService(new Intent(HomeActivity.this, CanteenGateBLEService.class));
                }
            }
        }
    }

    public void showCart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                relcart.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideCart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                relcart.setVisibility(View.GONE);
            }
        });
    }

    public void hideMenuCount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < lnrAreas.getChildCount(); i++) {
                    View view = lnrAreas.getChildAt(i);
                    TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
                    if (txtCount != null) {
                        ((TextView) view.findViewById(R.id.txtCount)).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    public void setCartTotal(String cartTotal) {
        txtCartTotal.setText(cartTotal);
    }

    /**
     * currentAreaPosition counts only children that have a txtCount view, not all children of
     * lnrAreas. This touches views directly, so call it on the UI thread.
     */
    public void setMenuCount(int count, int currentAreaPosition) {
        int childIndex = 0;
        for (int i = 0; i < lnrAreas.getChildCount(); i++) {
            View view = lnrAreas.getChildAt(i);
            TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
            if (txtCount != null) {
                if (childIndex++ == currentAreaPosition) {
                    ((TextView) view.findViewById(R.id.txtCount)).setText(count + "");
                    ((TextView) view.findViewById(R.id.txtCount)).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Uses the same indexing as setMenuCount. The counter starts at -1 and is increased before the
     * compare, so the first counted child is index 0.
     */
    public void hideMenuCount(final int currentAreaNumber) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int childIndex = -1;
                for (int i = 0; i < lnrAreas.getChildCount(); i++) {
                    View view = lnrAreas.getChildAt(i);
                    TextView txtCount = (TextView) view.findViewById(R.id.txtCount);
                    if (txtCount != null) {
                        childIndex++;
                        if (childIndex == currentAreaNumber) {
                            ((TextView) view.findViewById(R.id.txtCount)).setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Get display parameters.
     */
    private void getDisplayParameters() {
        final Display display = getWindowManager().getDefaultDisplay();

        // Stores the screen size in shared constants that other screens read.
        Constants.SCREEN_WIDTH = display.getWidth();
        Constants.SCREEN_HEIGHT = display.getHeight();

    }

    /**
     * Set up sliding menu.
     */
    private void setUpSlidingMenu() {

        menu = getSlidingMenu();
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setShadowWidth(CommonUtil.dpToPx(this, 5));
        menu.setShadowDrawable(R.drawable.shadow);
        // Leaves 60 dp of content visible while the menu is open.
        menu.setBehindOffset(CommonUtil.dpToPx(this, 60));
        menu.setFadeDegree(0.35f);
        relLocationBox = (RelativeLayout) findViewById(R.id.relLocationBox);
        findViewById(R.id.imgFavorites).setOnClickListener(this);
        findViewById(R.id.imgProfile).setOnClickListener(this);
        findViewById(R.id.imgNotifications).setOnClickListener(this);
        lnrOrder = (LinearLayout) menu.findViewById(R.id.lnrOrder);
        lnrOrder.setOnClickListener(this);

        rlDocs = (RelativeLayout) menu.findViewById(R.id.rlDocuments);
        rlDocs.setOnClickListener(this);

        rlPrivacyPolicy = (RelativeLayout) menu.findViewById(R.id.relPrivacyPolicy);
        rlPrivacyPolicy.setOnClickListener(this);

        rlTermsCondition = (RelativeLayout) menu.findViewById(R.id.relTermsCondition);
        rlTermsCondition.setOnClickListener(this);

        relLogOut = (RelativeLayout) menu.findViewById(R.id.relLogout);
        relLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the logout row in green before asking for confirmation.
                clearSelection();
                ((TextView) v.findViewById(R.id.txtLocationTitle)).setTextColor(getResources()
                        .getColor(R.color.green_91_168_72));
                ((ImageView) v.findViewById(R.id.imgValue)).setImageResource(R.drawable.menu_icon_log_out_green);
                showLogOutDialog(getString(R.string.are_you_sure_you_want_to_logout_from_the_application), null, HomeActivity.this);
            }
        });

        createSlidingMenu();
    }

    /**
     * The title always comes from a string resource. OK logs out and Cancel only closes the
     * dialog.
     */
    public void showLogOutDialog(String mTitle, View mView,
                                 Context mContext) {

        String dialogTitle = getString(R.string.are_you_sure);
        final Dialog alertDialog = new Dialog(mContext,
                R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert);
        TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);


        // Animation
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;

        // This makes the dialog take up the full width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        if (dialogTitle != null) {
            txtTitle.setText(dialogTitle);
        }
        txtMessage.setText(getString(R.string.your_are_about_to_logout));
        TextView btnOK = (TextView) alertDialog.findViewById(R.id.btnOK);
        btnOK.setText(getString(R.string.yes_i_want_out));
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                logOut();
            }

        });
        TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
        btnCancel.setText(getString(R.string.no_it_was_a_mistake));
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }


}
