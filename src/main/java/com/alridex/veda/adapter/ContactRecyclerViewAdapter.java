/*
 * Shows four fixed contact rows, pairing string-resource labels with the values given to the
 * constructor by index.
 */
package com.alridex.veda.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.xavier_godawari.R;

/**
 * The school's address, email, phone and fax, one labelled row each.
 */
public class ContactRecyclerViewAdapter extends RecyclerView.Adapter<ContactRecyclerViewAdapter.ContactVH> {

    /**
     * The order matches values (address, email, phone, fax), so LABELS[i] labels values[i].
     */
    private static final int[] LABELS = {R.string.contact_address, R.string.contact_email, R.string.contact_phone, R.string.contact_fax};
    private final String[] values;

    public ContactRecyclerViewAdapter(String address, String email, String phone, String fax) {
        // There are always four entries, so the row count is fixed at four; a null value still
        // takes a row.
        values = new String[]{address, email, phone, fax};
    }

    @NonNull
    @Override
    public ContactVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContactVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ContactVH holder, int position) {
        // The int overload of setText resolves the string resource rather than showing the number.
        holder.contactLabelTV.setText(LABELS[position]);
        holder.contactValueTV.setText(values[position]);
    }

    @Override
    public int getItemCount() {
        // This is always 4, which keeps the index within LABELS.
        return values.length;
    }

    class ContactVH extends RecyclerView.ViewHolder {
        TextView contactLabelTV;
        TextView contactValueTV;

        ContactVH(View itemView) {
            super(itemView);
            contactLabelTV = itemView.findViewById(R.id.contactLabelTV);
            contactValueTV = itemView.findViewById(R.id.contactValueTV);
        }
    }
}
