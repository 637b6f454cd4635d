/*
 * Lists exam pages in a pager by reusing the downloads pager adapter. addQuestion only forwards to
 * addFragment, so page order and titles follow the order of the calls.
 */
package com.alridex.veda.mcq;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alridex.veda.adapter.DownloadsViewPagerAdapter;

/**
 * Exam pages (the objective and subjective parts, or their questions) in the order added.
 */
public class MCQQuestionAnswerAdapter extends DownloadsViewPagerAdapter {

    public MCQQuestionAnswerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addQuestion(Fragment fragment, String title) {
        addFragment(fragment, title);
    }
}
