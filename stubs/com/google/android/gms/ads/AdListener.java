/*
 * Stand-in for the ad service's listener, which is not rebuilt here: it only lets the project's
 * code run.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
