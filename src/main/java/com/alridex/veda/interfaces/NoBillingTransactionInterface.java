/*
 * Receives the gateway payment history as a status and a parsed model, which may be null.
 */
package com.alridex.veda.interfaces;

import com.alridex.veda.model.NoBillingModel;

public interface NoBillingTransactionInterface {
    void onNoBillingResponse(String result, NoBillingModel noBillingModel);
}
