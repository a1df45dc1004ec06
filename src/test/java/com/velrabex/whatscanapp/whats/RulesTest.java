package com.velrabex.whatscanapp.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PatternMatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void fileExtensionIsLookedUpGroupByGroupThenFallsBackToTemp() {
        assertEquals(".mp3", Util.getFileExtension("https://cdn/a/song.mp3"));
        // ".wmv" stands in the audio group too, which is searched first.
        assertEquals(".wmv", Util.getFileExtension("clip.wmv"));
        assertEquals(".mp4", Util.getFileExtension("clip.mp4"));
        assertEquals(".pdf", Util.getFileExtension("paper.pdf"));
        assertEquals(".png", Util.getFileExtension("photo.png"));
        assertEquals(".zip", Util.getFileExtension("files.zip"));
        assertEquals(".apk", Util.getFileExtension("apk"));
        // Only the end of the name counts, so a shorter extension inside a longer one is passed over.
        assertEquals(".rar", Util.getFileExtension("backup.rar"));
        assertEquals(".docx", Util.getFileExtension("letter.docx"));
        assertEquals(".3gpp", Util.getFileExtension("voice.3gpp"));
        assertEquals(".tar.gz", Util.getFileExtension("sources.tar.gz"));
        assertEquals(".apk", Util.getFileExtension("app-release.apk"));
        assertEquals(".temp", Util.getFileExtension("https://web.whatsapp.com/"));
    }

    @Test
    public void domainDropsWwwAndKeepsWhatHasNoHost() {
        assertEquals("example.com", Util.getDomain("https://www.example.com/path?q=1"));
        assertEquals("web.whatsapp.com", Util.getDomain("https://web.whatsapp.com"));
        assertEquals("mailto:ann@example.com", Util.getDomain("mailto:ann@example.com"));
        assertEquals("not a url", Util.getDomain("not a url"));
    }

    @Test
    public void webLinkGoesToAnAppOnlyWhenItsFilterNamesHostAndPath() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentUtils intentUtils = new IntentUtils(activity);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        String link = "https://example.com/app/page";

        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        packageManager.addActivityIfNotPresent(browser);
        packageManager.addIntentFilterForActivity(browser, viewFilter());
        assertFalse(intentUtils.shouldOverrideUrl(null, link));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ComponentName app = new ComponentName("com.example.app", "com.example.app.Links");
        IntentFilter links = viewFilter();
        links.addDataAuthority("example.com", null);
        links.addDataPath("/app", PatternMatcher.PATTERN_PREFIX);
        packageManager.addActivityIfNotPresent(app);
        packageManager.addIntentFilterForActivity(app, links);
        assertTrue(intentUtils.shouldOverrideUrl(null, link));
    }

    private static IntentFilter viewFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("https");
        return filter;
    }
}
