/*
 * Shows a college's contact details as a vertical list. newInstance stores the values in the
 * argument bundle under fixed keys. onCreateView reads back address, email, phone and fax and
 * passes them in that order to ContactRecyclerViewAdapter. Values kept in arguments come back when
 * the framework recreates the fragment, whereas constructor fields would not.
 */
package com.alridex.veda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alridex.veda.adapter.ContactRecyclerViewAdapter;
import com.alridex.xavier_godawari.R;

public class Contacts extends Fragment {
    /**
     * Empty public constructor lets the framework recreate the fragment; the data then comes from
     * the saved arguments.
     */
    public Contacts(){

    }

    public Contacts newInstance(String collegeName, String collegeAddress, String collegeEmail, String collegePhone, String collegeFax) {
        Contacts f = new Contacts();
        Bundle args = new Bundle();
        args.putString("collegeName", collegeName);
        args.putString("collegeAddress", collegeAddress);
        args.putString("collegeEmail", collegeEmail);
        args.putString("collegePhone", collegePhone);
        args.putString("collegeFax", collegeFax);
        f.setArguments(args);
        return f;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_contacts,container,false);
        RecyclerView contactRecycler = v.findViewById(R.id.contactRecyclerView);

        // getArguments is null unless a bundle was set, so the fragment has to be built through
        // newInstance or given equivalent arguments before onCreateView runs.
        Bundle args = getArguments();
        String collegeAddress = args.getString("collegeAddress");
        String collegeEmail = args.getString("collegeEmail");
        String collegePhone = args.getString("collegePhone");
        String collegeFax = args.getString("collegeFax");

        RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(getContext());
        contactRecycler.setLayoutManager(recyclerLayoutManager);
        // Declares that item changes do not change the RecyclerView's own size, which spares it a
        // relayout on updates.
        contactRecycler.setHasFixedSize(true);

        ContactRecyclerViewAdapter contactRecyclerViewAdapter = new ContactRecyclerViewAdapter(
                collegeAddress, collegeEmail, collegePhone, collegeFax);
        contactRecycler.setAdapter(contactRecyclerViewAdapter);

        return v;
    }
}
