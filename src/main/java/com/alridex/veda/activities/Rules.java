/*
 * A fragment that lists rule strings, one per row, in a vertical RecyclerView. The list travels in
 * the fragment arguments, so the fragment is expected to come from newInstance.
 */
package com.alridex.veda.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.adapter.RulesRecyclerViewAdapter;
import com.alridex.xavier_godawari.R;

import java.io.Serializable;
import java.util.List;

public class Rules extends Fragment{

    /**
     * Builds a new fragment instead of configuring this one. The list must be Serializable at
     * runtime, as ArrayList is, or the cast throws ClassCastException.
     */
    public Rules newInstance(List<String> ruleList){
        Rules myFragment = new Rules();
        Bundle args = new Bundle();
        args.putSerializable("ruleList", (Serializable) ruleList);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_rules, container, false);

        RecyclerView rulesContainer = view.findViewById(R.id.ruleRecyclerView);

        LinearLayoutManager mlayoutManager = new LinearLayoutManager(getContext());

        rulesContainer.setLayoutManager(mlayoutManager);
        rulesContainer.setHasFixedSize(true);

        // Relies on the arguments that newInstance sets. Without them getArguments returns null.
        List<String> ruleList = (List<String>) getArguments().getSerializable("ruleList");
        RulesRecyclerViewAdapter adapter = new RulesRecyclerViewAdapter(ruleList);

        rulesContainer.setAdapter(adapter);

        return view;
    }
}
