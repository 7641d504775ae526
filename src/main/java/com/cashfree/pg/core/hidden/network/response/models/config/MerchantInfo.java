package com.cashfree.pg.core.hidden.network.response.models.config;

public class MerchantInfo {

    private final String merchantName;
    private final String merchantLogo;

    /**
     * @param merchantLogo the logo's URL; blank when the merchant has none.
     */
    public MerchantInfo(String merchantName, String merchantLogo) {
        this.merchantName = merchantName;
        this.merchantLogo = merchantLogo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantLogo() {
        return merchantLogo;
    }
}
