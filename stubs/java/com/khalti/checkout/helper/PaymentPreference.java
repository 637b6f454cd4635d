/*
 * Stand-in for the Khalti checkout SDK's payment methods.
 */
package com.khalti.checkout.helper;

public enum PaymentPreference {
    KHALTI, EBANKING, MOBILE_BANKING, CONNECT_IPS, SCT
}
