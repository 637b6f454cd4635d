/*
 * Shows an account statement as a RecyclerView. Position 0 is a header with the outstanding due or
 * advance and any fine, and each later position p shows transaction p-1 as either an
 * invoice/payment card or a refund card. getItemViewType, onBindViewHolder and the card click
 * handler all rely on that one-row offset. Tapping an invoice or payment card opens a dialog
 * listing that transaction's details, and the header's pay button opens a bottom sheet that starts
 * the eSewa payment activity. Most amounts pass through formatAmount, which groups thousands and
 * pads to two decimal places.
 */
package com.alridex.veda.Account.unused;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esewa.android.sdk.payment.ESewaConfiguration;
import com.esewa.android.sdk.payment.ESewaPayment;
import com.esewa.android.sdk.payment.ESewaPaymentActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.alridex.veda.Utilities.EqualSpacingRecyclerViewItemDecorationLinearLayout;
import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.adapter.AccountDetailsAdapter;
import com.alridex.veda.model.AccountModelV2;
import com.alridex.xavier_godawari.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

class AccountRecycleViewAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index i of this list is drawn at adapter position i + 1. If the list is null, the adapter
     * shows no rows at all, not even the header.
     */
    private List<AccountModelV2.Transactions> accountInvoiceList;
    private Activity activity;
    /**
     * Set to true here and not reassigned in this class, so every HeaderVH wires its pay button.
     */
    private Boolean enablePayment = true;
    /**
     * Source of the header's remaining due and fine, which are numeric strings parsed on every
     * header bind.
     */
    private AccountModelV2.Data accountModel;
    private ESewaConfiguration eSewaConfiguration;
    private SharedPreferences sharedPreferences;
    /**
     * Passed to Color.parseColor in the detail dialog, so the stored preference must be a color
     * string that parseColor accepts, such as "#RRGGBB".
     */
    private String primaryColor;

    public AccountRecycleViewAdapterV2(List<AccountModelV2.Transactions> accountInvoiceList, Activity activity, AccountModelV2.Data accountModel) {
        this.activity = activity;
        this.accountModel = accountModel;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        primaryColor = sharedPreferences.getString("primaryColor", "");
        this.accountInvoiceList = accountInvoiceList;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, which is why list lookups elsewhere subtract one.
        if (position == 0) {
            return 0;                                           //HEADER
        } else if (accountInvoiceList.get(position - 1).getType().equalsIgnoreCase("refund")) {
            return 2;                                           //REFUND
        } else {
            return 1;                                           //DATA
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new HeaderVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recycleview_account_header_row, parent, false));
            case 1:
                return new DataVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recycleview_account_data_row, parent, false));
            case 2:
                return new RefundVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recycleview_refund_data_row, parent, false));
            // Unreachable while getItemViewType returns only 0, 1 or 2.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderVH) {
            HeaderVH headerVH = (HeaderVH) holder;
            // A positive remaining_due_with_fine is a due. Zero or negative values are shown as an
            // advance by their absolute value, so "-250" shows "Rs. 250.00/-" and "0" shows
            // "Advance Amount" with "Rs. 0.00/-".
            if (Double.parseDouble(accountModel.getRemaining_due_with_fine()) > 0) {
                headerVH.dueAmountTitle.setText(headerVH.itemView.getContext().getString(R.string.due_amount));
                headerVH.total_due_amount.setText("Rs. " + formatAmount(accountModel.getRemaining_due_with_fine()) + "/-");
            } else {
                headerVH.dueAmountTitle.setText("Advance Amount");
                headerVH.total_due_amount.setText("Rs. " + formatAmount(String.valueOf(Math.abs(Double.parseDouble(accountModel.getRemaining_due_with_fine())))) + "/-");
            }
            // When there is no positive fine, the fine line is hidden rather than left empty. When
            // shown, it has no "/-" suffix.
            if (Double.parseDouble(accountModel.getFine()) > 0) {
                headerVH.fine_amount.setText("With fine amount Nrs." + formatAmount(accountModel.getFine()));
                headerVH.fine_amount.setVisibility(View.VISIBLE);
            } else {
                headerVH.fine_amount.setVisibility(View.GONE);
            }


        } else if (holder instanceof DataVH) {

            DataVH dataVH = ((DataVH) holder);
            // The transaction for this card, one index behind because the header takes position 0.
            AccountModelV2.Transactions transactions = accountInvoiceList.get(position-1);


            dataVH.tvDate.setText(Utilities.excludeTime(transactions.getConfigured_date_time()));
            // The sign of the previous due picks the column. A non-negative value fills Previous
            // Due, and a negative value fills Previous Advance with its absolute value.
            Float previous_due = Float.parseFloat(transactions.getPrevious_due());

            // Invoice matching is case-insensitive, but payment matching at the else-if is exact.
            // A type that matches neither gets only its date set.
            if(transactions.getTransaction_type().equalsIgnoreCase("invoice")){
                String fee_months ="";

                // Joins the periods with commas and no trailing comma, so ["A","B","C"] gives
                // "A,B,C" and an empty list gives an empty title.
                for(int i = 0 ; i < transactions.getPeriods().size();i++){
                    if(i==transactions.getPeriods().size()-1){
                        fee_months+=transactions.getPeriods().get(i);
                    }else{
                        fee_months+=transactions.getPeriods().get(i)+",";
                    }

                }

                // A type of exactly "3" shows "NA" instead of the period list.
                dataVH.tvTitle.setText(transactions.getType().equals("3") ? "NA" : fee_months);
                // The ternary mixes a String with a double, so the unused column shows the literal
                // "0.0". For a previous_due of -120 this gives Previous Due "Rs. 0.0/-" and
                // Previous Advance "Rs. 120.00/-".
                dataVH.tvPreviousDue.setText("Rs. " + (previous_due >= 0 ? formatAmount(String.valueOf(Math.abs(Double.parseDouble(String.valueOf(previous_due))))) : 0.0) + "/-");
                dataVH.tvPreviousAdvance.setText("Rs. " + (previous_due < 0 ? formatAmount(String.valueOf(Math.abs(Double.parseDouble(String.valueOf(previous_due))))) : 0.0) + "/-");
                dataVH.tvTotalPaidLabel.setText("Total");
                dataVH.tvTotalPaid.setText("Rs. " + formatAmount(transactions.getTotal_fee_amount()) + "/-");
                dataVH.ivIndicator.setColorFilter(Color.WHITE);
                // Invoices hide the remaining row and payments show it again, which matters
                // because the same holders are reused for both.
                dataVH.llRemaining.setVisibility(View.GONE);
                dataVH.llCurrentMonthFee.setVisibility(View.GONE);
            }else if(transactions.getTransaction_type().equals("payment")){
                dataVH.tvTitle.setText("BILL - PAID");
                // A negative remaining due is an advance, and both labels show the absolute value.
                // For example, "-300" gives "Advanced:" and "Rs. 300.00/-".
                if (Float.parseFloat(transactions.getRemaining_due()) < 0) {
                    dataVH.remainingText.setText("Advanced:");
                    dataVH.tvRemaining.setText("Rs. " + formatAmount(String.valueOf(Math.abs(Double.parseDouble(transactions.getRemaining_due())))) + "/-");
                } else {
                    dataVH.remainingText.setText("Remaining:");
                    dataVH.tvRemaining.setText("Rs. " + formatAmount(String.valueOf(Math.abs(Double.parseDouble(transactions.getRemaining_due())))) + "/-");
                }
                dataVH.tvPreviousAdvance.setText("Rs. " + (previous_due < 0 ? formatAmount(String.valueOf(Math.abs(Double.parseDouble(String.valueOf(previous_due))))) : 0.0) + "/-");
                dataVH.tvPreviousDue.setText("Rs. " + (previous_due >= 0 ? formatAmount(String.valueOf(Math.abs(Double.parseDouble(String.valueOf(previous_due))))) : 0.0) + "/-");
                dataVH.tvTotalPaidLabel.setText("Total Paid");
                // Total paid adds the fee and fine as floats. "1000" and "50" give 1050.0, shown
                // as "Rs. 1,050.00/-".
                dataVH.tvTotalPaid.setText("Rs. " + formatAmount(String.valueOf(Float.parseFloat(transactions.getTotal_fee_amount()) + Float.parseFloat(transactions.getFine_amount()))) + "/-");
                dataVH.ivIndicator.setColorFilter(activity.getResources().getColor(R.color.present_green));
                dataVH.llCurrentMonthFee.setVisibility(View.GONE);
                dataVH.llRemaining.setVisibility(View.VISIBLE);
            }



        } else if (holder instanceof RefundVH) {
            RefundVH dataVH = ((RefundVH) holder);
            AccountModelV2.Transactions transactions = accountInvoiceList.get(position-1);
            dataVH.tvDate.setText(Utilities.excludeTime(transactions.getConfigured_date_time()));

            Float previous_due = Float.parseFloat(transactions.getPrevious_due());

            // The text left in tvRemaining is the raw, unformatted remaining_due string, for
            // example "Rs. -300/-" for "-300".
            if (Float.parseFloat(transactions.getRemaining_due()) < 0) {
                dataVH.tvRemaining.setText("Advanced:");
                dataVH.tvRemaining.setText("Rs. " + transactions.getRemaining_due() + "/-");
            } else {
                dataVH.tvRemaining.setText("Remaining:");
                dataVH.tvRemaining.setText("Rs. " + transactions.getRemaining_due() + "/-");
            }

            dataVH.tvTitle.setText("REFUND");
            // Both ternary arms are numeric here, so the int 0 is promoted and the unused column
            // shows "Rs. 0.0/-". A value of -120 shows "Rs. 120.0/-" with no grouping.
            dataVH.tvPreviousAdvance.setText("Rs. " + (previous_due < 0 ? Math.abs(Double.parseDouble(String.valueOf(previous_due))) : 0) + "/-");
            dataVH.tvPreviousDue.setText("Rs. " + (previous_due >= 0 ? Math.abs(Double.parseDouble(String.valueOf(previous_due))) : 0) + "/-");
            dataVH.tvTotalPaidLabel.setText("Total Paid");
            // The float sum is printed directly, so "1000" plus "50" shows "Rs. 1050.0/-".
            dataVH.tvTotalPaid.setText("Rs. " + String.valueOf(Float.parseFloat(transactions.getTotal_fee_amount()) + Float.parseFloat(transactions.getFine_amount())) + "/-");
            dataVH.ivIndicator.setColorFilter(activity.getResources().getColor(R.color.present_green));
            dataVH.llCurrentMonthFee.setVisibility(View.GONE);
            dataVH.llRemaining.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // Adds one row for the header. An empty list still shows the header, and a null list shows
        // nothing.
        return accountInvoiceList != null ? accountInvoiceList.size() + 1 : 0;

    }

    class HeaderVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView total_due_amount, fine_amount, dueAmountTitle;

        HeaderVH(View view) {
            super(view);
            total_due_amount = view.findViewById(R.id.total_due_amount);
            fine_amount = view.findViewById(R.id.fine_amount);
            dueAmountTitle = view.findViewById(R.id.dueAmountTitle);


            // Read once in the holder's constructor, not on each bind, so a change would only
            // affect headers created afterwards.
            if (enablePayment) {
                view.findViewById(R.id.btnPayNow).setOnClickListener(this);
            } else {
                view.findViewById(R.id.btnPayNow).setVisibility(View.GONE);
            }


        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPayNow:
                    paymentOptions();
                    break;
            }
        }
    }

    /**
     * Card holder for invoices and payments, where tapping the whole card opens the detail dialog.
     */
    class DataVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llRemaining;
        LinearLayout llTotalPaid;
        LinearLayout llPreviousDue;
        LinearLayout llPreviousAdvance;
        LinearLayout llCurrentMonthFee;
        TextView tvTotalPaidLabel;
        TextView tvRemaining;
        TextView tvTotalPaid;
        TextView tvPreviousDue;
        TextView tvPreviousAdvance;
        TextView tvCurrentFee;
        TextView tvTitle;
        ImageView ivIndicator;
        TextView tvDate, remainingText;


        DataVH(View view) {
            super(view);
            llRemaining = view.findViewById(R.id.llRemaining);
            llTotalPaid = view.findViewById(R.id.llTotalPaid);
            llPreviousDue = view.findViewById(R.id.llPreviousDue);
            llPreviousAdvance = view.findViewById(R.id.llPreviousAdvance);
            llCurrentMonthFee = view.findViewById(R.id.llCurrentMonthFee);
            tvTotalPaidLabel = view.findViewById(R.id.tvTotalPaidLabel);
            tvRemaining = view.findViewById(R.id.tvRemaining);
            tvTotalPaid = view.findViewById(R.id.tvTotalPaid);
            tvPreviousDue = view.findViewById(R.id.tvPreviousDue);
            tvPreviousAdvance = view.findViewById(R.id.tvPreviousAdvance);
            tvCurrentFee = view.findViewById(R.id.tvCurrentFee);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivIndicator = view.findViewById(R.id.ivIndicator);
            tvDate = view.findViewById(R.id.tvDate);
            remainingText = view.findViewById(R.id.remainingText);

            view.findViewById(R.id.mainCard).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mainCard:
                    // Adapter position minus one maps back to the list index, matching
                    // onBindViewHolder. The same index is passed so the dialog can fetch the item
                    // again.
                    invoiceDetailDialog(accountInvoiceList.get(getAdapterPosition()-1), getAdapterPosition()-1);
                    break;
            }
        }
    }

    /**
     * Builds a one-off dialog for a single transaction, with a total, the date as the title and a
     * nested list filled by AccountDetailsAdapter. position must be the list index of
     * accountInvoiceModel.
     */
    private void invoiceDetailDialog(AccountModelV2.Transactions accountInvoiceModel, int position) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.dialog_account_bill_detail, null);
        builder.setView(view);


        RecyclerView rvDetail = view.findViewById(R.id.rvDetail);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView totalAmount = view.findViewById(R.id.totalAmount);

        // An invoice total is the fee alone, with no "Rs. " prefix. A payment total adds the fine
        // and carries the prefix. Other types keep the layout's own text.
        if(accountInvoiceModel.getTransaction_type().equals("invoice")){
            totalAmount.setText(AccountRecycleViewAdapterV2.formatAmount(accountInvoiceModel.getTotal_fee_amount()));
        }else if(accountInvoiceModel.getTransaction_type().equals("payment")){
            totalAmount.setText("Rs. "+ AccountRecycleViewAdapterV2.formatAmount(String.valueOf(Float.parseFloat(accountInvoiceModel.getTotal_fee_amount()) + Float.parseFloat(accountInvoiceModel.getFine_amount()))));
        }
        tvTitle.setBackgroundColor(Color.parseColor(primaryColor));

        tvTitle.setText(Utilities.excludeTime(accountInvoiceModel.getConfigured_date_time()));

        rvDetail.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rvDetail.addItemDecoration(new EqualSpacingRecyclerViewItemDecorationLinearLayout());
        rvDetail.setAdapter(new AccountDetailsAdapter(activity, accountInvoiceList.get(position)));
        Button btnDone = view.findViewById(R.id.btnDone);
        btnDone.setBackgroundColor(Color.parseColor(primaryColor));
        // The dialog is created before the Done listener is set, so the listener can dismiss this
        // exact instance.
        final AlertDialog alertDialog = builder.create();
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Shows the payment choices in a bottom sheet, where only the eSewa icon is wired.
     */
    private void paymentOptions() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.payment_options, null);
        bottomSheetDialog.setContentView(view);

        view.findViewById(R.id.ivEsewa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is fixed at "1", and the product id ends with System.nanoTime(), so
                // each tap sends a different id.
                ESewaPayment eSewaPayment = new ESewaPayment("1", "test payment", "NP-ES-VEDATESTSC" + System.nanoTime(), "www.school-app.example");
                Intent intent = new Intent(activity, ESewaPaymentActivity.class);
                intent.putExtra("com.esewa.android.sdk.config", eSewaConfiguration);
                intent.putExtra("com.esewa.android.sdk.payment", eSewaPayment);
                // The result goes to the host activity's onActivityResult under request code 2003,
                // not to this adapter.
                activity.startActivityForResult(intent, 2003);
                // The sheet is dismissed after launching, so it is gone when the user returns.
                if (bottomSheetDialog.isShowing())
                    bottomSheetDialog.dismiss();
            }
        });
        ((View) view.getParent()).setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        bottomSheetDialog.show();
    }

    /**
     * Refund card holder with the same views as DataVH, except remainingText.
     */
    class RefundVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout llRemaining;
        LinearLayout llTotalPaid;
        LinearLayout llPreviousDue;
        LinearLayout llPreviousAdvance;
        LinearLayout llCurrentMonthFee;
        TextView tvTotalPaidLabel;
        TextView tvRemaining;
        TextView tvTotalPaid;
        TextView tvPreviousDue;
        TextView tvPreviousAdvance;
        TextView tvCurrentFee;
        TextView tvTitle;
        ImageView ivIndicator;
        TextView tvDate;


        RefundVH(View view) {
            super(view);
            llRemaining = view.findViewById(R.id.llRemaining);
            llTotalPaid = view.findViewById(R.id.llTotalPaid);
            llPreviousDue = view.findViewById(R.id.llPreviousDue);
            llPreviousAdvance = view.findViewById(R.id.llPreviousAdvance);
            llCurrentMonthFee = view.findViewById(R.id.llCurrentMonthFee);
            tvTotalPaidLabel = view.findViewById(R.id.tvTotalPaidLabel);
            tvRemaining = view.findViewById(R.id.tvRemaining);
            tvTotalPaid = view.findViewById(R.id.tvTotalPaid);
            tvPreviousDue = view.findViewById(R.id.tvPreviousDue);
            tvPreviousAdvance = view.findViewById(R.id.tvPreviousAdvance);
            tvCurrentFee = view.findViewById(R.id.tvCurrentFee);
            tvTitle = view.findViewById(R.id.tvTitle);
            ivIndicator = view.findViewById(R.id.ivIndicator);
            tvDate = view.findViewById(R.id.tvDate);

            view.findViewById(R.id.mainCard).setOnClickListener(this);

        }

        /**
         * Taps on a refund card reach this empty handler, so refunds open no detail dialog.
         */
        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Same rules as requiredDecimalValue below, applied to the formatted text, which has at most
     * two fraction digits and no trailing zeros. "1500" gives "1,500.00", "1500.5" and "1500.50"
     * give "1,500.50" and "1500.25" is unchanged apart from grouping. The input must parse as a
     * double.
     */
    public static String formatAmount(String inputAmount) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // DecimalFormat uses only the last grouping interval, so this groups by threes and keeps
        // up to two fraction digits, rounded half-even. "0.125" gives "0.12", which already has
        // two digits and gets no suffix.
        formatter.applyPattern("##,##,###.##");
        String formatted = formatter.format(Double.parseDouble(inputAmount));
        return formatted + requiredDecimalValue(formatted);
    }

    /**
     * The suffix depends on the text passed in. ".00" is used when there is no fraction or only
     * zeros after the point, "0" after a single fraction digit, and nothing otherwise.
     */
    public static String requiredDecimalValue(String inputAmount) {
        String decimal = "";
        if (inputAmount.matches(".*\\.0+")) {
            // whole amounts are formatted without a fraction
            decimal = ".00";
        } else if (inputAmount.contains(".")) {
            // Splitting "1,500.5" leaves "5" after the point, a single digit, so "0" is appended.
            String value = inputAmount.split("\\.")[1];
            if (value.length() == 1) {
                decimal = "0";
            } else {
                decimal = "";
            }
        } else {
            decimal = ".00";
        }
        return decimal;
    }
}
