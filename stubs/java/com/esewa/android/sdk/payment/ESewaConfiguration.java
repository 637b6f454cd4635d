/*
 * Stand-in for the eSewa SDK's merchant settings (passed in the payment Intent).
 */
package com.esewa.android.sdk.payment;

import java.io.Serializable;

public class ESewaConfiguration implements Serializable {
}
