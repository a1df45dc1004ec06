/*
 * Keeps one chosen locale in a static field and applies it to contexts. setLocale must run first,
 * since both apply methods do nothing while the field is null. On API 17 and up the locale goes
 * through a per-context override; below 17 the application's shared resources are updated instead,
 * so on any device only one of the two acts.
 */
package com.velrabex.whatscanapp.whats;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.util.Locale;

/**
 * Helper class for locale switching.
 */
public class LocaleUtils {

    private static Locale locale;

    public static void setLocale(Locale toLocale) {
        locale = toLocale;
        if(locale != null) {
            Locale.setDefault(locale);
        }
    }

    public static void applyLocale(ContextThemeWrapper contextThemeWrapper) {
        if(locale != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration configuration = new Configuration();
            configuration.setLocale(locale);
            // ContextThemeWrapper accepts an override only before its resources are first used, so
            // this must run before the context's resources are read.
            contextThemeWrapper.applyOverrideConfiguration(configuration);
        }
    }

    /**
     * Updates the application's resources with the chosen locale on API levels below 17.
     */
    public static void applyLocaleLegacy(Application application, Configuration configuration) {
        if (locale != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration config = new Configuration(configuration);
            config.locale = locale;
            Resources res = application.getBaseContext().getResources();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
