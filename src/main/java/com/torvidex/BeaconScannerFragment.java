/*
 * A screen that scans for Bluetooth Low Energy beacons through BeaconService and then looks up the
 * machine a beacon reports. View creation schedules a first beaconSearch call after 500 ms.
 * beaconSearch checks the API level and the Bluetooth adapter, asks the user to enable Bluetooth
 * when it is off, and otherwise starts the scan. A local "BeaconFound" broadcast carrying an
 * "IMEI" extra triggers getMachineInfo, which calls TorviDexServer on a worker thread and then
 * opens VoucherFragment or shows a dialog on the UI thread. Both broadcast receivers live only
 * between onResume and onPause, and onPause also stops the scan.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class BeaconScannerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept so setClickEvents can look up views after inflation; it stays null if inflation throws.
     */
    private View rootView;
    /**
     * Application object cast in initialSetUp; it supplies the authentication info for the lookup
     * and records the selected screen in onResume.
     */
    Coffee coffee;
    private View loadingLayout;
    /**
     * Shared by start and stop; beaconSearch replaces it on every call that finds an adapter, and
     * start/stop create one only when it is still null.
     */
    private BeaconService beaconSearch;
    private CustomTextView txtBluetooth;
    /**
     * Keeps repeated beaconSearch calls (delayed start, scan button, STATE_ON broadcast) from
     * stacking several enable-Bluetooth dialogs; either dialog button clears it.
     */
    private boolean isBluetoothPermissionDialogVisible = false;

    /**
     * Hides the spinner on every "BeaconFound" broadcast, even one without an "IMEI" extra; only a
     * broadcast with the extra starts the server lookup.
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
    public void update() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception from inflation or setup is printed and swallowed, so the return value may
        // be null or a partly initialised view.
        try {
            rootView = inflater.inflate(R.layout.fragment_beacon_scanner, container, false);
            initComponent(rootView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    /**
     * Method to initialize all the component of this layout.
     */
    private void initComponent(View rootView) {
        // When the fragment is not attached, no setup runs and loadingLayout and txtBluetooth stay
        // null.
        if (isAdded()) {
            initialSetUp();
            setReferences(rootView);
            setClickEvents();
            // Runs last because the delayed scan it schedules uses the views and the Coffee
            // reference set by the steps above.
            setValues();
        }
    }

    /**
     * Method is used for initial setup
     */
    private void initialSetUp() {
        // Both the cart call and the Coffee cast need the host activity; without one, coffee stays
        // null.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).hideCart();
            coffee = (Coffee) getActivity().getApplication();
        }
    }

    private void setReferences(View rootView) {
        // These two views are the scan status shown to the user: start and stop toggle them, and
        // so does the lookup result.
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        txtBluetooth = (CustomTextView) rootView.findViewById(R.id.txtBluetooth);
    }

    private void setClickEvents() {
        rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
        rootView.findViewById(R.id.txtScan).setOnClickListener(this);
    }


    private void setValues() {
        // A no-argument Handler binds to the current thread's looper; onCreateView runs on the
        // main thread, so beaconSearch runs there 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                beaconSearch();
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // The scan button repeats the same checks as the automatic start, so it also reopens the
        // enable dialog when Bluetooth is off.
        if (v.getId() == R.id.imgMenu) {
            ((HomeActivity) getActivity()).getSlidingMenu().showMenu();
        } else if (v.getId() == R.id.txtScan) {
            beaconSearch();
        }
    }

    private void beaconSearch() {
        // BLE scanning needs API 18 (JELLY_BEAN_MR2); on older systems the user gets a toast and
        // the menu, and nothing is scanned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Please update your system software for Android OS 4.3[JELLY_BEAN_MR2] to use BLE services", Toast.LENGTH_LONG).show();
                ((HomeActivity) getActivity()).getSlidingMenu().showMenu();
            }
            return;
        } else {
            if (getActivity() != null) {
                // A null adapter means the device has no Bluetooth, which leads to the
                // not-supported toast in the else branch.
                BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
                // Checks if Bluetooth is supported on the device.
                BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                if (mBluetoothAdapter != null) {
                    // A new BeaconService is built on every call that reaches this point, so the
                    // one startBeaconService uses is always fresh here.
                    if (getActivity() != null)
                        beaconSearch = new BeaconService(getActivity());
                    // When Bluetooth is off, nothing starts directly. If the user accepts,
                    // Bluetooth is switched on, and the STATE_ON broadcast calls beaconSearch
                    // again, which then reaches startBeaconService.
                    if (!mBluetoothAdapter.isEnabled()) {
                        // The dialog is shown only when none is already open; the flag is set
                        // before showing.
                        if (!isBluetoothPermissionDialogVisible) {
                            isBluetoothPermissionDialogVisible = true;
                            CommonUtil.showAlertDialog("", "Application is requesting permission to turn on Bluetooth.\nAllow?", "Yes", getResources().getColor(R.color.green_91_168_72), "No", getResources().getColor(R.color.pink_207_0_114), true, getActivity(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Cleared first so a later beaconSearch call can show
                                            // the dialog again.
                                            isBluetoothPermissionDialogVisible = false;
                                            // Only reached at API 18 or above, since the outer
                                            // check has already returned on older systems, so the
                                            // else branch always runs.
                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                                Toast.makeText(getActivity(), "Please update your system software for Android OS 4.3[JELLY_BEAN_MR2]", Toast.LENGTH_LONG).show();
                                            } else {
                                                BeaconService.enableDisableBluetooth(true);
                                            }
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            isBluetoothPermissionDialogVisible = false;
                                        }
                                    });
                        }
                    } else {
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
     * The spinner and "searching" text are set before the activity and version checks, so they
     * show even when the scan itself is skipped.
     */
    private void startBeaconService() {
        loadingLayout.setVisibility(View.VISIBLE);
        txtBluetooth.setText(getString(R.string.searching_for_coffee_machine));
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }
            if (beaconSearch == null) {
                if (getActivity() != null)
                    beaconSearch = new BeaconService(getActivity());
            }
            // checkBleService runs on the shared instance; stopBeaconService later stops scanning
            // through the same field.
            beaconSearch.checkBleService();
        }
    }

    /**
     * Mirrors startBeaconService: it hides the spinner, restores the enable-Bluetooth prompt and
     * calls scanLeDevice(false), creating an instance first if none exists.
     */
    private void stopBeaconService() {
        loadingLayout.setVisibility(View.GONE);
        txtBluetooth.setText(getString(R.string.make_sure_bluetooth_enable));
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }
            if (beaconSearch == null) {
                if (getActivity() != null)
                    beaconSearch = new BeaconService(getActivity());
            }
            beaconSearch.scanLeDevice(false);
        }
    }

    /**
     * The network check runs on the calling thread; the server calls run on a new thread so the UI
     * thread is not blocked, and results come back through runOnUiThread.
     */
    private void getMachineInfo(final String imei) {
        if (CommonUtil.isNetworkConnected(getActivity())) {
            loadingLayout.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The same credentials are used to build the URL, to make the request and to
                    // fill the VoucherFragment arguments.
                    final AuthenticationInfo aInfo = TorviDexServer.getAuthenticationInfo(coffee);
                    String machineInfoURL = TorviDexServer.getMachineInfoURL(aInfo.getBaseAPI(), aInfo.getTenant(), aInfo.getUserName(), aInfo.getPassword(), imei);
                    // An empty URL skips the request and leads to the error dialog in the else
                    // branch below.
                    if (!machineInfoURL.equalsIgnoreCase("")) {
                        final String[] array = TorviDexServer.getMachineInfo(machineInfoURL, aInfo.getTenant(), aInfo.getUserName(), aInfo.getPassword());
                        // The fragment may be detached while the request runs, so getActivity is
                        // checked here and isAdded is checked again on the UI thread before any
                        // view is touched.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) return;
                                    loadingLayout.setVisibility(View.GONE);
                                    // Index 0 is the model, index 1 the spot location, and index 2
                                    // is compared case-insensitively. For example, a value of
                                    // "unavailable" at index 2 shows the offline dialog, and any
                                    // other value opens VoucherFragment.
                                    if (!array[2].equalsIgnoreCase("UNAVAILABLE")) {
                                        VoucherFragment fragment = new VoucherFragment();
                                        Bundle args = new Bundle();
                                        args.putString("imei", imei);
                                        args.putString("tenant", aInfo.getTenant());
                                        args.putString("userName", aInfo.getUserName());
                                        args.putString("password", aInfo.getPassword());
                                        args.putString("baseURL", aInfo.getBaseAPI());
                                        args.putString("model", array[0]);
                                        args.putString("spotLocation", array[1]);
                                        fragment.setArguments(args);
                                        // The back-stack entry lets Back return to this screen.
                                        // commitAllowingStateLoss lets the commit go through even
                                        // if the activity state has already been saved by the time
                                        // the request returns.
                                        getActivity().getSupportFragmentManager().beginTransaction()
                                                .replace(R.id.container, fragment)
                                                .addToBackStack(VoucherFragment.class.getSimpleName())
                                                .commitAllowingStateLoss();
                                    } else {
                                        txtBluetooth.setText(getString(R.string.make_sure_bluetooth_enable));
                                        showOfflineDialog();
                                    }
                                }
                            });
                    } else {
                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAdded()) return;
                                    loadingLayout.setVisibility(View.GONE);
                                    txtBluetooth.setText(getString(R.string.make_sure_bluetooth_enable));
                                    showErrorDialog();
                                }
                            });
                    }
                }
            }).start();
        } else {
            // Without a network, no thread is started: the no-internet dialog appears and the
            // prompt text resets.
            if (getActivity() != null) {
                showNoInternetDialog(getActivity());
                txtBluetooth.setText(getActivity().getString(R.string.make_sure_bluetooth_enable));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // coffee is set in initialSetUp; if there was no activity at creation, it is null here.
        coffee.setSelectedFragment("Automater");
        if (getActivity() != null) {
            // The system receiver tracks Bluetooth on/off, and the local receiver gets beacon
            // results; onPause unregisters both under the same activity check.
            getActivity().registerReceiver(mBluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(beaconFound,
                    new IntentFilter("BeaconFound"));
        }
    }

    /**
     * Reads EXTRA_STATE with a default of -1. STATE_OFF stops the scan, STATE_ON reruns the full
     * beaconSearch check, and the turning-on and turning-off states are ignored.
     */
    private final BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                    stopBeaconService();
                } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                    beaconSearch();
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mBluetoothStateReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(beaconFound);
            // Scanning stops whenever the fragment leaves the foreground. onResume does not
            // restart it. A new scan comes from view creation, the scan button or a STATE_ON
            // broadcast.
            stopBeaconService();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shown when no machine-info URL could be built. It is a full-width, title-less,
     * non-cancelable dialog with only the OK button visible, and OK both closes it and opens the
     * host's menu.
     */
    public void showErrorDialog() {
        final Dialog alertDialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);

        // Set on the window's own attributes before the copy below, so the animation style is
        // carried into the parameters applied by setAttributes.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();

        // Copying keeps the existing window settings; only the width (match parent) and height
        // (wrap content) are overridden.
        wmlp.copyFrom(window.getAttributes());

        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wmlp);
        txtTitle.setText("Oooops");
        txtMessage.setText(getString(R.string.the_scanned_qqr_code_is_invalid));

        TextView txtOK = (TextView) alertDialog.findViewById(R.id.btnOK);
        txtOK.setText("OK");
        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                ((HomeActivity) getActivity()).showMenu();
            }
        });
        TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);
        alertDialog.show();
    }

    /**
     * Shown when the server reports the machine as unavailable. Same layout and sizing as the
     * error dialog, but only the message is set, so the title keeps the layout's own text.
     */
    public void showOfflineDialog() {
        final Dialog alertDialog = new Dialog(getActivity(), R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);

        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();

        wmlp.copyFrom(window.getAttributes());

        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(wmlp);
        txtMessage.setText(getString(R.string.machine_is_offline));

        TextView txtOK = (TextView) alertDialog.findViewById(R.id.btnOK);
        txtOK.setText("OK");
        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                ((HomeActivity) getActivity()).showMenu();
            }
        });
        TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);
        alertDialog.show();
    }

    /**
     * Does nothing for a null context. The cancel button is given a "try again" label and a
     * dismiss listener but is then hidden, so only OK shows, and OK only closes the dialog without
     * opening the menu.
     */
    public void showNoInternetDialog(Context context) {
        if (context != null) {
            String exerciseName = context.getString(R.string.we_are_sorry);
            final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);
            alertDialog.setCancelable(false);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.layout_alert);

            TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
            TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);

            alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;

            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            Window window = alertDialog.getWindow();

            wmlp.copyFrom(window.getAttributes());

            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(wmlp);
            // The title is replaced only when the string lookup returned a value; otherwise the
            // layout's text stays.
            if (exerciseName != null) {
                txtTitle.setText(exerciseName);
            }
            txtMessage.setText(getString(R.string.no_internet_connection_detected));

            TextView txtOK = (TextView) alertDialog.findViewById(R.id.btnOK);
            txtOK.setText("OK");
            txtOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
            btnCancel.setText(context.getString(R.string.try_again));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            btnCancel.setVisibility(View.GONE);
            alertDialog.show();
        }
    }

}
