package com.nordatix.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.nordatix.launcher.TvApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class SettingsTest extends Steps {
    @Test
    public void menuListsTheStepsAndCloseEndsTheSettings() {
        assertEquals(Arrays.asList("Wallpaper", "App settings", "Row display", "Recommended video", "Account", "About", "Close"), titles());
        click(7);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOffersRecommendedVideoOnlyWhenStandalone() {
        TvApp.isStandalone = false;
        controller = org.robolectric.Robolectric.buildActivity(HomeSettingActivity.class).setup();
        activity = controller.get();
        assertFalse(titles().contains("Recommended video"));
    }

    @Test
    public void aboutShowsTheDeviceAndAFirmDisclaimer() {
        click(6);
        List<String> titles = titles();
        assertEquals(Arrays.asList("1.0", "com.nordatix.launcher", Build.MODEL.replace(' ', '_')), titles.subList(0, 3));
        assertTrue(titles.contains(TvApp.contactInfo));
        click(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
