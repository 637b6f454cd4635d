/*
 * Stand-in for the eSewa SDK's payment screen (billing; no money moves here). It never pays: it
 * says "eSewa: payment cancelled." and returns RESULT_CANCELED to the caller.
 */
package com.esewa.android.sdk.payment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class ESewaPaymentActivity extends Activity {

    public static final String CANCELLED = "eSewa: payment cancelled.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, CANCELLED, Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        // Finishes without showing any form, unlike eSewa's own payment screen.
        finish();
    }
}
