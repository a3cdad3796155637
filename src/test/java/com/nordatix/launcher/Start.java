/*
 * Runs the launcher's settings screen under Robolectric against a local account server on the port
 * of TvApp.serverUrl. It then prints the title and actions of the guided step that opens first.
 */
package com.nordatix.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidedAction;

import com.nordatix.launcher.ui.HomeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import server.AccountServer;

/**
 * The start (see README): the account server stand-in at TvApp.serverUrl, and the settings under
 * Robolectric, printing the open step.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // The port comes from the configured URL, so requests reach the server without changing
        // serverUrl; URI.getPort gives -1 when the URL names no port.
        AccountServer server = new AccountServer(URI.create(TvApp.serverUrl).getPort());
        HomeSettingActivity activity = Robolectric.buildActivity(HomeSettingActivity.class).setup().get();
        // Running the queued main-looper tasks lets the first step's fragment transaction finish
        // before the step is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GuidedStepSupportFragment step = GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
        System.out.println(step.getGuidanceStylist().getTitleView().getText());
        for (GuidedAction action : step.getActions())
            System.out.println("  " + action.getTitle() + (action.getDescription().length() > 0 ? " - " + action.getDescription() : ""));
        server.stop();
    }
}
