/*
 * Stand-in for the Khalti checkout SDK's result listener.
 */
package com.khalti.checkout.helper;

import java.util.Map;

public interface OnCheckOutListener {
    void onSuccess(Map<String, Object> data);

    void onError(String action, Map<String, String> errorMap);
}
