/*
 * Groups connectivity, date, file-type and toast helpers. The date methods all go through parse,
 * which tries SERVER_FORMATS in order, and format, which hands back the input unchanged when
 * nothing parses. Only the connectivity check uses the Context given to the constructor; the
 * static helpers use the application instance from AppController.
 */
package com.alridex.veda.Utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.alridex.veda.helper.AppController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Connectivity, date formatting, file-type and toast helpers. Server dates come as
 * "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; a date that parses as none of them is
 * returned as it is.
 */
public class Utilities {

    /**
     * The order matters. SimpleDateFormat.parse stops once its pattern is used up, so putting
     * "yyyy-MM-dd" first would accept "2024-03-05 10:30:00" and silently drop the time. For
     * example, "2024-03-05 10:30" fails the first pattern because the seconds are missing, and
     * then matches the second.
     */
    private static final String[] SERVER_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    private final Context context;

    public Utilities(Context context) {
        this.context = context;
    }

    public boolean hasInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        for (String format : SERVER_FORMATS) {
            try {
                // A new formatter is made for each attempt, so no formatter is shared between
                // calls. The input is trimmed first, so surrounding spaces do not stop a match.
                return new SimpleDateFormat(format, Locale.ENGLISH).parse(date.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String format(String date, String pattern) {
        Date parsed = parse(date);
        // Unparsable or null input comes back as it was, so a display field shows the raw server
        // text instead of failing.
        return parsed == null ? date : new SimpleDateFormat(pattern, Locale.ENGLISH).format(parsed);
    }

    /** Day of the month, e.g. "5". */
    public String getDayInt(String date) {
        return format(date, "d");
    }

    /** English full month name, e.g. "March". */
    public String getMonthDate(String date) {
        return format(date, "MMMM");
    }

    /** e.g. "Mar 5". */
    public String getDayAndMonth(String date) {
        return format(date, "MMM d");
    }

    /** e.g. "5 Mar". */
    public String getDayAndMonth2(String date) {
        return format(date, "d MMM");
    }

    public String getYear(String date) {
        return format(date, "yyyy");
    }

    /** e.g. "Mar 5, 2026". */
    public String getDate(String date) {
        return format(date, "MMM d, yyyy");
    }

    /** e.g. "10:30 AM". */
    public String getTime(String date) {
        return format(date, "hh:mm a");
    }

    public long getMillisecond(String date) {
        Date parsed = parse(date);
        // 0 stands for a date that could not be parsed, so callers comparing times see it as the
        // earliest.
        return parsed == null ? 0 : parsed.getTime();
    }

    /** The leave-note spinner's "EEE, MMM d, yyyy" to the server's "yyyy-MM-dd". */
    public String convertAbsentNoteDate(String date) {
        try {
            // For example, "Tue, Mar 5, 2024" becomes "2024-03-05". Input that does not match is
            // returned unchanged.
            Date parsed = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.ENGLISH).parse(date);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    public String formatDateForDisplay(String date) {
        return format(date, "MMM d, yyyy");
    }

    public String formatDateForDisplayWithTime(String date) {
        return format(date, "MMM d, yyyy hh:mm a");
    }

    public static String formatToClientDate(String date) {
        return format(date, "MMM d, yyyy");
    }

    public static String formatToClientDateDayAndMonth(String date) {
        return format(date, "MMM d");
    }

    public static String convertIntoDateAndTime(String date) {
        return format(date, "MMM d, yyyy hh:mm a");
    }

    public static String convertIntoDate(String date) {
        return format(date, "MMM d, yyyy");
    }

    /** "yyyy-MM-dd HH:mm:ss" without its time. */
    public static String excludeTime(String date) {
        // For example, "2024-03-05 10:30:00" becomes "2024-03-05".
        return format(date, "yyyy-MM-dd");
    }

    public static void showDebug(String tag, String message) {
        // valueOf lets a null message log as "null" instead of throwing.
        Log.d(tag, String.valueOf(message));
    }

    /**
     * Every timeline category shown; written at login for a student who has no settings yet. The
     * timeline settings screen changes it.
     */
    public static void saveDefaultTimelineSetting(String userName) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
        // Only writes when the key is absent, so settings the user has already changed are kept.
        if (!prefs.contains("timelineSettings" + userName)) {
            prefs.edit().putString("timelineSettings" + userName, "{\"events\":true,\"assignments\":true}").apply();
        }
    }

    /** The file's extension with its dot (".jpg", ".png", ".pdf"), from its type or its name. */
    public static String checkFileType(Uri uri) {
        String type = AppController.getInstance().getContentResolver().getType(uri);
        // The part of the MIME type after the slash is used. For example, "image/jpeg" gives
        // "jpeg", then ".jpg", and "application/pdf" gives ".pdf".
        String extension = type == null ? null : type.substring(type.indexOf('/') + 1);
        if (extension == null) {
            // When the resolver reports no type, the extension is taken from the Uri text itself.
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        if (extension.equalsIgnoreCase("jpeg")) {
            extension = "jpg";
        }
        return "." + extension.toLowerCase(Locale.ENGLISH);
    }

    public static class CustomToast {
        public static final int WARNING = 0;
        public static final int SUCCESS = 1;

        public static void show(String message, int type) {
            Toast.makeText(AppController.getInstance(), message,
                    type == WARNING ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }

        public static void noInternetConnectionToast() {
            show("No internet connection.", WARNING);
        }

        public static void parsingErrorToast() {
            show("Could not read the server's answer.", WARNING);
        }

        public static void networkErrorToast() {
            show("Could not reach the server. Please try again.", WARNING);
        }
    }
}
