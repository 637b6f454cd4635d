/*
 * Renders server text containing HTML tags into styled text and turns null into empty text. On
 * Android N and later it uses legacy mode to match the older single-argument call.
 */
package com.alridex.veda.helper;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Text from the server may hold HTML markup: render it.
 */
public class ParseHtml {

    public static Spanned fromHtml(String html) {
        String text = html == null ? "" : html;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }
}
