package com.velrabex.whatscanapp.whats;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Listener class to implement scan completion methods
 */
final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // nothing to do once the scan has completed
    }
}
