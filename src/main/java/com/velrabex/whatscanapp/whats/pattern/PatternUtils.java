/*
 * Turns a list of pattern dots into text for storage. Each dot becomes one byte. Those bytes are
 * either Base64-encoded directly, which decodePattern can reverse, or hashed with SHA-1 and then
 * Base64-encoded, which is the form patternHash returns.
 */
package com.velrabex.whatscanapp.whats.pattern;

import android.util.Base64;

import com.andrognito.patternlockview.PatternLockView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class PatternUtils {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private PatternUtils() {
    }

    private static String encodeBase64(byte[] data) {
        // NO_WRAP keeps the output on one line with no trailing newline. A 20-byte SHA-1 digest
        // encodes to 28 characters ending in one '='.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static byte[] decodeBase64(String data) {
        return Base64.decode(data,Base64.DEFAULT);
    }

    // Each dot is stored as one byte: row * 3 + column.
    private static byte[] dotsToBytes(List<PatternLockView.Dot> dots) {
        // An empty list gives an empty array.
        int length = dots.size();
        byte[] data = new byte[length];

        for (int i = 0; i < length; ++i) {
            PatternLockView.Dot dot = dots.get(i);
            data[i] = (byte) (dot.a() * 3 + dot.b());

        }

        return data;
    }

    private static List<PatternLockView.Dot> bytesToDots(byte[] data) {
        List<PatternLockView.Dot> dots = new ArrayList<>();

        for (byte b : data) {
            // Inverts the row * 3 + column mapping: byte 7 gives row 7 / 3 = 2 and column 7 % 3 =
            // 1.
            dots.add(PatternLockView.Dot.a(b / 3, b % 3));
        }

        return dots;
    }



    static String encodePattern(List<PatternLockView.Dot> pattern) {
        return encodeBase64(dotsToBytes(pattern));
    }

    static List<PatternLockView.Dot> decodePattern(String encodedPattern) {
        return bytesToDots(decodeBase64(encodedPattern));
    }

    private static byte[] sha1Digest(byte[] data) {
        MessageDigest md;

        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked so that callers need not declare it.
            throw new RuntimeException(e);
        }

        // An empty pattern still yields a 20-byte digest.
        return md.digest(data);
    }

    private static byte[] digestPattern(List<PatternLockView.Dot> pattern) {
        return sha1Digest(dotsToBytes(pattern));
    }

    public static String patternHash(List<PatternLockView.Dot> pattern) {
        return encodeBase64(digestPattern(pattern));
    }
}
