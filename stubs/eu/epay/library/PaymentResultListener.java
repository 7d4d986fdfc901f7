/*
 * Stand-in for the ePay payment-window library's PaymentResultListener (eu.epay.library), which no
 * registry serves: what the payment window tells the app, in the order loading, loaded, then one of
 * cancelled, error, or accept page and accepted.
 */
package eu.epay.library;

import java.util.Map;

public interface PaymentResultListener {

    void PaymentWindowLoading();

    void PaymentWindowLoaded();

    void PaymentWindowCancelled();

    void PaymentLoadingAcceptPage();

    /** The payment went through; the map holds the window's parameters and the payment's (txnid...). */
    void PaymentAccepted(Map<String, String> paymentData);

    void ErrorOccurred(int errorCode, String errorType, String errorMessage);

    void Debug(String debugString);
}
