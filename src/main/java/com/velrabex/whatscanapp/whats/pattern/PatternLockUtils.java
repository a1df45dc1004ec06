/*
 * Stores and verifies the lock pattern as a hash in preferences. savePattern writes the hash and
 * switches the lock-type flags to pattern, then ends SetPatternActivity when called from it.
 * matchesPattern hashes a drawn pattern the same way and compares the result with the stored
 * value, which it reads through the app-wide context.
 */
package com.velrabex.whatscanapp.whats.pattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.andrognito.patternlockview.PatternLockView;
import com.velrabex.whatscanapp.whats.Constants;
import com.velrabex.whatscanapp.whats.MainActivity;
import com.velrabex.whatscanapp.whats.PrefsHelper;
import com.velrabex.whatscanapp.whats.WhatsApp;

import java.util.List;

public class PatternLockUtils {


    public void savePattern(List<PatternLockView.Dot> pattern,Context context) {


        PrefsHelper.getInstance(context).putString("pref_key_pattern_sha1", PatternUtils.patternHash(pattern));


        // Switching to a pattern clears the PIN flag and its stored password, so only one lock
        // type stays active.
        PrefsHelper.getInstance(context).putBoolean("prefsIsLocked",true);
        PrefsHelper.getInstance(context).putBoolean("prefsIsPatternLocked",true);
        PrefsHelper.getInstance(context).putBoolean("prefsIsPinLocked",false);
        PrefsHelper.getInstance(context).putString("prefsPinPassword",null);

        if(context instanceof SetPatternActivity)
        {
            // In the change flow the caller gets RESULT_OK; otherwise the user is sent straight to
            // MainActivity.
            if(((SetPatternActivity) context).getIntent().hasExtra("changeLockTypePattern"))
            {
                ((SetPatternActivity) context).setResult(Activity.RESULT_OK);
                ((SetPatternActivity) context).finish();
            }else {
                context.startActivity (new Intent (context, MainActivity.class) );
                ((SetPatternActivity)context).finish ();
            }
        }
    }

    public String getStoredPattern() {
        // Returns Constants.UNSET_VALUE when no pattern has been saved.
        return PrefsHelper.getInstance(WhatsApp.appContext).getString("pref_key_pattern_sha1", Constants.UNSET_VALUE);
    }

    public boolean matchesPattern(List<PatternLockView.Dot> pattern) {
        // TextUtils.equals treats two nulls as equal and a single null as unequal.
        return TextUtils.equals(PatternUtils.patternHash(pattern),getStoredPattern());
    }


}
