/*
 * Stand-in for the eSewa SDK's payment request: price, product name, product id, callback URL.
 */
package com.esewa.android.sdk.payment;

import java.io.Serializable;

public class ESewaPayment implements Serializable {

    private final String price, productName, productId, callbackUrl;

    public ESewaPayment(String price, String productName, String productId, String callbackUrl) {
        this.price = price;
        this.productName = productName;
        this.productId = productId;
        this.callbackUrl = callbackUrl;
    }
}
