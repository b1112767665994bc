package com.quatetia.sdk.interf;

/** The game's side of a payment. */
public interface PaymentListener {
    void setupHelperFailed(String result);

    void paymentStart(String productId);

    void paymentFailed(String result);

    void paymentSuccess(String productId);

    void otherPaymentFinish();
}
