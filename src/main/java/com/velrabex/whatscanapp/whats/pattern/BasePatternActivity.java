/*
 * Base screen for the pattern screens. It inflates a shared layout and binds the message text, the
 * pattern view and two icons into fields that subclasses use. It also keeps a reset task that is
 * posted on the pattern view itself, so both timer helpers do nothing if that view was not found.
 */
package com.velrabex.whatscanapp.whats.pattern;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.velrabex.whatscanapp.whats.R;

public class BasePatternActivity extends AppCompatActivity {


    protected TextView message;
    protected PatternLockView patternLockView;
    public ImageView launcherIcon;
    protected ImageView forgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_pattern_layout);

        message = findViewById(R.id.message);
        patternLockView = findViewById(R.id.pattern);
        launcherIcon = findViewById(R.id.launcher_icon);
        forgetPassword = findViewById(R.id.forget_password);
    }

    // Restores the launcher icon and clears the drawn pattern.
    private final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            // The task re-checks each view because it runs 2000 ms after posting, when the fields
            // may not be set.
            if (launcherIcon != null) {
                launcherIcon.setImageDrawable(ContextCompat.getDrawable(BasePatternActivity.this , R.mipmap.ic_launcher));
            }
            if (patternLockView != null) {
                patternLockView.a();
                patternLockView.setEnabled(true);
            }
        }
    };

    protected void cancelReset() {
        if (patternLockView != null) {
            patternLockView.removeCallbacks(resetTask);
        }
    }

    /**
     * Cancelling first keeps at most one reset pending, so repeated calls push the revert back to
     * 2000 ms after the latest call rather than firing early.
     */
    protected void restartResetTimer() {
        cancelReset();
        if (patternLockView != null) {
            patternLockView.postDelayed(resetTask, 2000);
        }
    }


}
