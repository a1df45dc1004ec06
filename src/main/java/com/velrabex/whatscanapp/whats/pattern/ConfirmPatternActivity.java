/*
 * Checks a drawn pattern against the stored hash and then routes the user according to how the
 * screen was opened. The intent extras changeLockTypePin and changeLockTypePattern choose the
 * prompt and hide the forgot-password icon; with neither extra, the icon shows only when an email
 * is stored. A match resets the persisted wrong-attempt count and either opens SetPatternActivity
 * to change the pattern or marks a password as set and opens MainActivity. A miss shows an error
 * state, vibrates and counts the attempt. Results from the change flow are passed back to this
 * screen's caller.
 */
package com.velrabex.whatscanapp.whats.pattern;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.velrabex.whatscanapp.whats.AppConfig;
import com.velrabex.whatscanapp.whats.MainActivity;
import com.velrabex.whatscanapp.whats.PrefsHelper;
import com.velrabex.whatscanapp.whats.R;
import com.velrabex.whatscanapp.whats.WhatsApp;

import java.util.List;

public class ConfirmPatternActivity extends BasePatternActivity implements PatternLockViewListener {


    private int breakAlertAttempts = 0;
    /**
     * Persisted under prefsWrongAttempts, so the count survives restarts until the next correct
     * pattern resets it to 0.
     */
    private int wrongAttempts = 0;
    /**
     * Kept per screen instance and carried across recreation through the saved-state bundle,
     * unlike wrongAttempts.
     */
    protected int numFailedAttempts;
    PatternLockUtils patternLockUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        patternLockUtils = new PatternLockUtils();

        breakAlertAttempts = PrefsHelper.getInstance(this).getInt("prefsBreakAlertAttempts",0);
        wrongAttempts = PrefsHelper.getInstance(this).getInt("prefsWrongAttempts",0);


        if (getIntent().hasExtra("changeLockTypePin")) {
            forgetPassword.setVisibility(View.GONE);
        } else if (getIntent().hasExtra("changeLockTypePattern")) {
            forgetPassword.setVisibility(View.GONE);
        }else if (PrefsHelper.getInstance(this).getString("prefsEmailId", null) == null) {
            forgetPassword.setVisibility(View.GONE);
        } else {
            forgetPassword.setVisibility(View.VISIBLE);
        }

        if (getIntent().hasExtra("changeLockTypePin")) {
            message.setText(R.string.msg_change_lock_type_pattern);
        } else if (getIntent().hasExtra("changeLockTypePattern")) {
            message.setText(R.string.enter_current_pattern);
        } else {
            message.setText(R.string.app_draw_pattern_to_unlock);
        }


        // Stealth mode comes from the prefsHideView preference, which is false when unset.
        patternLockView.setInStealthMode(shouldHideView());
        patternLockView.a(this);
        // Reads out whichever prompt was chosen above.
        ViewAccessibilityCompat.announce(message, message.getText());


        // A fresh start counts from zero, while a recreated screen resumes the count saved in
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            numFailedAttempts = 0;
        } else {
            numFailedAttempts = savedInstanceState.getInt( "num_failed_attempts");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("num_failed_attempts", numFailedAttempts);
    }

    /**
     * Cancels any pending reset, then restores the icon, view mode 0 and the opening prompt. It
     * repeats the extra checks from onCreate so the message matches the screen's flow.
     */
    @Override
    public void a() {
        cancelReset();
        if (launcherIcon != null) {
            launcherIcon.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_launcher));
        }
        if (patternLockView != null) {
            patternLockView.setViewMode(0);
        }
        if (message != null) {

            if (getIntent().hasExtra("changeLockTypePin")) {
                message.setText(R.string.msg_change_lock_type_pattern);
            } else if (getIntent().hasExtra("changeLockTypePattern")) {
                message.setText(R.string.enter_current_pattern);
            } else {
                message.setText(R.string.app_draw_pattern_to_unlock);
            }
        }
    }

    @Override
    public void a(List<PatternLockView.Dot> list) {


    }

    @Override
    public void b(List<PatternLockView.Dot> list) {
        // Patterns of fewer than two dots are rejected before hashing and are not counted as
        // failures. For a single dot, the message is formatted with the minimum of 2 and the view
        // is reset two seconds later.
        if (list.size() < 2) {
            if (message != null) {
                message.setText(getString(R.string.app_pattern_too_short_new, 2));
            }
            ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(100);
            restartResetTimer();
            return;
        }

        // Success clears the persisted wrong-attempt count first, so any later failure starts
        // counting from 1.
        if (checkPattern(list)) {
            wrongAttempts = 0;
            PrefsHelper.getInstance(this).putInt("prefsWrongAttempts", wrongAttempts);

            // Only the pattern-change flow continues to SetPatternActivity. The changeLockTypePin
            // flow, like a normal unlock, falls to the else branch.
            if (getIntent().hasExtra("changeLockTypePattern")) {

                Intent i=new Intent(this, SetPatternActivity.class).putExtra("changeLockTypePattern",true);
                // Started for a result so that onActivityResult can pass the outcome of the new
                // pattern back to this screen's caller.
                this.startActivityForResult(i,WhatsApp.requestCode);

            } else {
                AppConfig.logWithTag("Confirm pattern ", "pass set "+ PrefsHelper.getInstance(this).getBoolean("PASSWORD_SET", false));

                // The flag is set before MainActivity starts, and finish removes this screen so
                // that back does not return to it.
                PrefsHelper.getInstance(this).putBoolean("PASSWORD_SET", true);

                AppConfig.logWithTag("Confirm pattern ", "pass set "+PrefsHelper.getInstance(this).getBoolean("PASSWORD_SET", false));

                startActivity(new Intent(this, MainActivity.class));
                finish();

            }

        } else {
            ((Vibrator)getSystemService(VIBRATOR_SERVICE)).vibrate(100);
            // The reset task reverts the error icon 2000 ms later, but the error text stays until
            // a() runs.
            launcherIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.error));
            message.setText(R.string.enter_wrong_pattern);
            patternLockView.setViewMode(2);
            restartResetTimer();
            ViewAccessibilityCompat.announce(message, message.getText());

            // Each miss raises the per-instance count and the stored count together. For example,
            // after three misses and a fresh restart, wrongAttempts reloads as 3 while
            // numFailedAttempts starts at 0.
            incrementFailedAttempts();
            breakAlertAttempts++;
            wrongAttempts++;
            PrefsHelper.getInstance(this).putInt("prefsWrongAttempts", wrongAttempts);



        }
    }

    @Override
    public void b() {
        // Only cancels a pending reset; the icon and message are left as they are.
        cancelReset();

    }


    protected boolean shouldHideView() {
        return PrefsHelper.getInstance(this).getBoolean("prefsHideView", false);
    }

    /**
     * Creates the helper on demand in case this runs before onCreate has assigned it.
     */
    protected boolean checkPattern(List<PatternLockView.Dot> dots) {

        if (patternLockUtils == null) {
            patternLockUtils = new PatternLockUtils();
        }

        return patternLockUtils.matchesPattern(dots);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to the request started above are handled. RESULT_OK finishes this screen
        // with success, RESULT_CANCELED finishes it with cancel, and any other code leaves it
        // open.
        if (requestCode == WhatsApp.requestCode) {
            if (resultCode == RESULT_OK){
                finishWithSuccess();

            }
            else if(resultCode == RESULT_CANCELED)
                finishWithCancel();
        }
    }

    @Override
    public void onBackPressed() {
        // In either change flow, the caller gets an explicit RESULT_CANCELED before the default
        // back handling finishes the screen.
        if(getIntent().hasExtra("changeLockTypePin") || getIntent().hasExtra("changeLockTypePattern"))
        {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    protected void finishWithSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    protected void incrementFailedAttempts() {
        numFailedAttempts++;
    }

    protected void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }



}
