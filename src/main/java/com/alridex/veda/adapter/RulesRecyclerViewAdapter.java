/*
 * Shows a list of rule strings as HTML-formatted text, one per rules_detail_row row. The list is
 * kept by reference and its size sets the row count.
 */
package com.alridex.veda.adapter;

import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.helper.ParseHtml;
import com.alridex.xavier_godawari.R;

import java.util.List;

public class RulesRecyclerViewAdapter extends RecyclerView.Adapter<RulesRecyclerViewAdapter.Rules_ViewHolder> {

  private List<String> ruleList;

  public RulesRecyclerViewAdapter(List<String> ruleList) {
    this.ruleList = ruleList;
  }

  @NonNull
  @Override
  public Rules_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rules_detail_row, parent, false);
    return new Rules_ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(Rules_ViewHolder holder, int position) {
    String rule = ruleList.get(position);

    // A null or empty rule leaves the text view untouched.
    if (!TextUtils.isEmpty(rule)) {
      holder.rulesTV.setText(ParseHtml.fromHtml(rule));
      // ScrollingMovementMethod lets the text scroll inside its view when it is longer than the
      // row.
      holder.rulesTV.setMovementMethod(new ScrollingMovementMethod());
    }
  }

  @Override
  public int getItemCount() {
    return ruleList.size();
  }

  class Rules_ViewHolder extends RecyclerView.ViewHolder{

    TextView rulesTV;

    private Rules_ViewHolder(View itemView) {
      super(itemView);
      rulesTV = itemView.findViewById(R.id.rulesTV);
    }
  }
}
