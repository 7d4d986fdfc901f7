/*
 * Shows a confirmation screen for an automat order and submits it to the server. The order details
 * arrive as string fragment arguments and are copied into fields during onCreateView. The total
 * and the machine model are then displayed. Tapping the save button runs the server call on a
 * background thread and hands the result back to the UI thread. A success flag of "1" clears the
 * back stack and replaces the container with a receipt fragment that receives the returned order
 * history.
 */
package com.torvidex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

public class SaveAoutomatFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Coffee coffee;
    /**
     * Order values copied from the fragment arguments; each is null if its key was absent.
     */
    private String model, spotLocation, status, price;
    private TextView txtTotal, txtMachineName;
    private Button btnSave;

    private View loadingLayout;

    /**
     * These start empty, but getBundleData overwrites them with the argument values, which may be
     * null.
     */
    private String paymentMethod = "", paymentType = "", transactionId = "", fee = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        try {
            rootView = inflater.inflate(R.layout
                    .fragment_save_aoutomat, container, false);
            initComponent(rootView);
        } catch (Exception e) {
            // If inflation or setup throws, the error is only printed and the view is returned as
            // it stands, possibly null or partly set up.
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on initComponent having set coffee during onCreateView.
        coffee.setSelectedFragment("");
    }

    /**
     * Order matters: coffee and the arguments are loaded first, and view references must exist
     * before listeners and texts are set.
     */
    private void initComponent(View rootView) {
        initialSetUp();
        getBundleData();
        setReferences(rootView);
        setClickEvents();
        setValues();
    }

    private void initialSetUp() {
        ((HomeActivity)getActivity()).hideCart();
        coffee = (Coffee)getActivity().getApplication();
    }

    private void getBundleData() {
        // getArguments must be non-null here; every key read below is expected from the caller.
        Bundle bundle = getArguments();
        model = bundle.getString("model");
        spotLocation = bundle.getString("spotLocation");
        status = bundle.getString("status");
        price = bundle.getString("price");
        paymentMethod = bundle.getString("paymentMethod");
        paymentType = bundle.getString("paymentType");
        transactionId = bundle.getString("transactionId");
        fee = bundle.getString("fee");
    }

    private void setReferences(View rootView) {
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        txtTotal = (TextView) rootView.findViewById(R.id.txtTotal);
        txtMachineName = (TextView) rootView.findViewById(R.id.txtMachineName);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
    }

    private void setClickEvents() {
        btnSave.setOnClickListener(this);
    }

    private void setValues() {
        // Example: a price of "4.50" shows as "4.50", a space, then the currency string.
        txtTotal.setText(price + " " + getResources().getString(R.string.currency_symbol));
        txtMachineName.setText(model);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                saveAutomate();
                break;
        }
    }

    private void saveAutomate() {
        // When the fragment is detached or the device is offline, the tap does nothing and shows
        // nothing.
        if (getActivity() != null && CommonUtil.isNetworkConnected(getActivity())) {
            // Stays visible until the UI-thread callback below runs.
            loadingLayout.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocking server call kept off the main thread; the last argument is always
                    // an empty string.
                    final OrderHistory history = TorviDexServer.saveAutomate(coffee, spotLocation, model,
                            status, price, paymentMethod, paymentType, transactionId, fee, "");
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment can be detached while the request runs, so the
                                // activity is checked again on the UI thread.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Only the value "1", ignoring case, moves on; any other value
                                // just hides the loading view and leaves the user on this screen.
                                if (history.getSuccess().equalsIgnoreCase("1")) {
                                    // Clearing the back stack first means Back from the receipt
                                    // does not return to this confirmation.
                                    CommonUtil.clearBackstack(getActivity().getSupportFragmentManager());
                                    AutomaterOrderReceiptFragment automaterOrderReceiptFragment = new AutomaterOrderReceiptFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("orderHistory", history);
                                    automaterOrderReceiptFragment.setArguments(bundle);
                                    getActivity().getSupportFragmentManager().beginTransaction()
                                            .replace(R.id.container, automaterOrderReceiptFragment).commit();
                                }
                                loadingLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }
    }


    @Override
    public void update() {

    }
}
