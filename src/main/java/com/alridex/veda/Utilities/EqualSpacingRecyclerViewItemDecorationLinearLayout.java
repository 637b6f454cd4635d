/*
 * Gives each row 8dp of space on every side, through the parent decoration.
 */
package com.alridex.veda.Utilities;

/**
 * The same space, 8dp, on every side of each row.
 */
public class EqualSpacingRecyclerViewItemDecorationLinearLayout extends EqualSpacingRecyclerViewItemDecorationLinearLayout2 {

    public EqualSpacingRecyclerViewItemDecorationLinearLayout() {
        super(8, 8, 8, 8);
    }
}
