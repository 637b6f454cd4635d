/*
 * Lets one listener serve several controls in a row: the view passed in tells which control was
 * tapped.
 */
package com.alridex.veda.school_meridian.interfaces;

import android.view.View;

/**
 * A tap on one control of a list row, with the row's position.
 */
public interface OnCustomClickListener {
    void OnCustomClick(View view, int position);
}
