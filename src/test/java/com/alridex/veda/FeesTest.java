/*
 * Drives the fee screens under Robolectric against a fresh SchoolServer for each test. A student
 * logs in and opens Fees from the dashboard menu. The tests then read the statement rows, open the
 * pay screen and choose a payment gateway. Each next activity is built from the intent its
 * predecessor started, so every step relies on the click before it having fired. Server effects
 * are checked through the server's recorded request paths and stored arrays. The Khalti checkout
 * is told ahead of time to answer paid once.
 */
package com.alridex.veda;

import static com.alridex.veda.TestSchool.logIn;
import static com.alridex.veda.TestSchool.nextStarted;
import static com.alridex.veda.TestSchool.openFromMenu;
import static com.alridex.veda.TestSchool.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Account.unused.Account;
import com.alridex.veda.Account.unused.AccountDetailedView;
import com.alridex.veda.activities.Dashboard;
import com.alridex.veda.khalti.KhaltiActivity;
import com.alridex.xavier_godawari.R;
import com.esewa.android.sdk.payment.ESewaPaymentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.khalti.checkout.helper.KhaltiCheckOut;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    /**
     * Fresh per test; tests read its request log and its stored arrays, and some edit those arrays
     * before the screen that fetches them is opened.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSchool.start();
    }

    @After
    public void tearDown() {
        // answerPaidOnce is static on KhaltiCheckOut, so the answer is cleared with null here.
        // This holds even if a test failed before using it, and keeps it from reaching the next
        // test.
        KhaltiCheckOut.answerPaidOnce(null);
        server.stop();
    }

    @Test
    public void feesShowTheDueFineAndTransactionsNewestFirst() {
        // Three rows: the due summary at position 0, then the statement entries, newest first.
        Account fees = openFees("asha", "asha123", 3);
        RecyclerView list = fees.findViewById(R.id.recycler_view_account);
        assertEquals("Due Amount", text(list, 0, R.id.dueAmountTitle));
        assertEquals("Rs. 550.00/-", text(list, 0, R.id.total_due_amount));
        assertEquals("With fine amount Nrs.50.00", text(list, 0, R.id.fine_amount));
        assertEquals("BILL - PAID", text(list, 1, R.id.tvTitle));
        assertEquals("Rs. 1,000.00/-", text(list, 1, R.id.tvTotalPaid));
        // On the newest bill, the previous due of 1,500 less the 1,000 paid leaves the 500
        // remaining below.
        assertEquals("Rs. 1,500.00/-", text(list, 1, R.id.tvPreviousDue));
        assertEquals("Rs. 500.00/-", text(list, 1, R.id.tvRemaining));
        assertEquals("Magh", text(list, 2, R.id.tvTitle));
        assertEquals("Rs. 1,500.00/-", text(list, 2, R.id.tvTotalPaid));
        assertEquals(View.VISIBLE, fees.findViewById(R.id.payLayout).getVisibility());

        // Clicking an older entry opens a dialog whose total repeats the row's amount without the
        // "Rs." and "/-" wrapper.
        row(list, 2).performClick();
        assertEquals("1,500.00", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.totalAmount)).getText().toString());
    }

    @Test
    public void unpaidKhaltiCheckoutIsReportedAndNothingIsPosted() {
        AccountDetailedView pay = openPayScreen(openFees("asha", "asha123", 3));
        // 525 is the 550 due less the 25 full-payment discount named on the next line.
        assertEquals("Rs. 525.00", textOf(pay, R.id.amountToPay));
        assertEquals("Discount of Rs.25 (Applies on full payment)", textOf(pay, R.id.discountAmount));

        choosePaymentOption(pay, R.id.payKhalti);
        // An unpaid checkout only raises a toast: no payment post reaches the server and the pay
        // screen stays open.
        assertEquals(KhaltiCheckOut.NOT_PAID, ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.stream().noneMatch(p -> p.endsWith("/postSuccessfulPayment")));
        assertFalse(pay.isFinishing());

        // The sign-up button in the still-open dialog starts KhaltiActivity. That activity opens a
        // view intent to the sign-up page, carrying user_id as a query parameter.
        ShadowDialog.getLatestDialog().findViewById(R.id.signUpKhalti).performClick();
        KhaltiActivity signUp = Robolectric.buildActivity(KhaltiActivity.class, nextStarted(pay)).setup().get();
        Intent page = nextStarted(signUp);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("/school/khaltiSignup/sk-xavier-77", page.getData().getPath());
        assertEquals("501", page.getData().getQueryParameter("user_id"));
    }

    @Test
    public void paidKhaltiCheckoutPostsPaisaAndTheStatementListsIt() {
        Account fees = openFees("asha", "asha123", 3);
        AccountDetailedView pay = openPayScreen(fees);
        ((EditText) pay.findViewById(R.id.payingAmountInput)).setText("300.15");
        // Set before Khalti is chosen, so the next checkout comes back paid with this token.
        KhaltiCheckOut.answerPaidOnce("khalti-token-1");
        choosePaymentOption(pay, R.id.payKhalti);
        // The payment post is asynchronous; waiting for the pay screen to finish lets it complete
        // before the stored record is read.
        waitFor(pay::isFinishing);

        JsonArray payments = server.array("fee_payments");
        // The newest stored payment is last. Its payment_detail is itself a JSON string, so it is
        // parsed a second time.
        JsonObject detail = JsonParser.parseString(payments.get(payments.size() - 1).getAsJsonObject()
                .get("payment_detail").getAsString()).getAsJsonObject();
        // The amount goes out in paisa: 300.15 × 100 = 30015. The exact string checks that no
        // paisa is lost in the conversion.
        assertEquals("30015", detail.get("amount").getAsString());
        assertEquals("khalti-token-1", detail.get("token").getAsString());
        assertEquals("Payment of Rs. 300.15 recorded.", ShadowToast.getTextOfLatestToast());

        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // The result is handed to the fees screen by hand. The screen must then reload its
        // statement to the four rows waited for below.
        shadowOf(fees).receiveResult(new Intent(fees, AccountDetailedView.class), Activity.RESULT_OK, new Intent());
        RecyclerView list = fees.findViewById(R.id.recycler_view_account);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // 550.00 due minus 300.15 paid leaves 249.85.
        assertEquals("Rs. 249.85/-", text(list, 0, R.id.total_due_amount));
        assertEquals("BILL - PAID", text(list, 1, R.id.tvTitle));
        assertEquals("Rs. 300.15/-", text(list, 1, R.id.tvTotalPaid));
        assertEquals("Rs. 249.85/-", text(list, 1, R.id.tvRemaining));
        // The discount still applies to the rest, to the paisa.
        assertEquals("Rs. 224.85", textOf(openPayScreen(fees), R.id.amountToPay));
    }

    @Test
    public void eSewaPaymentComesBackCancelled() {
        Account fees = openFees("asha", "asha123", 3);
        RecyclerView list = fees.findViewById(R.id.recycler_view_account);
        // Pay Now on the summary row opens the gateway dialog directly, without the pay screen.
        row(list, 0).findViewById(R.id.btnPayNow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ivEsewa).performClick();
        Intent request = nextStarted(fees);
        // Started from the captured request, the SDK activity reports cancellation both as its
        // result code and as its toast.
        ESewaPaymentActivity eSewa = Robolectric.buildActivity(ESewaPaymentActivity.class, request).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(eSewa).getResultCode());
        assertEquals(ESewaPaymentActivity.CANCELLED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noBillingSchoolShowsTheCompletedGatewayPayments() {
        // Turning billing off before login makes the list show completed gateway payments, with no
        // due summary or bills, hence two rows.
        server.school.getAsJsonObject("fee_gateway").addProperty("is_billing", "0");
        Account fees = openFees("asha", "asha123", 2);
        RecyclerView list = fees.findViewById(R.id.recycler_view_account);
        assertEquals("khalti", text(list, 0, R.id.tvTitle));
        assertEquals("Jan 10, 2026", text(list, 0, R.id.tvDate));
        assertEquals("Rs. 1,500.00/-", text(list, 0, R.id.tvTotalPaid));
        // The half rupee survives formatting: 1,000.50, not rounded to a whole amount.
        assertEquals("Rs. 1,000.50/-", text(list, 1, R.id.tvTotalPaid));
    }

    @Test
    public void advanceBalanceShowsTwoDecimalsAndNothingToPay() {
        Account fees = openFees("bikash", "bikash123", 3);
        RecyclerView list = fees.findViewById(R.id.recycler_view_account);
        // With credit instead of a due, the summary title becomes Advance Amount, still shown to
        // two decimals.
        assertEquals("Advance Amount", text(list, 0, R.id.dueAmountTitle));
        assertEquals("Rs. 500.00/-", text(list, 0, R.id.total_due_amount));
        AccountDetailedView pay = openPayScreen(fees);
        assertEquals("Rs. 500.00", textOf(pay, R.id.advanceAmount));
        // Nothing is owed, so continue stays disabled.
        assertFalse(pay.findViewById(R.id.paymentContinueBtn).isEnabled());
    }

    @Test
    public void anAmountOfOnlyADotIsRefusedAsInvalid() {
        AccountDetailedView pay = openPayScreen(openFees("asha", "asha123", 3));
        ((EditText) pay.findViewById(R.id.payingAmountInput)).setText(".");
        // A lone dot is text but not a number, so the pay screen must refuse it with the
        // invalid-amount toast.
        pay.findViewById(R.id.paymentContinueBtn).performClick();
        assertEquals("Please enter valid amount!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studentWithoutAFeeAccountSeesThePlaceholder() {
        // Removing the first fee account before login leaves this student without one.
        server.array("fee_accounts").remove(0);
        Dashboard dashboard = logIn("asha", "asha123", Dashboard.class);
        Account fees = Robolectric.buildActivity(Account.class, openFromMenu(dashboard, "Fees")).setup().get();
        // The list never fills here, so the wait is on the placeholder rather than on a row count.
        waitFor(() -> fees.findViewById(R.id.no_data_placeholder).getVisibility() == View.VISIBLE);
        assertEquals("No Billing or Account Data", textOf(fees, R.id.no_data_header));
        assertEquals(View.GONE, fees.findViewById(R.id.payLayout).getVisibility());
    }

    /**
     * Blocks until the adapter exists and holds exactly rows items, so callers get a fully loaded
     * list. rows also checks how many entries loaded.
     */
    private Account openFees(String user, String password, int rows) {
        Dashboard dashboard = logIn(user, password, Dashboard.class);
        Account fees = Robolectric.buildActivity(Account.class, openFromMenu(dashboard, "Fees")).setup().get();
        RecyclerView list = fees.findViewById(R.id.recycler_view_account);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return fees;
    }

    private static AccountDetailedView openPayScreen(Account fees) {
        // Clicking the pay layout starts AccountDetailedView; the captured intent is then built
        // into a running activity.
        fees.findViewById(R.id.payLayout).performClick();
        return Robolectric.buildActivity(AccountDetailedView.class, nextStarted(fees)).setup().get();
    }

    private static void choosePaymentOption(AccountDetailedView pay, int option) {
        // Continue shows the gateway dialog. The option is clicked on the latest dialog, so this
        // must not overlap another dialog.
        pay.findViewById(R.id.paymentContinueBtn).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(option).performClick();
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView creates view holders only after measure and layout.
        // findViewHolderForAdapterPosition returns null for a position that was not laid out in
        // this fixed area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Reads a row's text by view id; the id must belong to a TextView in that row's layout.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static String textOf(Activity activity, int id) {
        // Same read as text, for a view found on the whole activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
