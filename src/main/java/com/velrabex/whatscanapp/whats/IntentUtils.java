package com.velrabex.whatscanapp.whats;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This decides whether a URL the WebView is about to load should go to another app as an intent.
 */
public class IntentUtils {

    /**
     * This matches URIs the WebView can load itself: http, https, file, inline, data, about,
     * javascript, or anything with userinfo. Such a URI goes to another app only when that app has
     * a web handler.
     */
    static final Pattern URL_PATTERN = Pattern.compile(
            "(?i)" + // switch on case insensitive matching
                    "((?:" + // begin group for schemes
                    "http" + "|" + "https" + "|" + "file" +
                    ")://" + "|" + "(?:" + // begin alternative group for schemes without userinfo
                    "inline" + "|" + "data" + "|" + "about" + "|" + "javascript" +
                    "):" + "|" + "(?:" + // begin group for schemes with userinfo
                    ".*:.*@" + // username and/or password
                    ")" + ")" +
                    "(.*)"
            // the end of the scheme's userinfo (if there is any) is the beginning of the URI
    );
    private final Activity activity;

    public IntentUtils(final WebController controller) {
        activity = controller.getActivity();
    }


    /**
     * Returns true when another activity or a market search was started, so the WebView must not
     * load the URI. Returns false when the WebView should load it.
     */
    public boolean shouldOverrideUrl(final WebView view, final String uri) {

        Intent intent;
        try {
            // URI_INTENT_SCHEME also parses "intent:" URIs along with their extras.
            intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (final URISyntaxException e1) {
            return false;
        }
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            // No installed app was able to handle the intent that
            // we just created. Maybe we can grab a package name
            // from it and offer to install it from Google Play.
            final String packageName = intent.getPackage();
            if (packageName != null) {
                // When no app resolves the intent but it names a package, a store search for that
                // package is opened instead.
                final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packageName));
                marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                activity.startActivity(marketIntent);
                return true;
            } else
                return false;
        }
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing the component and selector stops a page from aiming at one specific component.
        // Only BROWSABLE activities can then match.
        intent.setComponent(null);
        intent.setSelector(null);
        if (view != null) {
            // Mark the intent as sent from this app
            intent.putExtra(activity.getPackageName() + ".Origin", 1);
        }
        if (!URL_PATTERN.matcher(uri).matches() || hasWebHandler(intent))
            try {
                // A request code of -1 asks for no result. This returns false when this app would
                // be the handler, so the WebView keeps the URI.
                if (activity.startActivityIfNeeded(intent, -1)) {
                    return true;
                }
            } catch (final ActivityNotFoundException ex) {
                ex.printStackTrace();
                return false;
            }
        return false;
    }

    /**
     * Returns true only if some matching filter declares both a data authority and a data path. A
     * filter for all http URLs, such as a browser's, does not count.
     */
    private boolean hasWebHandler(final Intent intent) {
        final List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);

        if ((matches == null) || (matches.isEmpty())) {
            return false;
        }

        for (final ResolveInfo info : matches) {
            final IntentFilter filter = info.filter;
            if (filter == null) {
                continue;
            }
            if ((filter.countDataAuthorities() == 0) || (filter.countDataPaths() == 0)) {
                continue;
            }
            return true;
        }
        return false;
    }

}
