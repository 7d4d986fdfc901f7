package com.torvidex;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import com.torvidex.ble.CanteenGateBLEService;
import com.hb.coffee.model.CardSubscription;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.PaymentMethod;
import com.hb.coffee.model.Product;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.serverutils.EpayRequest;
import com.hb.coffee.serverutils.XMLParser;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.Log;
import com.hb.lib.coffee.BaseSlidingFragmentActivity;
import com.hb.lib.coffee.Coffee;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HomeActivity extends BaseSlidingFragmentActivity implements
        OnClickListener {

    // Views
    private View paymentMethodView;

    private PaymentMethod selectedPaymentMethod;
    private CardSubscription selectedCardSubscription;
    private String orderId;
    private String transactionId = null;
    private String ePayFee = "";
    private List<Product> staffRestaurantProductList;
    private OrderHistory orderHistory;
    private SharedPreferences.Editor editor;
    private Coffee coffee;
    private View loadingLayout;

    private void doEpayPaymentProcess(String locationCode, final String cardNo,
                                      final String deviceId, final String locationName, final String locationAddress) {
        String amount = String.format(Locale.US, "%.02f", getOrderTotalVATPrice(staffRestaurantProductList));
        orderHistory = TorviDexServer.canteenGateForcefulPlaceOrder(coffee, locationCode, locationName, locationAddress,
                "-", deviceId, transactionId, cardNo, amount, "authorized", staffRestaurantProductList);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (orderHistory != null && orderHistory.getSuccess() != null && orderHistory.getSuccess().equalsIgnoreCase("1")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean isCaptured = ePayCapture();
                            if (isCaptured) {
                                doConfirmOrder();
                            } else {
                                TorviDexServer.confirmOrder(coffee, orderHistory.getOrderId(), "failed");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingLayout.setVisibility(View.GONE);
                                        CommonUtil.showAlertDialog("", getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere),
                                                getString(R.string.ok), -1, "",
                                                -1, false, HomeActivity.this, new OnClickListener() {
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
                    CommonUtil.showAlertDialog("", getString(R.string.ordren_ble_ikke_avsluttet_pr_v_igjen_senere),
                            getString(R.string.ok), -1, "",
                            -1, false, HomeActivity.this, new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                }
            }
        });
    }


    private void doConfirmOrder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean confirmed = TorviDexServer.confirmOrder(coffee, orderHistory.getOrderId(), "captured");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingLayout.setVisibility(View.GONE);
                        if (confirmed) {
                            showOrderHistoryDialog();
                        } else {
                            CommonUtil.showAlertDialog("", getString(R.string.order_confirmation_is_in_progress_please_wait),
                                    getString(R.string.ok), -1, "",
                                    -1, false, HomeActivity.this, new OnClickListener() {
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

    private String convertEpayAmountToLocal(String amount) {
        String newAmount = "";
        if (!TextUtils.isEmpty(amount)) {
            Float abc = Float.parseFloat(amount) / 100;
            Log.e("New Amount", "" + String.format(Locale.US, "%.02f", abc));
            newAmount = String.format(Locale.US, "%.02f", abc);
        }
        return newAmount;
    }

    private String convertLocalAmountToEpay(String amount) {
        String newAmount = "";
        if (!TextUtils.isEmpty(amount)) {
            Float abc = Float.parseFloat(amount) * 100;
            String amt = String.format(Locale.US, "%.02f", abc);
            newAmount = amt.substring(0, amt.indexOf("."));
        }
        return newAmount;
    }

    private String authorize(String merchantNumber, String subscriptionId, String encrypted_password, String amount, String order_id, String email) {
        /* The namespace */
        String namespace = "https://ssl.ditonlinebetalingssystem.dk/remote/subscription";

        String result = "";

        /* The method name to be called */
        String methodName = "authorize";
        /* Create request */
        SoapObject request = new SoapObject(namespace, methodName);
        request.addProperty("merchantnumber", merchantNumber);
        request.addProperty("subscriptionid", subscriptionId);
        request.addProperty("pwd", encrypted_password);
        request.addProperty("amount", amount);
        request.addProperty("currency", getString(R.string.currency_dkk));
        request.addProperty("instantcapture", "0");
        request.addProperty("orderid", order_id);
        request.addProperty("email", email);
        this.orderId = order_id;

        /* Create envelope */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        /* Create HTTP call object */
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
                "https://ssl.ditonlinebetalingssystem.dk/remote/subscription.asmx");
        androidHttpTransport.debug = true;

        try {
            /* Invoke web service */
            androidHttpTransport.call(namespace + "/" + methodName, envelope);
            /* Get the response */
            if (envelope.getResponse() != null) {

                SoapObject soapObj = (SoapObject) envelope.bodyIn;
                Log.v("Response", "" + soapObj);
                String resultStr = soapObj.getProperty("authorizeResult")
                        .toString();
                if (resultStr.equalsIgnoreCase("true")) {
                    result = soapObj.getProperty("transactionid").toString();
                }
            }

        } catch (Exception e) {
            /* Print error */
            e.printStackTrace();
        }
        return result;
    }

    private boolean ePayCapture() {
        // order total plus fee, in the smallest currency unit
        String amt = !TextUtils.isEmpty(orderHistory.getTotalAmount()) ? orderHistory.getTotalAmount() : "0";
        String fee = !TextUtils.isEmpty(orderHistory.getFee()) ? orderHistory.getFee() : "0";
        double totalValue = Double.parseDouble(amt) + Double.parseDouble(fee);

        String valueInString = convertLocalAmountToEpay("" + totalValue);
        String soapResponse = CallWebService("https://ssl.ditonlinebetalingssystem.dk/remote/payment.asmx?WSDL",
                "https://ssl.ditonlinebetalingssystem.dk/remote/payment/capture",
                String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><capture xmlns=\"https://ssl.ditonlinebetalingssystem.dk/remote/payment\">\n" +
                        "<merchantnumber>%s</merchantnumber>\n" +
                        "<transactionid>%s</transactionid>\n" +
                        "<amount>%s</amount>\n" +
                        "<pwd>%s</pwd>\n" +
                        "</capture></soap:Body></soap:Envelope>", coffee.getMerchantId(), transactionId, valueInString, coffee.getSecretKey()));
        Log.e("Result", soapResponse);
        XMLParser parser = new XMLParser();
        boolean isCaptured = false;
        if (!TextUtils.isEmpty(soapResponse)) {
            Document doc = parser.getDomElement(soapResponse); // getting DOM element
            NodeList nl = doc.getElementsByTagName("captureResponse");
            Element e = (Element) nl.item(0);
            String captureResult = parser.getValue(e, "captureResult");
            String pbsResponse = parser.getValue(e, "pbsResponse");
            String ePayResponse = parser.getValue(e, "epayresponse");

            Log.e("Capture Result", captureResult);
            Log.e("pbsResponse", pbsResponse);
            Log.e("ePayResponse", ePayResponse);
            if (captureResult.equalsIgnoreCase("true")) {
                isCaptured = true;
            } else {
                isCaptured = false;
            }
        }
        return isCaptured;
    }

    private boolean ePayDelete() {
        String soapResponse = CallWebService("https://ssl.ditonlinebetalingssystem.dk/remote/payment.asmx?WSDL",
                "https://ssl.ditonlinebetalingssystem.dk/remote/payment/delete",
                String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><delete xmlns=\"https://ssl.ditonlinebetalingssystem.dk/remote/payment\">\n" +
                        "<merchantnumber>%s</merchantnumber>\n" +
                        "<transactionid>%s</transactionid>\n" +
                        "<pwd>%s</pwd>\n" +
                        "</delete></soap:Body></soap:Envelope>", coffee.getMerchantId(), transactionId, coffee.getSecretKey()));
        Log.e("Result", soapResponse);
        XMLParser parser = new XMLParser();

        Document doc = parser.getDomElement(soapResponse); // getting DOM element
        NodeList nl = doc.getElementsByTagName("deleteResponse");
        Element e = (Element) nl.item(0);
        String deleteResult = parser.getValue(e, "deleteResult");
        String ePayResponse = parser.getValue(e, "epayresponse");
        Log.e("deleteResult", deleteResult);
        Log.e("ePayResponse", ePayResponse);

        if (deleteResult.equalsIgnoreCase("true")) {
            return true;
        } else {
            return false;
        }
    }

    private String getFeeForCard() {
        String merchantId = coffee.getMerchantId();
        String amount = getTotalForEPay();
        String secreteKey = coffee.getSecretKey();
        String number = selectedCardSubscription != null && !TextUtils.isEmpty(selectedCardSubscription.getCardNo()) ? selectedCardSubscription.getCardNo().substring(0, 6) : "";
        if (TextUtils.isEmpty(number)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtil.showAlertDialog("", getResources().getString(R.string.there_is_prob_in_payment_try_again),
                            getString(R.string.ok), -1, "", -1, false,
                            HomeActivity.this, null);
                }
            });
        }
        return "0";
    }

    private String getFeeForAmount(String merchantId, String amount, String number, String secretKey) {
        String fee = "0";
        /* The namespace */
        String namespace = "https://ssl.ditonlinebetalingssystem.dk/remote/payment";

        /* The method name to be called */
        String methodName = "getcardinfo";
        /* Create request */
        SoapObject request = new SoapObject(namespace, methodName);
        request.addProperty("merchantnumber", merchantId);
        request.addProperty("cardno_prefix", number);
        request.addProperty("amount", amount);
        request.addProperty("currency", getString(R.string.currency_dkk));
        request.addProperty("pwd", secretKey);
        request.addProperty("acquirer", "24");

        /* Create envelope */
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";
        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        /* Create HTTP call object */
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
                "https://ssl.ditonlinebetalingssystem.dk/remote/payment.asmx");
        androidHttpTransport.debug = true;

        try {
            /* Invoke web service */
            androidHttpTransport.call(namespace + "/" + methodName, envelope);
            /* Get the response */
            if (envelope.getResponse() != null) {

                SoapObject soapObj = (SoapObject) envelope.bodyIn;
                Log.v("Response", "" + soapObj);
                String resultStr = soapObj.getProperty("getcardinfoResult")
                        .toString();
                if (resultStr.equalsIgnoreCase("true")) {
                    fee = soapObj.getProperty("fee").toString();
                } else {
                    Log.e("EPAY ERROR RESPONSE", "" + EpayRequest.getEPayErrorInfo(namespace,
                            merchantId, soapObj.getProperty("epayresponse").toString()));
                }
            }

        } catch (Exception e) {
            /* Print error */
            e.printStackTrace();
        }
        return fee;
    }

    String CallWebService(String url, String soap, String xml) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParameters = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 15000);
        HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), true);
        HttpPost httpPost = new HttpPost(url);
        String responseString = "";
        try {
            httpPost.setHeader("soapaction", soap);
            httpPost.setHeader("Content-Type", "text/xml; charset=utf-8");
            StringEntity stringEntity = new StringEntity(xml);
            httpPost.setEntity(stringEntity);
            ResponseHandler responseHandler = new ResponseHandler() {

                @Override
                public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                    HttpEntity entity = response.getEntity();
                    StringBuffer out = new StringBuffer();
                    byte[] b = EntityUtils.toByteArray(entity);
                    out.append(new String(b, 0, b.length));
                    return out.toString();
                }
            };
            responseString = httpClient.execute(httpPost, responseHandler).toString();
        } catch (Exception ex) {
            Log.v("exception", ex.toString());
        }
        httpClient.getConnectionManager().shutdown();
        return responseString;
    }

    private String getTotalForEPay() {
        String totalPrice = String.format(Locale.US, "%.02f", getOrderTotalPrice(staffRestaurantProductList));
        return totalPrice.replace(".", "");
    }

    private String getOrderListTotalPriceWithoutVat(List<Product> list) {
        float price = 0;
        try {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Product product = list.get(i);
                    float productPrice = Float.parseFloat(product.getPrice());
                    if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
                        String[] opSplit = product.getSelectedOptionsPrices().split(",");
                        for (int a = 0; a < opSplit.length; a++) {
                            productPrice = productPrice + Float.parseFloat(opSplit[a]);
                        }
                    }
                    price += productPrice;
                }
            }
        } catch (NumberFormatException F) {
            F.printStackTrace();
        }
        return String.format(Locale.US, "%.02f", price);
    }

    private float getOrderTotalPrice(List<Product> list) {
        float price = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                Product product = list.get(i);
                float productPrice = Float.parseFloat(product.getPrice());
                if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
                    String[] opSplit = product.getSelectedOptionsPrices().split(",");
                    for (int a = 0; a < opSplit.length; a++) {
                        productPrice = productPrice + Float.parseFloat(opSplit[a]);
                    }
                }
                if (!TextUtils.isEmpty(product.getVatPercentage())) {
                    productPrice = productPrice + (productPrice * Float.parseFloat(product.getVatPercentage()) / 100);
                }

                price = price + productPrice;
            }
        }
        return price;
    }

    private float getOrderTotalVATPrice(List<Product> list) {
        float price = 0;
        try {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); ++i) {
                    Product product = list.get(i);
                    float productPrice = Float.parseFloat(product.getPrice());
                    if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
                        String[] opSplit = product.getSelectedOptionsPrices().split(",");
                        for (int a = 0; a < opSplit.length; a++) {
                            productPrice = productPrice + Float.parseFloat(opSplit[a]);
                        }
                    }

                    if (!TextUtils.isEmpty(product.getVatPercentage())) {
                        productPrice = (productPrice * Float.parseFloat(product.getVatPercentage()) / 100);
                    }
                    price = price + productPrice;
                }
            }
        } catch (NumberFormatException F) {
            F.printStackTrace();
        }
        return price;
    }

    private float getOrderTotalPriceWithoutVat(List<Product> list) {
        float price = 0;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                Product product = list.get(i);
                float productPrice = Float.parseFloat(product.getPrice());
                if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
                    String[] opSplit = product.getSelectedOptionsPrices().split(",");
                    for (int a = 0; a < opSplit.length; a++) {
                        productPrice = productPrice + Float.parseFloat(opSplit[a]);
                    }
                }
                price = price + productPrice;
            }
        }
        return price;
    }

    private float getOrderTotalPriceWithoutVat(Product product) {
        float price = 0;
        if (product != null) {
            float productPrice = Float.parseFloat(product.getPrice());
            if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
                String[] opSplit = product.getSelectedOptionsPrices().split(",");
                for (int a = 0; a < opSplit.length; a++) {
                    productPrice = productPrice + Float.parseFloat(opSplit[a]);
                }
            }
            price = price + productPrice;
        }
        return price;
    }

    public void showOrderHistoryDialog() {
        if (paymentMethodView != null && paymentMethodView.getVisibility() == View.VISIBLE) {
            paymentMethodView.setVisibility(View.GONE);
        }
        selectedCardSubscription = null;
        selectedPaymentMethod = null;
        editor.putBoolean("BeaconScanningEnabled", true).commit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startService(new Intent(this, CanteenGateBLEService.class));
        }
        String title = getString(R.string.yeah_succeeded);
        final Dialog dialog = new Dialog(HomeActivity.this, R.style.AlertDialogCustom);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_alert);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);

        dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        if (title != null) {
            txtTitle.setText(title);
        }

        txtMessage.setText(getString(R.string.your_order_is_now_complete));

        TextView txtOk = (TextView) dialog.findViewById(R.id.btnOK);
        txtOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (orderHistory != null && !TextUtils.isEmpty(orderHistory.getSuccess()) &&
                        orderHistory.getSuccess().equalsIgnoreCase("1")) {
                    OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("OrderHistory", orderHistory);
                    orderDetailFragment.setArguments(bundle);
                    getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right_1, R.anim.exit_to_left_1,
                                    R.anim.enter_from_left_1, R.anim.exit_to_right_1)
                            .addToBackStack(OrderHistoryFragment.class.getSimpleName())
                            .add(R.id.container, orderDetailFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
        TextView txtCancel = (TextView) dialog.findViewById(R.id.btnCancel);
        txtCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtCancel.setVisibility(View.GONE);

        dialog.show();
    }

    private void setFeeForSelectedCard() {
        if (selectedCardSubscription != null && !TextUtils.isEmpty(selectedCardSubscription.getCardNo())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ePayFee = getFeeForCard();
                }
            }).start();
        }
    }
}
