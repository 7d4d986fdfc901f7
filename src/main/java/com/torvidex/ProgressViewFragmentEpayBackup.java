/*
 * Runs the payment-progress screen for a machine order. On creation it reads order and credential
 * arguments, starts a thread that animates a progress wheel, and submits a voucher to the server
 * on another thread. If the server returns an operation id, a pending order is saved and a status
 * thread polls the server once a second until the operation fails, succeeds or the fragment is
 * destroyed. On success the amount is replaced by the server's paid total, then either confirmed
 * directly or, for card payments, a card fee is looked up and the transaction is captured through
 * hand-built SOAP requests before confirming. amount, orderHistory, isFailed and paymentCaptured
 * are shared by the background threads, onResume and the final UI step, and the last two together
 * decide whether the receipt screen opens.
 */
package com.torvidex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.torvidex.customviews.ProgressWheel;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.serverutils.EpayRequest;
import com.hb.coffee.serverutils.XMLParser;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.io.IOException;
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
import org.w3c.dom.Element;

/**
 * Declared as a click listener, but setClickEvents registers nothing, so onClick only fires for
 * views that get this fragment as their listener somewhere else.
 */
public class ProgressViewFragmentEpayBackup extends BaseFragment implements View.OnClickListener {

    private ProgressBar mProgressBar;
    /**
     * status receives the last polled operation status when polling stops; baseURL, tenant,
     * userName and password go into every TorviDexServer voucher and status call.
     */
    private String status,tenant,userName,password,baseURL;
    private String imei,amount,model,spotLocation,cardNo;
    private Coffee coffee;
    private View rootView;
    /**
     * getBundleData overwrites paymentMethod, transactionId, fee and cardSubscription, so these
     * initial values last only until initComponent runs, and a missing key leaves null because
     * Bundle.getString returns null; paymentType keeps its value and is sent with every
     * saveAutomate call.
     */
    private String paymentMethod = "L%F9ntr%F1k", paymentType = "Automat",transactionId="",fee="", cardSubscription = "";
    /**
     * Static, so all instances share it; initialSetUp resets it and the polling thread replaces it
     * while the machine reports EXECUTING.
     */
    public static String statusMessage = "Overføre penge til automaten!";
    ProgressWheel progressWheel;
    /**
     * True only while the animation thread is inside its loop.
     */
    boolean running;
    /**
     * Counts wheel steps out of 360; dividing by 3.6 gives the percentage, for example 180 gives
     * 50%.
     */
    int progress = 0;
    /**
     * Written by the polling thread and read on the UI thread by onResume and the final runnable
     * in checkForStatus.
     */
    boolean isFailed = false;
    private OrderHistory orderHistory;
    /**
     * Together with !isFailed, gates navigation to the receipt screen.
     */
    boolean paymentCaptured = false;
    /**
     * Set in onDestroy; the polling loop checks it before each status request.
     */
    private boolean fragmentDestroyed = false;
    /**
     * Placeholders until initialSetUp reads the real display size; width sizes the wheel.
     */
    private int height = 1280, width = 720;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_progress_view, container,false);
        // Any exception during setup is only printed, so the view is still returned even if setup
        // stopped part way.
        try {
            initComponent();
        }catch(Exception e){
            e.printStackTrace();
        }
        
		return rootView;
	}

    private void initComponent(){
        // Must run first: it sets coffee and width, which setReferences and the server calls need.
        initialSetUp();
        // Must precede setValues, because setValues starts submitVoucher, which reads these
        // fields.
        getBundleData();
        // Must precede setValues, because the animation thread calls progressWheel immediately.
        setReferences();
        setClickEvents();
        setValues();
    }

    private void initialSetUp(){
        (( HomeActivity)getActivity()).hideCart();
        // The application object supplies the merchant id and secret key and is passed to every
        // save and confirm call.
        coffee = (Coffee) getActivity().getApplication();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;
        // Reset because the static message may still hold the value left by an earlier instance.
        statusMessage = "Overføre penge til automaten!";
    }

    private void getBundleData(){
        // A null arguments bundle throws here; the exception is caught in onCreateView and the
        // remaining setup steps do not run.
        Bundle bundle = getArguments();
        amount = bundle.getString("amount");
        imei = bundle.getString("imei");
        tenant = bundle.getString("tenant");
        userName = bundle.getString("userName");
        password = bundle.getString("password");
        baseURL = bundle.getString("baseURL");
        paymentMethod = bundle.getString("paymentMethod");
        model = bundle.getString("model");
        spotLocation = bundle.getString("spotLocation");
        transactionId = bundle.getString("transactionId");
        fee = bundle.getString("fee");
        cardNo = bundle.getString("cardNo");
        cardSubscription = bundle.getString("cardSubscription");
    }

    private void setReferences(){
        mProgressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);
        progressWheel = (ProgressWheel) rootView.findViewById(R.id.progressBar);
        // Makes the wheel a square whose side is the screen width minus CommonUtil.dpToPx(20); if
        // that returns 40 on a 720 px wide screen, the side is 680 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width - CommonUtil.dpToPx(getActivity(),20), width - CommonUtil.dpToPx(getActivity(),20));
        progressWheel.setLayoutParams(params);
    }

    private void setClickEvents(){

    }

    private void setValues(){
        // The animation runs on a plain thread and calls progressWheel methods directly from it.
        Runnable runnable  = new Runnable() {
            @Override
            public void run() {
                running = true;
                // 358 steps at about 10 ms each take roughly 3.6 s, and the text stops at 99% (357
                // / 3.6 = 99.2); checkForStatus later sets the full 360 and 100%.
                while (progress < 358)
                {
                    // Update the progress bar and display the current value in text view
                    progressWheel.incrementProgress();
                    // The int cast truncates, so progress 100 gives 27.7, shown as 27%.
                    progressWheel.setText(""+(int)(progress/3.6)+"%");
                    progress++;
                    try {
                        // Sleep briefly to display the progress slowly
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                running = false;
            }
        };
        new Thread(runnable).start();
        // Submission starts at once and runs in parallel with the animation.
        submitVoucher();
    }

    @Override
	public void onClick(View v) {
		// Only imgMenu is handled; it opens the host activity's sliding menu.
		switch (v.getId()) {
            case R.id.imgMenu:
                ((HomeActivity)getActivity()).getSlidingMenu().showMenu();
                break;
		}
	}
    @Override
    public void update() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the application's selected-fragment marker each time this screen resumes.
        coffee.setSelectedFragment("");

        // Same condition the polling thread checks when it finishes, so returning to this screen
        // after a captured payment also shows the receipt.
        if(!isFailed && paymentCaptured) {
            AutomaterOrderReceiptFragment automaterOrderReceiptFragment = new AutomaterOrderReceiptFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderHistory",orderHistory);
            automaterOrderReceiptFragment.setArguments(bundle);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, automaterOrderReceiptFragment).commit();
        }
    }

    private void submitVoucher() {
        // With no activity or no network nothing is submitted and no dialog appears, so only the
        // animation runs.
        if(getActivity() != null && CommonUtil.isNetworkConnected(getActivity())){
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // A null or empty operation id ends the flow here with the error dialog.
                    String operationId = TorviDexServer.submitVoucher(baseURL, imei, amount, tenant, userName, password);
                    if(!TextUtils.isEmpty(operationId)){

                        // The pending order is saved before polling so that its order id is
                        // available to each later confirm call.
                        orderHistory =  TorviDexServer.saveAutomate(coffee, spotLocation, model, "PENDING", amount, paymentMethod, paymentType, transactionId, fee, cardSubscription);

                        // When the save reports success "0" or returns null, polling never starts
                        // and no error dialog is shown.
                        if(orderHistory != null && !orderHistory.getSuccess().equalsIgnoreCase("0"))
                            checkForStatus(operationId);
                    }
                    else if (getActivity() != null)
                        showMachineDialogWrapper();
                }
            });
            thread.start();
        }
    }

    /**
     * Hops to the UI thread only to create the polling thread; the network polling itself runs off
     * the UI thread.
     */
    private void checkForStatus(final String operationId) {

        try{
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Thread statusThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String operationStatus = "PENDING";
                                    // Statuses other than FAILED, ERROR, EXECUTING and SUCCESSFUL,
                                    // such as PENDING, just wait for the next poll.
                                    while (!fragmentDestroyed) {

                                        operationStatus = TorviDexServer.getStatus(baseURL, operationId, tenant, userName, password);

                                        if (operationStatus.equalsIgnoreCase("FAILED") || operationStatus.equalsIgnoreCase("ERROR")) {
                                            // If the activity is gone when FAILED or ERROR
                                            // arrives, nothing is recorded and the loop keeps
                                            // polling until the fragment is destroyed.
                                            if(getActivity() != null){
                                                // This local String shadows the isFailed field and
                                                // holds the confirm call's reply; the field itself
                                                // is set on the next lines through the qualified
                                                // this.
                                                String isFailed = TorviDexServer.saveAutomateConfirm(coffee, orderHistory.getOrderId(), amount, "", "", "");
                                                if(isFailed.equalsIgnoreCase("1")){
                                                    paymentCaptured = false;
                                                }
                                                ProgressViewFragmentEpayBackup.this.isFailed = true;
                                                showMachineDialogWrapper();
                                                break;
                                            }
                                        }
                                        else if (operationStatus.equalsIgnoreCase("EXECUTING")) {

                                            // While EXECUTING, every poll updates the shared
                                            // message and asks spinHandler to redraw the wheel 100
                                            // ms later.
                                            ProgressViewFragmentEpayBackup.statusMessage = "Gjør ditt valg på automaten";
                                            spinHandler.sendEmptyMessageDelayed(0, 100);

                                        }
                                        else if (operationStatus.equalsIgnoreCase("SUCCESSFUL")) {

                                            ProgressViewFragmentEpayBackup.this.isFailed = false;

                                            // totAmount[0] is read as a total in minor units and
                                            // totAmount[1] is passed as the last argument of each
                                            // confirm call; for example "2550" becomes 25.50 and
                                            // then "25.50".
                                            String [] totAmount = TorviDexServer.getTotalPaidAmount(baseURL, operationId, tenant, userName, password);
                                            Double newPrice=Double.parseDouble(totAmount[0])/100;
                                            // Locale.US keeps a dot as the decimal separator,
                                            // which the later Double.parseDouble calls on the
                                            // order total rely on.
                                            String formatedString = String.format(Locale.US,"%.2f",newPrice);

                                            // Overwrites the shared amount field, so getCardInfo
                                            // looks up the fee for the paid total rather than the
                                            // amount passed in the arguments.
                                            amount = formatedString;
                                            orderHistory.setTotalAmount(formatedString);

                                            // Payroll-deduction and department methods, matched
                                            // case-insensitively against string resources, skip
                                            // the card capture and are confirmed directly.
                                            if (paymentMethod.equalsIgnoreCase(getString(R.string.payment_method_payroll_deduction)) || paymentMethod.equalsIgnoreCase(getString(R.string.payment_method_department))) {
                                                String isSuccess = TorviDexServer.saveAutomateConfirm(coffee, orderHistory.getOrderId(), formatedString, "", "confirm", totAmount[1]);
                                                if(isSuccess.equalsIgnoreCase("1")){
                                                    paymentCaptured = true;
                                                }
                                            }
                                            else {

                                                // Runs the fee lookup on this polling thread; the
                                                // result is in minor units and is "0" when the
                                                // lookup cannot run.
                                                String feeValue = getCardInfo();
                                                double amount = !TextUtils.isEmpty(orderHistory.getTotalAmount()) ? Double.parseDouble(orderHistory.getTotalAmount()) : 0.0;
                                                double fee = !TextUtils.isEmpty(feeValue) ? Double.parseDouble(feeValue) : 0.0;

                                                String totalAmount = convertLocalAmountToEpay("" + (amount + fee));
                                                // Turns the fee into a two-decimal string, for
                                                // example "150" becomes "1.50"; an empty fee stays
                                                // empty.
                                                String localFeeValue = convertEpayAmountToLocal(feeValue);

                                                // Stored on the order so that ePayCapture adds it to
                                                // the total it captures.
                                                if (!TextUtils.isEmpty(localFeeValue))
                                                    orderHistory.setFee(localFeeValue);

                                                // True only when the service answers captureResult
                                                // "true".
                                                paymentCaptured = ePayCapture(totalAmount);
                                                if (paymentCaptured) {
                                                    String isCaptured = TorviDexServer.saveAutomateConfirm(coffee, orderHistory.getOrderId(), formatedString, localFeeValue, "confirm", totAmount[1]);
                                                    if(isCaptured.equalsIgnoreCase("1")){
                                                        paymentCaptured = true;
                                                    }
                                                }
                                                else {
                                                    // A failed capture is still reported to the server,
                                                    // but without the "confirm" flag; the error dialog
                                                    // appears only when that report returns "1".
                                                    String isSuccess = TorviDexServer.saveAutomateConfirm(coffee, orderHistory.getOrderId(), formatedString, localFeeValue, "", totAmount[1]);
                                                    if(isSuccess.equalsIgnoreCase("1")){
                                                        paymentCaptured = false;
                                                        showPaymentCaptureFailDialog();
                                                    }
                                                }
                                            }
                                            // Polling stops after any SUCCESSFUL status, whether
                                            // or not the capture or confirm worked.
                                            break;
                                        }

                                        // One second between polls; an interrupt jumps to the
                                        // catch, so status is not updated.
                                        Thread.sleep(1000);
                                    }
                                    status = operationStatus;
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }

                                // Runs after every way out of the loop: a break, destruction of
                                // the fragment or an exception.
                                if(getActivity() != null){
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            try{
                                                // 360 fills the wheel and shows 100%.
                                                progress = 360;
                                                progressWheel.setProgress(360);
                                                progressWheel.setText(""+(int)(progress/3.6)+"%");

                                                mProgressBar.setVisibility(View.INVISIBLE);

                                                // Opens the receipt only when the status was not a
                                                // failure and the payment was marked captured.
                                                if(!isFailed && paymentCaptured) {
                                                    AutomaterOrderReceiptFragment automaterOrderReceiptFragment = new AutomaterOrderReceiptFragment();
                                                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("orderHistory",orderHistory);
                                                    automaterOrderReceiptFragment.setArguments(bundle2);
                                                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, automaterOrderReceiptFragment).commit();
                                                }
                                            }
                                            catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                }
                            }
                        });
                        statusThread.start();
                    }
                });
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Divides minor units by 100 and formats with two decimals, for example "1250" becomes
     * "12.50"; empty input gives "", non-numeric input throws NumberFormatException.
     */
    private String convertEpayAmountToLocal(String epayAmount){

        if(!TextUtils.isEmpty(epayAmount)) {
            Float floatAmount = Float.parseFloat(epayAmount) / 100;
            return String.format(Locale.US,"%.02f", floatAmount);
        }

        return "";
    }

    /**
     * Multiplies by 100 as a Float, rounds to two decimals, then cuts at the dot, for example
     * "12.5" becomes "1250"; "0.29" gives 28.999998, which rounds to "29.00" and ends as "29".
     */
    private String convertLocalAmountToEpay(String localAmount){
        if(!TextUtils.isEmpty(localAmount)){
            Float floatAmount = Float.parseFloat(localAmount) * 100;
            String amountStr = String.format(Locale.US,"%.02f", floatAmount);
            // "%.02f" with Locale.US always produces a dot, so indexOf never returns -1 here.
            int end = amountStr.indexOf(".");
            amountStr = amountStr.substring(0, end);
            return amountStr;
        }
        return "";
    }

    /**
     * The first six digits of cardNo form the prefix; a non-empty card number shorter than six
     * characters throws StringIndexOutOfBoundsException, which ends polling through the catch in
     * checkForStatus.
     */
    private String getCardInfo(){

        String merchantId = coffee.getMerchantId();
        String password = coffee.getSecretKey();

        String prefix = "";

        if(!TextUtils.isEmpty(cardNo))
            prefix = cardNo.substring(0, 6);

        // With no card number the alert is posted to the UI thread, but "0" is still returned and
        // the capture continues with no fee.
        String fee = "0";

        if(!TextUtils.isEmpty(prefix))
        {
            // amount is the shared field, already replaced with the paid total, converted here to
            // minor units.
            fee = getFeeForAmount(merchantId, convertLocalAmountToEpay(amount), prefix, password);
        }
        else {
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.showAlertDialog("", getResources().getString(R.string.there_is_prob_in_payment_try_again), "OK", -1, "", -1, false, getActivity(), null);
                    }
                });
            }
        }

        return fee;
    }

    /**
     * Calls getcardinfo through ksoap2 with a SOAP 1.1 envelope. The base address comes from the
     * system property torvidex.epay.url when it is set. The method returns "0" on any exception, a
     * null response, a false result or a detached fragment.
     */
    private String getFeeForAmount(final String merchantId, final String amount, final String prefix, final String password){

        String fee = "0";

        final String METHOD_NAME = "getcardinfo";
        // The namespace, the SOAP action and the endpoint all derive from the same base address,
        // so overriding the property moves all three together.
        final String NAMESPACE = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment";
        final String SOAP_ACTION = NAMESPACE + "/" + METHOD_NAME;
        final String URL = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx";

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.encodingStyle = "http://www.w3.org/2001/XMLSchema";

        final SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("merchantnumber", merchantId);
        request.addProperty("cardno_prefix", prefix);
        request.addProperty("amount", amount);
        request.addProperty("currency", getString(R.string.currency_dkk));
        request.addProperty("pwd", password);
        request.addProperty("acquirer", "24");

        // dotNet true switches ksoap2 to the parameter style that .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final AndroidHttpTransport httpTransport = new AndroidHttpTransport(URL);
        // debug true makes the transport keep the raw request and response dumps.
        httpTransport.debug = true;

        try {

            httpTransport.call(SOAP_ACTION, envelope);
            if(envelope.getResponse() != null){
                SoapObject result = (SoapObject) envelope.bodyIn;
                String res = result.getProperty("getcardinfoResult").toString();
                // If the fragment is detached by the time the reply arrives, the reply is ignored
                // and the fee stays "0".
                if(getActivity() != null) {
                    if(res.equalsIgnoreCase("true"))
                        fee = result.getProperty("fee").toString();
                    else {
                        String error = result.getProperty("epayresponse").toString();
                        // Error details go to EpayRequest.getEPayErrorInfo; its return value is
                        // not used and the fee stays "0".
                        EpayRequest.getEPayErrorInfo(NAMESPACE, merchantId, error);
                    }
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return fee;
    }

    /**
     * Shows a success dialog that cannot be cancelled; on OK with order success "1" it clears the
     * back stack and shows OrderReceiptFragment with a slide-in animation.
     */
    public void showDialog(View view, Context context) {
        final Dialog alertDialog = new Dialog(context, R.style.AlertDialogCustom);

        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert);

        TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);

        // The animation style is set first, so copyFrom carries it into the new parameters that
        // widen the dialog to full width.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = alertDialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);

        txtTitle.setText("Yeah det lykkedes!");
        txtMessage.setText("Din ordre er nu gennemført.");

        TextView btnOK = (TextView) alertDialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                if(orderHistory != null && !TextUtils.isEmpty(orderHistory.getSuccess()) && orderHistory.getSuccess().equalsIgnoreCase("1")) {

                    FragmentManager fragmentManager = ProgressViewFragmentEpayBackup.this.getActivity().getSupportFragmentManager();

                    Bundle bundle = new Bundle();
                    OrderReceiptFragment orderReceiptFragment = new OrderReceiptFragment();
                    bundle.putSerializable("orderHistory", orderHistory);
                    orderReceiptFragment.setArguments(bundle);

                    // Popping the first entry inclusively removes every back-stack entry; an empty
                    // back stack makes getBackStackEntryAt(0) throw.
                    fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right).replace(R.id.container, orderReceiptFragment).commit();

                }
            }
        });

        TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // The cancel listener is attached, but the button is hidden, so only OK can close the
        // dialog.
        btnCancel.setVisibility(View.GONE);

        alertDialog.show();
    }

    /**
     * Saves the order with the last polled status and, when the save returns success "1", clears
     * the back stack and opens the receipt.
     */
    private void saveAutomate() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // This local orderHistory shadows the field, so the field keeps the order saved by
                // submitVoucher.
                final OrderHistory orderHistory = TorviDexServer.saveAutomate(coffee, spotLocation, model, status, amount, paymentMethod, paymentType, transactionId, fee, "");

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (orderHistory.getSuccess().equalsIgnoreCase("1")) {

                                CommonUtil.clearBackstack(getActivity().getSupportFragmentManager());
                                AutomaterOrderReceiptFragment automaterOrderReceiptFragment = new AutomaterOrderReceiptFragment();
                                Bundle bundle2 = new Bundle();
                                bundle2.putSerializable("orderHistory",orderHistory);
                                automaterOrderReceiptFragment.setArguments(bundle2);
                                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, automaterOrderReceiptFragment).commit();

                            }

                        }
                    });

                }
            }
        });
        thread.start();
    }

    /**
     * Calls getActivity without a check, so the caller must make sure the fragment is attached;
     * both call sites in submitVoucher and the FAILED branch check this first.
     */
    private void showMachineDialogWrapper()
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorDialog();
            }
        });
    }

    /**
     * Shows the same error dialog as showMachineDialogWrapper and has the same need for an
     * attached fragment.
     */
    private void showPaymentCaptureFailDialog()
    {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorDialog();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Set before super so the polling loop stops at its next check, which can come only after
        // the current request and its one-second sleep.
        fragmentDestroyed = true;
        super.onDestroy();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage runs on that thread.
     */
    private Handler spinHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only redraws the wheel; progress values are not changed here.
            progressWheel.invalidate();
        }

    };

    /**
     * Must run on the UI thread with an attached activity; OK dismisses the dialog, waits 300 ms,
     * clears the back stack and shows the QR scanner.
     */
    public void showErrorDialog(){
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

        txtTitle.setText("Oooops");
        txtMessage.setText(getString(R.string.something_ent_sadly_wrong_and_your_purchase_has_canceled));

        TextView btnOK = (TextView) alertDialog.findViewById(R.id.btnOK);
        btnOK.setText("OK");

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Created inside the click callback, so the delayed navigation runs on the UI
                // thread's Looper.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        QRCodeScannerFragment qrCodeScannerFragment = new QRCodeScannerFragment();
                        FragmentManager fragmentManager = ProgressViewFragmentEpayBackup.this.getActivity().getSupportFragmentManager();
                        CommonUtil.clearBackstack(fragmentManager);
                        fragmentManager.beginTransaction().replace(R.id.container,qrCodeScannerFragment).commit();
                    }
                }, 300);
            }
        });

        TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
        btnCancel.setVisibility(View.GONE);


        alertDialog.show();
    }

    private boolean ePayCapture(String amount)
    {

        String merchantId = coffee.getMerchantId();

        // The captured amount is recomputed from the order's total and fee
        double totalAmount = !TextUtils.isEmpty(orderHistory.getTotalAmount()) ? Double.parseDouble(orderHistory.getTotalAmount()) : 0.0;
        double feeAmount = !TextUtils.isEmpty(orderHistory.getFee()) ? Double.parseDouble(orderHistory.getFee()) : 0.0;

        // For example a total of "25.50" and a fee of "1.50" give 27.0, sent as "2700".
        String confirmAmount = convertLocalAmountToEpay("" + (totalAmount + feeAmount));

        String requestXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><capture xmlns=\"https://ssl.ditonlinebetalingssystem.dk/remote/payment\">\n" +
                "<merchantnumber>%s</merchantnumber>\n" +
                "<transactionid>%s</transactionid>\n" +
                "<amount>%s</amount>\n" +
                "<pwd>%s</pwd>\n" +
                "</capture></soap:Body></soap:Envelope>";

        String paymentURL = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx";
        String wsdlPaymentURL = paymentURL+"?WSDL";
        // Arguments follow the placeholder order: merchant number, transaction id, amount in minor
        // units, then the secret key.
        String xmlStr = String.format(requestXML, merchantId, transactionId, confirmAmount, coffee.getSecretKey());
        String soapAction = "https://ssl.ditonlinebetalingssystem.dk/remote/payment/capture";

        // The envelope is posted to the payment endpoint with "?WSDL" appended, and the raw reply
        // text comes back; CallWebService returns "" on any failure.
        String captureResult = CallWebService(wsdlPaymentURL,soapAction,xmlStr);

        XMLParser xmlParser = new XMLParser();

        Element nodeCaptureResponse = (Element) xmlParser.getDomElement(captureResult).getElementsByTagName("captureResponse").item(0);
        String captureResultVal = xmlParser.getValue(nodeCaptureResponse, "captureResult");

        // pbsResponse and epayresponse are read but their values are discarded; only captureResult
        // decides the return.
        xmlParser.getValue(nodeCaptureResponse, "pbsResponse");
        xmlParser.getValue(nodeCaptureResponse, "epayresponse");

        return captureResultVal.equalsIgnoreCase("true");
    }

    /**
     * Follows the same steps as ePayCapture with the delete action and no amount, returning true
     * only when deleteResult is "true".
     */
    private boolean ePayDelete()
    {

        String merchantId = coffee.getMerchantId();

        String requestXML = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><delete xmlns=\"https://ssl.ditonlinebetalingssystem.dk/remote/payment\">\n" +
                "<merchantnumber>%s</merchantnumber>\n" +
                "<transactionid>%s</transactionid>\n" +
                "<pwd>%s</pwd>\n" +
                "</delete></soap:Body></soap:Envelope>";

        String paymentURL = System.getProperty("torvidex.epay.url", "https://ssl.ditonlinebetalingssystem.dk/remote/") + "payment.asmx";
        String wsdlPaymentURL = paymentURL+"?WSDL";
        String xmlStr = String.format(requestXML, merchantId, transactionId, coffee.getSecretKey());
        String soapAction = "https://ssl.ditonlinebetalingssystem.dk/remote/payment/delete";

        String deleteResponse = CallWebService(wsdlPaymentURL,soapAction,xmlStr);

        XMLParser xmlParser = new XMLParser();

        // Reads the deleteResponse element, not a capture node, despite the variable name.
        Element nodeCaptureResponse = (Element) xmlParser.getDomElement(deleteResponse).getElementsByTagName("deleteResponse").item(0);
        String captureResultVal = xmlParser.getValue(nodeCaptureResponse, "deleteResult");

        xmlParser.getValue(nodeCaptureResponse, "epayresponse");

        return captureResultVal.equalsIgnoreCase("true");
    }

    /**
     * Builds a fresh client for each call and posts the envelope with a soapaction header. It
     * waits at most 10 s to connect and 15 s for data. The reply body is returned as text, or ""
     * when anything throws.
     */
    String CallWebService(String url, String soapAction, String envelope){
        final DefaultHttpClient httpClient = new DefaultHttpClient();

        HttpParams httpParameters = httpClient.getParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 15000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        // Expect: 100-continue lets the server answer before the request body is sent.
        HttpProtocolParams.setUseExpectContinue(httpClient.getParams(), true);

        HttpPost httpPost = new HttpPost(url);
        // add header
        httpPost.setHeader("soapaction", soapAction);
        httpPost.setHeader("Content-Type", "text/xml; charset=utf-8");

        String responseString = "";

        try {

            httpPost.setEntity(new StringEntity(envelope));
            // The raw ResponseHandler type makes execute return Object, hence the toString; the
            // body is read whatever the HTTP status code is.
            responseString = httpClient.execute(httpPost, new ResponseHandler() {
                @Override
                public String handleResponse(HttpResponse response) throws ClientProtocolException,
                        IOException {
                    HttpEntity r_entity = response.getEntity();
                    StringBuffer sb = new StringBuffer();

                    byte[] responseBuf = EntityUtils.toByteArray(r_entity);

                    // new String without a charset decodes with the platform default charset.
                    sb.append(new String(responseBuf, 0, responseBuf.length));

                    return sb.toString();
                }
            }).toString();
        } catch (Exception e) {

        }

        // shutdown connection
        httpClient.getConnectionManager().shutdown();
        // The connection manager is shut down before returning, so each call opens and closes its
        // own connections.
        return responseString;
    }
    
}
