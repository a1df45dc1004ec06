/*
 * Robolectric tests of the pattern lock flows across SettingsActivity, SetPatternActivity,
 * ConfirmPatternActivity and LaunchActivity, driven by real touch events on the pattern view. Each
 * test moves from one screen to the next by building the activity from the intent the previous one
 * started, because Robolectric records started intents without launching them. draw turns cell
 * numbers into touches at dot centres of the laid-out view, lockWith stores a pattern directly,
 * and the checks read the message text, the icon's resource, preferences and started intents.
 */
package com.velrabex.whatscanapp.whats.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.velrabex.whatscanapp.whats.LaunchActivity;
import com.velrabex.whatscanapp.whats.MainActivity;
import com.velrabex.whatscanapp.whats.PrefsHelper;
import com.velrabex.whatscanapp.whats.R;
import com.velrabex.whatscanapp.whats.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    /**
     * JUnit creates a new instance for each test, so these fields are set up again for every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = PrefsHelper.getInstance(context);

    /** The dots of cells numbered 0 to 8, row by row. */
    private static List<PatternLockView.Dot> dots(int... cells) {
        List<PatternLockView.Dot> dots = new ArrayList<>();
        for (int cell : cells) {
            // Row is cell / 3 and column is cell % 3; for example, cell 5 becomes row 1, column 2.
            dots.add(PatternLockView.Dot.a(cell / 3, cell % 3));
        }
        return dots;
    }

    /** Draws the cells on the activity's pattern view with a finger: down, moves, up. */
    private static void draw(Activity activity, int... cells) {
        PatternLockView view = activity.findViewById(R.id.pattern);
        float cellWidth = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            // On a 300 by 300 view each cell is 100 pixels, so cell 5 is touched at x = (2 + 0.5)
            // * 100 = 250 and y = (1 + 0.5) * 100 = 150.
            x = (cells[i] % 3 + 0.5f) * cellWidth;
            y = (cells[i] / 3 + 0.5f) * cellHeight;
            // The first cell is a down and the rest are moves; all events share one timestamp, so
            // no time passes while drawing.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
        // The up repeats the last cell's centre, which ends the pattern and hands it to the
        // screen's listener.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    private static int iconResource(Activity activity) {
        // getCreatedFromResId gives the id the drawable was loaded from, so the error icon can be
        // told apart from the launcher icon.
        return shadowOf(((ImageView) activity.findViewById(R.id.launcher_icon)).getDrawable()).getCreatedFromResId();
    }

    private static Class<?> started(Activity activity) throws ClassNotFoundException {
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void lockWith(int... cells) {
        // Stores the pattern through PatternLockUtils and sets PASSWORD_SET by hand, so a test can
        // start locked without going through the set-pattern screen.
        new PatternLockUtils().savePattern(dots(cells), context);
        prefs.putBoolean("PASSWORD_SET", true);
    }

    @Test
    public void patternSetFromSettingsIsSavedAndTurnsTheLockOn() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.pass_switch).performClick();
        Intent setup = shadowOf(settings).getNextStartedActivity();
        SetPatternActivity activity = Robolectric.buildActivity(SetPatternActivity.class, setup).setup().get();
        assertEquals(context.getString(R.string.draw_new_pattern), message(activity));

        // A single dot is rejected: the message is expected to be the too-short string formatted
        // with 2, and the lock flag stays off.
        draw(activity, 4);
        assertEquals(context.getString(R.string.app_pattern_too_short_new, 2), message(activity));
        assertFalse(prefs.getBoolean("PASSWORD_SET", false));

        // Four dots are accepted: the stored pref_key_pattern_sha1 must equal
        // PatternUtils.patternHash of the same dots, the flag must be on, and MainActivity must be
        // started.
        draw(activity, 0, 1, 2, 5);
        assertEquals(PatternUtils.patternHash(dots(0, 1, 2, 5)), prefs.getString("pref_key_pattern_sha1", null));
        assertTrue(prefs.getBoolean("PASSWORD_SET", false));
        assertEquals(MainActivity.class, started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockOpensWebScreenOnlyForTheRightPattern() throws Exception {
        // With LANG_CODE_SET true and a pattern stored, LaunchActivity is expected to start
        // ConfirmPatternActivity.
        prefs.putBoolean("LANG_CODE_SET", true);
        lockWith(0, 4, 8);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent confirm = shadowOf(launch).getNextStartedActivity();
        ConfirmPatternActivity activity = Robolectric.buildActivity(ConfirmPatternActivity.class, confirm).setup().get();
        assertEquals(context.getString(R.string.app_draw_pattern_to_unlock), message(activity));

        // A wrong pattern must show the error message and icon, vibrate for 100 ms and count one
        // failure, both in prefsWrongAttempts and in the field, while the screen stays open.
        draw(activity, 0, 3, 6);
        assertEquals(context.getString(R.string.enter_wrong_pattern), message(activity));
        assertEquals(R.drawable.error, iconResource(activity));
        assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(1, prefs.getInt("prefsWrongAttempts", 0));
        assertEquals(1, activity.numFailedAttempts);
        assertFalse(activity.isFinishing());

        // Three seconds of looper time are expected to restore the launcher icon before the right
        // pattern is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.mipmap.ic_launcher, iconResource(activity));
        draw(activity, 0, 4, 8);
        // The default of -1 shows that the counter was written back as 0 and not just left absent.
        assertEquals(0, prefs.getInt("prefsWrongAttempts", -1));
        assertEquals(MainActivity.class, started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changingThePatternAsksForTheCurrentOneThenSavesTheNewOne() {
        lockWith(0, 1, 2);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_change_password).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        ConfirmPatternActivity confirm = Robolectric.buildActivity(ConfirmPatternActivity.class, change).setup().get();
        assertEquals(context.getString(R.string.enter_current_pattern), message(confirm));

        draw(confirm, 0, 1, 2);
        // In change mode a correct current pattern starts SetPatternActivity for a result instead
        // of starting MainActivity.
        Intent setNew = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(SetPatternActivity.class.getName(), setNew.getComponent().getClassName());

        // The same intent builds two instances: this one is backed out of to check
        // RESULT_CANCELED, and the next one saves a new pattern.
        SetPatternActivity cancelled = Robolectric.buildActivity(SetPatternActivity.class, setNew).setup().get();
        cancelled.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        SetPatternActivity setPattern = Robolectric.buildActivity(SetPatternActivity.class, setNew).setup().get();
        draw(setPattern, 6, 4, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(setPattern).getResultCode());
        assertTrue(setPattern.isFinishing());
        // A new PatternLockUtils reads the stored pattern again, so this shows 6, 4, 2 replaced 0,
        // 1, 2.
        assertTrue(new PatternLockUtils().matchesPattern(dots(6, 4, 2)));

        // Handing RESULT_OK back to the confirm screen is expected to make it pass RESULT_OK on
        // and finish.
        shadowOf(confirm).receiveResult(setNew, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void onlyTheSameDotsInTheSameOrderMatch() {
        // With no pattern stored, nothing matches.
        assertFalse(new PatternLockUtils().matchesPattern(dots(0, 1)));
        lockWith(0, 1, 2);
        PatternLockUtils utils = new PatternLockUtils();
        assertTrue(utils.matchesPattern(dots(0, 1, 2)));
        // The order of dots counts: the reverse, a prefix and an extension are all rejected, and
        // the hash of 0, 1 differs from that of 1, 0.
        assertFalse(utils.matchesPattern(dots(2, 1, 0)));
        assertFalse(utils.matchesPattern(dots(0, 1)));
        assertFalse(utils.matchesPattern(dots(0, 1, 2, 5)));
        assertNotEquals(PatternUtils.patternHash(dots(0, 1)), PatternUtils.patternHash(dots(1, 0)));
    }
}
