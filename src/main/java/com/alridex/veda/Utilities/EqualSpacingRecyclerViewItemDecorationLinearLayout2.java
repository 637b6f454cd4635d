/*
 * Adds the same fixed margins around every row of a RecyclerView. Each side is given in dp and
 * converted to pixels when offsets are asked for.
 */
package com.alridex.veda.Utilities;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Space around each row of a list, in dp: left, top, right and bottom.
 */
public class EqualSpacingRecyclerViewItemDecorationLinearLayout2 extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public EqualSpacingRecyclerViewItemDecorationLinearLayout2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // dp becomes pixels through the screen density, truncated. For example, 8dp at density
        // 2.75 gives (int) 22.0 = 22px.
        float density = view.getResources().getDisplayMetrics().density;
        // Every item gets the same offsets, so two adjacent rows are separated by bottom plus top.
        // The default 8 on each side gives 16dp.
        outRect.set((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
    }
}
