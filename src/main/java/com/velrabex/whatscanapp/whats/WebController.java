package com.velrabex.whatscanapp.whats;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Operations a web screen exposes. loadUrl comes in two forms, one taking a forceReload flag.
 */
public interface WebController {
    void goBack();

    void refresh();

    boolean canGoBack();

    void loadUrl(String url);

    void loadUrl(String url, boolean forceReload);

    // method to attach instance of webview
    void attachWebView(WebView wv);

    void setCookie(String cookie, String url);

    // Not setProgress: Activity.setProgress is final, so an activity could not implement it.
    void setPageProgress(int progress);

    void showLoading();
    void hideLoading();

    Activity getActivity();
}
