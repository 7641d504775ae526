package com.cashfree.pg.ui.hidden.checkout;

import com.cashfree.pg.core.api.state.PaymentMode;

import java.util.List;

/**
 * The payment options offered on the checkout's quick-pay list.
 */
public class CheckoutData {

    private final List<PaymentOption> paymentOptions;

    public CheckoutData(List<PaymentOption> paymentOptions) {
        this.paymentOptions = paymentOptions;
    }

    public List<PaymentOption> getPaymentOptions() {
        return paymentOptions;
    }

    /**
     * One option: its mode, the instrument's name, code, phone number and id (an app id or a UPI
     * id), and its icon as Base64 image bytes or as a URL.
     */
    public static class PaymentOption {

        private final PaymentMode paymentMode;
        private final String name;
        private final int code;
        private final String phoneNo;
        private final String id;
        private final String base64Icon;
        private final String imageUrl;

        public PaymentOption(PaymentMode paymentMode, String name, int code, String phoneNo,
                             String id, String base64Icon, String imageUrl) {
            this.paymentMode = paymentMode;
            this.name = name;
            this.code = code;
            this.phoneNo = phoneNo;
            this.id = id;
            this.base64Icon = base64Icon;
            this.imageUrl = imageUrl;
        }

        public PaymentMode getPaymentMode() {
            return paymentMode;
        }

        public String getName() {
            return name;
        }

        public int getCode() {
            return code;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public String getId() {
            return id;
        }

        public String getBase64Icon() {
            return base64Icon;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
