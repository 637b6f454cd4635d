/*
 * Callback for the AccountJson fee requests. Each gets the status, or "false" on failure, together
 * with the parsed model, which is null in that case.
 */
package com.alridex.veda.interfaces;

import com.alridex.veda.model.AccountModelV2;
import com.alridex.veda.model.PayWithGatewayModel;

public interface AccountInterface {
    void onAccountResponseV2(String result, AccountModelV2 accountModel);

    void onPaymentWithGatewayResponse(String result, PayWithGatewayModel payWithGatewayModel);
}
