package com.velrabex.whatscanapp.whats.pattern;

import android.os.Bundle;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.velrabex.whatscanapp.whats.PrefsHelper;
import com.velrabex.whatscanapp.whats.R;

import java.util.List;

/**
 * Takes a new pattern and turns the lock on. PatternLockUtils.savePattern stores its hash and then
 * opens MainActivity, or in change mode (extra "changeLockTypePattern") returns RESULT_OK.
 */
public class SetPatternActivity extends BasePatternActivity implements PatternLockViewListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message.setText(R.string.draw_new_pattern);
        patternLockView.a(this);
    }

    @Override
    public void a() {
        cancelReset();
        patternLockView.setViewMode(0);
        message.setText(R.string.draw_new_pattern);
    }

    @Override
    public void a(List<PatternLockView.Dot> list) {
    }

    @Override
    public void b(List<PatternLockView.Dot> list) {
        if (list.size() < 2) {
            message.setText(getString(R.string.app_pattern_too_short_new, 2));
            patternLockView.setViewMode(2);
            restartResetTimer();
            return;
        }
        PrefsHelper.getInstance(this).putBoolean("PASSWORD_SET", true);
        new PatternLockUtils().savePattern(list, this);
    }

    @Override
    public void b() {
        cancelReset();
    }
}
