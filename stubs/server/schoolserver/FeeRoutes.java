/*
 * Part of the school server stand-in: the school's payment gateways (and whether it keeps fee
 * statements here), a student's fee statement, the gateway payment history, and a posted payment,
 * which joins the history and, for a statement, settles the fine first, then the due, and earns
 * the discount when it clears the due.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

class FeeRoutes {

    static void register(SchoolServer server) {
        server.route("paymentGateway", request -> {
            if (server.student(request) == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            JsonObject gateway = server.school.getAsJsonObject("fee_gateway");
            JsonObject answer = JsonParser.parseString(SchoolServer.answer(true, "Gateways",
                    gateway.get("gateways"))).getAsJsonObject();
            answer.add("is_billing", gateway.get("is_billing"));
            answer.add("signup_key", gateway.get("signup_key"));
            return answer.toString();
        });
        server.route("accountDetails", request -> {
            JsonObject account = account(server, request.param("user_id"));
            if (account == null) {
                return SchoolServer.answer(false, "No fee account for this student.");
            }
            JsonObject data = account.deepCopy();
            data.remove("user_id");
            data.addProperty("remaining_due_with_fine", text(amount(account, "remaining_due").add(amount(account, "fine"))));
            return SchoolServer.answer(true, "Account", data);
        });
        server.route("noBillingTransactions", request -> {
            if (server.student(request) == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            JsonArray payments = new JsonArray();
            for (JsonElement element : server.array("fee_payments")) {
                JsonObject payment = element.getAsJsonObject();
                if (payment.get("user_id").getAsString().equals(request.param("user_id"))
                        && payment.get("gateway").getAsString().equalsIgnoreCase(request.param("gateway"))) {
                    payments.add(payment);
                }
            }
            return SchoolServer.answer(true, "Payments", payments);
        });
        server.route("postSuccessfulPayment", request -> {
            JsonObject info;
            try {
                info = JsonParser.parseString(request.param("payment_info")).getAsJsonObject();
            } catch (RuntimeException e) {
                return SchoolServer.answer(false, "Payment information missing.");
            }
            String paisa = info.has("amount") ? info.get("amount").getAsString() : "";
            if (server.student(request) == null || !info.has("token") || info.get("token").getAsString().isEmpty()
                    || !paisa.matches("[1-9][0-9]*")) {
                return SchoolServer.answer(false, "Payment not recorded.");
            }
            String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            JsonObject payment = new JsonObject();
            payment.addProperty("user_id", request.param("user_id"));
            payment.addProperty("status", "1");
            payment.addProperty("gateway", request.param("gateway"));
            payment.addProperty("pay_date", now);
            payment.addProperty("payment_detail", info.toString());
            server.array("fee_payments").add(payment);
            JsonObject account = account(server, request.param("user_id"));
            if (account != null) {
                settle(account, new BigDecimal(paisa).movePointLeft(2), now);
            }
            return SchoolServer.answer(true, "Payment of Rs. " + text(new BigDecimal(paisa).movePointLeft(2)) + " recorded.");
        });
    }

    private static void settle(JsonObject account, BigDecimal paid, String date) {
        BigDecimal due = amount(account, "remaining_due");
        BigDecimal fine = amount(account, "fine").min(paid);
        BigDecimal fee = paid.subtract(fine);
        BigDecimal discount = amount(account, "discount");
        boolean cleared = fee.add(discount).compareTo(due) >= 0 && due.signum() > 0;
        BigDecimal remaining = due.subtract(fee).subtract(cleared ? discount : BigDecimal.ZERO);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("type", "1");
        transaction.addProperty("transaction_type", "payment");
        transaction.addProperty("configured_date_time", date);
        transaction.addProperty("previous_due", text(due));
        transaction.add("periods", new JsonArray());
        transaction.addProperty("total_fee_amount", text(fee));
        transaction.addProperty("fine_amount", text(fine));
        transaction.addProperty("remaining_due", text(remaining));
        account.getAsJsonArray("transactions").add(transaction);
        account.addProperty("remaining_due", text(remaining));
        account.addProperty("fine", text(amount(account, "fine").subtract(fine)));
        if (cleared) {
            account.addProperty("discount", "0");
        }
    }

    private static JsonObject account(SchoolServer server, String userId) {
        for (JsonElement account : server.array("fee_accounts")) {
            if (account.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private static BigDecimal amount(JsonObject object, String name) {
        return new BigDecimal(object.get(name).getAsString());
    }

    /** "500", "249.85": no trailing zeros. */
    private static String text(BigDecimal amount) {
        return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
    }
}
