package com.velrabex.whatscanapp.whats;

/**
 * The web view's settings, read live from WhatsApp.preferences. The defaults show the page as a
 * phone browser would.
 */
public class PreferenceManager {

    private static final PreferenceManager instance = new PreferenceManager();

    private PreferenceManager() {
    }

    public static PreferenceManager getInstance() {
        return instance;
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return WhatsApp.preferences == null ? defaultValue : WhatsApp.preferences.getBoolean(key, defaultValue);
    }

    private int getInt(String key, int defaultValue) {
        return WhatsApp.preferences == null ? defaultValue : WhatsApp.preferences.getInt(key, defaultValue);
    }

    /** 0 normal, 1 inverted, 2 grayscale, 3 inverted grayscale. */
    public int getRenderMode() {
        return getInt("renderMode", 0);
    }

    public boolean isLocationEnabled() {
        return getBoolean("location", false);
    }

    public int getEnableFlash() {
        return getInt("enableFlash", 0);
    }

    /** 1 the WebView's own, 2 desktop, 3 an old phone, 4 the saved userAgentString. */
    public int getUserAgentChoice() {
        return getInt("agentChoose", 1);
    }

    public String getUserAgentString(String defaultUserAgent) {
        return WhatsApp.preferences == null ? defaultUserAgent : WhatsApp.preferences.getString("userAgentString", defaultUserAgent);
    }

    public boolean isPasswordsEnabled() {
        return getBoolean("passwords", true);
    }

    public boolean isTextReflow() {
        return getBoolean("textReflow", false);
    }

    public boolean isBlockImages() {
        return getBoolean("blockImages", false);
    }

    public boolean isNewWindowsAllowed() {
        return getBoolean("newWindows", false);
    }

    public boolean isWideViewport() {
        return getBoolean("wideViewport", true);
    }

    public boolean isOverviewMode() {
        return getBoolean("overviewMode", true);
    }

    /** 1 is 200%, 2 150%, 3 100%, 4 75%, 5 50%. */
    public int getTextSize() {
        return getInt("textSize", 3);
    }

    public boolean isThirdPartyAllowed() {
        return getBoolean("thirdParty", false);
    }
}
