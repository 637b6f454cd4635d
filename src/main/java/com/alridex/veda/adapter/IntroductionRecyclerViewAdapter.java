package com.alridex.veda.adapter;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.helper.ParseHtml;
import com.alridex.xavier_godawari.R;

import java.util.List;

/**
 * Shows each rule string as HTML in its own row.
 */
public class IntroductionRecyclerViewAdapter extends RecyclerView.Adapter<IntroductionRecyclerViewAdapter.IntroductionVH> {
    private List<String> ruleList;

    public IntroductionRecyclerViewAdapter(List<String> ruleList) {
        this.ruleList = ruleList;
    }

    @Override
    public IntroductionVH onCreateViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rules_detail_row, parent, false);
        return new IntroductionVH(view);
    }

    @Override
    public void onBindViewHolder(IntroductionVH holder, int position) {
        String rules = ruleList.get(position);

        // Empty or null rules leave the row blank.
        if (!TextUtils.isEmpty(rules)) {
            holder.rulesTV.setText(ParseHtml.fromHtml(rules));
            // Lets long rule text scroll inside the TextView itself.
            holder.rulesTV.setMovementMethod(new ScrollingMovementMethod());
        } else {
            holder.rulesTV.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return ruleList.size();
    }

    class IntroductionVH extends RecyclerView.ViewHolder {
        TextView rulesTV;

        private IntroductionVH(View itemView) {
            super(itemView);
            rulesTV = itemView.findViewById(R.id.rulesTV);
        }
    }
}
