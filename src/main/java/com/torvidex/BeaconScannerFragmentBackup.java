/*
 * Drives a screen that looks for a nearby beacon over Bluetooth Low Energy and turns the machine
 * it reports into details fetched from a server. After the view is inflated, a delayed call checks
 * the OS level and the Bluetooth adapter, then either asks to turn Bluetooth on or starts
 * BeaconService and shows a loading view. While resumed, the fragment listens for system Bluetooth
 * state changes, which restart or stop the scan, and for a local "BeaconFound" broadcast whose
 * IMEI extra triggers a background lookup. A usable result opens VoucherFragment with the
 * credentials and machine details; other outcomes show one of three alert dialogs built from the
 * same layout.
 */
package com.torvidex;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvidex.customviews.CustomTextView;
import com.torvidex.services.BeaconService;
import com.hb.coffee.model.AuthenticationInfo;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

public class BeaconScannerFragmentBackup extends BaseFragment implements OnClickListener {

    /**
     * Inflated layout; setReferences and setClickEvents look views up through this field rather
     * than their parameter, so it must be assigned before initComponent runs.
     */
    private View rootView;
    /**
     * Application object, cast in initialSetUp; it supplies credentials to the server helper and
     * is told which screen is selected on each resume.
     */
    Coffee coffee;
    /**
     * Keeps a second Bluetooth prompt from stacking when beaconSearch runs again, for example from
     * the state receiver, while one is still open; both prompt buttons reset it.
     */
    private boolean isBluetoothPermissionDialogVisible = false;
    private View loadingLayout;
    private CustomTextView txtBluetooth;
    /**
     * Registered with LocalBroadcastManager only between onResume and onPause. Any "BeaconFound"
     * broadcast hides the loading view, but only one carrying an IMEI extra starts a lookup.
     */
    private BroadcastReceiver beaconFound = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadingLayout.setVisibility(View.GONE);
            if (intent != null && intent.hasExtra("IMEI")) {
                getMachineInfo(intent.getStringExtra("IMEI"));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An exception during inflation or setup is only printed, so the method can return null or
        // a partly wired view.
        try {
            rootView = inflater.inflate(R.layout.fragment_beacon_scanner, container, false);
            initComponent(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /*
     * initializing your component
     */
    private void initComponent(View view) {
        // Order matters: the activity and application are cast first, views are found before
        // listeners and values use them, and setValues schedules the first search last.
        initialSetUp();
        setReferences(view);
        setClickEvents();
        setValues();
    }

    /*
     * you can do your other operation in this method
     */
    private void initialSetUp() {
        ((HomeActivity) getActivity()).hideCart();
        // Assumes the application class is Coffee; any other type throws ClassCastException, which
        // onCreateView catches.
        coffee = (Coffee) (getActivity().getApplication());
    }

    /*
     * you can set your component references over here
     */
    private void setReferences(View view) {
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        txtBluetooth = (CustomTextView) rootView.findViewById(R.id.txtBluetooth);

    }


    /*
     * setting  click events
     */
    private void setClickEvents() {
        rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
        rootView.findViewById(R.id.txtScan).setOnClickListener(this);
    }


    private void setValues() {
        // The Handler is bound to the main looper because it is created on the UI thread; the
        // first search runs 700 ms later, after onCreateView has returned the view.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                beaconSearch();
            }
        }, 700);
    }

    @Override
    public void update() {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.imgMenu) {
            ((HomeActivity) getActivity()).getSlidingMenu().showMenu();

        }
    }

    private void beaconSearch() {
        // Below API 18 (Android 4.3) there is no BLE scan, so the user gets a toast and the side
        // menu instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Please update your system software " +
                        "for Android OS 4.3[JELLY_BEAN_MR2] to use BLE services", Toast.LENGTH_LONG).show();
                ((HomeActivity) getActivity()).getSlidingMenu().showMenu();

            }
        } else {
            if (getActivity() != null) {
                final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                // getAdapter returns null on devices without Bluetooth, which the else branch
                // reports with a toast and the menu.
                final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                //check for bluetooth adapter
                if (mBluetoothAdapter != null) {
                    // check bluetooth enabled, if not send request to enable bluetooth
                    if (!mBluetoothAdapter.isEnabled()) {

                        if (!isBluetoothPermissionDialogVisible) {
                            isBluetoothPermissionDialogVisible = true;
                            // "Yes" only asks BeaconService to enable Bluetooth; this listener
                            // does not start the scan, which begins once mBluetoothStateReceiver
                            // sees STATE_ON and calls beaconSearch again.
                            CommonUtil.showAlertDialog("", "Application is requesting permission to turn on Bluetooth.\nAllow?", "Yes", getResources().getColor(R.color.green_91_168_72), "No", getResources().getColor(R.color.pink_207_0_114), true, getActivity(), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            isBluetoothPermissionDialogVisible = false;
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                                Toast.makeText(getActivity(), "Please update your system software for Android OS 4.3[JELLY_BEAN_MR2]", Toast.LENGTH_LONG).show();
                                            } else {
                                                BeaconService.enableDisableBluetooth(true);
                                            }
                                        }
                                    },

                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // "No" only clears the flag; the screen stays idle
                                            // until Bluetooth is turned on some other way and the
                                            // state receiver, if registered, reacts.
                                            isBluetoothPermissionDialogVisible = false;
                                        }
                                    });
                        }
                    } else {
                        //bluetooth is enabled, start scanning
                        startBeaconService();
                    }

                } else {
                    Toast.makeText(getActivity(), R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                    ((HomeActivity) getActivity()).getSlidingMenu().showMenu();
                }
            }
        }
    }

    /**
     * The loading view and searching text are updated even when the activity is gone; only the
     * service start is skipped in that case.
     */
    private void startBeaconService() {
        loadingLayout.setVisibility(View.VISIBLE);
        txtBluetooth.setText(getString(R.string.searching_for_coffee_machine));
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Intent intent = new Intent(getActivity(), BeaconService.class);
                getActivity().startService(intent);
            }
        }
    }

    /**
     * Mirror of startBeaconService, called when Bluetooth turns off: hides loading, shows the
     * enable-Bluetooth hint and stops the service.
     */
    private void stopBeaconService() {
        loadingLayout.setVisibility(View.GONE);

        txtBluetooth.setText(getString(R.string.make_sure_bluetooth_enable));
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Intent intent = new Intent(getActivity(), BeaconService.class);
                getActivity().stopService(intent);
            }
        }
    }

    /**
     * Connectivity is checked on the calling thread; the server calls run on a new Thread so they
     * stay off the main thread, and every result comes back through runOnUiThread. Each IMEI
     * broadcast starts its own thread.
     */
    private void getMachineInfo(final String imei) {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            loadingLayout.setVisibility(View.VISIBLE);
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Credentials and base API come from the Coffee application object and are
                    // reused both for the URL and for the request itself.
                    final AuthenticationInfo aInfo = TorviDexServer.getAuthenticationInfo(coffee);
                    String urlMachineInfo = TorviDexServer.getMachineInfoURL(aInfo.getBaseAPI(), aInfo.getTenant(), aInfo.getUserName(), aInfo.getPassword(), imei);
                    // When no URL comes back, no request is made and the error dialog is shown
                    // instead.
                    if (!urlMachineInfo.equalsIgnoreCase("")) {
                        // Index use below: 0 is the model, 1 the spot location, 2 a status
                        // compared case-insensitively with "UNAVAILABLE".
                        final String[] array = TorviDexServer.getMachineInfo(urlMachineInfo, aInfo.getTenant(), aInfo.getUserName(), aInfo.getPassword());
                        // getActivity is checked on the worker thread, and isAdded again on the UI
                        // thread, because the fragment can detach between posting and running.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) return;
                                    loadingLayout.setVisibility(View.GONE);

                                    // Example: {"M1","Hall","UNAVAILABLE"} shows the offline
                                    // dialog; {"M1","","READY"} also does, since the location is
                                    // empty; {"M1","Hall","READY"} opens VoucherFragment.
                                    if (!array[2].equalsIgnoreCase("UNAVAILABLE")) {
                                        if (!TextUtils.isEmpty(array[1]) && !TextUtils.isEmpty(array[0])) {
                                            VoucherFragment voucherFragment = new VoucherFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("imei", imei);
                                            bundle.putString("tenant", aInfo.getTenant());
                                            bundle.putString("userName", aInfo.getUserName());
                                            bundle.putString("password", aInfo.getPassword());
                                            bundle.putString("baseURL", aInfo.getBaseAPI());
                                            bundle.putString("model", array[0]);
                                            bundle.putString("spotLocation", array[1]);
                                            voucherFragment.setArguments(bundle);
                                            // replace plus addToBackStack lets Back return to this
                                            // screen; commitAllowingStateLoss avoids an exception
                                            // if state was already saved, at the cost of the
                                            // transaction possibly not surviving a restore.
                                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, voucherFragment).addToBackStack(VoucherFragment.class.getSimpleName()).commitAllowingStateLoss();
                                        } else {
                                            txtBluetooth.setText(getString(R.string.make_sure_bluetooth_enable));
                                            showOfflineDialog();
                                        }
                                    } else {
                                        txtBluetooth.setText(getString(R.string.make_sure_bluetooth_enable));
                                        showOfflineDialog();
                                    }

                                }
                            });
                        }
                    } else {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) return;
                                    // Same UI-thread guard as the success path, then the loading
                                    // view is hidden before the hint text and dialog appear.
                                    loadingLayout.setVisibility(View.GONE);

                                    txtBluetooth.setText(getString(R.string.make_sure_bluetooth_enable));
                                    showErrorDialog();
                                }
                            });
                        }
                    }
                }
            });
            thread.start();

        } else {
            // With no network nothing is requested; the loading view stays hidden, since
            // beaconFound already hid it.
            showNoInternetDialog(getActivity());
            txtBluetooth.setText(getString(R.string.make_sure_bluetooth_enable));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen as "Automater" in the Coffee application on every resume.
        coffee.setSelectedFragment("Automater");
        if (getActivity() != null) {
            // Registered here and unregistered in onPause; these calls must stay paired, since
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered.
            getActivity().registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(beaconFound, new IntentFilter("BeaconFound"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mBluetoothStateReceiver);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Intent intent = new Intent(getActivity(), BeaconService.class);
                // Pausing stops the scan service; resuming does not restart it, because in this
                // class beaconSearch runs only from setValues and from a STATE_ON broadcast.
                getActivity().stopService(intent);
            }
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(beaconFound);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * EXTRA_STATE is read with a -1 default, so a broadcast without it matches neither branch; the
     * transitional TURNING_ON and TURNING_OFF states are also ignored.
     */
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                    //bluetooth is off
                    stopBeaconService();
                } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                    //bluetooth is on
                    beaconSearch();
                }
            }
        }
    };

    /**
     * Shown when no machine-info URL could be built. The dialog is not cancelable, so OK is the
     * only way out, and OK also opens the menu through HomeActivity.
     */
    public void showErrorDialog() {
        final Dialog alertDialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);

        // The animation style is set on the live attributes before they are copied, so the params
        // written back keep it along with full width and wrapped height.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        txtTitle.setText("Oooops");
        txtMessage.setText(getString(R.string.the_scanned_qqr_code_is_invalid));

        // With Cancel hidden below, OK is the single visible button.
        TextView btnOK = (TextView) alertDialog.findViewById(R.id.btnOK);
        btnOK.setText("OK");
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                ((HomeActivity) getActivity()).showMenu();
            }
        });

        TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);

        alertDialog.show();
    }

    /**
     * Shown when the lookup reports the machine unavailable or lacks model or location; same
     * layout and exit as showErrorDialog, but the title is left as the layout's default.
     */
    public void showOfflineDialog() {
        final Dialog alertDialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);

        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // Only the message changes here; the title keeps whatever text layout_alert defines.
        txtMessage.setText(getString(R.string.machine_is_offline));

        TextView btnOK = (TextView) alertDialog.findViewById(R.id.btnOK);
        btnOK.setText("OK");
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in showErrorDialog, closing opens the side menu so the user can leave this
                // screen.
                alertDialog.dismiss();
                ((HomeActivity) getActivity()).showMenu();
            }
        });

        TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);

        alertDialog.show();
    }

    /**
     * Takes an explicit Context rather than calling getActivity itself; unlike the other two
     * dialogs, OK only dismisses and does not open the menu.
     */
    public void showNoInternetDialog(Context context) {
        String title = getString(R.string.we_are_sorry);

        final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);

        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // Sets the title only for a non-null string; the other dialogs either hard-code it or
        // leave the layout default.
        if (title != null) {
            txtTitle.setText(title);
        }

        txtMessage.setText(getString(R.string.no_internet_connection_detected));

        TextView btnOK = (TextView) alertDialog.findViewById(R.id.btnOK);
        btnOK.setText("OK");
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
        // The try-again text and listener are set but the button is hidden right after, so OK
        // remains the only way to close this non-cancelable dialog.
        btnCancel.setText(getString(R.string.try_again));
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnCancel.setVisibility(View.GONE);

        alertDialog.show();
    }
}
