package com.cashfree.pg.core.api.ui.dialog;

/**
 * Holds the listener of the payment verification screen.
 */
public final class PVBottomSheetDialog {

    private PVBottomSheetDialog() {
    }

    /**
     * Exactly one of these is called when the verification screen closes.
     */
    public interface PaymentVerificationListener {

        void onPVVerified(String orderID);

        void onPVFailed();

        void onPVCancelled();
    }
}
