package com.quatetia.sdk;

/** What the game asks to buy. */
public class PaymentParam {
    private final String productId;

    public PaymentParam(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
