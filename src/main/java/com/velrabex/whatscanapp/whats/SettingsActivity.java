/*
 * Settings screen that shows a banner ad and lets the user turn the pattern lock on or off, change
 * an existing pattern, pick a language or open the about page. The lock state is the
 * "PASSWORD_SET" boolean read through PrefsHelper. onCreate shows it on the switch, and
 * onCheckedChanged either launches SetPatternActivity or clears the flag. onClick routes row taps,
 * and the enable row forwards to the switch, so both paths end in onCheckedChanged.
 */
package com.velrabex.whatscanapp.whats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.velrabex.whatscanapp.whats.pattern.ConfirmPatternActivity;
import com.velrabex.whatscanapp.whats.pattern.SetPatternActivity;

public class SettingsActivity extends AppCompatActivity implements
        CompoundButton.OnCheckedChangeListener {
    SwitchCompat passwordSwitch;
    AdView adView;
    RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        passwordSwitch = findViewById(R.id.pass_switch);
        // Restores the switch from the stored flag before the listener is attached in the next
        // step, so this restore does not trigger onCheckedChanged.
        if (PrefsHelper.getInstance(this).getBoolean("PASSWORD_SET", false)) {
            passwordSwitch.setChecked(true);
        }

        passwordSwitch.setOnCheckedChangeListener(this);

        // The banner view is built in code with the primary unit id and smart-banner size, added
        // to adContainer and then loaded; a load failure is only logged and leaves the container
        // without an ad.
        MobileAds.initialize(getApplicationContext(), AppConfig.ADMOB_APP_ID);
        adContainer = findViewById(R.id.adContainer);
        adView = new AdView(SettingsActivity.this);
        adView.setAdUnitId(AppConfig.AD_UNIT_ID_PRIMARY);
        AppConfig.log("adUnit Id Set");

        adView.setAdSize(AdSize.SMART_BANNER);
        AppConfig.log("adUnit Size Set");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AppConfig.log("ADMOB Banner loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AppConfig.log("ADMOB Banner failed to loaded error code " + errorCode);

            }
        });
        adContainer.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        // Destroys the ad view created in onCreate before the activity itself is torn down.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // Turning the switch on opens pattern setup only when no pattern is flagged as set;
            // the flag itself is not written here.
            if (!(PrefsHelper.getInstance(SettingsActivity.this).getBoolean("PASSWORD_SET", false))) {
                // if password is not set already
                startActivity(new Intent(this, SetPatternActivity.class));
            }
        } else {
            // Turning the switch off just clears the flag, which also makes the change-password
            // row refuse with a toast.
            PrefsHelper.getInstance(SettingsActivity.this).putBoolean("PASSWORD_SET", false);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_enable_pass:
                // performClick toggles the switch, which fires onCheckedChanged just as a direct
                // tap would.
                passwordSwitch.performClick();
                break;
            case R.id.layout_change_password:
                // Disable changing password if atleast not have one previously set
                if (PrefsHelper.getInstance(SettingsActivity.this).getBoolean("PASSWORD_SET", false)) {
                    Intent intent = new Intent(this, ConfirmPatternActivity.class);

                    intent.putExtra("changeLockTypePattern", true);
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingsActivity.this, R.string.enable_password_first,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_change_language:
                startActivity(new Intent(this, LangActivity.class));
                break;
            case R.id.layout_about_us:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }
}
