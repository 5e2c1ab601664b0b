/*
 * The first-launch intro screen. It shows its layout, renders the agreement text from HTML with
 * tappable links, and waits for Next. Next stores the pressed flag and the agreement, opens the
 * screen that the registered SdkManager callback names, and finishes itself.
 */
package com.taltatix.onboarding_sdk.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import onboarding.AgreementStore;
import onboarding.LinkTouchHandler;
import onboarding.R;
import onboarding.SdkManager;

/**
 * The welcome screen of the first launch: continuing agrees to the policy, and the app's own screen follows.
 */
public class ActivityIntro extends AppCompatActivity {

    /**
     * The screen that follows the intro: the one the host app names.
     */
    public static Class getNextActivityClass(Activity activity) {
        // The callback's presence is checked before it is read. The returned class comes only from
        // the registered callback.
        SdkManager.requireCallback();
        return SdkManager.getCallback().getTargetActivityClass();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_activity_intro);
        TextView agreeText = findViewById(R.id.onboarding_intro_agree);
        // The HTML string becomes styled text. The movement method set next is what makes its
        // links respond to taps.
        agreeText.setText(SdkManager.toSpannedHtml(getString(R.string.onboarding_intro_agree)));
        agreeText.setMovementMethod(new LinkTouchHandler());
        findViewById(R.id.onboarding_intro_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes in the background, so the flag is in memory at once but may reach
                // disk after the next screen starts.
                PreferenceManager.getDefaultSharedPreferences(ActivityIntro.this).edit()
                        .putBoolean(SdkManager.INTRO_NEXT_PRESSED_KEY, true).apply();
                // Saved before the next screen starts. Any isSdkEnabled that reads AgreementStore,
                // as EventTracker's does, then reports true.
                AgreementStore.saveAgreement(ActivityIntro.this, true);
                Intent next = new Intent(ActivityIntro.this, getNextActivityClass(ActivityIntro.this));
                startActivity(next);
                // Finishing removes the intro from the back stack, so Back on the next screen does
                // not return here.
                finish();
            }
        });
    }
}
