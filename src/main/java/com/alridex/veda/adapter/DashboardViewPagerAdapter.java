/*
 * Reuses DownloadsViewPagerAdapter's page list but adds every page with a null title, so
 * getPageTitle returns null for each page.
 */
package com.alridex.veda.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The dashboard's tab pages, in the order they are added; the tabs draw their own titles.
 */
public class DashboardViewPagerAdapter extends DownloadsViewPagerAdapter {

    public DashboardViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        addFragment(fragment, null);
    }
}
