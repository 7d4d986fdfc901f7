/*
 * Stand-in for the ePay payment-window library's EpayWebView (eu.epay.library), which no registry
 * serves. Billing: it takes no card and charges nothing. It shows a plain page with the order in the
 * given WebView and then answers through the listener, on the main thread: the payment is not made
 * (PaymentWindowCancelled). Only test code sets {@link #paid}; then it answers PaymentAccepted with
 * the parameters it was given plus a made-up transaction (txnid, orderid when none was given,
 * subscriptionid when a subscription was asked for, cardno, paymenttype, txnfee, date, time).
 */
package eu.epay.library;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.webkit.WebView;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EpayWebView {

    /** Set only by test code: true makes the window accept the payment. Default false: unpaid. */
    public static boolean paid = false;

    private static final int ERROR_MISSING_PARAMETER = 1;
    private static final String DEFAULT_PAYMENT_TYPE = "3";

    private final PaymentResultListener listener;
    private final WebView webView;
    private final boolean debug;
    private final SecureRandom random = new SecureRandom();

    /**
     * debug: report each step through the listener's Debug. The secret key signs the real window's
     * answers; this stand-in checks and signs nothing, so it does not keep it.
     */
    public EpayWebView(PaymentResultListener listener, WebView webView, boolean debug, String secretKey) {
        this.listener = listener;
        this.webView = webView;
        this.debug = debug;
    }

    public WebView LoadPaymentWindow(final Map<String, String> parameters) {
        listener.PaymentWindowLoading();
        debug("loading the payment window for " + parameters.get("merchantnumber"));
        webView.loadDataWithBaseURL(null, page(parameters), "text/html", "utf-8", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.PaymentWindowLoaded();
                for (String required : new String[]{"merchantnumber", "amount", "currency"}) {
                    if (TextUtils.isEmpty(parameters.get(required))) {
                        debug("missing parameter " + required);
                        listener.ErrorOccurred(ERROR_MISSING_PARAMETER, "parameter", "Missing " + required);
                        return;
                    }
                }
                if (paid) {
                    listener.PaymentLoadingAcceptPage();
                    Map<String, String> payment = payment(parameters);
                    debug("payment accepted, txnid " + payment.get("txnid"));
                    listener.PaymentAccepted(payment);
                } else {
                    debug("payment not made: window cancelled");
                    listener.PaymentWindowCancelled();
                }
            }
        });
        return webView;
    }

    private Map<String, String> payment(Map<String, String> parameters) {
        Map<String, String> payment = new HashMap<>(parameters);
        payment.put("txnid", digits(8));
        if (TextUtils.isEmpty(parameters.get("orderid"))) {
            payment.put("orderid", digits(10));
        }
        if ("1".equals(parameters.get("subscription"))) {
            payment.put("subscriptionid", digits(7));
        }
        // the first card type the window was allowed to take
        String types = parameters.get("paymenttype");
        payment.put("paymenttype", TextUtils.isEmpty(types) ? DEFAULT_PAYMENT_TYPE : types.split(",")[0].trim());
        payment.put("cardno", "457199XXXXXX" + digits(4));
        payment.put("txnfee", "0");
        Date now = new Date();
        payment.put("date", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        payment.put("time", new SimpleDateFormat("HHmm", Locale.US).format(now));
        return payment;
    }

    private String digits(int count) {
        StringBuilder digits = new StringBuilder();
        digits.append(1 + random.nextInt(9));
        while (digits.length() < count) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
    }

    private static String page(Map<String, String> parameters) {
        return "<html><body><h3>Payment window (stand-in)</h3><p>"
                + Html.escapeHtml(String.valueOf(parameters.get("ordertext"))) + "</p><p>"
                + Html.escapeHtml(String.valueOf(parameters.get("amount"))) + " "
                + Html.escapeHtml(String.valueOf(parameters.get("currency"))) + "</p></body></html>";
    }

    private void debug(String message) {
        if (debug) {
            listener.Debug(message);
        }
    }
}
