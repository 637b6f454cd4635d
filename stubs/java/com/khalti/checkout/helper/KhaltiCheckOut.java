/*
 * Stand-in for the Khalti checkout SDK (billing; no money moves here). A checkout does not pay:
 * it says "Khalti: payment not completed." and reports the error to the listener. Only a test's
 * own call to answerPaidOnce makes the next checkout answer paid, with the configured amount in
 * paisa and the test's token.
 */
package com.khalti.checkout.helper;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class KhaltiCheckOut {

    public static final String NOT_PAID = "Khalti: payment not completed.";
    private static String paidToken;
    private final Context context;
    private final Config config;

    public KhaltiCheckOut(Context context, Config config) {
        this.context = context;
        this.config = config;
    }

    /** Test hook: the next checkout answers paid with this token. */
    public static void answerPaidOnce(String token) {
        paidToken = token;
    }

    /**
     * Answers before show returns, whereas the Khalti SDK opens its checkout screen and answers
     * later.
     */
    public void show() {
        String token = paidToken;
        paidToken = null;
        if (token == null) {
            Toast.makeText(context, NOT_PAID, Toast.LENGTH_LONG).show();
            Map<String, String> error = new HashMap<>();
            error.put("message", NOT_PAID);
            config.listener.onError("payment", error);
            return;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("token", token);
        data.put("amount", config.amount);
        data.put("product_identity", config.productId);
        data.put("product_name", config.productName);
        config.listener.onSuccess(data);
    }
}
