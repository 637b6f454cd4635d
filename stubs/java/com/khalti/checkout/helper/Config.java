/*
 * Stand-in for the Khalti checkout SDK's checkout settings: merchant key, product, amount in
 * paisa, listener, payment methods and additional data.
 */
package com.khalti.checkout.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {

    final String publicKey, productId, productName;
    final Long amount;
    final OnCheckOutListener listener;
    final List<PaymentPreference> paymentPreferences;
    final Map<String, Object> additionalData;

    private Config(Builder builder) {
        publicKey = builder.publicKey;
        productId = builder.productId;
        productName = builder.productName;
        amount = builder.amount;
        listener = builder.listener;
        paymentPreferences = builder.paymentPreferences;
        additionalData = builder.additionalData;
    }

    public static class Builder {
        private final String publicKey, productId, productName;
        private final Long amount;
        private final OnCheckOutListener listener;
        private List<PaymentPreference> paymentPreferences = new ArrayList<>();
        private Map<String, Object> additionalData = new HashMap<>();

        public Builder(String publicKey, String productId, String productName, Long amount, OnCheckOutListener listener) {
            this.publicKey = publicKey;
            this.productId = productId;
            this.productName = productName;
            this.amount = amount;
            this.listener = listener;
        }

        public Builder paymentPreferences(List<PaymentPreference> paymentPreferences) {
            this.paymentPreferences = paymentPreferences;
            return this;
        }

        public Builder additionalData(Map<String, Object> additionalData) {
            this.additionalData = additionalData;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
