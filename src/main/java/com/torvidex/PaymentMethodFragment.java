/*
 * Lets the user pay for a subscription handed in through the fragment arguments. On creation it
 * hides the cart, reads the subscription and, on a worker thread, fetches the payment methods for
 * the current location. It copies the first method's merchant id and secret key onto the Coffee
 * application object, then builds one clickable row per method on the UI thread. A method titled
 * as payroll deduction or department buys the subscription straight from the server. Any other
 * method opens the ePay payment window in the WebView, and resultListener buys the subscription
 * once payment is accepted. Both paths store the result in orderReceipt and show a dialog whose OK
 * button swaps in the receipt screen.
 */
package com.torvidex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderReceipt;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import eu.epay.library.EpayWebView;
import eu.epay.library.PaymentResultListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;

/**
 * Back-button clicks are routed to this fragment as its View.OnClickListener; layout, network and
 * payment flow all start from onCreateView through initComponent.
 */
public class PaymentMethodFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MyPaymentResultListener";
    private View rootView;
    private Coffee coffee;
    private LinearLayout lnrHistory, lnrMethods;
    private TextView textHistoryTitle, textMethodTitle;
    private OrderHistory orderHistory;
    /**
     * Read from the "subscription" argument and stays null if it is absent or not a Subscription;
     * both payment paths read its id, price, content, name and dates.
     */
    private Subscription subscription;
    private View loadingLayout;
    private WebView webView;
    /**
     * Written on a worker thread by buySubscription and read on the UI thread afterwards; a null
     * result means no confirmation dialog is shown.
     */
    private OrderReceipt orderReceipt;
    private ProgressDialog dialog;
    /**
     * Filled by the worker thread in setValues and read by setlayout once the UI thread runs.
     */
    private List<PaymentMethod> methods;
    /**
     * Only assigned inside authorize, from the order id sent in that request.
     */
    private String orderId = "";
    private Object paymentMethod;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception during inflation or setup is printed and swallowed, so the fragment may
        // return a view that is only partly set up, or null if inflation itself failed.
        try {
            rootView = inflater.inflate(R.layout.fragment_payment_method, container, false);
            initComponent(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        coffee.setSelectedFragment("");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void update() {
    }

    private void initComponent(View view) {
        // The order is required: initialSetUp assigns coffee, which setValues reads, and
        // setReferences must find loadingLayout, textMethodTitle and lnrMethods before setValues
        // and its UI callbacks touch them.
        initialSetUp();
        getBundleData();
        setReferences(view);
        setClickEvents();
        setValues();
    }

    private void initialSetUp() {
        ((HomeActivity) getActivity()).hideCart();
        coffee = (Coffee) getActivity().getApplication();
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // A missing key yields null, and a wrong type is caught and printed, leaving
                // subscription null.
                subscription = (Subscription) bundle.getSerializable("subscription");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setReferences(View view) {
        // Lookups go through rootView, which is the same view initComponent passes in as view.
        webView = (WebView) rootView.findViewById(R.id.webView1);
        lnrMethods = (LinearLayout) rootView.findViewById(R.id.lnrMethods);
        textMethodTitle = (TextView) rootView.findViewById(R.id.textMethodTitle);
        // Stays hidden until the method list loads successfully.
        textMethodTitle.setVisibility(View.GONE);
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
    }

    private void setClickEvents() {
        View back = rootView.findViewById(R.id.imgMenu);
        back.setOnClickListener(this);
    }

    private void setValues() { // Show loader
        loadingLayout.setVisibility(View.VISIBLE);
        // The server call blocks, so it runs on a plain thread and every view change is posted
        // back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                methods = TorviDexServer.getPaymentMethods(coffee.getLocationId(), coffee, getActivity(), coffee.getUserId_2());

                // Only the first method's credentials are saved, and a blank value leaves whatever
                // coffee already held.
                if (methods != null && methods.size() > 0) {
                    if (!TextUtils.isEmpty(methods.get(0).getMerchantId())) {
                        coffee.setMerchantId(methods.get(0).getMerchantId());
                    }
                    if (!TextUtils.isEmpty(methods.get(0).getSecretKey())) {
                        coffee.setSecretKey(methods.get(0).getSecretKey());
                    }

                    // getActivity() is null once the fragment is detached, so the result is then
                    // dropped without touching views.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                                textMethodTitle.setVisibility(View.VISIBLE);
                                // Checked again on the UI thread because the fragment can detach
                                // between posting the runnable and running it.
                                if (isAdded()) {
                                    setlayout();
                                }
                            }
                        });
                    }

                } else if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingLayout.setVisibility(View.GONE);
                            if (isAdded()) {
                                CommonUtil.showAlertDialog("", getResources().getString(R.string.there_is_prob_in_payment_try_again), getResources().getString(R.string.ok), -1, "", -1, false, getActivity(), null);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Gets the total.
     *
     * @return the total
     */
    private float getTotal() {
        // Adds up each product in the current area order list plus its comma-separated option
        // prices; for price "20" with options "5,2.5" the product adds 27.5. An empty options
        // string skips the split, and non-numeric text throws NumberFormatException.
        float total = 0;
        for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
            Product product = coffee.getCurrentAreaOrderList().get(i);
            float productPrice = Float.parseFloat(product.getPrice());
            if (!product.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String optionsPrice[] = product.getSelectedOptionsPrices().split(",");
                for (int j = 0; j < optionsPrice.length; j++) {
                    productPrice += Float.parseFloat(optionsPrice[j]);
                }
            }
            total += productPrice;
        }
        return total;
    }

    /**
     * Gets the total for e pay.
     *
     * @return the total for e pay
     */
    private String getTotalForEPay() {
        float total = 0;
        for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
            Product product = coffee.getCurrentAreaOrderList().get(i);
            float productPrice = Float.parseFloat(product.getPrice());
            if (!product.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String optionsPrice[] = product.getSelectedOptionsPrices().split(",");
                for (int j = 0; j < optionsPrice.length; j++) {
                    productPrice += Float.parseFloat(optionsPrice[j]);
                }
            }
            total += productPrice;
        }
        // Locale.US forces a dot separator so removing it gives minor units: a total of 27.5
        // formats as "27.50" and returns "2750".
        return String.format(Locale.US, "%.02f", total).replace(".", "");

    }

    /**
     * Convert epay amount to local.
     *
     * @param amount
     * @return the string
     */
    private String convertEpayAmountToLocal(String amount) {
        // Reverses the minor-unit form: "2750" becomes 27.5 and returns "27.50"; non-numeric input
        // throws NumberFormatException.
        Float amountF = Float.parseFloat(amount);
        amountF = amountF / 100;
        Log.e("New Amount", String.format(Locale.US, "%.02f", amountF));
        return String.format(Locale.US, "%.02f", amountF);

    }

    /**
     * Convert local amount to epay.
     *
     * @param amount the amount
     * @return the string
     */
    private String convertLocalAmountToEpay(String amount) {
        Float amountF = Float.parseFloat(amount);
        // "27.5" becomes 2750.0, formats as "2750.00" and is cut at the dot to "2750", so any
        // fraction of a minor unit is dropped rather than rounded.
        amountF = amountF * 100;
        String tempAmount = String.format(Locale.US, "%.02f", amountF);
        tempAmount = tempAmount.substring(0, tempAmount.indexOf("."));
        return tempAmount;

    }

    private void payWithPaymentMethod(final PaymentMethod method) {
        // Titles are matched case-insensitively against the localized strings; only these two
        // titles skip the ePay window and buy directly.
        if (method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction)) || method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_department))) {
            loadingLayout.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // With no card payment, "-" fills the transaction, order and fee fields, and
                    // the method field uses the same pipe-joined form as PaymentAccepted with a
                    // fixed prefix in place of an ePay subscription id.
                    orderReceipt = TorviDexServer.buySubscription(coffee, subscription.getId(), coffee.getUserId_2(), subscription.getContent(), coffee.getLocationId(), coffee.getLocation(), method.getTitle(), "-", subscription.getPrice(), "-", "007|" + method.getTitle(), "-", subscription.getStartDate(), subscription.getEndDate());
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                                // If the server returns null, the loader is hidden and nothing
                                // else is shown.
                                if (orderReceipt != null) {
                                    showDialog(orderReceipt.getMessage(), null, getActivity());
                                }
                            }
                        });
                    }
                }
            }).start();
        } else {
            /**
             * Set E-Pay values
             */
            startePay();
        }
    }

    /**
     * Setlayout.
     */
    private void setlayout() {
        // Runs only on the UI thread after isAdded() is confirmed; rows are appended to lnrMethods
        // without clearing it first.
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        if (methods != null && methods.size() > 0) {
            for (int i = 0; i < methods.size(); i++) {
                final PaymentMethod method = methods.get(i);
                // Inflating with a null parent loses the row's root layout params, which is why
                // they are set explicitly below.
                View row = layoutInflater.inflate(R.layout.row_payment_method, null);
                TextView name = (TextView) row.findViewById(R.id.txtTitle);
                name.setText(method.getTitle());
                View img = row.findViewById(R.id.imgCard);
                img.setVisibility(View.GONE);

                row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The method is kept as the row's tag, so the click handler reads it back from the
                // clicked view rather than from the loop.
                row.setTag(method);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final PaymentMethod method = (PaymentMethod) v.getTag();
                        payWithPaymentMethod(method);
                    }
                });
                lnrMethods.addView(row);
            }
        }

    }

    /**
     * Start e pay.
     */
    private void startePay() {
        String jsonStr = getJsonStringHash();
        // The hash is the MD5 of the JSON built from merchant number, currency and amount, so
        // those three values must match the ones put in the map below.
        final String HashValue = md5(jsonStr);
        Map<String, String> webPageParameters = new HashMap<String, String>();
        webPageParameters.put("merchantnumber", coffee.getMerchantId());
        webPageParameters.put("currency", "DKK");
        // The subscription price goes in unchanged and is the same value hashed in
        // getJsonStringHash.
        webPageParameters.put("amount", subscription.getPrice());
        webPageParameters.put("windowid", "1");
        webPageParameters.put("windowstate", "2");
        webPageParameters.put("paymentcollection", "1");
        webPageParameters.put("lockpaymentcollection", "0");
        webPageParameters.put("language", "0");
        webPageParameters.put("encoding", "UTF-8");
        webPageParameters.put("instantcapture", "1");
        webPageParameters.put("instantcallback", "1");
        webPageParameters.put("ordertext", "Order Text");
        webPageParameters.put("description", "Order Description");
        webPageParameters.put("hash", HashValue);
        webPageParameters.put("subscription", "1");
        webPageParameters.put("subscriptionname", subscription.getName());
        webPageParameters.put("mailreceipt", "");
        webPageParameters.put("backgroundcolor", "A7A7A7");
        webPageParameters.put("declinetext", "decline text");
        webPageParameters.put("mobile", "1");
        // The window is driven by resultListener and signed with the secret key stored from the
        // first payment method in setValues.
        EpayWebView ePayview = new EpayWebView(this.resultListener, this.webView, false, coffee.getSecretKey());
        // LoadPaymentWindow returns the WebView that shows the window, and the field is repointed
        // to it before it is made visible.
        this.webView = ePayview.LoadPaymentWindow(webPageParameters);
        this.webView.setVisibility(View.VISIBLE);
        // The loader stays up until the listener reports PaymentWindowLoaded or ErrorOccurred.
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Built as a field initializer, so it exists before startePay hands it to EpayWebView; its
     * callbacks update this fragment's views directly.
     */
    PaymentResultListener resultListener = new PaymentResultListener() {
        @Override
        public void PaymentLoadingAcceptPage() {
        }

        @Override
        public void PaymentAccepted(Map<String, String> params) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The purchase is a blocking server call, so it runs on a worker thread and hands back
            // to the UI thread, as the other path does.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Without a subscription no purchase is made, and the dialog then depends on
                    // whatever orderReceipt already held.
                    if (subscription != null) {
                        // Maps the ePay result: the card name comes from paymenttype, and txnid,
                        // amount, orderid and txnfee pass through, with subscriptionid and the
                        // card name joined by "|".
                        orderReceipt = TorviDexServer.buySubscription(coffee, subscription.getId(), coffee.getUserId_2(), subscription.getContent(), coffee.getLocationId(), coffee.getLocation(), CommonUtil.getCardName(params.get("paymenttype")), params.get("txnid"), params.get("amount"), params.get("orderid"), params.get("subscriptionid") + "|" + CommonUtil.getCardName(params.get("paymenttype")), params.get("txnfee"), subscription.getStartDate(), subscription.getEndDate());
                    }
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                                if (orderReceipt != null) {
                                    showDialog(orderReceipt.getMessage(), null, getActivity());
                                }
                            }
                        });
                    }
                }
            }).start();
        }

        @Override
        public void PaymentWindowCancelled() {
        }

        @Override
        public void PaymentWindowLoaded() {
            // Hides the loader that startePay showed once the payment page has rendered.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void Debug(String params) {
        }

        @Override
        public void ErrorOccurred(int error, String text, String language) {
            // Any ePay error hides the loader and shows the same generic payment-problem alert as
            // a failed method fetch.
            loadingLayout.setVisibility(View.GONE);
            CommonUtil.showAlertDialog("", getResources().getString(R.string.there_is_prob_in_payment_try_again), getResources().getString(R.string.ok), -1, "", -1, false, getActivity(), null);
        }

        @Override
        public void PaymentWindowLoading() {
        }
    };

    public String md5(String s) {
        String digest = "";
        try {
            // Create MD5 Hash
            MessageDigest digester = MessageDigest.getInstance("MD5");
            // Bytes come from the platform default charset, so non-ASCII input hashes according to
            // that charset.
            digester.update(s.getBytes());
            byte[] messageDigest = digester.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 prints as "ff"; the 16 digest
                // bytes give 32 lowercase hex characters.
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable, and then returns digest as it was initialized.
        return digest;
    }

    /**
     * Gets the json string hash.
     *
     * @return the json string hash
     */
    private String getJsonStringHash() {
        JSONObject json = new JSONObject();
        try {
            json.put("merchantnumber", coffee.getMerchantId());
            json.put("currency", "DKK");
            json.put("amount", subscription.getPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = json.toString();
        Log.e("json", result);
        return result;
    }

    /**
     * Builds a SOAP 1.1 subscription authorize request and returns the transactionid when the
     * response's authorizeResult reads "true" in any case. Otherwise, or on any exception, it
     * returns status unchanged from its initial value. The HTTP call blocks the calling thread.
     */
    private String authorize(String merchantnumber, String subscriptionid, String pwd, String amount, String orderid, String email) {
        String status = "";
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.encodingStyle = SoapSerializationEnvelope.XSD;
        String namespace = "https://ssl.ditonlinebetalingssystem.dk/remote/subscription";
        String methodName = "authorize";
        SoapObject Request = new SoapObject(namespace, methodName);
        Request.addProperty("merchantnumber", merchantnumber);
        Request.addProperty("subscriptionid", subscriptionid);
        Request.addProperty("pwd", pwd);
        Request.addProperty("amount", amount);
        Request.addProperty("currency", getString(R.string.currency_dkk));
        Request.addProperty("instantcapture", "1");
        Request.addProperty("orderid", orderid);
        Request.addProperty("email", email);
        orderId = orderid;
        // Marks the envelope as .NET-style so the request is serialized the way an .asmx service
        // expects.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        // The base address can be overridden by the "torvidex.epay.url" system property, and
        // "subscription.asmx" is always appended.
        String URL = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "subscription.asmx";
        AndroidHttpTransport aht = new AndroidHttpTransport(URL);
        aht.debug = true;
        try {
            aht.call("https://ssl.ditonlinebetalingssystem.dk/remote/subscription/authorize", envelope);
            if (envelope.getResponse() != null) {
                // The fields are read from bodyIn, the full response object, instead of from the
                // single value getResponse returns.
                SoapObject resultsSOAP = (SoapObject) envelope.bodyIn;
                Log.v("Response", "" + resultsSOAP);
                if (resultsSOAP.getProperty("authorizeResult").toString().equalsIgnoreCase("true")) {
                    status = resultsSOAP.getProperty("transactionid").toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return status;
    }

    /**
     * Show dialog.
     *
     * @param msg      the msg
     * @param enView   the en view
     * @param activity the activity
     */
    public void showDialog(String msg, View enView, final Context activity) {
        // Builds a non-cancelable, untitled full-width dialog showing msg; enView is not used, and
        // activity is the dialog's context.
        final Dialog alertDialog = new Dialog(activity, R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert);
        TextView tvTitle = ((TextView) alertDialog.findViewById(R.id.txtTitle));
        TextView tvMessage = ((TextView) alertDialog.findViewById(R.id.txtMessage));
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        // The current window attributes are copied first so only width and height change when set
        // back.
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);
        tvMessage.setText(msg);
        TextView text = (TextView) alertDialog.findViewById(R.id.btnOK);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Bundle bundle = new Bundle();
                // With no receipt, OK just dismisses the dialog; with one, the back stack is
                // cleared and the container is replaced by the receipt fragment.
                if (orderReceipt != null) {
                    AbonnementerOrderReceiptFragment orderFragment = new AbonnementerOrderReceiptFragment();
                    bundle.putSerializable("orderReceipt", orderReceipt);
                    orderFragment.setArguments(bundle);
                    CommonUtil.clearBackstack(fm);
                    // The replace is committed without addToBackStack.
                    fm.beginTransaction().setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.container, orderFragment).commit();
                }
            }
        });

        TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        // The cancel button is hidden, and since the dialog is non-cancelable, OK is the only way
        // to close it.
        btnCancel.setVisibility(View.GONE);
        alertDialog.show();
    }

    @Override
    public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
        // While the global flag is set, a zero-duration animation makes every transition for this
        // fragment instant.
        if (FragmentUtils.sDisableFragmentAnimations) {
            Animation nextAnimation = new Animation() {
            };
            nextAnimation.setDuration(0);
            return nextAnimation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }
}
