/*
 * Turns one AccountModelV2.Transactions into a fixed list of label and value pairs when the
 * adapter is built, then binds each pair into an account_detail_row. The rows are computed only in
 * the constructor, so later changes to the transaction are not shown. Every amount passes through
 * rupees, which formats it or falls back to "-".
 */
package com.alridex.veda.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.model.AccountModelV2;
import com.alridex.xavier_godawari.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The lines of one statement entry in its detail dialog: the periods it covers, the due before
 * it, the fee and fine, and the due left after it.
 */
public class AccountDetailsAdapter extends RecyclerView.Adapter<AccountDetailsAdapter.LineVH> {

    private final Activity activity;
    /**
     * Each entry is {label, value}: index 0 goes to tvLabel and index 1 to tvValue.
     */
    private final List<String[]> lines = new ArrayList<>();

    public AccountDetailsAdapter(Activity activity, AccountModelV2.Transactions transaction) {
        this.activity = activity;
        // The Periods row is added only when the list is non-null and non-empty, so the row count
        // is four or five, and Periods is always first when it is present.
        if (transaction.getPeriods() != null && !transaction.getPeriods().isEmpty()) {
            lines.add(new String[]{"Periods", TextUtils.join(", ", transaction.getPeriods())});
        }
        lines.add(new String[]{"Previous due", rupees(transaction.getPrevious_due())});
        lines.add(new String[]{"Fee", rupees(transaction.getTotal_fee_amount())});
        lines.add(new String[]{"Fine", rupees(transaction.getFine_amount())});
        lines.add(new String[]{"Remaining due", rupees(transaction.getRemaining_due())});
    }

    /**
     * Parses the amount as a double and formats it with US grouping and two decimals, so "12500"
     * becomes "Rs. 12,500.00" whatever the device locale is. Any RuntimeException, such as a
     * NumberFormatException on non-numeric text or a NullPointerException on null, yields "-"
     * instead of a crash.
     */
    private static String rupees(String amount) {
        try {
            return String.format(Locale.US, "Rs. %,.2f", Double.parseDouble(amount));
        } catch (RuntimeException e) {
            return "-";
        }
    }

    @NonNull
    @Override
    public LineVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LineVH(LayoutInflater.from(activity).inflate(R.layout.account_detail_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LineVH holder, int position) {
        // The pair at the position is read once per field, and the label and value always come
        // from the same entry.
        holder.tvLabel.setText(lines.get(position)[0]);
        holder.tvValue.setText(lines.get(position)[1]);
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    static class LineVH extends RecyclerView.ViewHolder {
        final TextView tvLabel, tvValue;

        LineVH(@NonNull View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            tvValue = itemView.findViewById(R.id.tvValue);
        }
    }
}
