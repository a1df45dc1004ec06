/*
 * Turns WebView download requests into DownloadManager jobs. The URL is used as given, or with its
 * blob: prefix removed. The page's cookies and user agent are copied onto the request, and the
 * file is saved under the app's external Downloads folder with no system notification.
 */
package com.velrabex.whatscanapp.whats;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import org.apache.commons.io.FilenameUtils;

public class BrowserDownloadListener implements DownloadListener {
    private Activity activity;

    public BrowserDownloadListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        try {
            AppConfig.log("download intent received " + url + " name " + mimetype);
            String realUrl = url;
            if (url.contains("blob:")) {
                realUrl = url.replace("blob:", "");
            }

            // Percent escapes are decoded before the name is taken, so "my%20file.pdf" is saved as
            // "my file.pdf"; the request itself keeps the URL as given.
            String fileName = FilenameUtils.getName(Uri.decode(realUrl));
            DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // Request rejects URIs whose scheme is not http or https with
            // IllegalArgumentException, which the catch below logs instead of rethrowing.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(realUrl));
            // Session cookies from the WebView are forwarded so that downloads behind a login
            // still authenticate.
            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(realUrl));
            request.addRequestHeader("User-Agent", userAgent);
            request.setTitle(activity.getResources().getString(R.string.app_name));
            if (mimetype != null && !mimetype.isEmpty()) {
                request.setMimeType(mimetype);
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setDescription(activity.getResources().getString(R.string.downloading)+ "  "+fileName);
            // The path is relative to the app's external files Downloads directory, inside a
            // subfolder named after the app.
            request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, activity.getResources().getString(R.string.app_name) +"//" + fileName);
            dm.enqueue(request);

        } catch (IllegalArgumentException ex) {
            if(ex.getMessage()!=null) {
                AppConfig.log(ex.getMessage());
            }
        }
    }
}
