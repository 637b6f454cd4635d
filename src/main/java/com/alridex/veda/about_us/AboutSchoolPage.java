/*
 * A fragment that fills one list for an AboutSchool tab. newInstance stores the page key and the
 * raw aboutSchool answer in the arguments. onCreateView parses that answer again and picks the
 * adapter from the key: staff departments, the message texts with "principal_image", or the
 * introduction texts. Any other key falls back to the introduction.
 */
package com.alridex.veda.about_us;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.adapter.IntroductionRecyclerViewAdapter;
import com.alridex.veda.adapter.MessageRecyclerViewAdapter;
import com.alridex.xavier_godawari.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of AboutSchool shown through its adapter: the introduction, the principal's message
 * (with the photo) or the staff by department. The aboutSchool answer comes in the arguments.
 */
public class AboutSchoolPage extends Fragment {

    static final String INTRODUCTION = "introduction";
    static final String MESSAGE = "message";
    static final String STAFF = "staff";

    static AboutSchoolPage newInstance(String page, String about) {
        AboutSchoolPage fragment = new AboutSchoolPage();
        Bundle args = new Bundle();
        args.putString("page", page);
        // The whole answer travels as a string, so each tab re-parses it rather than sharing
        // parsed objects.
        args.putString("about", about);
        fragment.setArguments(args);
        return fragment;
    }

    /** The array of texts under this name. */
    static ArrayList<String> strings(JsonObject about, String name) {
        // This returns null when the key is missing, and the adapters then receive null.
        return new Gson().fromJson(about.get(name), new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rules screen's layout is reused here only for its RecyclerView.
        View view = inflater.inflate(R.layout.activity_rules, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.ruleRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        JsonObject about = JsonParser.parseString(requireArguments().getString("about")).getAsJsonObject();
        String page = requireArguments().getString("page");
        // Putting the constant first means a missing "page" argument falls through to the
        // introduction instead of throwing.
        if (STAFF.equals(page)) {
            StaffRecycleViewAdapter adapter = new StaffRecycleViewAdapter(getContext());
            List<Staff> staff = new Gson().fromJson(about.get(STAFF), new TypeToken<List<Staff>>() {
            }.getType());
            adapter.addData(staff);
            recyclerView.setAdapter(adapter);
        } else if (MESSAGE.equals(page)) {
            recyclerView.setAdapter(new MessageRecyclerViewAdapter(strings(about, MESSAGE),
                    about.get("principal_image").getAsString()));
        } else {
            recyclerView.setAdapter(new IntroductionRecyclerViewAdapter(strings(about, INTRODUCTION)));
        }
        return view;
    }
}
