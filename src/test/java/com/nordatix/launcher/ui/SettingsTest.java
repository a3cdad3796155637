/*
 * Checks the top settings menu and its About step: the entries listed and Close, Recommended video
 * appearing only when TvApp.isStandalone is true, the device rows and a disclaimer that back does
 * not close, privacy consent asked again through ConsentActivity, and the donation page opened in
 * SubscribeActivity. Each test starts from the menu that Steps.open() leaves showing and clicks
 * actions by id.
 */
package com.nordatix.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import com.nordatix.launcher.TvApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import unnamed.ContentManager;

import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends Steps {
    @Test
    public void menuListsTheStepsAndCloseEndsTheSettings() {
        assertEquals(Arrays.asList("Wallpaper", "App settings", "Row display", "Recommended video", "Account", "About", "Close"), titles());
        // Close, the seventh entry, finishes the activity.
        click(7);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOffersRecommendedVideoOnlyWhenStandalone() {
        // The menu is built with the flag as it stands when the activity starts, so a new activity
        // is opened after changing it; open() sets the flag back for the next test.
        TvApp.isStandalone = false;
        controller = org.robolectric.Robolectric.buildActivity(HomeSettingActivity.class).setup();
        activity = controller.get();
        assertFalse(titles().contains("Recommended video"));
    }

    @Test
    public void aboutShowsTheDeviceAndAFirmDisclaimer() {
        click(6);
        List<String> titles = titles();
        // The first three About rows are the version, the package name and the device model with
        // spaces made underscores, so a model named TV Box 2 reads TV_Box_2.
        assertEquals(Arrays.asList("1.0", "com.nordatix.launcher", Build.MODEL.replace(' ', '_')), titles.subList(0, 3));
        assertTrue(titles.contains(TvApp.contactInfo));
        // About's action 1 opens the disclaimer dialog, and pressing back does not dismiss it.
        click(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void privacyAsksTheConsentAgain() {
        // Consent is first stored as false, so the key being gone afterwards shows that it was
        // removed rather than set.
        settings.prefs.edit().putBoolean(ContentManager.CONSENT, false).apply();
        click(6);
        click(2);
        assertFalse(settings.prefs.contains(ContentManager.CONSENT));
        assertTrue(activity.isFinishing());
        // The settings close in favour of the consent screen; accepting there stores consent as
        // true and closes that screen.
        Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), consent.getComponent().getClassName());
        ConsentActivity answer = Robolectric.buildActivity(ConsentActivity.class, consent).setup().get();
        answer.findViewById(com.nordatix.launcher.R.id.consent_accept).performClick();
        assertTrue(settings.prefs.getBoolean(ContentManager.CONSENT, false));
        assertTrue(answer.isFinishing());
    }

    @Test
    public void donationOpensTheSubscribePage() {
        click(6);
        // About's action 3 opens SubscribeActivity with the donation page in its url extra.
        click(3);
        Intent donation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), donation.getComponent().getClassName());
        assertEquals("https://www.buymeacoffee.com/example", donation.getStringExtra("url"));
    }
}
