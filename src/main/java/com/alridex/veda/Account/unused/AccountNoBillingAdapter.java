/*
 * Binds a list of NoBillingModel.Data payment records to RecyclerView rows, one row per record and
 * no header. Each row shows the gateway as its title, the payment date, and the paid amount read
 * from the record's paymentDetail JSON and divided by 100. The static formatAmount and
 * requiredDecimalValue pair turn that amount text into a US-grouped string with two decimal
 * places, and the holder class caches the row views that binding fills.
 */
package com.alridex.veda.Account.unused;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.Utilities.Utilities;
import com.alridex.veda.model.NoBillingModel;
import com.alridex.xavier_godawari.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountNoBillingAdapter extends RecyclerView.Adapter {

    /**
     * Read by position on every bind and sized by getItemCount, so it must be non-null and must
     * not change without notifying the adapter.
     */
    private List<NoBillingModel.Data> noBillingList;
    private Activity activity;
    private SharedPreferences sharedPreferences;

    public AccountNoBillingAdapter(List<NoBillingModel.Data> noBillingList, Activity activity) {
        this.noBillingList = noBillingList;
        this.activity = activity;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        sharedPreferences.getString("primaryColor", "");
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to the default, which returns 0 for every position, so all rows share one holder
        // type.
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself.
        return new DataVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_no_billing_rv, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only creates DataVH, so this check always passes here.
        if (holder instanceof DataVH) {
            DataVH dataVH = ((DataVH) holder);
            try {
                // paymentDetail holds a JSON string whose "amount" is in hundredths of the shown
                // value. For example, "15050" becomes 150.5 and shows as "Rs. 150.50/-". Malformed
                // JSON is logged and shows no amount. A non-numeric amount throws
                // NumberFormatException, which this catch does not cover.
                JSONObject jsonObject = new JSONObject(noBillingList.get(position).getPaymentDetail());
                // A double keeps every paisa of large amounts, and its shortest decimal text is
                // shown: "12345" gives "123.45".
                Double amount = Double.parseDouble(jsonObject.getString("amount")) / 100;
                dataVH.tvTotalPaid.setText("Rs. " + formatAmount(String.valueOf(amount)) + "/-");
                Log.e("amount", String.valueOf(amount));
            } catch (JSONException e) {
                e.printStackTrace();
                // Clears the amount so a recycled row does not keep the previous record's value.
                dataVH.tvTotalPaid.setText("");
            }

            dataVH.tvTitle.setText("");
            dataVH.tvDate.setText(Utilities.convertIntoDate(noBillingList.get(position).getPay_date()));

            dataVH.ivIndicator.setColorFilter(activity.getResources().getColor(R.color.present_green));

            // The gateway name replaces the empty title set a few lines above.
            dataVH.tvTitle.setText(noBillingList.get(position).getGateway());
        }
    }


    @Override
    public int getItemCount() {
        // There is no header row, so the count is exactly the list size.
        return noBillingList.size();
    }

    /**
     * The suffix is chosen from the raw input, not from the formatted text. "1500.0" formats to
     * "1,500" and gets ".00", giving "1,500.00". "150.567" rounds to "150.57" and, because the
     * input has three fraction digits, gets no suffix.
     */
    public static String formatAmount(String inputAmount) {
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // DecimalFormat uses only the last grouping interval, so this groups by threes ("1234567"
        // gives "1,234,567"), keeps at most two fraction digits and rounds half-even.
        formatter.applyPattern("##,##,###.##");
        String formatted = formatter.format(Double.parseDouble(inputAmount));
        return formatted + requiredDecimalValue(inputAmount);
    }

    public static String requiredDecimalValue(String inputAmount) {
        String decimal = "";
        if (inputAmount.matches(".*\\.0+")) {
            // whole amounts are formatted without a fraction
            decimal = ".00";
        } else if (inputAmount.contains(".")) {
            // For "150.5" this is "5", a single digit, so "0" is appended.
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

    /**
     * Looks up the row's views once per holder, and binding then writes only tvTitle, tvDate,
     * tvTotalPaid and ivIndicator.
     */
    private class DataVH extends RecyclerView.ViewHolder {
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

        public DataVH(@NonNull View itemView) {
            super(itemView);
            llRemaining = itemView.findViewById(R.id.llRemaining);
            llTotalPaid = itemView.findViewById(R.id.llTotalPaid);
            llPreviousDue = itemView.findViewById(R.id.llPreviousDue);
            llPreviousAdvance = itemView.findViewById(R.id.llPreviousAdvance);
            llCurrentMonthFee = itemView.findViewById(R.id.llCurrentMonthFee);
            tvTotalPaidLabel = itemView.findViewById(R.id.tvTotalPaidLabel);
            tvRemaining = itemView.findViewById(R.id.tvRemaining);
            tvTotalPaid = itemView.findViewById(R.id.tvTotalPaid);
            tvPreviousDue = itemView.findViewById(R.id.tvPreviousDue);
            tvPreviousAdvance = itemView.findViewById(R.id.tvPreviousAdvance);
            tvCurrentFee = itemView.findViewById(R.id.tvCurrentFee);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            ivIndicator = itemView.findViewById(R.id.ivIndicator);
            tvDate = itemView.findViewById(R.id.tvDate);
            remainingText = itemView.findViewById(R.id.remainingText);

        }
    }
}
