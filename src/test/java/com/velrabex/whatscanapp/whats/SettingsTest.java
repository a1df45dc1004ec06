package com.velrabex.whatscanapp.whats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.velrabex.whatscanapp.whats.pattern.SetPatternActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());

    private static SettingsActivity openFromMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(MainActivity.MENU_SETTINGS);
        Intent settings = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
    }

    private static String started(SettingsActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsSwitchRowsAndBannerWork() {
        prefs.putBoolean("PASSWORD_SET", true);
        SettingsActivity activity = openFromMainScreen();
        SwitchCompat passwordSwitch = activity.findViewById(R.id.pass_switch);
        assertTrue(passwordSwitch.isChecked());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(((ViewGroup) activity.findViewById(R.id.adContainer)).getChildAt(0) instanceof AdView);

        passwordSwitch.performClick();
        assertFalse(prefs.getBoolean("PASSWORD_SET", true));
        activity.findViewById(R.id.layout_change_password).performClick();
        assertEquals(activity.getString(R.string.enable_password_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.layout_enable_pass).performClick();
        assertTrue(passwordSwitch.isChecked());
        assertEquals(SetPatternActivity.class.getName(), started(activity));

        activity.findViewById(R.id.layout_change_language).performClick();
        assertEquals(LangActivity.class.getName(), started(activity));
    }

    @Test
    public void aboutOpensFromSettingsAndShowsTheAppName() {
        SettingsActivity settings = openFromMainScreen();
        settings.findViewById(R.id.layout_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.about_name)).getText().toString());
    }
}
