/*
 * Routes each start to one screen and closes itself. It opens the language picker until a language
 * is chosen, then the pattern check if a password is set, and otherwise the main screen.
 */
package com.velrabex.whatscanapp.whats;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velrabex.whatscanapp.whats.pattern.ConfirmPatternActivity;

public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PrefsHelper.getInstance(LaunchActivity.this).getBoolean("LANG_CODE_SET", false)) {
            startActivity(new Intent(this, LangActivity.class));


        } else {
            AppConfig.logWithTag("Launch","is pass set " + PrefsHelper.getInstance(LaunchActivity.this).getBoolean("PASSWORD_SET", false));
            if (PrefsHelper.getInstance(LaunchActivity.this).getBoolean("PASSWORD_SET", false)) {
                startActivity(new Intent(this, ConfirmPatternActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
        }
        // Called on every branch, so this routing activity never stays on the back stack.
        finish();
    }
}
