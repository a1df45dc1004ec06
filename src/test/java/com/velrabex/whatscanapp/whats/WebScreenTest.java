/*
 * Robolectric tests of MainActivity's web screen. Each test builds the activity through setup and
 * then reaches the WebView inside R.id.web_container through ShadowWebView, which records loads,
 * headers, settings, reloads, history and pause/resume calls. Callbacks that a real page would
 * trigger, such as progress and the file chooser, are invoked on the recorded WebChromeClient
 * directly. Preferences and network state are set before the activity is built, because the checks
 * read what setup did with them.
 */
package com.velrabex.whatscanapp.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    /**
     * The WebView must be the container's first child; if anything else is placed first, the cast
     * throws ClassCastException.
     */
    private static WebView webViewOf(Activity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
    }

    /**
     * Sends one single-pointer event at x 100 and the given y, with equal down and event times;
     * the gestures below differ only in y and in how much looper time passes between down and up.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void webScreenLoadsHomeWithStoredLanguageAndSettings() {
        // Written before the activity is built, since the checks below read what setup applied:
        // the language code through PrefsHelper and the text size and render mode through
        // WhatsApp.preferences.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("LANG_CODE", "de");
        // apply updates the in-memory values at once even though the disk write is deferred, so
        // setup reads them.
        WhatsApp.preferences.edit().putInt("textSize", 1).putInt("renderMode", 2).apply();

        WebView webView = webViewOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        ShadowWebView shadow = shadowOf(webView);

        assertEquals("https://web.whatsapp.com", shadow.getLastLoadedUrl());
        assertEquals("de", shadow.getLastAdditionalHttpHeaders().get("Accept-Language"));
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getJavascriptInterface("HTMLOUT") instanceof AVDWebView.MyJavaScriptInterface);
        // The test expects a stored textSize of 1 to give a text zoom of 200 percent and a
        // renderMode of 2 to give a hardware layer.
        assertEquals(200, webView.getSettings().getTextZoom());
        assertEquals(View.LAYER_TYPE_HARDWARE, webView.getLayerType());
    }

    @Test
    public void webScreenSaysSoWhenThereIsNoConnection() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing both network types and the active network leaves the manager reporting no
        // connection, which setup is expected to answer with the no_connection toast.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void progressGesturesBackMenuAndLifecycleDriveTheWebScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        WebView webView = webViewOf(activity);
        ShadowWebView shadow = shadowOf(webView);
        ProgressBar loading = activity.findViewById(R.id.loading);
        // No LANG_CODE is stored in this test, so the header is expected to hold "en".
        assertEquals("en", shadow.getLastAdditionalHttpHeaders().get("Accept-Language"));

        // Robolectric loads no page, so progress is fed to the chrome client by hand: at 40 the
        // bar shows that value and stays visible, and at 100 it is hidden.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(40, loading.getProgress());
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, loading.getVisibility());

        // A swipe down from y 100 to 300 shows the loading bar; the reverse swipe from 300 to 100
        // hides it again.
        touch(webView, MotionEvent.ACTION_DOWN, 100);
        touch(webView, MotionEvent.ACTION_UP, 300);
        assertEquals(View.VISIBLE, loading.getVisibility());
        touch(webView, MotionEvent.ACTION_DOWN, 300);
        touch(webView, MotionEvent.ACTION_UP, 100);
        assertEquals(View.GONE, loading.getVisibility());

        touch(webView, MotionEvent.ACTION_DOWN, 200);
        // Advancing the clock one second between down and up, at the same y of 200, makes this a
        // long press, which is expected to reload once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(webView, MotionEvent.ACTION_UP, 200);
        assertEquals(1, shadow.getReloadInvocations());

        // With two history entries, the first back press goes back inside the WebView and leaves
        // the activity open; the test expects the second press to finish it.
        shadow.pushEntryToHistory("https://web.whatsapp.com");
        shadow.pushEntryToHistory("https://web.whatsapp.com/next");
        activity.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        shadowOf(activity).clickMenuItem(MainActivity.MENU_SETTINGS);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The activity's pause and resume are expected to be passed on to the WebView.
        controller.pause();
        assertTrue(shadow.wasOnPauseCalled());
        controller.resume();
        assertTrue(shadow.wasOnResumeCalled());
    }

    @Test
    public void fileChosenInTheChooserReachesThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = webViewOf(activity);
        // A one-slot holder, because the anonymous callback can only capture final locals and so
        // cannot assign the array to a local itself.
        final Uri[][] received = new Uri[1][];
        final Intent chooser = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*");
        // The params hand back chooser from createIntent, and the activity is expected to start
        // that intent, which the test then reads as the next started activity.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"*/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return chooser; }
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());

        Uri picked = Uri.parse("content://media/picked.jpg");
        // receiveResult delivers RESULT_OK with the picked URI to onActivityResult for that
        // request; the page callback must then get a one-element array holding that URI, and the
        // stored callback field must be cleared to null.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(received[0]);
        assertEquals(picked, received[0][0]);
        assertEquals(null, activity.filePathCallbackLollipop);
    }
}
