/*
 * Screen with accept and decline buttons that writes the user's answer under
 * ContentManager.CONSENT and then closes.
 */
package com.nordatix.launcher.ui;

import android.app.Activity;
import android.os.Bundle;

import com.nordatix.launcher.R;

import unnamed.ContentManager;

/**
 * Asks the consent question again and stores the answer where ContentManager.clearConsent clears
 * it.
 */
public class ConsentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);
        // Creating the ContentManager also points CategoryStore at the same preferences.
        ContentManager contentManager = new ContentManager(this);
        findViewById(R.id.consent_accept).setOnClickListener(v -> answer(contentManager, true));
        findViewById(R.id.consent_decline).setOnClickListener(v -> answer(contentManager, false));
    }

    private void answer(ContentManager contentManager, boolean consent) {
        // apply writes to disk asynchronously, so finish does not wait for it, yet later reads in
        // this process already see the answer.
        contentManager.prefs.edit().putBoolean(ContentManager.CONSENT, consent).apply();
        finish();
    }
}
