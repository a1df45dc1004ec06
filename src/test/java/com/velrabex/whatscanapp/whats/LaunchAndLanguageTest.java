package com.velrabex.whatscanapp.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.velrabex.whatscanapp.whats.pattern.ConfirmPatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndLanguageTest {

    private final PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());

    private Intent launch() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchOpensPickerFirstThenLockOrWebScreen() {
        assertEquals(LangActivity.class.getName(), launch().getComponent().getClassName());

        prefs.putBoolean("LANG_CODE_SET", true);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        prefs.putBoolean("PASSWORD_SET", true);
        assertEquals(ConfirmPatternActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void pickerListsSortedNamesAndStoresTheTappedOne() {
        LangActivity activity = Robolectric.buildActivity(LangActivity.class).setup().get();
        assertEquals(57, activity.langs.size());
        int portuguese = -1;
        for (int i = 0; i < activity.langs.size(); i++) {
            LangActivity.Lang lang = activity.langs.get(i);
            if (i > 0) {
                assertTrue(activity.langs.get(i - 1).name.compareToIgnoreCase(lang.name) <= 0);
            }
            int original = java.util.Arrays.asList(activity.localeNames).indexOf(lang.name);
            assertEquals(activity.localeCodes[original], lang.code);
            if (lang.name.equals("Português (BR)")) {
                portuguese = i;
            }
        }
        assertEquals("Afrikaans", activity.langs.get(0).name);

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.scrollToPosition(portuguese);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.findViewHolderForAdapterPosition(portuguese).itemView.performClick();

        assertEquals("Português (BR) selected", ShadowToast.getTextOfLatestToast());
        assertEquals("pt_br", prefs.getString("LANG_CODE", null));
        assertTrue(prefs.getBoolean("LANG_CODE_SET", false));
        assertEquals(new Locale("pt", "BR"), Locale.getDefault());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedLanguageIsAppliedAtApplicationStart() {
        prefs.putString("LANG_CODE", "fr");
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("fr", Locale.getDefault().getLanguage());
        LocaleUtils.setLocale(null);
    }
}
