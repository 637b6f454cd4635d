/*
 * Sends each fee call as a POST through SchoolRequest, giving the endpoint name and the app id,
 * user id and public key fields. Each answer goes through parse, which turns it into a Gson model
 * or null. The status is read only once the model exists, so the caller sees either the server's
 * status with a model or "false" without one.
 */
package com.alridex.veda.json;

import com.alridex.veda.interfaces.AccountInterface;
import com.alridex.veda.interfaces.NoBillingTransactionInterface;
import com.alridex.veda.model.AccountModelV2;
import com.alridex.veda.model.NoBillingModel;
import com.alridex.veda.model.PayWithGatewayModel;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

/**
 * The fee calls: the student's statement, the school's payment gateways, and the gateway payment
 * history. Each hands the answer's status and its parsed model to the caller; a failed request or
 * an unreadable answer gives "false" and no model.
 */
public class AccountJson {

    public void requestAccountDetailsV2(String appId, String publicKey, String appUserId, final AccountInterface accountInterface) {
        SchoolRequest.post("accountDetails", SchoolRequest.fields("app_id", appId, "user_id", appUserId, "public_key", publicKey),
                response -> {
                    AccountModelV2 model = parse(response, AccountModelV2.class);
                    // status cannot throw here, because parse already read the same status
                    // successfully before building the model.
                    accountInterface.onAccountResponseV2(model == null ? "false" : status(response), model);
                },
                error -> accountInterface.onAccountResponseV2("false", null));
    }

    public void payWithPaymentGateway(String appId, String publicKey, String appUserId, final AccountInterface accountInterface) {
        SchoolRequest.post("paymentGateway", SchoolRequest.fields("app_id", appId, "user_id", appUserId, "public_key", publicKey),
                response -> {
                    PayWithGatewayModel model = parse(response, PayWithGatewayModel.class);
                    accountInterface.onPaymentWithGatewayResponse(model == null ? "false" : status(response), model);
                },
                error -> accountInterface.onPaymentWithGatewayResponse("false", null));
    }

    /**
     * Takes the public key before the app id, unlike the two methods above. The gateway is sent as
     * an extra field.
     */
    public void noBillingTransactionApi(String publicKey, String appId, String appUserId, String gateway,
                                        final NoBillingTransactionInterface noBillingTransactionInterface) {
        SchoolRequest.post("noBillingTransactions", SchoolRequest.fields("app_id", appId, "user_id", appUserId,
                "public_key", publicKey, "gateway", gateway),
                response -> {
                    NoBillingModel model = parse(response, NoBillingModel.class);
                    noBillingTransactionInterface.onNoBillingResponse(model == null ? "false" : status(response), model);
                },
                error -> noBillingTransactionInterface.onNoBillingResponse("false", null));
    }

    /** The answer as the model, or null when it is not a JSON object with a status. */
    private static <T> T parse(String response, Class<T> type) {
        try {
            // An answer that is not JSON, is not an object, or lacks a status throws inside
            // status. That exception, like any Gson type mismatch, is caught and gives null.
            return status(response) == null ? null : new Gson().fromJson(response, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String status(String response) {
        // Throws on malformed text, on a root that is not an object, or on a status that is
        // missing, null or not a primitive.
        return JsonParser.parseString(response).getAsJsonObject().get("status").getAsString();
    }
}
