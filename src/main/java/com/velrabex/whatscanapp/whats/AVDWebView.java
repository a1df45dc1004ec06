/*
 * Wraps one Android WebView as a browser-like tab. The constructor builds the view and installs
 * its own WebViewClient, WebChromeClient, touch listener and download listener. It then applies
 * fixed settings and user preferences, and loads the given URL or a default. The hosting Activity
 * must also be a WebController; the clients call back into it for loading indicators, progress,
 * navigation and cookies, and into a Title object for the tab's title and icon. Page starts,
 * loaded resources and navigation requests are checked by handleYoutubeUrl, which can swap the
 * page for a generated local HTML file. Full-screen video is attached to the window's decor view,
 * and the saved orientation and system UI flags are restored when it is hidden.
 */
package com.velrabex.whatscanapp.whats;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.MailTo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class AVDWebView {

    /**
     * Vertical distance, 10 dp converted to pixels by Util.dpToPx, that a finger must travel
     * between down and up before TouchListener treats it as a swipe. It is also the largest scroll
     * offset at which a downward swipe still counts.
     */
    private static final int swipeThreshold = Util.dpToPx(10);
    private static final int largeSwipeDistance = Util.dpToPx(100);

    /**
     * Static, so every instance shares it. It is reassigned from PreferenceManager.getInstance()
     * on each applyPreferences call.
     */
    private static PreferenceManager prefs;


    /**
     * Receives the title and icon reported by both clients. It is built in the constructor only
     * after activity is assigned, because Title reads the outer activity.
     */
    private Title titleInfo;
    private WebView webView;
    Activity activity;
    /**
     * Same object as activity, cast in the constructor. It receives the loading, progress,
     * navigation and cookie callbacks.
     */
    private WebController controller;
    private IntentUtils intentUtils;
    /**
     * Callback of the custom view currently shown full screen. onShowCustomView sets it, and
     * onHideCustomView notifies it and then clears it.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    /**
     * Requested orientation captured just before a full-screen view is attached, and restored by
     * onHideCustomView.
     */
    private int savedOrientation;
    /**
     * Set to a fixed URL by applyPreferences. The constructor relies on that call having run when
     * it is given a null url.
     */
    private String defaultUrl;
    /**
     * System UI visibility flags of the decor view, captured before entering full screen and
     * restored when leaving it.
     */
    private int savedSystemUiVisibility;
    private String defaultUserAgent;
    private WebSettings webSettings;
    private String logTag = "FADM WebView";

    GestureDetector gestureDetector;

    /**
     * Written by the download listener. showHTML later uses downloadFileName as the base name of
     * the saved file, so a newer download overwrites both values before an older one is saved.
     */
    String downloadMimeType="";
    String downloadFileName="";

    /**
     * Color matrix in the 4x5 row layout used by ColorMatrix. Red, green and blue each become 255
     * minus themselves and alpha is kept. For example, a red value of 200 becomes 55, and white
     * becomes black.
     */
    private static final float invertMatrix[] = new float[]{  -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0 };

    /**
     * Static, so it holds the last non-empty title received by any instance.
     */
    private static String pageTitle = "";

    /**
     * Paint handed to the hardware layer. The color filter that applyColorFilter puts on it is
     * applied to everything the WebView draws into that layer.
     */
    private final Paint layerPaint = new Paint();


    // refresh layout after resize for zooming
    private boolean narrowColumns = false;

    private boolean pendingRefresh;

    /**
     * Ends true after applyColorFilter with choice 1 or 3, and false for every other choice.
     */
    private boolean grayscaleEnabled=false;

    /**
     * Cleared in onPageStarted and set in onPageFinished, so it is false while a page is loading.
     */
    boolean pageLoaded=false;

    /**
     * Written from shouldInterceptRequest, which WebView calls off the main thread, and cleared
     * from onPageStarted on the main thread; hence the synchronized wrapper. Each add is preceded
     * by a contains check to keep one entry per URL.
     */
    List<String> interceptedUrls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Substrings looked for in request URLs; a match records the URL in interceptedUrls.
     */
    String videoEmbedPattern = "motion.com/embed/video/";
    String videoMetadataPattern = "motion.com/player/metadata/video";

    int permissionRequestCode=1;
    /**
     * Request code passed with the file chooser intent to startActivityForResult.
     */
    int fileChooserRequestCode=1;

    /**
     * Builds the view, its clients and listeners, then picks the first page. The order matters:
     * activity is assigned before Title is created, the controller cast happens before
     * IntentUtils, and applyPreferences runs before the URL choice because it sets defaultUrl.
     */
    @SuppressLint({"NewApi", "JavascriptInterface"})
    public AVDWebView(final Activity activity, String url) {

        this.activity = activity;

        webView = new WebView(this.activity);
        titleInfo =  new Title(activity, false);

        try {
            // The activity must implement WebController; otherwise a ClassCastException naming the
            // activity is thrown and nothing else is set up.
            controller = (WebController) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    + " please implement Controller");
        }

        // IntentUtils is handed the controller, so it must come after the cast above.
        intentUtils = new IntentUtils(controller);

        webView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        // Animation and drawing caches are off, so frames are drawn directly rather than from a
        // cached bitmap.
        webView.setAnimationCacheEnabled(false);
        webView.setDrawingCacheEnabled(false);
        webView.setWillNotCacheDrawing(true);
        webView.setAlwaysDrawnWithCacheEnabled(false);

        webView.setBackgroundColor(activity.getResources().getColor(android.R.color.white));

        // The white background set above is replaced by null on the view and its root from API 16
        // on. Older versions clear only the root's background, and only when a root exists.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            webView.setBackground(null);
            webView.getRootView().setBackground(null);
        } else if (webView.getRootView() != null) {
            webView.getRootView().setBackgroundDrawable(null);
        }

        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        webView.setWebChromeClient(new AppWebChromeClient(activity));
        webView.setWebViewClient(new AppWebViewClient(activity));

        // These headers go only with the loads in the first two URL branches below. The language
        // code comes from PrefsHelper, with "en" as the default.
        Map<String, String> extraHeaders = new HashMap<>();

        extraHeaders.put("Accept-Language", PrefsHelper.getInstance(activity).getString("LANG_CODE", "en"));


        // TouchListener forwards every event to this detector, so CustomGestureListener sees long
        // presses and double taps.
        gestureDetector = new GestureDetector(activity, new CustomGestureListener());
        webView.setOnTouchListener(new TouchListener());

        configureWebSettings(webView.getSettings(), activity);

        applyPreferences(activity);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            @JavascriptInterface
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                try {
                    String fileUrl = url.contains("blob:")?url.replace("blob:",""):"";
                    fileUrl = Uri.decode(fileUrl);

                    downloadMimeType = mimetype;
                    downloadFileName = FilenameUtils.getName(fileUrl);

                    // The original url, blob prefix included, is wrapped between HEAD_SCRIPT and
                    // TAIL_SCRIPT and run in the page with no result callback. Any exception is
                    // swallowed, so that download is dropped silently.
                    webView.evaluateJavascript(JavaScripthelper.HEAD_SCRIPT + url + JavaScripthelper.TAIL_SCRIPT, null);

                } catch (Exception ex) {

                }


            }
        });

        // A non-null url wins, but a blank one loads nothing. With defaultUrl set to an https URL
        // by applyPreferences, a null url reaches the last branch, which loads defaultUrl without
        // extraHeaders.
        if (url != null) {
            if (!url.trim().isEmpty()) webView.loadUrl(url, extraHeaders);
        } else if (defaultUrl.startsWith("about:home") || defaultUrl.startsWith("about:blank")) {
            webView.loadUrl(getHomeUrl(), extraHeaders);
        } else if (defaultUrl.startsWith("about:bookmark")) {
            controller.attachWebView(webView);
        } else {
            webView.loadUrl(defaultUrl);
        }

    }
    /**
     * Fixed start page, loaded when defaultUrl begins with about:home or about:blank.
     */
    public String getHomeUrl(){
        return "https://web.whatsapp.com";
    }
    public String writeTubePage() {


        StringBuilder html = new StringBuilder();

        html.append(TubePage.HTML_HEAD)
                .append("</br></br><form action=\"home.html\" class=\"search_bar\"><input type=\"submit\" id=\"search_submit\" value=\"HOME\" ><span></span></form></br></br></div></div></div><script type=\"text/javascript\">function search(){ window.location.href = 'about:home' return true;}</script></body></html>");


        File file = new File(activity.getFilesDir(), "tube.html");

        try {

            // The second argument false truncates the file, so each call replaces the previous
            // page.
            FileWriter f = new FileWriter(file, false);
            f.write(html.toString());
            f.close();

        } catch (IOException io) {
            io.printStackTrace();
        }



        return "file://"+file;
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public synchronized void applyPreferences(Context context) {

        prefs = PreferenceManager.getInstance();


        // Reset on every call. The constructor reads it only after this line has run.
        defaultUrl ="https://web.whatsapp.com";

        // The settings object is cached on the first call that finds a WebView. If there is none
        // yet, the method returns before touching anything.
        if (webSettings == null) {
            if (webView != null) {
                webSettings = webView.getSettings();
            } else {
                return;
            }
        }

        // The render mode preference goes straight to applyColorFilter, where 0 clears any filter.
        applyColorFilter(prefs.getRenderMode());

        // Geolocation follows the preference only while controller.canGoBack() is false; otherwise
        // it is forced off.
        if (!controller.canGoBack()) {
            webSettings.setGeolocationEnabled(prefs.isLocationEnabled());
        } else {
            webSettings.setGeolocationEnabled(false);
        }

        // Plugin preference 0 turns plugins off, 1 sets on demand and 2 turns them on. It is
        // applied only below KitKat, and other values leave the state unchanged.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            switch (prefs.getEnableFlash()) {
                case 0:
                    webSettings.setPluginState(WebSettings.PluginState.OFF);
                    break;
                case 1:
                    webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                    break;
                case 2:
                    webSettings.setPluginState(WebSettings.PluginState.ON);
                    break;
                default:
                    break;
            }
        }
        // user agent choices
        switch (prefs.getUserAgentChoice()) {
            // Choice 1 uses the system default agent on API 17 and later, otherwise
            // defaultUserAgent. Choices 2 and 3 use fixed strings. Choice 4 reads a custom string
            // from prefs, with defaultUserAgent as the fallback. Any other value keeps the current
            // agent.
            case 1:
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    webSettings.setUserAgentString(WebSettings.getDefaultUserAgent(context));
                } else {
                    webSettings.setUserAgentString(defaultUserAgent);
                }
                break;
            case 2:
                webSettings
                        .setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36");
                break;
            case 3:
                webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.4; en-us; Nexus 4 Build/JOP24G) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
                break;
            case 4:
                webSettings.setUserAgentString(prefs
                        .getUserAgentString(defaultUserAgent));
                break;
            default:
                break;
        }

        // Form data, and passwords below API 18, are saved only when the preference allows it and
        // controller.canGoBack() is false.
        if (prefs.isPasswordsEnabled() && !controller.canGoBack()) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webSettings.setSavePassword(true);
            }
            webSettings.setSaveFormData(true);
        } else {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webSettings.setSavePassword(false);
            }
            webSettings.setSaveFormData(false);
        }

        // JavaScript is always enabled. HTMLOUT is the name page scripts use to reach
        // MyJavaScriptInterface.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");

        // Reflow sets narrowColumns, which onScaleChanged checks. On KitKat and later
        // TEXT_AUTOSIZING replaces NARROW_COLUMNS; if that call throws, NARROW_COLUMNS stays.
        if (prefs.isTextReflow()) {
            narrowColumns = true;
            webSettings
                    .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    webSettings
                            .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } catch (Exception ignored) {
                }
            }
        } else {
            narrowColumns = false;
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webSettings.setBlockNetworkImage(prefs.isBlockImages());
        webSettings.setSupportMultipleWindows(prefs.isNewWindowsAllowed());
        webSettings.setUseWideViewPort(prefs.isWideViewport());
        webSettings.setLoadWithOverviewMode(prefs.isOverviewMode());

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Text size choice maps to a zoom percent: 1→200, 2→150, 3→100, 4→75, 5→50. Any other
            // value keeps the current zoom. This applies from API 14 on.
            switch (prefs.getTextSize()) {
                case 1:
                    webSettings.setTextZoom(200);
                    break;
                case 2:
                    webSettings.setTextZoom(150);
                    break;
                case 3:
                    webSettings.setTextZoom(100);
                    break;
                case 4:
                    webSettings.setTextZoom(75);
                    break;
                case 5:
                    webSettings.setTextZoom(50);
                    break;
                default:
                    break;
            }
        }

        // Third-party cookie acceptance is a per-WebView setting only from Lollipop on; earlier
        // versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, prefs.isThirdPartyAllowed());
        }

    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public void configureWebSettings(WebSettings settings, Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setEnableSmoothTransition(true);
        }
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        // Mixed content uses compatibility mode while controller.canGoBack() is false and
        // never-allow otherwise. Before Lollipop neither mode is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !controller.canGoBack() ) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Content and file access are on, so local pages such as tube.html can load. From API 16
        // on, file URLs may not read other files or other origins.
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Cache and geolocation storage point at private app directories created by getDir. The
        // database path is set only below KitKat.
        settings.setAppCachePath(context.getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            settings.setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());
        }
    }

    /**
     * Enables hardware acceleration, where available, on a custom layer
     */
    public void enableHardwareLayer() {
        // applyColorFilter sets the paint's filter before calling this, so the layer is created
        // with the current filter.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, layerPaint);
    }

    public void disableHardwareLayer() {
        // Drops the layer and its paint, so no color filter is drawn.
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
    }


    /**
     * Choice 0 removes any filter and the layer. Choice 1 inverts colors, 2 sets saturation to
     * zero for grayscale, and 3 turns pixels gray and then inverts them, so a gray value g ends as
     * 255 − g. Any other choice leaves the paint and layer as they were.
     */
    public void applyColorFilter(int choice){

        grayscaleEnabled=false;

        switch (choice) {
            case 0:
                layerPaint.setColorFilter(null);
                disableHardwareLayer();
                grayscaleEnabled=false;
                break;
            case 1:
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(invertMatrix);
                layerPaint.setColorFilter(filter);
                enableHardwareLayer();
                grayscaleEnabled=true;
                break;
            case 2:
                ColorMatrix grayScaleMatrix = new ColorMatrix();
                grayScaleMatrix.setSaturation(0);
                ColorMatrixColorFilter grayScaleFilter = new ColorMatrixColorFilter(grayScaleMatrix);
                layerPaint.setColorFilter(grayScaleFilter);
                enableHardwareLayer();
                break;
            case 3:
                ColorMatrix invertedMatrix=new ColorMatrix();
                invertedMatrix.set(invertMatrix);

                ColorMatrix grayScaleMatrix2 = new ColorMatrix();
                grayScaleMatrix2.setSaturation(0);

                ColorMatrix invertedGrayScaleMatrix = new ColorMatrix();
                // setConcat(a, b) has the effect of applying b and then a, so the grayscale step
                // runs before the inversion.
                invertedGrayScaleMatrix.setConcat(invertedMatrix, grayScaleMatrix2);
                ColorMatrixColorFilter invertedGrayScaleFilter = new ColorMatrixColorFilter(invertedGrayScaleMatrix);

                layerPaint.setColorFilter(invertedGrayScaleFilter);
                enableHardwareLayer();
                grayscaleEnabled = true;
                break;
            default:
                break;
        }
    }

    /**
     * Reads the source URI of a full-screen video through reflection on hidden WebView classes. It
     * tries the surface-view class, then the texture-view class, and gets the focused child's
     * enclosing instance through the field this$0. It then reads mUri declared on that owner
     * type's superclass. Any failure, including a view that is not a FrameLayout, yields null.
     */
    public Uri getVideoUri(View videoView) {

        Uri videoUri = null;

        try {
            Class<?> surfaceView = null;
            try {
                surfaceView = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
            } catch (ClassNotFoundException ignored) {
            }

            if (surfaceView == null) surfaceView = Class.forName("android.webkit.HTML5VideoFullScreen$VideoTextureView");

            Field ownerField = surfaceView.getDeclaredField("this$0");
            ownerField.setAccessible(true);
            Object videoFullScreenView = ownerField.get(((FrameLayout) videoView).getFocusedChild());

            Field videoUriField;
            try {
                videoUriField =  ownerField.getType().getSuperclass().getDeclaredField("mUri");
                videoUriField.setAccessible(true);
                videoUri = (Uri) videoUriField.get(videoFullScreenView);

            } catch (Exception ignored) {
            }

        } catch (Exception ex) {
        }

        return videoUri;
    }

    /**
     * Any URL containing "youtube.com", page or subresource, makes the tab load the generated tube
     * page, and the method returns true. A null or other URL returns false. The load is posted to
     * the UI thread because one caller, shouldInterceptRequest, runs on a background thread.
     */
    public boolean handleYoutubeUrl(String url) {

        boolean isYoutube = url!=null && url.contains("youtube.com");

        if (isYoutube) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    loadPage(writeTubePage() );
                }
            });

            return true;

        } else {
            return false;
        }

    }


    /**
     * True only when a WebView exists and it and all its ancestors are visible, as View.isShown
     * checks.
     */
    public boolean isWebViewShown() {
        return this.webView != null && this.webView.isShown();
    }

    public synchronized void pause() {
        if (this.webView != null) {
            // Passes the lifecycle pause to the WebView; does nothing when there is none.
            this.webView.onPause();
        }
    }

    public synchronized void resume() {
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    /**
     * Besides storing the flag, this asks the controller to go back.
     */
    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
        this.controller.goBack();
    }

    public int getProgress() {
        // Reports 100 when there is no WebView, so callers see a finished load.
        return webView != null ? this.webView.getProgress() : 100;
    }

    public synchronized void resumeTimers() {
        if (this.webView != null) {
            // WebView.resumeTimers resumes layout, parsing and JavaScript timers for every WebView
            // in the process, not just this one.
            this.webView.resumeTimers();
        }
    }

    public void requestWebViewFocus() {
        if (this.webView != null && !this.webView.hasFocus()) {
            this.webView.requestFocus();
        }
    }

    /**
     * The file name is the decimal hashCode of the current page's domain plus ".png", in the cache
     * directory; a hash of -12345 gives "-12345.png". A later icon for the same domain overwrites
     * the file. An IOException is only printed.
     */
    private void saveFavicon(final Bitmap icon) {

        String faviconName = String.valueOf(Util.getDomain(getCurrentUrl()).hashCode());

        File favicon = new File(activity.getCacheDir(), faviconName + ".png");
        try {
            final FileOutputStream out = new FileOutputStream(favicon);
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    public synchronized void loadPage(String url) {
        // Synchronized like pause and resume. Does nothing without a WebView.
        if (webView != null) webView.loadUrl(url);
    }

    public String getCurrentUrl() {
        // Returns an empty string without a WebView. With one, getUrl can still return null before
        // anything has loaded.
        return webView != null ? webView.getUrl() : "";
    }

    /**
     * Page lifecycle callbacks update pageLoaded, interceptedUrls, the title and the controller's
     * loading indicator. Navigation is routed in shouldOverrideUrlLoading.
     */
    public class AppWebViewClient extends WebViewClient {

        public final String logTag = AppWebViewClient.class.getSimpleName();

        /**
         * scalePending is true while a delayed scale update is queued. lastScale is the scale
         * recorded by the last update and starts at 0.
         */
        private boolean scalePending = false;
        private float lastScale = 0;
        public Context context;
        /**
         * Last current-page URL seen by shouldOverrideUrlLoading; it is updated only when it
         * changes.
         */
        String lastUrl="";

        public AppWebViewClient(Context context) {
            super();
            this.context = context;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        @TargetApi(android.os.Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Converts the API 23 request-based error into the arguments of the older overload
            // before passing it to super.
            super.onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        @Override
        public void onLoadResource(WebView view, final String url) {
            // Every loaded resource URL is checked, so a subresource can also switch the tab to
            // the tube page.
            handleYoutubeUrl(url);


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            },0);


            super.onLoadResource(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {

                if (!request.getUrl().toString().endsWith(".ts")) {

                    handleYoutubeUrl(request.getUrl().toString());

                    if ((request.getUrl().toString().contains(videoEmbedPattern)
                            || request.getUrl().toString().contains(videoMetadataPattern))
                            && !interceptedUrls.contains(request.getUrl().toString())) {

                        interceptedUrls.add(request.getUrl().toString());

                        AppConfig.log("intecepting  url " + request.getUrl().toString());


                    }

                    // Here the URL needs both "player" and "eo.com/video/"; the String overload
                    // below also requires "/config".
                    if (request.getUrl().toString().contains("player") && request.getUrl().toString().contains("eo.com/video/")
                      && !interceptedUrls.contains(request.getUrl().toString())) {


                        interceptedUrls.add(request.getUrl().toString());


                        AppConfig.log("intecepting  url " + request.getUrl().toString());


                    }

                    if (request.getUrl().toString().contains(".js")
                            && !request.getUrl().toString().contains("dailymotion")
                            && !Util.getFileExtension(request.getUrl().toString()).equals(".temp")) {
                    }
                }
            }
            return super.shouldInterceptRequest(view, request);

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                if (!url.endsWith(".ts")) {

                    if ((url.contains(videoEmbedPattern)
                            || url.contains(videoMetadataPattern))
                            && !interceptedUrls.contains(url)) {

                        interceptedUrls.add(url);
                        AppConfig.log( "intecepting  url " + url );
                    }

                    if (url.contains("player") && url.contains("eo.com/video/") && url.contains("/config")
                            && !interceptedUrls.contains(url)) {

                        interceptedUrls.add(url);
                        AppConfig.log( "intecepting  url " + url );
                    }

                    // A URL matching several extensions is still added once, because each add
                    // checks contains first.
                    for (String ext : Util.getVideoExtensions()) {
                        if (url.contains(ext) && !interceptedUrls.contains(url)) {
                            interceptedUrls.add(url);
                        }
                    }

                    if (url.contains("dailymotion") || Util.getFileExtension(url).equals(".temp")) {

                    } else {
                        AppConfig.log( "intercepted url was 3 " + url);
                    }
                }

            return super.shouldInterceptRequest(view, url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            pageLoaded=true;

            if (view.isShown()) {
                view.postInvalidate();
            }

            if (view.getTitle() != null && !view.getTitle().isEmpty()) {
                titleInfo.setTitle(view.getTitle());
            } else {
                titleInfo.setTitle(activity.getString(R.string.untitled));
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            pageLoaded = false;
            interceptedUrls.clear();


            handleYoutubeUrl(url);

            if (isWebViewShown()) {
                controller.showLoading();
            }

            titleInfo.setIcon(BitmapFactory.decodeResource(WhatsApp.appContext.getResources(), R.mipmap.ic_web_default));
        }

        @Override
        public void onScaleChanged(final WebView view, final float oldScale, final float newScale) {
            // limit updates to once per 100ms when the scale changed
            // significantly
            if (view.isShown() && narrowColumns
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && !scalePending && Math.abs(lastScale - newScale) > 0.01f) {
                // postDelayed returns false if the runnable could not be queued, which leaves
                // scalePending false.
                scalePending = view.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        lastScale = newScale;
                        scalePending = false;
                    }
                }, 100);
            }
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       @NonNull final SslErrorHandler handler, final SslError error) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);

            builder.setTitle(activity.getString(R.string.warning));
            builder.setMessage(
                    activity.getString(R.string.certificate_error_message))
                    .setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    handler.proceed();
                                }
                            })
                    .setNegativeButton(activity.getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    handler.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            if (error.getPrimaryError() == SslError.SSL_UNTRUSTED) {
                alert.show();
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onFormResubmission(WebView view, @NonNull final Message dontResend,
                                       final Message resend) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);

            builder.setTitle(activity.getString(R.string.resubmit));
            builder.setMessage(
                    activity.getString(R.string.resubmit_message))
                    .setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    resend.sendToTarget();
                                }
                            })
                    .setNegativeButton(activity.getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dontResend.sendToTarget();

                                }
                            });
            final AlertDialog alert = builder.create();
            alert.show();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean override;


                // Keeps lastUrl in step with the page currently shown, logging it on each
                // navigation.
                if (webView!=null && webView.getUrl()!=null)
                {
                    AppConfig.log("current url" + webView.getUrl());

                    if(!lastUrl.equals(webView.getUrl())) {


                        lastUrl = webView.getUrl();
                    }
                }


            if (handleYoutubeUrl(url)) {
               override = true;

            } else if (controller.canGoBack()) {
                override = super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith("about:")) {
                override = super.shouldOverrideUrlLoading(view, url);
            } else if (url.startsWith("mailto:")) {
                // MailTo splits the URL into to, subject, body and cc for Util.createEmailIntent.
                // The current page is reloaded afterwards and the URL counts as handled.
                MailTo mailTo = MailTo.parse(url);
                Intent i = Util.createEmailIntent(activity, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                activity.startActivity(i);
                view.reload();
                override = true;
            } else if (url.startsWith("intent://")) {
                Intent intent;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    // A malformed intent URI returns false, so WebView tries to load it as given.
                    return false;
                }

                if (intent != null) {
                    // only let the page start activities that accept browsable intents
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // With component and selector cleared (the selector from API 15 on), the
                    // action, data and added category decide which activity opens. A missing
                    // activity is only logged, and the URL still counts as handled.
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }

                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("tag", "ActivityNotFoundException");
                    }
                    override = true;
                } else {
                    override = intentUtils.shouldOverrideUrl(view, url);
                }
            } else if (url.contains("facebook.")) {
                override = super.shouldOverrideUrlLoading(view, url);

            } else if (url.contains("instagram.")) {
                override = super.shouldOverrideUrlLoading(view, url);
            } else if (url.contains("vine.")) {
                override = super.shouldOverrideUrlLoading(view, url);
            } else {
                override = intentUtils.shouldOverrideUrl(view, url);
            }

            return override;

        }
    }

    /**
     * Besides the usual chrome callbacks, this acts as the MediaPlayer listener of a full-screen
     * VideoView, so a finished or failed video leaves full screen.
     */
    public class AppWebChromeClient extends WebChromeClient implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
        public Activity activity;

        public final String logTag = AppWebChromeClient.class.getSimpleName();

        private WebChromeClient.CustomViewCallback pendingCustomViewCallback;

        public String jsAlertMessage;

        public AppWebChromeClient(Activity activity) {
            this.activity=activity;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public void onPermissionRequest(final PermissionRequest request) {
            AppConfig.log("onPermissionRequest");

            StringBuilder requestedResources = new StringBuilder();
            for (String resource : request.getResources()) {
                if (requestedResources.length() > 0) {
                    requestedResources.append(", ");
                }
                requestedResources.append(resource);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);

            builder.setTitle(activity.getString(R.string.warning));
            builder.setMessage(request.getOrigin() + "\n" + requestedResources)
                    .setCancelable(true)
                    .setPositiveButton(activity.getString(R.string.yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    request.grant(request.getResources());
                                }
                            })
                    .setNegativeButton(activity.getString(R.string.no),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    request.deny();
                                }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            request.deny();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

             if (((MainActivity)AVDWebView.this.activity).filePathCallbackLollipop != null) {
                ((MainActivity)AVDWebView.this.activity). filePathCallbackLollipop.onReceiveValue(null);
                ((MainActivity)AVDWebView.this.activity).filePathCallbackLollipop = null;
            }

            ((MainActivity)AVDWebView.this.activity).filePathCallbackLollipop = filePathCallback;

            Intent takePictureIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                takePictureIntent = fileChooserParams.createIntent();
            }

            try {
                AVDWebView.this.activity.startActivityForResult(takePictureIntent, fileChooserRequestCode);


            } catch (ActivityNotFoundException e) {
                ((MainActivity)AVDWebView.this.activity). filePathCallbackLollipop = null;
                Toast.makeText(AVDWebView.this.activity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }

            return true;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // A finished video leaves full screen.
            onHideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false tells MediaPlayer the error was not handled, which makes it call
            // onCompletion and so leave full screen.
            return false;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {

            jsAlertMessage = message;

            result.confirm();

            return true;
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // The icon goes to the title and is also cached as a file keyed by the page's domain.
            titleInfo.setIcon(icon);
            saveFavicon(icon);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (progress < 5) {
                AppConfig.log("progress was "+progress);
            }
            controller.setPageProgress(progress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (!title.isEmpty()) {
                pageTitle = title;
                titleInfo.setTitle(title);
            } else {
                titleInfo.setTitle(AVDWebView.this.activity.getString(R.string.untitled));
            }

            controller.setCookie(title, view.getUrl());

        }


        // Fullscreen
        @Override
        public void onHideCustomView() {
            if (customView != null) {
                FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
                if (decor != null) {
                    decor.removeView(customView);
                }
            }
            customView = null;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    savedSystemUiVisibility);
            getActivity().setRequestedOrientation(savedOrientation);
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            customViewCallback = null;
        }

        @SuppressLint("InlinedApi")
        // Fullscreen
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (customView != null) {
                onHideCustomView();
            }
            else {


                if (view instanceof FrameLayout) {


                    final FrameLayout frame = (FrameLayout) view;
                    View focusedChild = frame.getFocusedChild();
                    pendingCustomViewCallback=callback;

                    if (focusedChild instanceof VideoView) {
                        VideoView videoWhichWantsToBeShown = (VideoView) focusedChild;

                        videoWhichWantsToBeShown.setOnPreparedListener(this);
                        videoWhichWantsToBeShown.setOnCompletionListener(this);
                        videoWhichWantsToBeShown.setOnErrorListener(this);

                    } else {

                        if (webView!=null &&  webView.getSettings().getJavaScriptEnabled()) {

                            if (focusedChild instanceof SurfaceView) {

                                Uri currentVideo = getVideoUri(focusedChild);

                                AppConfig.log("getVideoSurfaceViewUri"+currentVideo);

                            }
                        }
                    }

                }

                customView = view;

                savedSystemUiVisibility = getActivity().getWindow().getDecorView()
                        .getSystemUiVisibility();
                savedOrientation = getActivity().getRequestedOrientation();
                customViewCallback = callback;

                FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
                decor.addView(customView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        // Fullscreen
        @Deprecated
        @Override
        public void onShowCustomView(View view, int requestedOrientation,
                                     CustomViewCallback customViewCallback) {
            onShowCustomView(view, customViewCallback);
        }

        @Override
        public View getVideoLoadingProgressView() {

            return super.getVideoLoadingProgressView();
        }
    }

    /**
     * A long press refreshes through the controller unless a double-tap event arrived since the
     * last shown press. onShowPress re-enables it at the start of the next press.
     */
    class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean longPressEnabled = true;

        private CustomGestureListener() {
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (longPressEnabled) {
                controller.refresh();
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {
            this.longPressEnabled = true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            this.longPressEnabled = false;
            return false;
        }
    }

    /**
     * Methods here are reachable from page scripts as HTMLOUT and are called on a WebView
     * background thread, not the UI thread.
     */
    public class MyJavaScriptInterface
    {

        @JavascriptInterface
        public void showHTML(String dataUrl)
        {
            AppConfig.log("filename was" + downloadFileName);

            try {

                String base64EncodedString = dataUrl.substring(dataUrl.indexOf(",") + 1);
                byte[] decodedBytes = Base64.decode(base64EncodedString, Base64.DEFAULT);

                BufferedInputStream inputStream = new BufferedInputStream(new ByteArrayInputStream(decodedBytes));

                String mimeType = dataUrl.split(";")[0].split(":")[1];

                if (mimeType == null)
                    mimeType = URLConnection.guessContentTypeFromStream(inputStream);

                // MimeTypeMap returns the extension without a leading dot, so the dot is added
                // when the name is built.
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

                AppConfig.log("filename was" + downloadFileName + extension + " mime "+ mimeType);
                // The toast is shown before the file is written, so it appears even if the write
                // then fails.
                Toast.makeText(activity, String.format(activity.getResources().getString(R.string.downloaded), downloadFileName + "." + extension), Toast.LENGTH_SHORT).show();
                File file = new File(WhatsApp.getDownloadDirectory(WhatsApp.appContext), downloadFileName + "." + extension);
                FileUtils.writeByteArrayToFile(file, decodedBytes);
                MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, new String[]{mimeType}, new MediaScanListener());

            }
            catch (Exception e)
            {
                AppConfig.logWithTag(logTag, "exception io " + e);
            }
        }

        @JavascriptInterface
        public void downloadBlob(String html)
        {
            // Only logs what the page passed in.
            AppConfig.log("download blob called"+html);
        }

    }

    public static class Item {
        public long value = 0;
    }


    /**
     * Holds the tab's title and icon. The constructor ignores both arguments and reads the outer
     * activity for the new-tab string.
     */
    public class Title {
        private String title;
        private Bitmap icon;
        /**
         * Decoded once per Title from the app's resources and reused whenever a null icon is set.
         */
        private final Bitmap defaultIcon = BitmapFactory.decodeResource(WhatsApp.appContext.getResources(),
                R.mipmap.ic_web_default);

        public Title(Context context, boolean incognito) {
            this.icon = defaultIcon;
            this.title = activity.getString(R.string.new_tab);
        }

        public void setIcon(Bitmap bitmap) {
            if (bitmap == null) {
                this.icon = defaultIcon;
            } else {
                // Non-null icons are stored as the padded copy returned by
                // Util.addPaddingToBitmap.
                this.icon = Util.addPaddingToBitmap(bitmap);
            }
        }

        public void setTitle(String title) {
            // A null title is stored as an empty string.
            if (title == null) {
                this.title = "";
            } else {
                this.title = title;
            }
        }
    }

    /**
     * Tracks a vertical swipe between finger down and up to show or hide the controller's loading
     * indicator.
     */
    class TouchListener implements View.OnTouchListener {

        int touchAction;
        float touchDownY;
        float touchCurrentY;

        private TouchListener() {
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, @NonNull MotionEvent event) {

            if (v != null) {
                if (!v.hasFocus()) {
                    v.requestFocus();
                }

                touchAction = event.getAction();
                touchCurrentY = event.getY();

                if (touchAction == MotionEvent.ACTION_DOWN) {
                    touchDownY = touchCurrentY;
                } else if (touchAction == MotionEvent.ACTION_UP) {
                    float currentDistance = touchCurrentY - touchDownY;
                    if (currentDistance > swipeThreshold && v.getScrollY() < swipeThreshold) {
                        controller.showLoading();
                    } else if (currentDistance < -swipeThreshold) {
                        controller.hideLoading();
                    }
                    // Cleared after each up, so the next swipe is measured only from its own down
                    // event.
                    touchDownY = 0;
                }
                gestureDetector.onTouchEvent(event);
            }

            // Returning false leaves every event to the WebView for scrolling, links and zoom.
            return false;
        }
    }

}
