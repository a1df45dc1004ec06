/*
 * Static helpers with no state: a connectivity check, bitmap padding with a dp-to-pixel
 * conversion, host extraction from a URL string, an email share intent, and suffix-based file
 * extension detection. getFileExtension walks the five extension lists in a fixed order (audio,
 * video, document, image, archive) and returns the first suffix that matches. Order only decides
 * the result when one listed suffix ends another, as ".gz" ends ".tar.gz".
 */
package com.velrabex.whatscanapp.whats;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("deprecation")
public class Util {

    /**
     * Each of the three checks overwrites isOnline instead of combining them, so the last non-null
     * NetworkInfo decides: a non-null getActiveNetworkInfo result wins over the Wi-Fi and mobile
     * results, and a null context yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isOnline = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null) {
                isOnline = netInfo.isConnectedOrConnecting();
            }

            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null) {
                isOnline = netInfo.isConnectedOrConnecting();
            }

            netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null) {
                isOnline = netInfo.isConnectedOrConnecting();
            }
        }
        return isOnline;
    }

    /**
     * method to add padding around bitmap
     *
     * @return bitmap with padding
     */
    public static Bitmap addPaddingToBitmap(Bitmap icon) {
        // At density 2.0, dpToPx(4) gives 8, so the new bitmap is 8 px wider and taller and the
        // icon is drawn at (4, 4) with a 4 px transparent border on each side; an odd result such
        // as 3 at density 0.75 leaves 1 px before the icon and 2 px after it because of integer
        // division.
        int paddingPx = dpToPx(4);

        Bitmap bitmap = Bitmap.createBitmap(icon.getWidth() + paddingPx, icon.getHeight() + paddingPx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with alpha 0 keeps the border transparent in the ARGB_8888 bitmap.
        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawBitmap(icon, paddingPx / 2, paddingPx / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return bitmap;

    }

    public static int dpToPx(int dp) {
        // Uses the system display density, not an app context; adding 0.5 before the int cast
        // rounds positive values to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reduces the url string to its host, without a leading "www.".
     *
     * @return the host, or the given string if the url is malformed or has no host
     */
    public static String getDomain(String url) {
        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            // A string that java.net.URI cannot parse is returned unchanged instead of failing.
            return url;
        }
        String domain = uri.getHost();
        if (domain != null) {
            domain = domain.startsWith("www.") ? domain.substring(4) : domain;
        } else {
            domain = url;
        }
        return domain;
    }

    /**
     * Returns an intent to share data by email
     *
     * @return intent
     */
    public static Intent createEmailIntent(Context context, String to, String subject,
                                           String message, String cc) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        // EXTRA_EMAIL and EXTRA_CC are put as String arrays, the form ACTION_SEND recipients read;
        // a null cc stores a null extra rather than an array.
        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
        i.putExtra(android.content.Intent.EXTRA_TEXT, message);
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        i.putExtra(android.content.Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
        // The message/rfc822 type limits share targets to apps that handle email messages.
        i.setType("message/rfc822");

        return i;
    }

    /**
     * @return file extension for given file name based upon file type
     */
    public static String getFileExtension(String content) {
        // Get all extensions related to Audio format
        for (String extension : Util.getAudioExtensions()) {
            // endsWith is case-sensitive, so "PHOTO.JPG" matches no list and falls through to
            // ".temp".
            if (content.endsWith(extension)) {
                return extension;
            }
        }
        // Get all extensions releted to Video format
        for (String extension : Util.getVideoExtensions()) {
            if (content.endsWith(extension)) {
                return extension;
            }
        }
        // Get all extensions releted to Document format
        for (String extension : Util.getDocumentExtensions()) {
            if (content.endsWith(extension)) {
                return extension;
            }
        }
        // Get all extensions releted to Image format
        for (String extension : Util.getImageExtensions()) {
            if (content.endsWith(extension)) {
                return extension;
            }
        }
        // Get all extensions releted to Archive formats
        for (String extension : Util.getArchiveExtensions()) {
            // Because ".tar.gz" comes before ".gz" in the archive list, "a.tar.gz" returns
            // ".tar.gz", not ".gz".
            if (content.endsWith(extension)) {
                return extension;
            }
        }
        // Check if it is Android Package file : APK
        if (content.endsWith(".apk") || content.equals("apk")) {
            return ".apk";
        } else {
            // else return the temp extension
            return ".temp";
        }
    }

    /**
     * @return list of all audio extensions
     */
    public static ArrayList<String> getAudioExtensions() {
        String[] audio = {
                ".aac", ".aif", ".aifc", ".funk", ".gsd", ".gsm", ".it", ".jam", ".la",
                ".lam", ".lma", ".m2a", ".m3u", ".mid", ".midi", ".mod", ".mp2", ".mp3",
                ".mpa", ".m1a", ".mpga", ".my", ".oga", ".ogg", ".ogx", ".pfunk", ".ra",
                ".ram", ".ra", ".rmi", ".rmm", ".rmp", ".rnx", ".rv", ".s3m", ".sid",
                ".snd", ".ssm", ".mpa", ".voc", ".vox", ".vqf", ".wav", ".wma", ".264",
                ".wmv", ".f4v", ".f4p", ".f4a", ".f4b", ".xm"
        };
        // Each call builds a new list from the array, so a caller may modify it without affecting
        // later calls; duplicate entries such as ".ra" and ".mpa" are kept and change no endsWith
        // result.
        ArrayList<String> list = new ArrayList<>();

        if (list.size() == 0) {
            for (String extension : audio) {
                list.add(extension);
            }
        }
        return list;
    }

    /**
     * @return list of all video extensions
     */
    public static ArrayList<String> getVideoExtensions() {
        String[] video = {
                ".afl", ".mp4", ".asf", ".asx", ".avi", ".dif", ".dl", ".dv", ".fli", ".gl",
                ".isu", ".m1v", ".m2v", ".mov", ".moov", ".movie", ".m4v", ".mpe", ".mpeg",
                ".mpg", ".mv", ".ogv", "ogx", ".qt", ".qtc", ".rm", ".scm", ".viv", ".flv",
                ".vivo", ".vos", ".wmv", ".xmz", ".xsr", ".264", ".wmv", ".3g2", ".3gp",
                ".3gp2", ".3gpp", ".3gpp2", ".3mm", ".3p2"
        };
        ArrayList<String> list = new ArrayList<>();

        if (list.size() == 0) {
            for (String extension : video) {
                list.add(extension);
            }
        }

        return list;
    }

    /**
     * @return list of all document extensions
     */
    public static ArrayList<String> getDocumentExtensions() {
        String[] documents = {
                ".txt", ".log", ".xml", ".ini", ".lrc", ".doc", ".ppt", ".docx", ".pptx",
                ".xsl", ".xslx", ".pdf"
        };
        ArrayList<String> list = new ArrayList<>();

        if (list.size() == 0) {
            for (String extension : documents) {
                list.add(extension);
            }
        }

        return list;
    }

    /**
     * @return list of all archive extensions
     */
    public static ArrayList<String> getArchiveExtensions() {
        // Order matters to getFileExtension here: ".tar.gz" must stay ahead of ".gz" for the
        // longer suffix to be returned.
        String[] archives = {
                ".zip", ".rar", ".mtz", ".7z", ".tar.gz", ".gz", ".zipx"
        };
        ArrayList<String> list = new ArrayList<>();

        if (list.size() == 0) {
            for (String extension : archives) {
                list.add(extension);
            }
        }

        return list;
    }

    /**
     * @return list of all image extensions
     */
    public static ArrayList<String> getImageExtensions() {
        String[] images = {
                ".jpg", ".jpeg", ".gif", ".png", ".bmp", ".wbmp", ".psd", ".tif", ".yuv",
                ".eps", ".svg"
        };
        ArrayList<String> list = new ArrayList<>();

        if (list.size() == 0) {
            for (String extension : images) {
                list.add(extension);
            }
        }

        return list;
    }


}
