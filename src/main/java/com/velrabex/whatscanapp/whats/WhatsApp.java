/*
 * Application subclass that, at process start, stores the application context and a private
 * SharedPreferences in static fields. It also applies the language stored under "LANG_CODE" when
 * that differs from the current one, and configuration changes reapply the locale through
 * LocaleUtils. getDownloadDirectory reads PrefsHelper through the static appContext, so it depends
 * on onCreate having run first.
 */
package com.velrabex.whatscanapp.whats;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.view.ContextThemeWrapper;

import java.io.File;
import java.util.Locale;

public class WhatsApp extends Application {
    public static int requestCode = 998;

    public static Context appContext = null;
    public static SharedPreferences preferences = null;
    private Locale locale = null;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        // Load shared preferences
        preferences = getSharedPreferences(getPackageName(), Context
                .MODE_PRIVATE);

        String currentLang = getBaseContext()
                .getResources()
                .getConfiguration()
                .locale
                .getLanguage();

        String newLang = PrefsHelper.getInstance(this).getString("LANG_CODE", "");
        // An empty stored code means no override; the locale is set and applied only when the
        // stored code differs from the current language, e.g. "fr" stored while the configuration
        // reports "en".
        if (!"".equals(newLang) && !(newLang.equals(currentLang))) {
            locale = new Locale(newLang);
            LocaleUtils.setLocale(locale);
            LocaleUtils.applyLocaleLegacy(this, getBaseContext()
                    .getResources()
                    .getConfiguration());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before API 17 the new Configuration is passed directly; from API 17 on,
        // LocaleUtils.applyLocale receives the application context wrapped with the app theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            LocaleUtils.applyLocaleLegacy(this, newConfig);
        } else {
            LocaleUtils.applyLocale(new ContextThemeWrapper(getApplicationContext(), R.style
                    .AppTheme));
        }
    }


    public static String getDownloadDirectory(Context context) {

        String defaultDir;
        // A "DOWNLOAD_DIR" preference overrides the default; the default is an app-name folder
        // under the external storage root before API 8, or under the public Downloads directory
        // from API 8 on, and ends with a separator.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            defaultDir = PrefsHelper.getInstance(appContext).getString("DOWNLOAD_DIR", Environment
                            .getExternalStorageDirectory() + File.separator +
                            context.getString(R.string.app_name) + File.separator
            );
        } else {
            defaultDir =
                    PrefsHelper.getInstance(appContext).getString("DOWNLOAD_DIR", Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                            + File.separator + context.getString(R.string.app_name)
                            + File.separator);
        }
        // Creation failures are only logged and the mkdirs result is not checked, so the returned
        // path may not exist yet.
        try {
            // Try creating a directory if does not exist
            File f = new File(defaultDir);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            AppConfig.log("exception in creating download dir" + e);
        }
        return defaultDir;
    }
}
