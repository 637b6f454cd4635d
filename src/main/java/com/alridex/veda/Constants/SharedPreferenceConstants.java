package com.alridex.veda.Constants;

/**
 * Preference keys shared between screens.
 */
public class SharedPreferenceConstants {

    /** The last appreciation list the server sent, kept for offline use. */
    public static String appreciation = "appreciationResponse";
}
