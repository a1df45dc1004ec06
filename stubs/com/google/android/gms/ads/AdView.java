/*
 * Stand-in for the ad service's banner view, which is not rebuilt here: it only lets the project's
 * code run. With no ad server, loadAd loads nothing and tells the listener so.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    // The error code reported when no ad can be fetched: there is no ad server here.
    private static final int ERROR_NO_AD_SERVER = 2;

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_NO_AD_SERVER);
        }
    }

    // After destroy the view reports nothing more.
    public void destroy() {
        adListener = null;
    }
}
