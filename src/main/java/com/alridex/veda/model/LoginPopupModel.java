/*
 * Builds the popup rows as two parallel lists that addRow always grows together, so index i of one
 * matches index i of the other.
 */
package com.alridex.veda.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The account popup's rows: a text and an icon resource each, by position.
 */
public class LoginPopupModel {

    private final List<String> popupStringList = new ArrayList<>();
    private final List<Integer> popupIconList = new ArrayList<>();

    public void addRow(String text, int icon) {
        popupStringList.add(text);
        popupIconList.add(icon);
    }

    /**
     * Returns the live list; adding to it directly, rather than through addRow, breaks the pairing
     * with the icon list.
     */
    public List<String> getPopupStringList() {
        return popupStringList;
    }

    public List<Integer> getPopupIconList() {
        return popupIconList;
    }
}
