package com.sdk.aiqu.domain;

/**
 * Handed in by the game through ChargeActivity.paymentListener; told the outcome of every payment.
 */
public interface OnPaymentListener {
    /**
     * Called with the amount and message of a completed payment.
     */
    void paymentSuccess(PaymentCallbackInfo info);

    void paymentError(PaymentErrorMsg msg);
}
