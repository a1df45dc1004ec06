/*
 * Static app-wide settings plus two logging helpers that write at error level when LOGGING_ENABLED
 * is true.
 */
package com.velrabex.whatscanapp.whats;

import android.util.Log;

public class AppConfig {
   public static String AD_UNIT_ID_SECONDARY = "YOUR_SECONDARY_AD_UNIT_ID";
   public static String AD_UNIT_ID_PRIMARY = "YOUR_PRIMARY_AD_UNIT_ID";
   public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static String HASH_ID = "YOUR_TEST_DEVICE_ID";
    /**
     * Checked on each call, so clearing it at runtime silences both helpers at once.
     */
    static boolean LOGGING_ENABLED = true;

    public static void log(String message) {
        if (LOGGING_ENABLED)
            Log.e("WhatScan", message);
    }

    public static void logWithTag(String tag, String message) {
        if (LOGGING_ENABLED)
            Log.e(tag, message);
    }

}
