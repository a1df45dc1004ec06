/*
 * Stand-in for the ad service's entry point, which is not rebuilt here: it only lets the project's
 * code run. There is no ad server, so no ad is ever loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
