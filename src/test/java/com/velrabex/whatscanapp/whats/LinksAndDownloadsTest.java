package com.velrabex.whatscanapp.whats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinksAndDownloadsTest {

    private MainActivity activity;
    private WebView webView;
    private WebViewClient client;
    private WebChromeClient chrome;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startWebScreen() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = (WebView) ((ViewGroup) activity.findViewById(R.id.web_container)).getChildAt(0);
        client = shadowOf(webView).getWebViewClient();
        chrome = shadowOf(webView).getWebChromeClient();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void clickYesOnLatestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void linksGoToMailAppsMarketOrTheLocalTubePage() throws Exception {
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:ann@example.com?subject=Hi&body=Text&cc=bob@example.com"));
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"ann@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[]{"bob@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_CC));

        assertTrue(client.shouldOverrideUrlLoading(webView,
                "intent://open/#Intent;scheme=demo;package=com.example.reader;component=com.example.reader/.Secret;end"));
        Intent app = nextStarted();
        assertEquals("com.example.reader", app.getPackage());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(app.getComponent());

        assertTrue(client.shouldOverrideUrlLoading(webView, "intent:#Intent;action=com.example.OPEN;package=com.example.reader;end"));
        assertEquals(Uri.parse("market://search?q=pname:com.example.reader"), nextStarted().getData());

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.youtube.com/watch?v=abc"));
        File tube = new File(activity.getFilesDir(), "tube.html");
        assertEquals("file://" + tube, shadowOf(webView).getLastLoadedUrl());
        String page = FileUtils.readFileToString(tube, StandardCharsets.UTF_8);
        assertTrue(page.startsWith(TubePage.HTML_HEAD));
        assertTrue(page.endsWith("</body></html>"));
    }

    @Test
    public void pageEventsShowDialogsAndAnswerThePage() {
        SslCertificate certificate = new SslCertificate("web", "issuer", new Date(), new Date());
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                calls.add("proceed");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        };
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_EXPIRED, certificate, "https://a"));
        assertEquals("cancel", calls.remove(0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, "https://a"));
        assertTrue(calls.isEmpty());
        clickYesOnLatestDialog();
        assertEquals("proceed", calls.remove(0));

        Handler target = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                calls.add("message " + message.what);
                return true;
            }
        });
        client.onFormResubmission(webView, Message.obtain(target, 0), Message.obtain(target, 1));
        clickYesOnLatestDialog();
        assertEquals("message 1", calls.remove(0));

        chrome.onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("https://web.whatsapp.com");
            }

            @Override
            public String[] getResources() {
                return new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                calls.add("grant " + resources[0]);
            }

            @Override
            public void deny() {
                calls.add("deny");
            }
        });
        clickYesOnLatestDialog();
        assertEquals("grant " + PermissionRequest.RESOURCE_AUDIO_CAPTURE, calls.remove(0));

        JsResult alert = new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                calls.add("alert " + result.getResult());
            }
        });
        assertTrue(chrome.onJsAlert(webView, "https://web.whatsapp.com", "hello", alert));
        assertEquals("alert true", calls.remove(0));

        FrameLayout video = new FrameLayout(activity);
        chrome.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                calls.add("hidden");
            }
        });
        assertEquals(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals("hidden", calls.remove(0));
    }

    @Test
    public void blobDownloadRunsTheScriptAndSavesWhatThePageHandsBack() throws Exception {
        String url = "blob:https://web.whatsapp.com/3f2a-report";
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 5);
        assertEquals(JavaScripthelper.HEAD_SCRIPT + url + JavaScripthelper.TAIL_SCRIPT,
                shadowOf(webView).getLastEvaluatedJavascript());

        byte[] content = "hello".getBytes(StandardCharsets.UTF_8);
        ((AVDWebView.MyJavaScriptInterface) shadowOf(webView).getJavascriptInterface("HTMLOUT"))
                .showHTML("data:application/pdf;base64," + Base64.encodeToString(content, Base64.NO_WRAP));

        File saved = new File(WhatsApp.getDownloadDirectory(activity), "3f2a-report.pdf");
        assertArrayEquals(content, FileUtils.readFileToByteArray(saved));
        assertEquals("Downloaded 3f2a-report.pdf", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));

        // A stray percent sign in the address still starts the download.
        shadowOf(webView).getDownloadListener().onDownloadStart(url + "-100%", "agent", "", "application/pdf", 5);
        assertEquals(JavaScripthelper.HEAD_SCRIPT + url + "-100%" + JavaScripthelper.TAIL_SCRIPT,
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void browserDownloadListenerEnqueuesTheBlobsWebAddress() {
        CookieManager.getInstance().setCookie("https://web.whatsapp.com/files/photo.jpg", "session=1");
        new BrowserDownloadListener(activity).onDownloadStart("blob:https://web.whatsapp.com/files/photo.jpg",
                "agent/1", "", "image/jpeg", 5);

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        assertEquals(1, shadowManager.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowManager.getRequest(0));
        assertEquals(Uri.parse("https://web.whatsapp.com/files/photo.jpg"), request.getUri());
        assertTrue(request.getRequestHeaders().contains(new Pair<>("User-Agent", "agent/1")));
        assertTrue(request.getRequestHeaders().contains(new Pair<>("cookie", "session=1")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), request.getTitle().toString());
        assertEquals("Downloading  photo.jpg", request.getDescription().toString());
    }

    @Test
    public void browserDownloadListenerRequestsAPlainLinkAsGiven() {
        String url = "https://example.com/files/a+b%2Bc.pdf";
        new BrowserDownloadListener(activity).onDownloadStart(url, "agent/1", "", "application/pdf", 5);

        ShadowDownloadManager shadowManager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowManager.getRequest(0));
        assertEquals(Uri.parse(url), request.getUri());
        assertEquals("Downloading  a+b+c.pdf", request.getDescription().toString());
    }
}
