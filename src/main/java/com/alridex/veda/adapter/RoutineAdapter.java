/*
 * Reuses DownloadsViewPagerAdapter, storing each day name as its page's title so the tabs show the
 * days in the order they were added.
 */
package com.alridex.veda.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The class routine's day pages, titled by their day.
 */
public class RoutineAdapter extends DownloadsViewPagerAdapter {

    public RoutineAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addClassFragment(Fragment fragment, String day) {
        addFragment(fragment, day);
    }
}
