package com.torvidex;

import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import com.torvidex.adapters.OrderAdapter;
import com.torvidex.customviews.CustomTextView;
import com.torvidex.utils.PopUtils;
import com.hb.coffee.model.Appointments;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.Product;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.serverutils.XMLParser;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import eu.epay.library.EpayWebView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.w3c.dom.Element;

/**
 * Order screen. Handles payment method checks, cost center display, and the
 * payment flows (ePay, card subscription, company and payroll) together with
 * the capture and authorization web service calls.
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener, OrderAdapter.onRowClicked {

    private List<Product> orderList = new ArrayList<Product>();
    private RelativeLayout relCostCenter;
    private CustomTextView txtCostCenterLabel;
    private CustomTextView txtCostCenter, txtAddCostCenter;

    private View loadingLayout;
    private Coffee coffee;
    private PaymentMethod selectedPaymentMethod;
    private CardSubscription selectedCardSubscription;
    private Appointments selectedAppointment;
    private SharedPreferences.Editor editor;

    //The WebView
    private WebView webView;

    // This is the order number
    private String orderId;
    private OrderHistory orderHistory;

    private String transactionId = null;
    private String ePayFee = "";
    private boolean showPickupTimeForBookedMeeting = false;

    /**
     * Returns the cart products that the chosen payment type does not allow. It only checks this
     * when the user may pay both by credit card and by department. A non-empty result also shows a
     * dialog. The list comes back before the user answers it, so callers learn only that a
     * mismatch exists.
     */
    private List<Product> checkForPaymentMethodMismatch(final boolean needToCheckCostCenter) {
        boolean allowDepartmentPayment, allowCreditCardPayment, needToCheckDepartmentPayment = false, needToCheckCreditCardPayment = false;
        // Prefixing "" turns a null setting into "null", so only an explicit "No" (any case)
        // counts as disallowed; missing values mean allowed.
        allowDepartmentPayment = !("" + coffee.getUserDepartmentPaymentMethodAllowed()).equalsIgnoreCase("No");
        allowCreditCardPayment = !("" + coffee.getUserCreditCardPaymentMethodAllowed()).equalsIgnoreCase("No");

		/*In case of new order, user will always select a payment method,
         * but in case of already placed order, there won't be any payment method selected
		 * so we need to determine the payment method from the selected card subscription */
        if (selectedPaymentMethod != null) {
            // ePay is matched both by the literal "ePay" and by the localized title, so either
            // form of the title triggers the credit card check.
            if (selectedPaymentMethod.getTitle().equalsIgnoreCase("ePay") || selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.epay))) {
                needToCheckCreditCardPayment = true;
            } else if (selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment)) ||
                    selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                needToCheckDepartmentPayment = true;
            }
        } else if (selectedCardSubscription != null) {
            needToCheckCreditCardPayment = true;
        }

        final List<Product> productList = new ArrayList<Product>();

        // only checked when both payment methods are allowed for the user
        if (allowCreditCardPayment && allowDepartmentPayment) {
            if (orderList != null && orderList.size() > 0) {
                for (int i = 0; i < orderList.size(); i++) {
                    boolean productAllowDepartmentPayment, productAllowCreditCardPayment;
                    Product product = orderList.get(i);
                    // Same rule as for the user: only an explicit "No" blocks a product, and a
                    // null value allows it.
                    productAllowDepartmentPayment = !("" + product.getDepartmentPaymentAllowed()).equalsIgnoreCase("No");
                    productAllowCreditCardPayment = !("" + product.getCreditCardPaymentAllowed()).equalsIgnoreCase("No");
                    // The else-if adds each product at most once, even if it blocks both payment
                    // types.
                    if (needToCheckCreditCardPayment && !productAllowCreditCardPayment) {
                        productList.add(product);
                    } else if (needToCheckDepartmentPayment && !productAllowDepartmentPayment) {
                        productList.add(product);
                    }

                }
            }
        }
        if (productList.size() > 0) {
            CommonUtil.showAlertDialog(getString(R.string.app_name), getString(R.string.your_payment_settings_set_by_your_company), getString(R.string.yes), getResources().getColor(R.color.green_91_168_72),
                    getString(R.string.no), getResources().getColor(R.color.pink_207_0_114), false, getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The saved payment method and card subscription are cleared before
                            // the flagged products are handled.
                            editor.putString("selectedPaymentMethod", "");
                            editor.putString("selectedCardSubscription", "");
                            editor.commit();
                            for (Product product : productList) {
                                doPaymentMethodIssue(product);
                            }
                            // If products remain, the menu count, cart total and session are
                            // refreshed, and the list is rebuilt. If the cart is now empty, the
                            // session is cleared and the user leaves the screen.
                            if (coffee.getCurrentAreaOrderList().size() > 0) {
                                ((HomeActivity) getActivity()).setMenuCount(coffee.getCurrentAreaOrderList().size(), coffee.getCurrentAreaNumber());
                                ((HomeActivity) getActivity()).setCartTotal("" + coffee.getCurrentAreaOrderList().size());
                                ((HomeActivity) getActivity()).startTheSession();
                                setUpList();
                                setTheAdapter();
                                refreshTotal();
                                // The cost center check runs only after the user accepts the
                                // dialog, so the screen stays as it was until then.
                                if (needToCheckCostCenter) {
                                    checkForCostCenter();
                                }
                            } else {
                                // No items in cart so redirect user to home page
                                ((HomeActivity) getActivity()).clearTheSession();
                                ((HomeActivity) getActivity()).onBackPressed();
                            }
                        }
                    }, new View.OnClickListener() {
                        // Choosing "No" closes the dialog and leaves the cart and selections
                        // unchanged.
                        @Override
                        public void onClick(View view) {
                        }
                    });
        } else {
            // With no mismatch, the cost center visibility is updated right away.
            if (needToCheckCostCenter) {
                checkForCostCenter();
            }
        }
        return productList;
    }

    /**
     * Shows the cost center row only for payroll deduction. Any other method hides it and empties
     * the text, so placeOrder is not sent a leftover cost center. The Handler posts to the looper
     * of the calling thread, so this must be called from a thread with a looper.
     */
    private void checkForCostCenter() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedPaymentMethod != null && selectedPaymentMethod.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction))) {
                    relCostCenter.setVisibility(View.VISIBLE);
                } else {
                    relCostCenter.setVisibility(View.GONE);
                    txtCostCenter.setText("");
                }
            }
        }, 200);
    }

    private void showCostCenterAlert() {
        // The popup is prefilled with the current cost center. Its button reads "UPDATE" when a
        // value exists and "ADD" otherwise.
        PopUtils.showAlertEdit(getActivity(), txtCostCenter.getText().toString(), (txtCostCenter.getText().length() > 0) ? "UPDATE" : "ADD", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entered text arrives as the tag of the clicked view.
                txtCostCenter.setText(view.getTag().toString());
                // An empty entry switches back to the add prompt and hides the label and value.
                if (view.getTag().toString().length() > 0) {
                    txtCostCenterLabel.setVisibility(View.VISIBLE);
                    txtAddCostCenter.setVisibility(View.GONE);
                    txtCostCenter.setVisibility(View.VISIBLE);
                } else {
                    txtCostCenterLabel.setVisibility(View.GONE);
                    txtCostCenter.setVisibility(View.GONE);
                    txtAddCostCenter.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void payWithPaymentMethod(final PaymentMethod method) {
        // commit() writes the flag synchronously before the payment starts.
        editor.putBoolean("BeaconScanningEnabled", false).commit();
        // Payroll, company and department payments skip card authorization. They place the order
        // straight away with status "captured".
        if (method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction)) || method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_company_payment)) || method.getTitle().equalsIgnoreCase(getString(R.string.payment_method_department))) {

            loadingLayout.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Amounts are formatted with Locale.US so the decimal separator is always '.',
                    // e.g. 12.5 -> "12.50". The cost center text is sent as entered, and may be
                    // empty.
                    orderHistory = TorviDexServer.placeOrder(coffee, "-", "007" + "|" + method.getTitle(), method.getTitle(), "-", "0", "-", String.format(Locale.US, "%.02f", getOrderTotalPriceWithoutVat()), String.format(Locale.US, "%.02f", getOrderTotalVATPrice()), "captured", selectedAppointment, showPickupTimeForBookedMeeting, txtCostCenter.getText().toString());
                    // The fragment may be detached by the time the network call returns. In that
                    // case no UI update is done.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingLayout.setVisibility(View.GONE);
                                // Success means getSuccess() equals "1", ignoring case. A null
                                // history or null flag counts as failure.
                                if (orderHistory != null && orderHistory.getSuccess() != null && orderHistory.getSuccess().equalsIgnoreCase("1")) {
                                    showDialog(null, getActivity());
                                } else {
                                    CommonUtil.showAlertDialog("", getActivity().getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere), getString(R.string.ok), -1, "", -1, false, getActivity(), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }).start();
        } else {
            //ePay chosen
            startePay();
        }
    }

    //Opens the ePay payment window
    private void startePay() {
        String hashCode = md5(getJsonStringHash());
        Map<String, String> epayParams = new HashMap<String, String>();
        epayParams.put("merchantnumber", coffee.getMerchantId());
        epayParams.put("currency", "DKK");
        epayParams.put("amount", getTotalForEPay());
        epayParams.put("windowid", "1");
        epayParams.put("windowstate", "2");
        epayParams.put("paymentcollection", "1");
        epayParams.put("lockpaymentcollection", "0");
        epayParams.put("language", "0");
        epayParams.put("encoding", "UTF-8");
        epayParams.put("instantcapture", "0");
        epayParams.put("instantcallback", "1");
        epayParams.put("ordertext", "Order Text");
        epayParams.put("description", "Android" + "0" + coffee.getUserId_2());
        epayParams.put("hash", hashCode);
        epayParams.put("subscription", "1");
        epayParams.put("subscriptionname", coffee.getUserName());
        epayParams.put("mailreceipt", "");
        epayParams.put("backgroundcolor", "A7A7A7");
        epayParams.put("declinetext", "decline text");
        epayParams.put("mobile", "1");

        // The WebView returned by LoadPaymentWindow replaces the field and is made visible. The
        // payment result is reported through resultListener.
        EpayWebView EPAYWEBVIEW = new EpayWebView(resultListener, webView, true, coffee.getSecretKey());
        webView = EPAYWEBVIEW.LoadPaymentWindow(epayParams);
        webView.setVisibility(View.VISIBLE);
        coffee.setSelectedFragment("OrderFragment");
        loadingLayout.setVisibility(View.VISIBLE);
    }

    //Start PayWithCard Subscription
    private void payWithCard(final CardSubscription cardSubscription) {
        editor.putBoolean("BeaconScanningEnabled", false).commit();
        loadingLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The value must be a whole number string, because it is parsed with
                // Long.parseLong. An empty value gives an amount of 0.
                String strAmount = getTotalForEPay();
                long totalAmount = 0;
                if (!TextUtils.isEmpty(strAmount)) {
                    totalAmount = Long.parseLong(strAmount);
                }
                // The card subscription flow always sends a fee of zero.
                ePayFee = "0.0";
                Log.e("Amount: ", "Fee: " + ePayFee + " TotalAmount: " + totalAmount);
                if (!TextUtils.isEmpty(ePayFee)) {
                    // The current time in milliseconds is passed as the ePay order id. authorize
                    // stores it in orderId, which is then passed to placeOrder below.
                    transactionId = OrderFragment.this.authorize(OrderFragment.this.coffee.getMerchantId(), cardSubscription.getId(), coffee.getSecretKey(), "" + totalAmount, Calendar.getInstance().getTime().getTime() + "", "");
                    // authorize returns "" on any failure, so the order is placed only after a
                    // successful authorization.
                    if (!transactionId.equalsIgnoreCase("")) {
                        // Builds "id|name|cardNo|type" and skips empty fields. For example id "5",
                        // name "Visa", no card number and type "DK" give "5|Visa|DK".
                        String paymentMethod = "";
                        String cardName = "";
                        if (selectedCardSubscription != null) {
                            if (!TextUtils.isEmpty(selectedCardSubscription.getId())) {
                                paymentMethod = paymentMethod + selectedCardSubscription.getId() + "|";
                            }
                            if (!TextUtils.isEmpty(selectedCardSubscription.getName())) {
                                cardName = selectedCardSubscription.getName();
                                paymentMethod = paymentMethod + selectedCardSubscription.getName() + "|";
                            }
                            if (!TextUtils.isEmpty(selectedCardSubscription.getCardNo())) {
                                paymentMethod = paymentMethod + selectedCardSubscription.getCardNo() + "|";
                            }
                            if (!TextUtils.isEmpty(selectedCardSubscription.getPaymentType())) {
                                paymentMethod = paymentMethod + selectedCardSubscription.getPaymentType();
                            }
                        }
                        doEpayPaymentProcess(orderId, String.format(Locale.US, "%.02f", getOrderTotalPriceWithoutVat()), ePayFee, paymentMethod, cardName);
                    }
                }
            }
        }).start();

    }

    /**
     * Registers the order as "authorized" with the ePay transaction id. Only then does it capture
     * the payment. On success the order is confirmed as captured; if capture fails, the server is
     * told "failed".
     */
    private void doEpayPaymentProcess(String orderId, String orderAmount, String fee, String paymentMethod, String cardName) {
        orderHistory = TorviDexServer.placeOrder(coffee, orderId, paymentMethod, cardName, "comment", fee, transactionId, orderAmount, String.format(Locale.US, "%.02f", getOrderTotalVATPrice()), "authorized", selectedAppointment, showPickupTimeForBookedMeeting, "");
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (orderHistory != null && orderHistory.getSuccess() != null && orderHistory.getSuccess().equalsIgnoreCase("1")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Capture is a blocking network call, so it runs on a new thread
                                // rather than on the UI thread.
                                if (ePayCapture()) {
                                    doConfirmOrder();
                                } else {
                                    TorviDexServer.confirmOrder(coffee, orderHistory.getOrderId(), "failed");
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingLayout.setVisibility(View.GONE);
                                            CommonUtil.showAlertDialog("", getActivity().getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere), getString(R.string.ok), -1, "", -1, false, getActivity(), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }).start();
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        CommonUtil.showAlertDialog("", getActivity().getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere), getString(R.string.ok), -1, "", -1, false, getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Confirms the captured order on a background thread. If confirmation fails, the dialog's OK
     * runs this method again, so the user can retry until the server accepts.
     */
    private void doConfirmOrder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = TorviDexServer.confirmOrder(coffee, orderHistory.getOrderId(), "captured");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                        if (success) {
                            showDialog(null, getActivity());
                        } else {
                            CommonUtil.showAlertDialog("", getString(R.string.order_confirmation_is_in_progress_please_wait), getString(R.string.ok), -1, "", -1, false, getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    doConfirmOrder();
                                }
                            });
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Converts ePay minor units to a two-decimal amount, e.g. "1250" -> "12.50". Empty input gives
     * "".
     */
    private String convertEpayAmountToLocal(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            Float fAmount = Float.parseFloat(amount);
            fAmount = fAmount / 100;
            Log.e("New Amount", String.format(Locale.US, "%.02f", fAmount));
            return String.format(Locale.US, "%.02f", fAmount);
        }
        return "";
    }

    /**
     * Converts an amount to ePay minor units by multiplying by 100 and cutting off the decimals.
     * For example "12.5" -> "1250.00" -> "1250". Empty input gives "".
     */
    private String convertLocalAmountToEpay(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            Float fAmount = Float.parseFloat(amount);
            fAmount = fAmount * 100;
            amount = String.format(Locale.US, "%.02f", fAmount);
            int indexOfDecimalPoint = amount.indexOf(".");
            return amount.substring(0, indexOfDecimalPoint);
        }
        return "";
    }

    /**
     * Authorizes the amount against a stored card subscription with instantcapture "0". The funds
     * are only reserved, and ePayCapture takes them later. Returns the transaction id when
     * authorizeResult is "true". Otherwise it returns "", and this includes any exception.
     */
    private String authorize(String merchantNo, String subscriptionId, String pwd, String amount, String orderId, String eMail) {
        String transactionId = "";
        String SOAP_ACTION = "https://ssl.ditonlinebetalingssystem.dk/remote/subscription/authorize";
        String METHOD_NAME = "authorize";


        //Webservice url
        String wsdl_url = "https://ssl.ditonlinebetalingssystem.dk/remote/subscription.asmx";
        //webservice name space
        String NAMESPACE = "https://ssl.ditonlinebetalingssystem.dk/remote/subscription";

        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        // Request parameters
        request.addProperty("merchantnumber", merchantNo);
        request.addProperty("subscriptionid", subscriptionId);
        request.addProperty("pwd", pwd);
        request.addProperty("amount", amount);
        request.addProperty("currency", getString(R.string.currency_dkk));
        request.addProperty("instantcapture", "0");
        request.addProperty("orderid", orderId);
        request.addProperty("email", eMail);

        // Overwrites the fragment's orderId with the id sent to ePay. This happens before the
        // call, so it is set even when authorization fails.
        OrderFragment.this.orderId = orderId;
        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.encodingStyle = SoapSerializationEnvelope.XSD;
        // ksoap2 needs dotNet = true to build parameters the way an ASP.NET .asmx service expects.
        envelope.dotNet = true;
        // Set output SOAP object
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(wsdl_url);
        androidHttpTransport.debug = true;
        try {
            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION, envelope);
            // Get the response
            if (envelope.getResponse() != null) {
                // The fields are read from bodyIn. getResponse() is used only to check that a
                // response arrived.
                SoapObject response = (SoapObject) envelope.bodyIn;
                Log.v("Response", response + "");
                if (response.getProperty("authorizeResult").toString().equalsIgnoreCase("true")) {
                    transactionId = response.getProperty("transactionid").toString();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return transactionId;
    }

    private boolean ePayCapture() {
        // The capture amount is the order total plus the fee, both taken from the placed order.
        // For example 45.5 + 0.0 gives "4550". Empty values count as 0.
        double orderAmount = 0, tipAmount = 0;
        if (!TextUtils.isEmpty(orderHistory.getTotalAmount()))
            orderAmount = Double.parseDouble(orderHistory.getTotalAmount());
        if (!TextUtils.isEmpty(orderHistory.getFee()))
            tipAmount = Double.parseDouble(orderHistory.getFee());

        String amount = convertLocalAmountToEpay("" + (orderAmount + tipAmount));
        String requestXml = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><capture xmlns=\"https://ssl.ditonlinebetalingssystem.dk/remote/payment\">\n" +
                "<merchantnumber>%s</merchantnumber>\n" +
                "<transactionid>%s</transactionid>\n" +
                "<amount>%s</amount>\n" +
                "<pwd>%s</pwd>\n" +
                "</capture></soap:Body></soap:Envelope>", coffee.getMerchantId(), transactionId, amount, coffee.getSecretKey());

        String response = OrderFragment.this.CallWebService("https://ssl.ditonlinebetalingssystem.dk/remote/payment.asmx?WSDL", "https://ssl.ditonlinebetalingssystem.dk/remote/payment/capture", requestXml);
        Log.e("Result", response);

        XMLParser parser = new XMLParser();
        boolean isCaptured = false;
        // An empty response, or any captureResult other than "true", means the payment was not
        // captured.
        if (!TextUtils.isEmpty(response)) {
            org.w3c.dom.Document doc = parser.getDomElement(response); // getting DOM element
            // Only the first captureResponse element in the reply is read.
            Element e = (Element) doc.getElementsByTagName("captureResponse").item(0);

            // get a string value from a tag
            String captureResult = parser.getValue(e, "captureResult");
            // get a string value from a tag
            String pbsResponse = parser.getValue(e, "pbsResponse");
            // get a string value from a tag
            String epayResponse = parser.getValue(e, "epayresponse");
            Log.e("Capture Result", captureResult);
            Log.e("pbsResponse", pbsResponse);
            Log.e("ePayResponse", epayResponse);
            if (captureResult.equalsIgnoreCase("true")) {
                isCaptured = true;
            }
        }
        return isCaptured;
    }

}
