/*
 * Switches the language for the given context. It updates the context's resource configuration in
 * place, sets the JVM default locale, and returns the same context.
 */
package com.alridex.veda.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a language to the resources of the given context.
 */
public class LocaleHelper {

    public static Context onCreate(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy is edited so that the configuration read from the resources is not changed before
        // updateConfiguration applies it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
